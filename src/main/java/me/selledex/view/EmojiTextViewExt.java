/*
 * An emoji-capable text view that can set text with a given emoji size. setLinkText also scans the
 * text for web-looking words. If any are found, it turns on URL auto-linking before the text is
 * set and passes the last such word to a listener.
 */
package me.selledex.view;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;

import com.vanniktech.emoji.EmojiTextView;

import java.util.regex.Pattern;

public class EmojiTextViewExt extends EmojiTextView {
    public interface LinkTextListener {
        void onLinkText(String url);
    }
    public EmojiTextViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(isInEditMode()) return;
    }

    /**
     * The size is applied before setText, so the new text uses it.
     */
    public void setTextWithEmojiSize(String text, int emojiSizeRes) {
        setEmojiSizeRes(emojiSizeRes);
        setText(text);
    }

    // Enables link handling if any word looks like a URL and reports the last such word.
    private void reportLink(CharSequence chLink, LinkTextListener listener) {
        String sLink = chLink.toString();

        // Splitting on runs of whitespace gives the words. Leading whitespace yields an empty
        // first word, which simply fails every prefix test.
        Pattern p = Pattern.compile("\\s+");

        String[] words = p.split(sLink);
        String url = null;
        int urlIdx = -1;
        boolean is_http;
        for(int i = 0; i < words.length; ++i) {
            String w = words[i];

            is_http = w.startsWith("https://");
            is_http |= w.startsWith("http://");
            is_http |= w.startsWith("www.");

            if(is_http) {
                // Auto-linking is turned on once, at the first match.
                if(0 > urlIdx) {
                    setAutoLinkMask(Linkify.WEB_URLS);
                    setLinksClickable(true);
                }
                urlIdx = i;
            }
        }

        if (null != listener && 0 <= urlIdx) {
            url = words[urlIdx];
            listener.onLinkText(url);
        }
    }

    /**
     * The link state is reset first so a previous call's linking does not carry over. reportLink
     * runs before setText because TextView applies the auto-link mask when the text is set.
     */
    public void setLinkText(String text, int emojiSizeRes, LinkTextListener listener) {
        setEmojiSizeRes(emojiSizeRes);
        setAutoLinkMask(0);
        setLinksClickable(false);

        reportLink(text, listener);

        setText(text);
    }
}
