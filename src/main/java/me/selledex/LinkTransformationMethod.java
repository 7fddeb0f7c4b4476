package me.selledex;

import android.graphics.Rect;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.View;

/**
 * Set on a TextView with auto links, it turns each web link of the shown text into one that tells
 * the listener of a tap, instead of opening the browser. Without a listener a link opens as usual.
 */
public class LinkTransformationMethod implements android.text.method.TransformationMethod {

    /**
     * Read when a link is tapped, so setting or clearing the listener later also affects links
     * that were already replaced.
     */
    private UrlClickEvents.OnUrlClickListener listener;

    public LinkTransformationMethod setOnUrlClickListener(UrlClickEvents.OnUrlClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The links are replaced in the text itself, because the TextView handles taps on its own
     * text rather than on the transformed copy.
     */
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // Text without spans cannot hold links and is returned as it is.
        if (source instanceof Spannable) {
            Spannable text = (Spannable) source;
            for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                // Spans replaced before are kept, so another pass over the same text does not wrap
                // them again.
                if (span instanceof ListenedUrlSpan) {
                    continue;
                }
                // The new span takes the old one's range and flags, so it covers the same
                // characters and behaves the same.
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                int flags = text.getSpanFlags(span);
                text.removeSpan(span);
                text.setSpan(new ListenedUrlSpan(span.getURL()), start, end, flags);
            }
        }
        return source;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }

    /**
     * An inner class, so each tap reads the current listener of this method.
     */
    private class ListenedUrlSpan extends URLSpan {
        ListenedUrlSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            if (null != listener) {
                listener.onClickURL(getURL());
            } else {
                super.onClick(widget);
            }
        }
    }
}
