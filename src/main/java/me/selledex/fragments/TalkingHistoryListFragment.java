/*
 * Shows the messages of one topic in a RecyclerView and loads them page by page through a
 * presenter. The topic arrives as JSON in the arguments from setData, which must run before the
 * view is created because onCreateView reads it. onActivityCreated attaches the presenter and asks
 * for page 0, and each scroll that reaches the bottom asks for the next page while mHasMore holds.
 * onListChanged, the presenter's answer, drops messages that are already listed, counts the page
 * and ends paging once nothing new comes. The like and report buttons on each row post to the
 * backend and then update the row or show a toast.
 */
package me.selledex.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.selledex.R;
import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.model.ActionInfo;
import me.selledex.firebase.model.ReportMessageInfo;
import me.selledex.firebase.model.TalkingInfo;
import me.selledex.firebase.model.TalkingMessageInfo;
import me.selledex.mvp.ListContract;
import me.selledex.presenter.TalkingHistoryListPresenter;
import me.selledex.view.adapter.TalkingHistoryAdapter;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.ServerResult;

/**
 * The messages of one hot topic, paged as the list reaches its end; each can be liked or
 * reported.
 */
public class TalkingHistoryListFragment extends BaseFragment implements ListContract.TalkingHistoryListener {
    public static final String TAG = "TalkingHistoryListFragment";
    private static final String KEY_TALKING = "talking";

    private TalkingHistoryListPresenter mPresenter = new TalkingHistoryListPresenter();
    private TalkingHistoryAdapter mAdapter;
    private RecyclerView mList;
    private TalkingInfo mTalking;
    /**
     * Count of pages received so far, which is also the index of the next page to request,
     * starting at 0.
     */
    private int mPages;
    /**
     * Starts true so that the first request goes out; onListChanged sets it false after a page
     * with nothing new.
     */
    private boolean mHasMore = true;

    public static TalkingHistoryListFragment newInstance() {
        return new TalkingHistoryListFragment();
    }

    /**
     * Replaces the arguments and returns this, so it chains after newInstance.
     */
    public TalkingHistoryListFragment setData(TalkingInfo talking) {
        Bundle args = new Bundle();
        args.putString(KEY_TALKING, talking.toJson());
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTalking = TalkingInfo.fromJson(getArguments().getString(KEY_TALKING));
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(getResources().getColor(android.R.color.white));
        root.setClickable(true);
        TextView title = new TextView(inflater.getContext());
        title.setText(mTalking.getTitle());
        title.setTextSize(20);
        root.addView(title);
        mList = new RecyclerView(inflater.getContext());
        mList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        root.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter.attachView(this);
        loadNextPage();
    }

    /**
     * Asks for page number mPages; once mHasMore is false, no further request is made.
     */
    private void loadNextPage() {
        if (mHasMore) {
            mPresenter.loadHistory(mTalking.getId(), mPages);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onDestroy();
        // Detaching the adapter lets the RecyclerView release its rows along with the destroyed
        // view.
        mList.setAdapter(null);
    }

    @Override
    public void onViewInit() {
        mAdapter = new TalkingHistoryAdapter(mContext, getImageLoader());
        mAdapter.setLikeListener(new TalkingHistoryAdapter.ItemClickListener() {
            @Override
            public void onItemClicked(View v, TalkingMessageInfo none) {
                // The row position comes from the clicked view's tag and the message is looked up
                // by that position; the message parameter is not used.
                final int position = (Integer) v.getTag();
                final TalkingMessageInfo info = mAdapter.getMessage(position);
                // The new state is the opposite of the current one and is worked out before the
                // request, so the request and the local update agree.
                final boolean like = !info.getIs_like();
                BackendApi.postHotTopicLike(info.getId(),
                        new ActionInfo().setUserID(SettingsController.getInstance().getAccountId()).setUserAction(like ? "like" : "unlike"),
                        new BackendApi.ResultCallback<ServerResult>() {
                            @Override
                            public void onResult(ServerResult result) {
                                // Applies the toggle locally only after the server accepts it; for
                                // example, a message that was not liked and had 4 likes becomes
                                // liked with 5.
                                info.setIs_like(like).setLike_count(info.getLike_count() + (like ? 1 : -1));
                                mAdapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onError(int httpCode, String errorMsg) {
                                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        mAdapter.setMoreListener(new TalkingHistoryAdapter.ItemClickListener() {
            @Override
            public void onItemClicked(View v, TalkingMessageInfo none) {
                TalkingMessageInfo info = mAdapter.getMessage((Integer) v.getTag());
                // Reports the message's sender, with the topic id as the conversation, the current
                // account as the reporter and the invalid-content type.
                BackendApi.postUserReportHotTopic(new ReportMessageInfo()
                                .setReporter(SettingsController.getInstance().getAccountId())
                                .setTargetID(info.getSender_id())
                                .setConversationID(mTalking.getId())
                                .setMessageID(info.getId())
                                .setCreateTime(System.currentTimeMillis())
                                .setType(ReportMessageInfo.TYPE_HT_INVALID_CONTENT),
                        new BackendApi.ResultCallback<ServerResult>() {
                            @Override
                            public void onResult(ServerResult result) {
                                Toast.makeText(mContext, R.string.system_report_action_process, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(int httpCode, String errorMsg) {
                                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        mList.setAdapter(mAdapter);
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list cannot move further down, which
                // means the bottom is reached; each scroll event at the bottom calls loadNextPage.
                if (!recyclerView.canScrollVertically(1)) {
                    loadNextPage();
                }
            }
        });
    }

    /**
     * For example, with a and b listed, items a, b, c give the page [c], which is appended; items
     * a, b give an empty page, so mHasMore turns false and nothing is added. mPages grows even for
     * an empty page, and the first page replaces the contents even when it is empty.
     */
    @Override
    public void onListChanged(List<TalkingMessageInfo> items) {
        // A page that brings no message not yet listed is the last.
        List<TalkingMessageInfo> page = new ArrayList<>();
        for (TalkingMessageInfo item : items) {
            if (!isListed(item.getId())) {
                page.add(item);
            }
        }
        mHasMore = !page.isEmpty();
        mPages++;
        if (mAdapter.getItemCount() == 0) {
            mAdapter.setMessages(page);
        } else if (mHasMore) {
            mAdapter.addMessages(page);
        }
    }

    /**
     * Linear scan over the adapter's rows, comparing ids with equals.
     */
    private boolean isListed(String id) {
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            if (mAdapter.getMessage(i).getId().equals(id)) {
                return true;
            }
        }
        return false;
    }
}
