/*
 * A list row item used as a placeholder. It holds only its type.
 */
package me.selledex.view;

public class PlaceholderItem extends BaseItem {
    public PlaceholderItem(int type) {
        super(type);
    }
}
