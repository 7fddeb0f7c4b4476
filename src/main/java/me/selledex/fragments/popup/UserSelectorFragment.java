/*
 * Shows a horizontal, snapping list of users that the caller can pick from, with an "n/total"
 * index label. The users come from a XmasSelectorQueryHandler subscription on mNode. Tapping a row
 * opens ConfirmationDialog. Confirm hands the user to the caller's listener and closes the popup.
 * Report posts a ReportMessageInfo through BackendApi and drops that user from the list. If the
 * view is destroyed with no user confirmed, the listener is called with all nulls. Only the node
 * survives instance state; the listener and the conversation and game ids are held in plain
 * fields.
 */
package me.selledex.fragments.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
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
import me.selledex.util.BirthDate;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;
import me.selledex.view.HorizontalListRecyclerView;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.ServerResult;

public class UserSelectorFragment extends BaseFragment {

    public static final String TAG = "UserSelectorFragment";

    private View mRootView;
    private HorizontalListRecyclerView mListView;
    private TextView mIndex;
    /**
     * Last index seen fully visible, starting at -1. When no item is fully visible during a
     * scroll, this value is shown instead. While it is still -1, the label reads "0/N".
     */
    private int mLastScrollPosition = -1;

    private LinearLayoutManager mLayoutManager;

    private UserAdapter mAdapter;
    /**
     * Created with the fragment. The subscription is opened in onActivityCreated and closed on
     * view destroy, on an empty result, on a second result, and on confirm.
     */
    private XmasSelectorQueryHandler mSyncHandler = new XmasSelectorQueryHandler();

    private String mNode;

    private UserAdapter.OnItemClickListener mListener;

    private String mConversationId;
    private String mGameId;

    /**
     * Set only when a selection is confirmed. onDestroyView uses it to tell a completed pick from
     * an abandoned one.
     */
    private SelectorUserInfo mInfo;

    /**
     * The listener is held only in a field and is not saved, so a recreated instance has none
     * unless it is set again.
     */
    public static UserSelectorFragment newInstance(String node, UserAdapter.OnItemClickListener listener) {
        UserSelectorFragment fragment = new UserSelectorFragment();
        fragment.setNode(node);
        fragment.setListener(listener);
        return fragment;
    }

    public UserSelectorFragment setConversationID(String conversationID) {
        mConversationId = conversationID;
        return this;
    }

    public UserSelectorFragment setGameID(String gameID) {
        mGameId = gameID;
        return this;
    }

    private void setNode(String node) {
        mNode = node;
    }

