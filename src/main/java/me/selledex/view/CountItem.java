/*
 * A row item with a type and an optional count. The count stays 0 when the one-argument
 * constructor is used.
 */
package me.selledex.view;

public class CountItem extends BaseItem {
    private int count;

    public CountItem(int type) {
        super(type);
    }

    public CountItem(int type, int count) {
        super(type);
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
