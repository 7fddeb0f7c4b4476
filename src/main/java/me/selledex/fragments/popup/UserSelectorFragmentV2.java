/*
 * Shows a horizontally paged list of user cards for a node and lets the user pick or report one.
 * onActivityCreated subscribes to the node, and each list the subscription delivers goes to
 * onHandleSyncUsers, which builds a PagerAdapter with one UserSelectorInfoFragment per user. A
 * card click passes through the adapter to onHandleSelected, which opens a ConfirmationDialog.
 * Confirm hands the user to the outside listener and closes the popup, while the report button
 * posts a report and marks that card. An empty list or the back key tells the listener ("", "",
 * null), meaning nothing was picked.
 */
package me.selledex.fragments.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import me.selledex.firebase.sync.XmasSelectorQueryHandler;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;
import me.selledex.view.ViewPagerExt;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.ServerResult;

public class UserSelectorFragmentV2 extends BaseFragment {
    public static final String TAG = "UserSelectorFragmentV2";

    /**
     * Shows the 1-based page number over the total, such as "2/5".
     */
    private TextView mIndex;
    private ViewPagerExt mPager;
    private PagerAdapter mAdapter;

    private View mRootView;
    /**
     * Key of the subscription; it is the only value written to the saved state, and it is read
     * back before subscribing again.
     */
    private String mNode;
    /**
     * Conversation and game IDs are read only when a report is built, so they must be set before
     * the dialog's report button is pressed.
     */
    private String mConversationId;
    private String mGameId;

