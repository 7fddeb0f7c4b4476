/*
 * Picks a dimension resource for conversation text: text_size_l when the text is empty;
 * text_size_x9l or text_size_x4l, by isLeftEdge, when the text is exactly one emoji; text_size_x2l
 * otherwise.
 */
package me.selledex.view.cell.firebasemessage;

import android.text.TextUtils;

import com.vanniktech.emoji.EmojiUtils;

import me.selledex.R;

public class EmojiTextHandler {

	public static int calibratedConversationTextSizeRes(String text, boolean isLeftEdge) {
		int textResId;
		if (TextUtils.isEmpty(text)) {
			textResId = R.dimen.text_size_l;
		} else if (EmojiUtils.isOnlyEmojis(text) && 1 == EmojiUtils.emojisCount(text)) {
			textResId = isLeftEdge ? R.dimen.text_size_x9l : R.dimen.text_size_x4l;
		} else {
			textResId = R.dimen.text_size_x2l;
		}
		return textResId;
	}
}
