/*
 * Base for sortable list items. Ordering defaults to an ascending comparison of an int priority,
 * and a pinned flag is stored alongside but plays no part in comparison here.
 */
package me.selledex.conversation;

import android.support.annotation.NonNull;

abstract public class OrderedItem implements Comparable {

    private int priority;
    private boolean pinned;

    abstract public String getIdentifier();

    abstract public String getTitle();

    @Override
    public int compareTo(@NonNull Object o) {
        return compareByPriority((OrderedItem) o);
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final int getPriority() {
        return priority;
    }

    /**
     * Example: priorities 3 and 5 give -2, placing 3 first. The int subtraction keeps the right
     * sign only while the difference fits in an int.
     */
    public int compareByPriority(@NonNull OrderedItem item) {
        return getPriority() - item.getPriority();
    }

    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public final boolean isPinned() {
        return pinned;
    }
}
