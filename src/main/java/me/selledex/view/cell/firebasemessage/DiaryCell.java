/*
 * Renders a diary-entry message as a tappable date row. bindCellHolder reads the diary JSON from
 * the message's first part, shows the entry's creation date and stores the diary identifier as the
 * container's tag. It then asks DiarySync to look up that diary by identifier. Taps on the
 * container go to the listener set with setOnDiaryClickListener, which can read the identifier
 * from the clicked view's tag.
 */
package me.selledex.view.cell.firebasemessage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;
import me.selledex.realm.sync.DiarySync;
import me.selledex.util.TimeUtil;
import me.selledex.webapi.model.DiaryInfo;

public class DiaryCell implements IMessageCell<ViewHolder.DiaryCellHolder, MessageInfo>, View.OnClickListener {

    private static final String TAG = "DiaryCell";

    public static boolean isType(MessageInfo messageInfo) {
        return MessagePartInfo.isDiaryType(messageInfo);
    }

    public DiaryCell(DiarySync diarySync) {
        mRlmDiaryHandler = diarySync;
    }

    public DiaryCell setOnDiaryClickListener(View.OnClickListener diaryClickListener) {
        mDiaryClickListener = diaryClickListener;
        return this;
    }

    @Override
    public boolean isBindable(MessageInfo messageInfo) {
        return isType(messageInfo);
    }

    @Override
    public ViewHolder.DiaryCellHolder createCellHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attacheToRoot) {
        return new ViewHolder.DiaryCellHolder(layoutInflater.inflate(ViewHolder.DiaryCellHolder.getResourceId(), viewGroup, true));
    }

    @Override
    public void bindCellHolder(ViewHolder.DiaryCellHolder cellHolder, MessageInfo messageInfo, int position) {
        // Precondition: the diary data is in the first part; isBindable checks only the diary
        // type.
        String jsonString = messageInfo.getMessageParts().get(0).getData();
        DiaryInfo diaryInfo = DiaryInfo.fromJson(jsonString);
        // The creation time is multiplied by 1000 before formatting, e.g. 1700 becomes 1700000.
        cellHolder.mTextView.setText(TimeUtil.formatDateOnly(cellHolder.mTextView.getContext(), diaryInfo.getCreateTime() * 1000));
        cellHolder.mContainer.setTag(diaryInfo.getIdentifier());
        cellHolder.mContainer.setOnClickListener(this);
        // Looks the diary up by identifier with no callback, so the result is not used here.
        mRlmDiaryHandler.queryByIdentifier(diaryInfo.getIdentifier(), true, null);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String mimeType() {
        return "application/diary";
    }

    /**
     * Forwards container taps; with no listener set, taps are ignored.
     */
    @Override
    public void onClick(View view) {
        if (null != mDiaryClickListener) {
            mDiaryClickListener.onClick(view);
        }
    }

    private DiarySync mRlmDiaryHandler;
    private View.OnClickListener mDiaryClickListener;
}
