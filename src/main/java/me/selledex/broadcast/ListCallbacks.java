/*
 * Holds the one-method callback through which a loaded list is handed back.
 */
package me.selledex.broadcast;

import java.util.List;

public class ListCallbacks {
    private static final String TAG = "b";

    private ListCallbacks() {
    }

    public interface ListCallback<T> {
        void onListLoaded(List<T> items);
    }
}
