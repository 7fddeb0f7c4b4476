/*
 * Contract for one kind of message row. isBindable decides whether a model fits, createCellHolder
 * inflates the row into the given group, and bindCellHolder fills the holder for a model and its
 * list position. MessageCellHolder keeps the row view, an isMe flag and an optional host
 * ViewHolder; hide and show act through that host and do nothing until setHost is called.
 */
package me.selledex.view.cell.firebasemessage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IMessageCell<CellHolder extends IMessageCell.MessageCellHolder, CellModel> {

    boolean isBindable(CellModel dataModel);

    CellHolder createCellHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attacheToRoot);

    void bindCellHolder(CellHolder cellHolder, CellModel messageInfo, int position);

    String getTag();

    String mimeType();

    abstract class MessageCellHolder {

        public MessageCellHolder(View cell, boolean isMe) {
            mParent = cell;
            mIsMe = isMe;
        }

        /**
         * Leaves mIsMe false.
         */
        public MessageCellHolder(View cell) {
            mParent = cell;
        }

        public final void hide() {
            if (null != mHost) {
                mHost.hide();
            }
        }

        public final void show() {
            if (null != mHost) {
                mHost.show();
            }
        }

        public boolean isMe() {
            return mIsMe;
        }
        public MessageCellHolder setHost(final ViewHolder viewHolder) {
            mHost = viewHolder;
            return this;
        }

        View mParent;
        ViewHolder mHost;
        boolean mIsMe;
    }
}