    private OnItemClickListener mClickListener;

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        // Starts at a value no page index can have, so the first scroll callback, even at page 0,
        // triggers a refresh.
        private int mPrevPosition = -2;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // onPageScrolled fires many times per swipe; refreshing only when the page index
            // changes keeps this to one pass per page. Each pass refreshes the page and its
            // existing neighbours, so with 5 pages at position 4 only pages 4 and 3 are refreshed.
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
        public void onPageSelected(int i) {
            // Converts the 0-based index for display, so i = 2 with 5 pages shows "3/5".
            mIndex.setText(String.format("%s/%s", i + 1, mAdapter.getCount()));
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private XmasSelectorQueryHandler mSyncHandler = new XmasSelectorQueryHandler();

    /**
     * Scales pages by their distance from the centre so the centred page is full size and its
     * neighbours shrink.
     */
    private static class ExpandingViewPagerTransformer implements ViewPager.PageTransformer {
        public static final float MIN_SCALE = 0.8f;
        public static final float MAX_SCALE = 1.f;

        @Override
        public void transformPage(View page, float position) {
            // Clamping to [-1, 1] holds pages further off at the minimum scale instead of letting
            // the scale go below it.
            if (position < -1) {
                position = -1;
            }
            if (position > 1) {
                position = 1;
            }
            // alpha is 1 minus the distance from the centre: position -0.5 gives 0.5, so the scale
            // is 0.8 + 0.2 * 0.5 = 0.9. At ±1 the scale is 0.8, and at 0 it is 1.
            float alpha = position < 0 ? position + 1f : 1f - position;
            float scale = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * alpha;
            page.setScaleX(scale);
            page.setScaleY(scale);
            // On API levels below 19 the parent is asked to lay out again after the scale changes.
            if (Build.VERSION.SDK_INT < 19) {
                page.getParent().requestLayout();
            }
        }
    }

    /**
     * Keeps the built card fragments and their users in two lists that line up by index.
     * reportUser depends on this, because it finds a user's index in one list and uses it to pick
     * the card from the other.
     */
    private static class PagerAdapter extends FragmentStatePagerAdapter implements UserSelectorInfoFragment.OnItemClickListener {
        private List<UserSelectorInfoFragment> mList = new ArrayList<>();
        private List<SelectorUserInfo> mInfoList = new ArrayList<>();
        private OnItemClickListener mClickListener;

        public PagerAdapter(List<SelectorUserInfo> leaders, FragmentManager fm) {
            super(fm);
            // Builds the cards at once, so getItem can return them straight away.
            update(leaders);
        }

        public PagerAdapter setItemClickListener(OnItemClickListener listener) {
            mClickListener = listener;
            return this;
        }

        /**
         * Clears and rebuilds both lists together, which keeps their indexes aligned. Each card
         * gets this adapter as its click listener.
         */
        public final void update(List<SelectorUserInfo> leaders) {
            mList.clear();
            mInfoList.clear();
            for (int i = 0; leaders.size() > i; i++) {
                SelectorUserInfo leaderInfo = leaders.get(i);
                mList.add(UserSelectorInfoFragment.newInstance(leaderInfo).setItemClickListener(this));
            }
            mInfoList.addAll(leaders);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances rather than creating a fragment on request, so the
            // page change listener can call refresh on them.
            return mList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on a data change and
            // rebuild them all.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        /**
         * Matches by identity ID and marks only the first matching card. If no card matches,
         * nothing happens.
         */
        public void reportUser(SelectorUserInfo info) {
            for (int i = 0; mInfoList.size() > i; i++) {
                if (info.getIdentityID().equals(mInfoList.get(i).getIdentityID())) {
                    mList.get(i).onReportUser(true);
                    break;
                }
            }
        }

        @Override
        public void onClick(View v, String confirmRequest, SelectorUserInfo info) {
            if (null != mClickListener) {
                // Forwards the card's confirm request as the event code with an empty message. The
                // view argument is dropped.
                mClickListener.onClick(confirmRequest, "", info);
            }
        }

        @Override
        public void onClick(View v) {
            // do nothing.
        }
    }

    /**
     * Only the node is set here. Conversation ID, game ID and listener are set through the chained
     * setters.
     */
    public static UserSelectorFragmentV2 newInstance(String node) {
        UserSelectorFragmentV2 fragment = new UserSelectorFragmentV2();
        fragment.setNode(node);
        return fragment;
    }

    public UserSelectorFragmentV2 setConversationID(String conversationID) {
        mConversationId = conversationID;
        return this;
    }

    public UserSelectorFragmentV2 setGameID(String gameID) {
        mGameId = gameID;
        return this;
    }

    public UserSelectorFragmentV2 setItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
        return this;
    }

    private void setNode(String node) {
        mNode = node;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passes null, so the base class gets no saved state to restore from. The node is restored
        // separately in onActivityCreated.
        super.onCreate(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView =  inflater.inflate(R.layout.fragment_list_popup_horizontal_v2, container, false);
        mIndex = mRootView.findViewById(R.id.index);
        mPager = mRootView.findViewById(R.id.pager);
        // config pager
        int paddingMargin = mContext.getResources().getDimensionPixelSize(R.dimen.spacing_xs);
        mPager.setPageMargin(paddingMargin);
        // With clipToPadding off and the side padding set below, the neighbouring pages show at
        // the edges beside the centred one.
        mPager.setClipToPadding(false);
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.spacing_x4l);
        mPager.setPadding(padding, 0, padding, 0);
        // Keeps up to five pages on each side alive, so the neighbours refreshed by the page
        // listener are usually still attached.
        mPager.setOffscreenPageLimit(5);
        mPager.setScrollDuration(300);
        mPager.setPageTransformer(false, new ExpandingViewPagerTransformer());

        mPager.addOnPageChangeListener(mPageChangeListener);
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("node", mNode);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The node is restored before subscribing because the subscription is keyed by it.
        if (null != savedInstanceState) {
            mNode = savedInstanceState.getString("node");
        }
        mSyncHandler.subscribeXmas(mNode, new XmasSelectorQueryHandler.XmasSelectorCallback() {
            @Override
            public void OnSelectXmas(List<SelectorUserInfo> list) {
                onHandleSyncUsers(list, savedInstanceState);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the subscription with the view, so no later list arrives after the pager and index
        // views are gone.
        mSyncHandler.unsubscribeXmas();
        mPager.removeOnPageChangeListener(mPageChangeListener);
    }

    @Override
    public boolean backKeyPressed() {
        // Back counts as "nothing picked", sent with empty codes and a null user, before the base
        // class handles the key.
        if (null != mClickListener) {
            mClickListener.onClick("", "", null);
        }
        return super.backKeyPressed();
    }

    @Override
    protected String getPopupIdentifier() {
        return TAG;
    }

    private void onHandleSyncUsers(List<SelectorUserInfo> users, Bundle savedInstanceState) {
        Logger.trace(TAG, "onHandleSyncUsers", users.size());
        // An empty list ends the subscription and closes the popup, telling the listener that
        // nothing was picked, as back does; the close is posted so it does not run inside the sync
        // callback.
        if (0 == users.size()) {
            mSyncHandler.unsubscribeXmas();
            if (null != mClickListener) {
                mClickListener.onClick("", "", null);
            }
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    closeFragment(TAG);
                }
            });
        } else {
            // Each non-empty list replaces the whole adapter and returns to the first page. Card
            // clicks from the new adapter open the confirmation dialog.
            mAdapter = new PagerAdapter(users, mChildFragmentManager).setItemClickListener(new OnItemClickListener() {
                @Override
                public void onClick(String eventCode, String strMessage, SelectorUserInfo info) {
                    onHandleSelected(eventCode, strMessage, info);
                }
            });
            mPager.setAdapter(mAdapter);
            mPager.setCurrentItem(0);
            // Sets the index directly for the first page, so three users show "1/3".
            mIndex.setText(String.format("%s/%s", 1, mAdapter.getCount()));
        }
    }

    private void onHandleSelected(final String strPrimary, final String strSecondary, final SelectorUserInfo info) {
        new ConfirmationDialog()
                .setData(strPrimary, strSecondary)
                .setListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm hands the card's code, message and user to the outside listener,
                        // then ends the subscription and closes the popup. Cancel only dismisses
                        // the dialog.
                        if (ConfirmationDialog.BTN_CONFIRM == which) {
                            if (mClickListener != null) {
                                mClickListener.onClick(strPrimary, strSecondary, info);
                            }
                            mSyncHandler.unsubscribeXmas();
                            closeFragment(TAG);
                        } else if (ConfirmationDialog.BTN_NEUTRAL == which) {
                            // Uses the user's single message if it has one. Otherwise it joins all
                            // message contents with no separator, so "hi" and "there" become
                            // "hithere".
                            String reportContent = "";
                            if (!TextUtils.isEmpty(info.getMessage())) {
                                reportContent = info.getMessage();
                            } else {
                                for (SimpleMessageInfo smsInfo : info.getMessages()) {
                                    reportContent += smsInfo.getContent();
                                }
                            }
                            BackendApi.postUserReportMessage(
                                    new ReportMessageInfo()
                                            .setType(6)
                                            .setReporter(SharedPrefs.getUserId(App.getInstance().getApplicationContext()))
                                            .setConversationID(mConversationId)
                                            .setTargetID(info.getIdentityID())
                                            .setGameID(mGameId)
                                            .setReportContent(reportContent)
                                            .setCreateTime(System.currentTimeMillis() / 1000),
                                    new BackendApi.ResultCallback<ServerResult>() {
                                        // mAdapter is read when the server answers, so a newer
                                        // list's adapter may be the one marked; the identity ID
                                        // match still finds the right card if that user is there.
                                        @Override
                                        public void onResult(ServerResult result) {
                                            Toast.makeText(mContext, mContext.getText(R.string.system_report_action_process), Toast.LENGTH_SHORT).show();
                                            mAdapter.reportUser(info);
                                        }

                                        @Override
                                        public void onError(int code, String message) {
                                            // A failed report is only logged; the card is not
                                            // marked and no toast is shown.
                                            Logger.trace(TAG, "reportMessage", "onError", code);
                                        }
                                    }
                            );
                        }
                    }
                })
                .show(getFragmentManager(), ConfirmationDialog.TAG);
    }

    /**
     * Turns its three buttons into BTN_CONFIRM, BTN_CANCEL and BTN_NEUTRAL for the listener set
     * through setListener. Its data and listener live in fields only, not in arguments.
     */
    public static class ConfirmationDialog extends DialogFragment {
        public static final String TAG = "ConfirmationDialog";
        public static final int BTN_CONFIRM = 1;
        public static final int BTN_CANCEL = -1;
        public static final int BTN_NEUTRAL = 2;

        private DialogInterface.OnClickListener mConfirmation;
        private String mStrPrimary;
        private String mStrSecondary;

        public ConfirmationDialog setListener(DialogInterface.OnClickListener listener) {
            mConfirmation = listener;
            return this;
        }

        public ConfirmationDialog setData(String strPrimary, String strSecondary) {
            mStrPrimary = strPrimary;
            mStrSecondary = strSecondary;
            return this;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_select_user, null);
            // An empty or null text leaves the layout's own text in that view.
            if (!TextUtils.isEmpty(mStrPrimary)) {
                TextView primary = rootView.findViewById(R.id.txt_primary);
                primary.setText(mStrPrimary);
            }
            if (!TextUtils.isEmpty(mStrSecondary)) {
                TextView secondary = rootView.findViewById(R.id.txt_secondary);
                secondary.setText(mStrSecondary);
            }
            AlertDialog.Builder builder = new AlertDialog
                    .Builder(getActivity())
                    .setTitle(R.string.confirmation_request1)
                    .setView(rootView)
                    .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mConfirmation != null) {
                                mConfirmation.onClick(dialog, BTN_CONFIRM);
                            }
                        }
                    })
                    .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mConfirmation != null) {
                                mConfirmation.onClick(dialog, BTN_CANCEL);
                            }
                        }
                    });
            // The neutral button sends BTN_NEUTRAL, which the fragment uses to report the shown
            // user.
            builder.setNeutralButton(R.string.option_user_report, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mConfirmation != null) {
                        mConfirmation.onClick(dialog, BTN_NEUTRAL);
                    }
                }
            });
            return builder.create();
        }
    }

    public interface OnUserReportListener {
        void onReportUser(boolean reported);
    }

    /**
     * Gets the chosen user's event code and message on confirm. It gets empty strings and a null
     * user when nothing was picked, either from the back key or an empty list.
     */
    public interface OnItemClickListener {
        void onClick(String eventCode, String strMessage, SelectorUserInfo info);
    }
}
