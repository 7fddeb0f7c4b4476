/*
 * Singleton sync provider named "SelledexV1" that has no parent; the instance is created eagerly
 * at class load and the private constructor prevents any other instance.
 */
package me.selledex.firebase.backend;

import me.selledex.firebase.SyncProvider;

public class SelledexV1Environment implements SyncProvider {

    private static SelledexV1Environment INSTANCE = new SelledexV1Environment();

    public static SelledexV1Environment getInstance() {
        return INSTANCE;
    }

    private SelledexV1Environment() {
    }

    @Override
    public String getName() {
        return "SelledexV1";
    }

    @Override
    public SyncProvider getParent() {
        return null;
    }
}
