/*
 * A list row item that marks a header. It holds only its type.
 */
package me.selledex.view;

public class HeaderItem extends BaseItem {
    public HeaderItem(int type) {
        super(type);
    }
}
