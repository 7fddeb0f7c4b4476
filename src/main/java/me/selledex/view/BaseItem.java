/*
 * Base for the list row models: an int type that is set at construction, plus optional text. The
 * text stays null until setText is called.
 */
package me.selledex.view;

public abstract class BaseItem {
    protected int type;
    protected String text;

    public BaseItem(int type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
