/*
 * Builds its form in code, then asks DiarySync for the diary whose id came through setData,
 * fetching from the backend if it is not stored locally. show adds a title and an EditText for
 * each section and keeps the EditTexts in mContents in section order, so save can pair each edited
 * text with the section at the same index of mDiary. Saving and deleting both go to the backend
 * first and change the local DiaryRecord store only on success, then the fragment closes itself.
 * Both buttons do nothing until a diary has been shown.
 */
package me.selledex.fragments.diary;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.selledex.R;
import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.Interface;
import me.selledex.fragments.BaseFragment;
import me.selledex.realm.model.DiaryRecord;
import me.selledex.realm.sync.DiarySync;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.DiaryInfo;
import me.selledex.webapi.model.DiaryResult;
import me.selledex.webapi.model.ServerResult;
import me.selledex.webapi.purchase.DiaryUpdateRequest;

/**
 * One diary: its sections, each with an editable content (the user's own version of it when there
 * is one), saved or deleted from the buttons below.
 */
public class DiaryFragment extends BaseFragment {
    public static final String TAG = "DiaryFragment";
    private static final String KEY_DIARY_ID = "diary_id";

    private final DiarySync mDiarySync = new DiarySync();
    private final List<EditText> mContents = new ArrayList<>();
    private LinearLayout mSections;
    private DiaryInfo mDiary;
    private Runnable mOnDeleted;

    public static DiaryFragment newInstance() {
        return new DiaryFragment();
    }

    /**
     * Must be called before the fragment is attached: onActivityCreated reads the id from these
     * arguments, and without them getArguments returns null and the lookup throws.
     */
    public DiaryFragment setData(String diaryId) {
        Bundle args = new Bundle();
        args.putString(KEY_DIARY_ID, diaryId);
        setArguments(args);
        return this;
    }

    /**
     * Run once the diary is deleted, so that the list that opened it drops it.
     */
    public DiaryFragment setOnDeleted(Runnable onDeleted) {
        mOnDeleted = onDeleted;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView root = new ScrollView(inflater.getContext());
        root.setBackgroundColor(getResources().getColor(android.R.color.white));
        // A clickable root consumes touches, so taps on empty parts of the form do not reach views
        // beneath it.
        root.setClickable(true);
        LinearLayout column = new LinearLayout(inflater.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        mSections = new LinearLayout(inflater.getContext());
        mSections.setOrientation(LinearLayout.VERTICAL);
        column.addView(mSections);
        Button save = new Button(inflater.getContext());
        save.setText(R.string.confirm);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        column.addView(save);
        Button delete = new Button(inflater.getContext());
        delete.setText(R.string.diary_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
        column.addView(delete);
        root.addView(column);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passing true lets DiarySync fetch the diary when the local store lacks it. Errors are
        // ignored, which leaves the form empty and both buttons inert, since mDiary stays null.
        mDiarySync.queryByIdentifier(getArguments().getString(KEY_DIARY_ID), true, new Interface.Callback<DiaryInfo>() {
            @Override
            public void onGetResult(DiaryInfo diary) {
                show(diary);
            }

            @Override
            public void onGetError(int error) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After close, DiarySync calls no more callbacks, so a fetch that finishes after the view
        // is gone does not reach show.
        mDiarySync.close();
    }

    private void show(DiaryInfo diary) {
        mDiary = diary;
        // Both are cleared together so that the rows and mContents stay index-aligned with
        // diary.getData().
        mSections.removeAllViews();
        mContents.clear();
        for (DiaryInfo.SectionInfo section : diary.getData()) {
            TextView title = new TextView(mContext);
            title.setText(section.getTitle());
            title.setTextSize(18);
            mSections.addView(title);
            EditText content = new EditText(mContext);
            // A non-empty modified content wins; otherwise the original shows. For example,
            // content "A" with modified "" shows "A", while modified "B" shows "B".
            content.setText(TextUtils.isEmpty(section.getModifiedContent()) ? section.getContent() : section.getModifiedContent());
            mSections.addView(content);
            mContents.add(content);
        }
    }

    private void save() {
        if (mDiary == null) {
            return;
        }
        List<DiaryInfo.SectionInfo> sections = new ArrayList<>();
        // Position i of mContents is matched to position i of mDiary.getData(), which holds
        // because show built the EditTexts from that list in order. Each new section carries only
        // the title and the edited text, sent as its content.
        for (int i = 0; i < mContents.size(); i++) {
            sections.add(new DiaryInfo.SectionInfo().setTitle(mDiary.getData().get(i).getTitle()).setContent(mContents.get(i).getText().toString()));
        }
        // The request keeps the diary's identifier and original create time. On success the
        // server's returned diary is pushed to the local store before the fragment closes; on
        // error a toast shows and the form stays open.
        BackendApi.updateDiaries(new DiaryUpdateRequest(mDiary.getIdentifier()).setCreateTime(mDiary.getCreateTime()).setData(sections),
                new BackendApi.ResultCallback<DiaryResult>() {
                    @Override
                    public void onResult(DiaryResult result) {
                        DiaryRecord.push(result.getDiary());
                        closeFragment(TAG);
                    }

                    @Override
                    public void onError(int httpCode, String errorMsg) {
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void delete() {
        if (mDiary == null) {
            return;
        }
        // The delete request uses the firebase model's DiaryInfo, carrying only the identifier and
        // the current account id.
        BackendApi.destroyDiary(new me.selledex.firebase.model.DiaryInfo().setIdentifier(mDiary.getIdentifier()).setUserID(SettingsController.getInstance().getAccountId()), new BackendApi.ResultCallback<ServerResult>() {
            @Override
            public void onResult(ServerResult result) {
                // The local record is removed and the list's callback run only after the server
                // confirms, so a failed delete leaves both the store and the list unchanged.
                DiaryRecord.remove(mDiary.getIdentifier());
                if (mOnDeleted != null) {
                    mOnDeleted.run();
                }
                closeFragment(TAG);
            }

            @Override
            public void onError(int httpCode, String errorMsg) {
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