    private void setListener(UserAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class receives null instead of the saved bundle. The node is read back from the
        // bundle later, in onActivityCreated.
        super.onCreate(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the node is saved, which is enough to resubscribe after recreation.
        outState.putString("node", mNode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.trace(TAG, "onCreateView");

        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_list_popup_horizontal, container, false);
        mIndex = mRootView.findViewById(R.id.index);
        mListView = mRootView.findViewById(R.id.list);
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                updateScrollIndex();
            }
        });
        // A cast to LinearLayoutManager, so the layout set on HorizontalListRecyclerView must be
        // one. The snap helper then centres one card after each fling.
        mLayoutManager = (LinearLayoutManager) mListView.getLayoutManager();
        LinearSnapHelper startSnapHelper = new LinearSnapHelper();
        startSnapHelper.attachToRecyclerView(mListView);
        return mRootView;
    }

    private void updateScrollIndex() {
        // For example, first fully visible position 2 in a list of 5 gives "3/5". A result of -1
        // falls back to the last known position. The label reads the adapter's count, so the
        // adapter must already be set.
        int index = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (index == -1) index = mLastScrollPosition;
        else mLastScrollPosition = index;

        mIndex.setText(String.format("%s/%s", (index + 1), mAdapter.getItemCount()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            mNode = savedInstanceState.getString("node");
        }

        // Each result delivered by the subscription goes to onHandleSyncUsers.
        mSyncHandler.subscribeXmas(mNode, new XmasSelectorQueryHandler.XmasSelectorCallback() {
            @Override
            public void OnSelectXmas(List<SelectorUserInfo> users) {
                onHandleSyncUsers(users);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Logger.trace(TAG, "onDestroyView");

        // Sends nulls so the caller learns the selector closed without a confirmed user. The
        // subscription is closed afterwards in every case.
        if (mListener != null && mInfo == null)
            mListener.onClick(null, null, null);
        mSyncHandler.unsubscribeXmas();
    }

    private void onHandleSyncUsers(List<SelectorUserInfo> users) {
        Logger.trace(TAG, "onHandleSyncUsers", users.size());
        // An empty result ends the subscription and closes the popup. The close is posted to the
        // root view, so it runs outside the callback.
        if (users.size() == 0) {
            mSyncHandler.unsubscribeXmas();
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    closeFragment(TAG);
                }
            });
            return;
        }

        // The first non-empty result builds the adapter. A later result unsubscribes and then
        // swaps in the new rows, so no result after that one is applied.
        if (mAdapter == null) {
            mAdapter = new UserAdapter(mContext, users);
            // Row taps go through onHandleSelected, so the outer listener is reached only after
            // the dialog is confirmed.
            mAdapter.setOnItemClickListener(new UserAdapter.OnItemClickListener() {
                @Override
                public void onClick(final String primary, final String secondary, final SelectorUserInfo info) {
                    onHandleSelected(primary, secondary, info);
                }
            });
            mListView.setAdapter(mAdapter);
        }
        else {
            mSyncHandler.unsubscribeXmas();
            mAdapter.update(users);
        }
    }

    private void onHandleSelected(final String primary, final String secondary, final SelectorUserInfo info) {
        new ConfirmationDialog()
                .setData(primary, secondary)
                .setListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The which value is one of ConfirmationDialog's own constants, not an
                        // AlertDialog button code. Cancel is not handled and leaves the list as it
                        // is.
                        if (ConfirmationDialog.BTN_CONFIRM == which) {
                            if (mListener != null) {
                                // mInfo is set before the listener call, so the following close
                                // does not also send the null notification from onDestroyView.
                                mInfo = info;
                                mListener.onClick(primary, secondary, info);
                            }
                            mSyncHandler.unsubscribeXmas();
                            closeFragment(TAG);
                        }
                        else if (ConfirmationDialog.BTN_NEUTRAL == which) {
                            // The report text is the single message when one exists. Otherwise it
                            // joins the contents of all messages in order with no separator, so
                            // "hi" and "there" become "hithere".
                            String content = "";
                            if (!TextUtils.isEmpty(info.getMessage())) {
                                content = info.getMessage();
                            }
                            else {
                                for (SimpleMessageInfo msg : info.getMessages()) {
                                    content = content + msg.getContent();
                                }
                                Logger.trace(TAG, "report", info.getIdentityID());
                                Logger.trace(TAG, "report", content.length());
                            }
                            // Report type 6 is sent with the current user id as reporter and the
                            // creation time in whole seconds since the epoch.
                            BackendApi.postUserReportMessage(new ReportMessageInfo()
                                            .setType(6)
                                            .setReporter(SharedPrefs.getUserId(App.getInstance().getApplicationContext()))
                                            .setConversationID(mConversationId)
                                            .setTargetID(info.getIdentityID())
                                            .setGameID(mGameId)
                                            .setReportContent(content)
                                            .setCreateTime(System.currentTimeMillis() / 1000),
                                    new BackendApi.ResultCallback<ServerResult>() {
                                        @Override
                                        public void onResult(ServerResult result) {
                                            Toast.makeText(mContext, mContext.getText(R.string.system_report_action_process), Toast.LENGTH_SHORT).show();

                                            // Removes by identity id, then closes the popup when
                                            // no users remain. Otherwise the index label is
                                            // refreshed after 600 ms, once the list has redrawn
                                            // without the removed row.
                                            mAdapter.remove(info);
                                            if (mAdapter.getItemCount() <= 0) {
                                                closeFragment(TAG);
                                            }
                                            else {
                                                mListView.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        updateScrollIndex();
                                                    }
                                                }, 600);
                                            }

                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            // A failed report is only logged. The user stays in
                                            // the list and no toast is shown.
                                            Logger.trace(TAG, "reportMessage", "onError", code);
                                        }
                            });
                        }
                    }
                })
                .show(getFragmentManager(), ConfirmationDialog.TAG);
    }

    /**
     * Keeps its own copy of the users, so later changes to the list passed in do not reach the
     * rows.
     */
    public static class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolderExt> {

        public interface OnItemClickListener {
            void onClick(final String primary, final String secondary, SelectorUserInfo info);
        }

        private static final String TAG = "UserAdapter";

        private List<SelectorUserInfo> mList = new ArrayList<>();
        private LayoutInflater mInflater;
        private OnItemClickListener mOnItemClickListener;

        public UserAdapter(Context context, List<SelectorUserInfo> list) {
            mInflater = LayoutInflater.from(context);
            mList.addAll(list);
        }

        public void update(List<SelectorUserInfo> list) {
            int old = mList.size();
            mList.clear();
            // Clears the old rows and then reports the new ones as inserted.
            notifyItemRangeRemoved(0, old);
            mList.addAll(list);
            notifyItemRangeInserted(0, mList.size());
        }

        /**
         * Removes only the first user whose identity id matches. It removes by the counted index
         * and breaks at once, so iteration does not continue over a modified list, which would
         * throw ConcurrentModificationException. No match changes nothing.
         */
        public void remove(SelectorUserInfo info) {
            int index = 0;
            for (SelectorUserInfo i : mList) {
                Logger.trace(TAG, "remove", i.getIdentityID(), info.getIdentityID());
                if (i.getIdentityID().equals(info.getIdentityID())) {
                    mList.remove(index);
                    notifyDataSetChanged();
                    break;
                }
                else {
                    index++;
                }
            }
        }

        public UserAdapter setOnItemClickListener(OnItemClickListener listener) {
            mOnItemClickListener = listener;
            return this;
        }

        @Override
        public ViewHolderExt onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder takes the listener when it is created, so the listener must be set
            // before the adapter is attached. onHandleSyncUsers does this.
            return new ViewHolderExt(mInflater.inflate(R.layout.row_item_preview_friend_v2, parent, false), mOnItemClickListener);
        }

        @Override
        public void onBindViewHolder(ViewHolderExt holder, int position) {
            holder.bind(mList.get(position), position, mList.size());
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Binds one user card. The whole row and both message areas report taps with the card's
         * current title and the last bound user.
         */
        public static class ViewHolderExt extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView mTitle, mContent, mTitle1, mContent1, mTitle2, mContent2, mTitle3, mContent3;
            View mHost1, mHost2;
            private OnItemClickListener mClickListener;
            private SelectorUserInfo mInfo;
            public ViewHolderExt(View itemView, OnItemClickListener listener) {
                super(itemView);

                mTitle = itemView.findViewById(R.id.txt_title);
                mHost1 = itemView.findViewById(R.id.msg_host_1);
                mContent = itemView.findViewById(R.id.txt_msg_title);

                mHost2 = itemView.findViewById(R.id.msg_host_2);
                mTitle1 = itemView.findViewById(R.id.txt_msg_1_title);
                mContent1 = itemView.findViewById(R.id.txt_msg_1_content);

                mTitle2 = itemView.findViewById(R.id.txt_msg_2_title);
                mContent2 = itemView.findViewById(R.id.txt_msg_2_content);

                mTitle3 = itemView.findViewById(R.id.txt_msg_3_title);
                mContent3 = itemView.findViewById(R.id.txt_msg_3_content);

                mClickListener = listener;
                itemView.setOnClickListener(this);
                mHost1.setOnClickListener(this);
                mHost2.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    // The primary text is whatever the title shows, either the user's title or the
                    // built attribute line. The secondary text is always empty.
                    mClickListener.onClick(mTitle.getText().toString(), "", mInfo);
                }
            }

            public void bind(SelectorUserInfo info, int position, int total) {
                mInfo = info;

                Context context = itemView.getContext();
                // Without a title, the line is built as "sex / age" plus " / sign" when astrology
                // is non-zero. A gender other than 1 or 2 leaves the sex part empty, giving " / "
                // followed by the age text.
                if (!TextUtils.isEmpty(info.getTitle())) {
                    mTitle.setText(info.getTitle());
                }
                else {
                    String sex = "";
                    // gender: 1 = male, 2 = female
                    if (1 == info.getGender()) {
                        sex = sex + context.getString(R.string.user_init_attribute_sex_male);
                    }
                    else if (2 == info.getGender()) {
                        sex = sex + context.getResources().getString(R.string.user_init_attribute_sex_female);
                    }
                    String age = String.format(context.getString(R.string.user_init_attribute_age), String.valueOf(info.getAge()));
                    if (info.getAstrology() != 0) {
                        // getSignAt turns the astrology value into a string resource id, which is
                        // resolved here.
                        mTitle.setText(String.format("%s / %s / %s", sex, age, context.getResources().getString(new BirthDate().getSignAt(info.getAstrology()))));
                    }
                    else {
                        mTitle.setText(String.format("%s / %s", sex, age));
                    }
                }

                // A single message shows the first area. Otherwise the three-slot area shows the
                // message list.
                if (!TextUtils.isEmpty(info.getMessage())) {
                    mHost1.setVisibility(View.VISIBLE);
                    mHost2.setVisibility(View.GONE);
                    mContent.setText(info.getMessage());
                }
                else {
                    mHost1.setVisibility(View.GONE);
                    mHost2.setVisibility(View.VISIBLE);
                    List<SimpleMessageInfo> messages = info.getMessages();
                    int i = 0;
                    // Only the first three messages are shown, and any further ones are skipped.
                    // Unused slots get an empty message, so no text from earlier binds stays.
                    while (3 > i) {
                        SimpleMessageInfo message = messages.size() > i ? messages.get(i) : new SimpleMessageInfo();
                        switch (i) {
                            case 0:
                                mTitle1.setText(message.getTitle());
                                mContent1.setText(message.getContent());
                                break;
                            case 1:
                                mTitle2.setText(message.getTitle());
                                mContent2.setText(message.getContent());
                                break;
                            case 2:
                                mTitle3.setText(message.getTitle());
                                mContent3.setText(message.getContent());
                                break;
                        }
                        i++;
                    }
                }
            }
        }
    }

    /**
     * Confirm, cancel and report dialog for a chosen user. The listener and texts live only in
     * fields set through the chained setters before show.
     */
    public static class ConfirmationDialog extends DialogFragment {

        public static final String TAG = "ConfirmationDialog";

        /**
         * These codes are passed to the listener in place of the AlertDialog's which argument.
         */
        public static final int BTN_CONFIRM = 1;
        public static final int BTN_CANCEL = -1;
        public static final int BTN_NEUTRAL = 2;

        private DialogInterface.OnClickListener mConfirmation;
        private String mStrPrimary, mStrSecondary;

        public ConfirmationDialog() { /*EMPTY*/ }

        public ConfirmationDialog setListener(DialogInterface.OnClickListener listener) {
            mConfirmation = listener;
            return this;
        }

        public ConfirmationDialog setData(String primary, String secondary) {
            mStrPrimary = primary;
            mStrSecondary = secondary;
            return this;
        }

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            AlertDialog.Builder builder;

            View content = LayoutInflater.from(getContext()).inflate(R.layout.view_select_user, null);

            // Null or empty texts leave the layout's own text in place.
            if (!TextUtils.isEmpty(mStrPrimary))
                ((TextView) content.findViewById(R.id.txt_primary)).setText(mStrPrimary);

            if (!TextUtils.isEmpty(mStrSecondary))
                ((TextView) content.findViewById(R.id.txt_secondary)).setText(mStrSecondary);

            builder = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.confirmation_request1)
                    .setView(content)
                    .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mConfirmation != null)
                                mConfirmation.onClick(dialog, BTN_CONFIRM);
                        }
                    })
                    .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mConfirmation != null)
                                mConfirmation.onClick(dialog, BTN_CANCEL);
                        }
                    });

            // The neutral button sends BTN_NEUTRAL, which the selector handles as a report.
            builder.setNeutralButton(R.string.option_user_report, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mConfirmation != null)
                        mConfirmation.onClick(dialog, BTN_NEUTRAL);
                }
            });

            return builder.create();
        }
    }

    @Override
    protected String getPopupIdentifier() {
        // Returns TAG, the same name passed to closeFragment when this popup closes itself.
        return TAG;
    }
}
