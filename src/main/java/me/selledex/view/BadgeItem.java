/*
 * A list row item that carries a badge count, fixed at construction.
 */
package me.selledex.view;

public class BadgeItem extends BaseItem {
    private int count;

    public BadgeItem(int type, int count) {
        super(type);

        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
