/*
 * Shows a horizontally paged popup of candidate users decoded from a JSON string, and lets the
 * user pick one after a confirmation dialog or report one to the backend. newInstance stores the
 * JSON, and onActivityCreated decodes it, or the copy saved in onSaveInstanceState, and builds
 * PagerAdapter, which creates one UserSelectorInfoFragment page per user and forwards page clicks
 * back here. A page click opens ConfirmationDialog: confirming passes the choice to the caller's
 * listener and closes the popup, while the neutral button sends a report and marks the matching
 * page as reported. ExpandingViewPagerTransformer shrinks neighbouring pages, and the page change
 * listener refreshes pages and keeps the index text current.
 */
package me.selledex.fragments.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.selledex.App;
import me.selledex.R;
import me.selledex.firebase.model.ReportMessageInfo;
import me.selledex.firebase.model.SelectorUserInfo;
import me.selledex.firebase.model.SimpleMessageInfo;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;
import me.selledex.view.ViewPagerExt;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.ServerResult;

/**
 * The setters return this so callers can chain them after newInstance, before the fragment is
 * shown; the conversation and game IDs are read only when a report is sent.
 */
public class UserSelectorFragmentV3 extends BaseFragment {
    public static final String TAG = "UserSelectorFragmentV3";
    // Public
    private OnItemClickListener mClickListener;
    // Private
    private View mRootView;
    /**
     * Shows the 1-based position as "current/total", written by onHandleSyncUsers and
     * onPageSelected.
     */
    private TextView mIndex;
    private PagerAdapter mAdapter;
    private ViewPagerExt mPager;
    /**
     * JSON text of the user list; it is the only value this fragment writes to the saved-state
     * bundle.
     */
    private String mNode;
    private String mConversationId;
    private String mGameId;
    // -------------------------------------------------------------------------------------------------------------
    // Public
    // -------------------------------------------------------------------------------------------------------------

    public static UserSelectorFragmentV3 newInstance(String node) {
        UserSelectorFragmentV3 fragment = new UserSelectorFragmentV3();
        fragment.setNode(node);
        return fragment;
    }

    public UserSelectorFragmentV3 setConversationID(String id) {
        this.mConversationId = id;
        return this;
    }

    public UserSelectorFragmentV3 setGameID(String id) {
        this.mGameId = id;
        return this;
    }

