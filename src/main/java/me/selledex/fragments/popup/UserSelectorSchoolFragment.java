/*
 * Shows a popup list of users for one school node and lets the user pick or report one of them.
 * onActivityCreated subscribes the query handler to the node, and each result list reaches
 * onHandleSyncUsers: an empty list closes the popup, the first non-empty one builds the adapter,
 * and later ones unsubscribe and replace the rows. A row tap goes through the adapter's listener
 * to onHandleSelected, whose dialog either confirms the pick (stored in mInfo, passed to the
 * caller's listener, popup closed) or posts a report and drops that row. When the view is torn
 * down with nothing confirmed, the caller's listener receives three nulls.
 */
package me.selledex.fragments.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import me.selledex.firebase.model.SchoolUserInfo;
import me.selledex.firebase.sync.SchoolUserQueryHandler;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.ServerResult;

public class UserSelectorSchoolFragment extends BaseFragment {

    public static final String TAG = "UserSelectorSchoolFragment";

    private RecyclerView mListView;
    private SchoolUserAdapter mAdapter;
    /**
     * Caller's callback, set only through newInstance; it receives either the confirmed row or
     * three nulls from onDestroyView.
     */
    private SchoolUserAdapter.OnItemClickListener mListener;
    private View mRootView;
    /**
     * Query node handed to subscribeSchool; it is the only field written to the saved state.
     */
    private String mNode;
    /**
     * Used only when building a report message; stays null unless setConversationID was called.
     */
    private String mConversationId;
    private String mGameId;
    /**
     * Confirmed selection; stays null until the dialog's confirm button, and onDestroyView reads
     * that null as "nothing chosen".
     */
    private SchoolUserInfo mInfo;

    /**
     * Query results are routed to onHandleSyncUsers; the handler is built together with the
     * fragment, so it exists before any lifecycle call uses it.
     */
    private SchoolUserQueryHandler mSyncHandler = new SchoolUserQueryHandler(new SchoolUserQueryHandler.SchoolUserCallback() {
        @Override
        public void OnSelectSchool(List<SchoolUserInfo> mList) {
            onHandleSyncUsers(mList);
        }
    });

    public static UserSelectorSchoolFragment newInstance(String node, SchoolUserAdapter.OnItemClickListener listener) {
        UserSelectorSchoolFragment fragment = new UserSelectorSchoolFragment();
        fragment.setNode(node);
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * Returns this so calls can chain after the factory, e.g. newInstance(node,
     * l).setConversationID(c).setGameID(g).
     */
    public UserSelectorSchoolFragment setConversationID(String conversationID) {
        mConversationId = conversationID;
        return this;
    }

    public UserSelectorSchoolFragment setGameID(String gameId) {
        mGameId = gameId;
        return this;
    }

    private void setNode(String node) {
        mNode = node;
    }

    private void setListener(SchoolUserAdapter.OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    protected String getPopupIdentifier() {
        return UserSelectorSchoolFragment.TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.trace(UserSelectorSchoolFragment.TAG, "onCreateView");
        mRootView = inflater.inflate(R.layout.fragment_list_popup, container, false);
        mListView = (RecyclerView) mRootView.findViewById(R.id.list);
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same "node" key that onActivityCreated reads back.
        outState.putString("node", mNode);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The saved node replaces the one from newInstance only when the fragment is being
        // recreated.
        if (null != savedInstanceState) {
            mNode = savedInstanceState.getString("node");
        }
        // The layout manager is set before subscribing, since the first results attach the adapter
        // to this list.
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mSyncHandler.subscribeSchool(mNode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.trace(UserSelectorSchoolFragment.TAG, "onDestroyView");
        // A null mInfo means no row was confirmed, so the caller is told with three nulls; after a
        // confirm the caller was already told in onHandleSelected.
        if (null != mListener && null == mInfo) {
            mListener.onClick(null, null, null);
        }
        mSyncHandler.unsubscribeSchool();
    }

    private void onHandleSyncUsers(final List<SchoolUserInfo> userInfoList) {
        Logger.trace(UserSelectorSchoolFragment.TAG, "onHandleSyncUsers", userInfoList.size());

        // An empty result ends the popup: the subscription is dropped and closing is posted to the
        // root view's queue, so it runs after this callback returns instead of inside it.
        if (0 == userInfoList.size()) {
            mSyncHandler.unsubscribeSchool();
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    closeFragment(UserSelectorSchoolFragment.TAG);
                }
            });
            return;
        }
        // The first non-empty list builds the adapter and routes row taps to onHandleSelected; any
        // later list unsubscribes and replaces every row.
        if (null == mAdapter) {
            mAdapter = new SchoolUserAdapter(mContext, userInfoList);
            mAdapter.setOnItemClickListener(new SchoolUserAdapter.OnItemClickListener() {
                @Override
                public void onClick(String strPrimary, String strSecondary, SchoolUserInfo info) {
                    onHandleSelected(strPrimary, strSecondary, info);
                }
            });
            mListView.setAdapter(mAdapter);
        } else {
            mSyncHandler.unsubscribeSchool();
            mAdapter.update(userInfoList);
        }
    }

/**
 * Keeps its own list of rows, filled from the constructor argument, so only update and reportUser
 * change what is shown.
 */
public static class SchoolUserAdapter extends RecyclerView.Adapter<SchoolUserAdapter.ViewHolderExt> {

