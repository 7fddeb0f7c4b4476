/*
 * Shows the diaries in a RecyclerView whose adapter reads mDiaries directly. loadPage runs once
 * when the activity is created and again whenever the list cannot scroll further down. mLoading
 * keeps one request in flight at a time, and mHasMore stops paging once a page brings nothing new.
 * Each page is stored in DiaryRecord, then appended newest first. Opening a diary hands
 * DiaryFragment a callback that removes that diary from mDiaries when it is deleted.
 */
package me.selledex.fragments.diary;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.selledex.R;
import me.selledex.fragments.BaseFragment;
import me.selledex.realm.model.DiaryRecord;
import me.selledex.util.TimeUtil;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.DiariesResult;
import me.selledex.webapi.model.DiaryInfo;
import me.selledex.webapi.purchase.UserQueryRequest;

/**
 * The user's diaries, newest first, a page at a time, older pages as the list reaches its end.
 * A tap opens the diary.
 */
public class DiaryListFragment extends BaseFragment {
    public static final String TAG = "DiaryListFragment";
    /**
     * Page size sent as limitToLast, so each request asks for at most 20 diaries.
     */
    private static final int PAGE = 20;

    private final List<DiaryInfo> mDiaries = new ArrayList<>();
    private RecyclerView mList;
    /**
     * True while a request is outstanding; both callbacks reset it, so an error never blocks later
     * loads.
     */
    private boolean mLoading;
    private boolean mHasMore = true;

    public static DiaryListFragment newInstance() {
        return new DiaryListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new RecyclerView(inflater.getContext());
        mList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mList.setNestedScrollingEnabled(false);
        return mList;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mList.setAdapter(mAdapter);
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the bottom is reached, which triggers the
                // next page. The guard in loadPage turns repeated scroll events into a single
                // request.
                if (!recyclerView.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
        loadPage();
    }

    private void loadPage() {
        if (mLoading || !mHasMore) {
            return;
        }
        mLoading = true;
        UserQueryRequest request = new UserQueryRequest().setLimitToLast(PAGE);
        // The next page ends where the list does.
        if (!mDiaries.isEmpty()) {
            // The last listed diary is the oldest one shown, so its identifier marks where the
            // older page ends. If the server includes that boundary diary, the duplicate check
            // below drops it.
            request.setEndAt(mDiaries.get(mDiaries.size() - 1).getIdentifier());
        }
        BackendApi.requestDiaries(request, new BackendApi.ResultCallback<DiariesResult>() {
            @Override
            public void onResult(DiariesResult result) {
                mLoading = false;
                List<DiaryInfo> page = result.getDiaries();
                // The whole page is stored, duplicates included, so DiaryFragment usually finds a
                // listed diary locally without fetching.
                DiaryRecord.pushAll(page);
                // Pages come oldest first; a diary already listed is not added again.
                int added = 0;
                // Walking the page backwards turns it newest first. For example, a page [d1, d2,
                // d3] when d3 is already listed appends d2 then d1, and added is 2.
                for (int i = page.size() - 1; i >= 0; i--) {
                    if (indexOf(page.get(i).getIdentifier()) < 0) {
                        mDiaries.add(page.get(i));
                        added++;
                    }
                }
                // An empty page, or one whose diaries are all listed already, ends paging. An
                // error leaves mHasMore unchanged, so the next scroll to the bottom retries.
                mHasMore = added > 0;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int httpCode, String errorMsg) {
                mLoading = false;
            }
        });
    }

    /**
     * A linear search that returns -1 when the identifier is absent. It serves both the duplicate
     * check and removal after a delete.
     */
    private int indexOf(String identifier) {
        for (int i = 0; i < mDiaries.size(); i++) {
            if (mDiaries.get(i).getIdentifier().equals(identifier)) {
                return i;
            }
        }
        return -1;
    }

    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setPadding(32, 24, 32, 24);
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(row) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final DiaryInfo diary = mDiaries.get(position);
            // The first section's title labels the row; a diary with null or no sections shows an
            // empty title.
            String title = diary.getData() == null || diary.getData().isEmpty() ? "" : diary.getData().get(0).getTitle();
            // createTime is scaled by 1000 before formatting, so it is taken as seconds; a null
            // time gives an empty date.
            String date = diary.getCreateTime() == null ? "" : TimeUtil.formatDateOnly(mContext, diary.getCreateTime() * 1000);
            ((TextView) holder.itemView).setText(date + "  " + title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DiaryFragment fragment = DiaryFragment.newInstance().setData(diary.getIdentifier()).setOnDeleted(new Runnable() {
                        @Override
                        public void run() {
                            // The diary is looked up by identifier rather than by the bound
                            // position, because loads and other removals can shift positions
                            // before the callback runs.
                            int index = indexOf(diary.getIdentifier());
                            if (index >= 0) {
                                mDiaries.remove(index);
                                notifyItemRemoved(index);
                            }
                        }
                    });
                    startFragment(DiaryFragment.TAG, fragment, true, R.anim.slide_in_right, R.anim.slide_out_right_short);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDiaries.size();
        }
    };
}
