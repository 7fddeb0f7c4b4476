package me.selledex.firebase;

/**
 * A node of the database layout: its name and the node it sits under (null for a root).
 */
public interface SyncProvider {
    String getName();

    /**
     * Null marks a root. buildPath stops climbing there.
     */
    SyncProvider getParent();
}
