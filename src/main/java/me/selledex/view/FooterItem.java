/*
 * A list row item that marks a footer. It holds only its type.
 */
package me.selledex.view;

public class FooterItem extends BaseItem {
    public FooterItem(int type) {
        super(type);
    }
}
