/*
 * Message cell for messages that MessagePartInfo marks as hidden. It claims them through
 * isBindable but builds no view: createCellHolder returns null and bindCellHolder does nothing, so
 * a caller that matches this cell gets no holder back. Its mime type is application/hidden.
 */
package me.selledex.view.cell.firebasemessage;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;

public class HiddenCell implements IMessageCell<ViewHolder.TextCellHolder, MessageInfo> {

    private static final String TAG = "HiddenCell";

    public static boolean isType(MessageInfo messageInfo) {
        return MessagePartInfo.isHidden(messageInfo);
    }

    @Override
    public boolean isBindable(MessageInfo messageInfo) {
        return isType(messageInfo);
    }

    @Override
    public ViewHolder.TextCellHolder createCellHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attacheToRoot) {
        return null;
    }

    @Override
    public void bindCellHolder(ViewHolder.TextCellHolder cellHolder, MessageInfo messageInfo, int position) {
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String mimeType() {
        return "application/hidden";
    }
}
