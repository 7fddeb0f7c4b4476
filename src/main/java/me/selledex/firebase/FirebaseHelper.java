package me.selledex.firebase;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds database paths from a provider chain.
 */
public class FirebaseHelper {

    private FirebaseHelper() {
    }

    /**
     * The names from the root down to provider, then the segments, joined with "/". Empty
     * segments are skipped; a null one reads "null".
     */
    public static String buildPath(SyncProvider provider, String... segments) {
        List<String> names = new ArrayList<>();
        for (SyncProvider node = provider; node != null; node = node.getParent()) {
            names.add(node.getName());
        }
        // The walk collects names leaf first, and reversing puts the root first. A provider "b"
        // under root "a", with segments "x" and "", gives "a/b/x".
        Collections.reverse(names);
        for (String segment : segments) {
            // Empty segments add nothing. A null segment is kept and becomes the text "null".
            if (segment == null || !segment.isEmpty()) {
                names.add(String.valueOf(segment));
            }
        }
        return TextUtils.join("/", names);
    }
}