    public UserSelectorFragmentV3 setItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
        return this;
    }

    private void setNode(String node) {
        this.mNode = node;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_list_popup_horizontal_v2, container, false);
        mIndex = (TextView) mRootView.findViewById(R.id.index);
        mPager = (ViewPagerExt) mRootView.findViewById(R.id.pager);
        final int margin = mContext.getResources().getDimensionPixelSize(R.dimen.spacing_xs);
        mPager.setPageMargin(margin);
        // Side padding with clipToPadding off lets the neighbouring pages show at both edges,
        // where the transformer draws them smaller.
        mPager.setClipToPadding(false);
        final int padding = mContext.getResources().getDimensionPixelSize(R.dimen.spacing_x4l);
        mPager.setPadding(padding, 0, padding, 0);
        // Keeps up to five pages on each side of the current one attached.
        mPager.setOffscreenPageLimit(5);
        mPager.setScrollDuration(300);
        mPager.setPageTransformer(false, new ExpandingViewPagerTransformer());

        // Added here and removed in onDestroyView, so each created view registers the listener
        // once.
        mPager.addOnPageChangeListener(mPageChangeListener);
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the key "node", which onActivityCreated reads back.
        outState.putString("node", this.mNode);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A saved bundle takes priority over the value set by newInstance.
        if (null != savedInstanceState) {
            this.mNode = savedInstanceState.getString("node");
        }
        final List<SelectorUserInfo> result = SelectorUserInfo.fromJsonToList(this.mNode);
        onHandleSyncUsers(result, savedInstanceState);
        Logger.trace(TAG, "onHandleListUser", result.size());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPager.removeOnPageChangeListener(mPageChangeListener);
    }

    @Override
    public boolean backKeyPressed() {
        // Empty strings and a null info tell the caller that nothing was chosen; onHandleSyncUsers
        // sends the same signal for an empty list.
        if (this.mClickListener != null) {
            this.mClickListener.onClick("", "", null);
        }
        return super.backKeyPressed();
    }

    @Override
    protected String getPopupIdentifier() {
        return TAG;
    }

    // -------------------------------------------------------------------------------------------------------------
    // Private
    // -------------------------------------------------------------------------------------------------------------

    private void onHandleSyncUsers(List<SelectorUserInfo> result, Bundle bundle) {
        Logger.trace(TAG, "onHandleSyncUsers", result.size());
        if (result.size() == 0) {
            // As back does, the listener hears that nothing was picked. Closing is posted rather
            // than done right away, so it runs after the current lifecycle callback has finished.
            if (this.mClickListener != null) {
                this.mClickListener.onClick("", "", null);
            }
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    closeFragment(TAG);
                }
            });
            return;
        }
        // The adapter's forwarding passes the page title as primary and an empty secondary string,
        // which onHandleSelected hands to the dialog and later to the caller.
        mAdapter = new PagerAdapter(result, mChildFragmentManager)
                // set item click listener
                .setItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onClick(String primary, String secondary, SelectorUserInfo info) {
                        onHandleSelected(primary, secondary, info);
                    }
                });
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(0);
        // Starts at 1/N because item 0 is selected; with 4 users it reads "1/4", and
        // onPageSelected rewrites it on every page change.
        mIndex.setText(String.format("%s/%s", 1, mAdapter.getCount()));
    }

    /**
     * Opens the dialog on this fragment's FragmentManager; the final parameters are captured by
     * the button listener and used once the dialog answers.
     */
    private void onHandleSelected(final String primary, final String secondary, final SelectorUserInfo info) {
        new ConfirmationDialog()
                .setData(primary, secondary)
                // set listener
                .setListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a confirm reaches the caller and closes the popup; cancel falls
                        // through both branches and just dismisses the dialog.
                        if (ConfirmationDialog.BTN_CONFIRM == which) {
                            if (null != mClickListener) {
                                mClickListener.onClick(primary, secondary, info);
                            }
                            closeFragment(TAG);
                        } else if (ConfirmationDialog.BTN_NEUTRAL == which) {
                            // 送出檢舉
                            String content = "";
                            // The report text is the single message when there is one, otherwise
                            // the contents of all listed messages joined with no separator, so
                            // "hi" and "bye" become "hibye".
                            if (!TextUtils.isEmpty(info.getMessage())) {
                                content = info.getMessage();
                            } else {
                                for (SimpleMessageInfo item : info.getMessages()) {
                                    content += item.getContent();
                                }
                            }
                            // The creation time is sent in whole seconds, the milliseconds divided
                            // by 1000.
                            BackendApi.postUserReportMessage(new ReportMessageInfo()
                                    .setType(6)
                                    .setReporter(SharedPrefs.getUserId(App.getInstance().getApplicationContext()))
                                    .setConversationID(mConversationId)
                                    .setTargetID(info.getIdentityID())
                                    .setGameID(mGameId)
                                    .setReportContent(content)
                                    .setCreateTime(System.currentTimeMillis() / 1000L), new BackendApi.ResultCallback<ServerResult>() {
                                @Override
                                public void onResult(ServerResult result) {
                                    // On success the user's page is marked as reported through the
                                    // adapter, and the popup stays open.
                                    Toast.makeText(mContext,
                                            mContext.getText(R.string.system_report_action_process),
                                            Toast.LENGTH_SHORT
                                    ).show();
                                    mAdapter.reportUser(info);
                                }

                                @Override
                                public void onError(int err, String msg) {
                                    // On failure the error is only logged and the page is not
                                    // marked.
                                    Logger.trace(TAG, "reportMessage", "onError", err);
                                }
                            });
                        }
                    }
                })
                .show(this.getFragmentManager(), ConfirmationDialog.TAG);
    }

    /**
     * Keeps two parallel lists in which index i of mList is the page built from index i of
     * mInfoList; reportUser depends on this alignment. It also serves as the click listener of
     * every page it builds.
     */
    private static class PagerAdapter extends FragmentStatePagerAdapter implements UserSelectorInfoFragment.OnItemClickListener {
        private OnItemClickListener mClickListener;
        private List<UserSelectorInfoFragment> mList;
        private List<SelectorUserInfo> mInfoList;

        public PagerAdapter(List<SelectorUserInfo> items, android.support.v4.app.FragmentManager fm) {
            super(fm);
            mList = new ArrayList<>();
            mInfoList = new ArrayList<>();
            this.update(items);
        }

        // -------------------------------------------------------------------------------------------------------------
        // Public
        // -------------------------------------------------------------------------------------------------------------

        public PagerAdapter setItemClickListener(OnItemClickListener listener) {
            this.mClickListener = listener;
            return this;
        }

        // -------------------------------------------------------------------------------------------------------------
        // FragmentStatePagerAdapter
        // -------------------------------------------------------------------------------------------------------------

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE forces every page to be recreated when the data changes.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the page built in update rather than creating a new fragment per call.
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        // -------------------------------------------------------------------------------------------------------------
        // Public
        // -------------------------------------------------------------------------------------------------------------

        public final void update(List<SelectorUserInfo> items) {
            // Both lists are cleared before refilling, so a repeated update replaces the pages
            // instead of appending to them.
            this.mList.clear();
            this.mInfoList.clear();
            for (int i = 0; items.size() > i; i++) {
                final SelectorUserInfo item = items.get(i);
                // Each page's clicks come back to this adapter through its onClick(View, String,
                // SelectorUserInfo).
                this.mList.add(UserSelectorInfoFragment.newInstance(item).setItemClickListener(this));
            }
            this.mInfoList.addAll(items);
        }

        public void reportUser(SelectorUserInfo info) {
            for (int i = 0; this.mInfoList.size() > i; i++) {
                final SelectorUserInfo item = this.mInfoList.get(i);
                // Users are matched by identity ID, and only the first page with that ID is
                // marked.
                if (info.getIdentityID().equals(item.getIdentityID())) {
                    this.mList.get(i).onReportUser(true);
                    break;
                }
            }
        }

        // -------------------------------------------------------------------------------------------------------------
        // UserSelectorInfoFragment.OnItemClickListener
        // -------------------------------------------------------------------------------------------------------------

        @Override
        public void onClick(View view, String title, SelectorUserInfo info) {
            if (null != mClickListener) {
                // The page title becomes primary, and secondary is always empty.
                mClickListener.onClick(title, "", info);
            }
        }

        /**
         * The plain View click required by the interface has no effect here.
         */
        @Override
        public void onClick(View view) {
        }
    }

    // -------------------------------------------------------------------------------------------------------------
    // Inner | Annoy
    // -------------------------------------------------------------------------------------------------------------

    public interface OnUserReportListener {
        void onReportUser(boolean reported);
    }

    public interface OnItemClickListener {
        void onClick(String primary, String secondary, SelectorUserInfo info);
    }

    /**
     * Scales a page linearly from 1.0 at the centre to 0.8 at one page away; for example, position
     * -0.5 gives b = 0.2 × 0.5 = 0.1 and a scale of 0.9, and positions beyond ±1 are clamped so
     * farther pages stay at 0.8.
     */
    private static class ExpandingViewPagerTransformer implements ViewPager.PageTransformer {

        public static final float MAX_SCALE = 1.0f;
        public static final float MIN_SCALE = 0.8f;

        @Override
        public void transformPage(View view, float position) {
            if (position < -1f) {
                position = -1f;
            }
            if (position > 1f) {
                position = 1f;
            }

            final float a = MAX_SCALE - MIN_SCALE;
            final float b = a * (position < 0 ? 1f + position : 1f - position);
            final float scale = MIN_SCALE + b;

            view.setScaleX(scale);
            view.setScaleY(scale);

            // On API levels below KitKat the parent is also asked to lay out again after the scale
            // change.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                view.getParent().requestLayout();
            }
        }
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        // Starts at -2 so the first callback, at any real position of 0 or more, counts as a
        // change.
        private int mPrevPosition = -2;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // onPageScrolled fires many times during a drag; the refresh work runs only when the
            // reported position changes. It then refreshes that page and any neighbour that
            // exists, so position 0 of 3 refreshes pages 0 and 1.
            if (mPrevPosition != position) {
                Logger.trace(TAG, "onPageScrolled", position);
                mPrevPosition = position;
                ((UserSelectorInfoFragment) mAdapter.getItem(position)).refresh();
                if (position > 0) {
                    ((UserSelectorInfoFragment) mAdapter.getItem(position - 1)).refresh();
                }
                if (mAdapter.getCount() - 1 > position) {
                    ((UserSelectorInfoFragment) mAdapter.getItem(position + 1)).refresh();
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Converts the 0-based position to the 1-based index, so position 2 of 5 shows "3/5".
            mIndex.setText(String.format("%s/%s", position + 1, mAdapter.getCount()));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Reports its buttons through the BTN_ constants instead of the platform's which value, and
     * onHandleSelected tests against these constants. The negative slot carries the confirm label
     * and the positive slot the cancel label. The text and listener live in fields set by the
     * chained setters, which is why each button checks the listener for null.
     */
    public static class ConfirmationDialog extends android.support.v4.app.DialogFragment {
        public static final String TAG = "ConfirmationDialog";
        public static final int BTN_CANCEL = -1;
        public static final int BTN_CONFIRM = 1;
        public static final int BTN_NEUTRAL = 2;

        private DialogInterface.OnClickListener mConfirmation;
        private String mStrPrimary;
        private String mStrSecondary;

        public ConfirmationDialog setListener(DialogInterface.OnClickListener listener) {
            this.mConfirmation = listener;
            return this;
        }

        public ConfirmationDialog setData(String primary, String secondary) {
            this.mStrPrimary = primary;
            this.mStrSecondary = secondary;
            return this;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_select_user, null);
            // An empty string leaves the layout's own text in place.
            if (!TextUtils.isEmpty(this.mStrPrimary)) {
                ((TextView) view.findViewById(R.id.txt_primary)).setText(this.mStrPrimary);
            }
            if (!TextUtils.isEmpty(this.mStrSecondary)) {
                ((TextView) view.findViewById(R.id.txt_secondary)).setText(this.mStrSecondary);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.confirmation_request1)
                    .setView(view)
                    .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (null != mConfirmation) {
                                mConfirmation.onClick(dialog, BTN_CONFIRM);
                            }
                        }
                    })
                    .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (null != mConfirmation) {
                                mConfirmation.onClick(dialog, BTN_CANCEL);
                            }
                        }
                    });
            // The neutral button carries the report label and maps to BTN_NEUTRAL, which triggers
            // the report branch in onHandleSelected.
            builder.setNeutralButton(R.string.option_user_report, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (null != mConfirmation) {
                        mConfirmation.onClick(dialogInterface, BTN_NEUTRAL);
                    }
                }
            });
            return builder.create();
        }
    }

}