    private static final String TAG = "SchoolUserAdapter";

    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    private List<SchoolUserInfo> mList = new ArrayList<>();

    public SchoolUserAdapter(Context context, List<SchoolUserInfo> list) {
        mInflater = LayoutInflater.from(context);
        mList.addAll(list);
    }

    /**
     * Every old row is announced as removed and every new row as inserted.
     */
    public void update(List<SchoolUserInfo> list) {
        // The old count is taken before clearing because it sizes the removal notice; e.g. 5 old
        // and 3 new rows give remove(0, 5) then insert(0, 3).
        int size = mList.size();
        mList.clear();
        notifyItemRangeRemoved(0, size);
        mList.addAll(list);
        notifyItemRangeInserted(0, mList.size());
    }

    /**
     * Removes only the first row whose identity id equals the argument's, then redraws the whole
     * list; with no match the list is unchanged but still redrawn. The argument's identity id must
     * be non-null, since equals is called on it.
     */
    public void reportUser(SchoolUserInfo targetUserId) {
        for (int i = 0; i < mList.size(); i++) {
            if (targetUserId.getIdentityID().equals(mList.get(i).getIdentityID())) {
                mList.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public SchoolUserAdapter setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
        return this;
    }

    @Override
    public ViewHolderExt onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_item_simple_preview_friend, parent, false);
        // Each holder keeps the listener set at its creation, so setOnItemClickListener has to run
        // before rows are created, as the fragment does before setAdapter.
        return new ViewHolderExt(view, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolderExt holder, int position) {
        // Only the last position passes true, which hides its divider; e.g. with 4 rows only
        // position 3 does.
        holder.bind(mList.get(position), getItemCount() - 1 == position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Keeps the texts and info from its latest bind so a tap reports the row it currently shows.
     */
    public static class ViewHolderExt extends RecyclerView.ViewHolder {

        TextView mTextPrimary;
        TextView mTextSecondary;
        TextView mTextCenter;
        View mDivider;
        private OnItemClickListener mClickListener;
        private SchoolUserInfo mInfo;
        private String mStrPrimary;
        private String mStrSecondary;

        public ViewHolderExt(View itemView, final OnItemClickListener onItemClickListener) {
            super(itemView);
            mTextPrimary = (TextView) itemView.findViewById(R.id.txt_primary);
            mTextSecondary = (TextView) itemView.findViewById(R.id.txt_secondary);
            mTextCenter = (TextView) itemView.findViewById(R.id.txt_center);
            mDivider = itemView.findViewById(R.id.row_divider);
            mClickListener = onItemClickListener;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the fields at tap time, so a recycled holder reports its most recent
                    // bind.
                    mClickListener.onClick(mStrPrimary, mStrSecondary, mInfo);
                }
            });
        }

        public void bind(SchoolUserInfo info, boolean isLast) {
            mInfo = info;
            final Context context = itemView.getContext();
            // Gender 1 and 2 pick a label; any other value starts from an empty text, e.g.
            // " / 20 / school".
            mStrPrimary = (1 == info.getGender()) ? context.getString(R.string.user_init_attribute_sex_male) : (2 == info
                    .getGender()) ?
                    context.getResources().getString(R.string.user_init_attribute_sex_female) : "";
            mStrPrimary += " / " + info.getAge();
            mStrPrimary += " / " + info.getSchool();
            mStrSecondary = info.getStatus();
            // All three text views are hidden first so a recycled holder keeps none visible from
            // its previous bind.
            mTextPrimary.setVisibility(View.GONE);
            mTextSecondary.setVisibility(View.GONE);
            mTextCenter.setVisibility(View.GONE);

            // An empty or null status puts the composed line alone in the centre view; otherwise
            // the line and the status fill the primary and secondary views.
            if (TextUtils.isEmpty(mStrSecondary)) {
                mTextCenter.setVisibility(View.VISIBLE);
                mTextCenter.setText(mStrPrimary);
            } else {
                mTextPrimary.setVisibility(View.VISIBLE);
                mTextPrimary.setText(mStrPrimary);
                mTextSecondary.setVisibility(View.VISIBLE);
                mTextSecondary.setText(mStrSecondary);
            }

            // Recycled holders move between positions, so the divider is set in both branches.
            if (isLast) {
                mDivider.setVisibility(View.GONE);
            } else {
                mDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface OnItemClickListener {

        /**
         * Receives the composed row line, the status and the row's info; the fragment's
         * onDestroyView also calls it with three nulls.
         */
        void onClick(String mStrPrimary, String mStrSecondary, SchoolUserInfo info);
    }
    }

    /**
     * Asks for confirmation of a tapped row; the button index decides between confirming and
     * reporting, and any other index does nothing.
     */
    private void onHandleSelected(final String strPrimary, final String strSecondary, final SchoolUserInfo info) {
        UserSelectorFragmentV3.ConfirmationDialog dialog = new UserSelectorFragmentV3.ConfirmationDialog().setData
                (strPrimary, strSecondary);
        dialog.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 1: confirm the selection, 2: report the user
                if (1 == which) {
                    // mInfo is set before closing so onDestroyView does not send the three-null
                    // callback as well.
                    mInfo = info;
                    if (null != mListener) {
                        mListener.onClick(strPrimary, strSecondary, info);
                    }
                    mSyncHandler.unsubscribeSchool();
                    closeFragment(UserSelectorSchoolFragment.TAG);
                } else if (2 == which) {
                    // The row's status text becomes the report content, sent with the reporter id,
                    // conversation, target identity, game and a creation time in whole seconds.
                    String reportReason = info.getStatus();
                    ReportMessageInfo reportMessageInfo = new ReportMessageInfo().setType(6)
                            .setReporter(SharedPrefs.getUserId(App.getInstance().getApplicationContext()))
                            .setConversationID(mConversationId).setTargetID(info.getIdentityID()).setGameID
                                    (mGameId).setReportContent
                                    (reportReason).setCreateTime(System.currentTimeMillis() / 1000);

                    BackendApi.postUserReportMessage(reportMessageInfo, new BackendApi.ResultCallback<ServerResult>() {
                        @Override
                        public void onResult(ServerResult result) {
                            Toast.makeText(mContext, mContext.getText(R.string.system_report_action_process), Toast
                                    .LENGTH_SHORT).show();
                            // Only a successful post shows the toast and removes the row; on error
                            // the row stays and the code is only logged.
                            mAdapter.reportUser(info);
                        }

                        @Override
                        public void onError(int code, String error) {
                            Logger.trace(UserSelectorSchoolFragment.TAG, "reportMessage", "onError", code);
                        }
                    });
                }
            }
        });
        dialog.show(getFragmentManager(), "ConfirmationDialog");
    }
}
