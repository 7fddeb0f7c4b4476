// Stand-in for FirebaseUI's ChangeEventType (not served by any registry here).
package com.firebase.ui.common;

public enum ChangeEventType {
    ADDED, CHANGED, REMOVED, MOVED
}
