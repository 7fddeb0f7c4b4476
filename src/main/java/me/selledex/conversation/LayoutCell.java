/*
 * Pairs a Rect with a position and a span; it keeps the given Rect reference and offers only
 * getters.
 */
package me.selledex.conversation;

import android.graphics.Rect;

public class LayoutCell {

    private Rect rect;
    private int position;
    private int span;

    public LayoutCell(Rect rect, int pos, int span) {
        this.rect = rect;
        this.position = pos;
        this.span = span;
    }

    public Rect getRect() {
        return rect;
    }

    public int getPosition() {
        return position;
    }

    public int getSpan() {
        return span;
    }

}
