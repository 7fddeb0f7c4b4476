/*
 * Displays a system message, the single-part kind classified as system, as plain text in one
 * TextView, optionally recoloured.
 */
package me.selledex.view.cell.firebasemessage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;

public class SystemCell implements IMessageCell<ViewHolder.SystemCellHolder, MessageInfo> {

    private static final String TAG = "SystemCell";

    public static boolean isType(MessageInfo model) {
        // should have single message part only
        if (1 != model.getMessageParts().size())
            return false;

        //handle system type
        return MessagePartInfo.isSystem(model);
    }

    @Override
    public boolean isBindable(MessageInfo model) {
        return isType(model);
    }

    @Override
    public ViewHolder.SystemCellHolder createCellHolder(LayoutInflater inflater, ViewGroup parent, boolean receive) {
        View itemView = inflater.inflate(ViewHolder.SystemCellHolder.getResourceId(), parent, true);
        return new ViewHolder.SystemCellHolder(itemView);
    }

    @Override
    public void bindCellHolder(ViewHolder.SystemCellHolder holder, MessageInfo model, int displayTextColor) {
        // A color of 0 leaves the layout's own text color in place. Because 0 is also fully
        // transparent ARGB, transparent text cannot be requested this way.
        if (0 != displayTextColor)
            holder.mTextView.setTextColor(displayTextColor);

        // isType guarantees exactly one part, and its data is the text shown.
        holder.mTextView.setText(model.getMessageParts().get(0).getData());
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String mimeType() {
        return "application/system";
    }
}
