/*
 * Singleton sync provider named "SelledexIM" that has no parent; the instance is created eagerly
 * at class load and the private constructor prevents any other instance.
 */
package me.selledex.firebase.backend;

import me.selledex.firebase.SyncProvider;

public class SelledexIMEnvironment implements SyncProvider {

    private static SelledexIMEnvironment INSTANCE = new SelledexIMEnvironment();

    public static SelledexIMEnvironment getInstance() {
        return INSTANCE;
    }

    private SelledexIMEnvironment() {
    }

    @Override
    public String getName() {
        return "SelledexIM";
    }

    @Override
    public SyncProvider getParent() {
        return null;
    }
}
