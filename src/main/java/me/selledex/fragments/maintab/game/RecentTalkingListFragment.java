/*
 * Shows a horizontal "what's hot" strip of recent talkings that a presenter loads, and opens a
 * talking's history when one is tapped. Views are inflated in onCreateView. Once the activity
 * exists, the fragment attaches itself to the presenter and asks for a load, and results come back
 * through the listener callbacks. onViewInit must run before onListChanged or onDestroyView,
 * because it creates the adapter both of them use.
 */
package me.selledex.fragments.maintab.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import me.selledex.R;
import me.selledex.mvp.ListContract;
import me.selledex.firebase.model.TalkingInfo;
import me.selledex.fragments.BaseFragment;
import me.selledex.fragments.TalkingHistoryListFragment;
import me.selledex.presenter.RecentTalkingListPresenter;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;
import me.selledex.view.EmojiTextViewExt;
import me.selledex.view.HorizontalListRecyclerView;
import me.selledex.view.adapter.RecentTalkingAdapter;

public class RecentTalkingListFragment extends BaseFragment
    implements ListContract.RecentTalkingListener {

  public static final String TAG = "RecentTalkingListFragment";

  public static RecentTalkingListFragment newInstance() {
    return new RecentTalkingListFragment();
  }

  @Override
  public int getTabId() {
    // The tab id is the hash of TAG, so every instance of this fragment reports the same id.
    return TAG.hashCode();
  }

  private View mRootView;
  private EmojiTextViewExt mHeader;
  private HorizontalListRecyclerView mList;
  private RecentTalkingAdapter mAdapter;

  private RecentTalkingListPresenter mPresenter = new RecentTalkingListPresenter();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.fragment_game_list_section, container, false);
    mHeader = (EmojiTextViewExt) mRootView.findViewById(R.id.header).findViewById(R.id.text_info_left);
    mList = (HorizontalListRecyclerView)mRootView.findViewById(R.id.list);
    mList.enableBoundaryCallback(true, null);
    return mRootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The fragment is attached as the presenter's view before loadList is called.
    mPresenter.attachView(this);
    mPresenter.loadList();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The presenter is stopped before the adapter is emptied and detached from the list.
    mPresenter.onDestroy();
    mAdapter.clear();
    mList.setAdapter(null);
  }

  @Override
  public void onViewInit() {
    mHeader.setText(mContext.getString(R.string.conversation_list_whats_hot));
    mAdapter = new RecentTalkingAdapter(mContext);
    mAdapter.setOnItemClickListener(new RecentTalkingAdapter.RecentTalkingItemClickListener() {
      @Override
      public void onItemClicked(View view, TalkingInfo talking) {
        Logger.trace(TAG, "onItemClicked", talking.getId());
        // The history screen receives the tapped talking through setData and slides in from the
        // bottom.
        startFragment("TalkingHistoryListFragment",
            TalkingHistoryListFragment.newInstance().setData(talking), true,
            R.anim.slide_in_bottom, R.anim.slide_out_bottom);
      }
    });
    mList.setAdapter(mAdapter);
    mList.setNestedScrollingEnabled(false);
  }

  @Override
  public void onListChanged(List<TalkingInfo> data) {
    // The region language is read from preferences on every update, so a changed setting shows up
    // with the next list delivered.
    mAdapter.setLanguage(SharedPrefs.getRegionSelectable(mContext));
    mAdapter.replaceItems(data);
    Logger.trace(TAG, "onClickChanged", data.size());
    // Visibility follows the adapter's count after replacement, not data.size(). An empty result
    // hides both the header and the whole root view, so the section takes no space.
    if (mAdapter.getItemCount() > 0) {
      mHeader.setVisibility(View.VISIBLE);
      mRootView.setVisibility(View.VISIBLE);
    } else {
      mHeader.setVisibility(View.GONE);
      mRootView.setVisibility(View.GONE);
    }
  }

  /**
   * An unchanged list needs no work, and the adapter keeps its current items.
   */
  public void onListUnchanged(List<TalkingInfo> data) {
  }
}
