/*
 * Lists blocked conversation partners and lets the user unblock or delete each one. The fragment
 * is the view side of a ConversationListPresenter: onActivityCreated attaches it and asks for the
 * conversations, and the presenter answers through the contract methods below. A tapped row's
 * position goes to the presenter, which replies through onRequestConversationAction with that
 * row's user. The user picks an option and confirms it in a dialog before the presenter unblocks
 * or deletes. The matching callback then removes the row and shows the empty view when no rows are
 * left.
 */
package me.selledex.fragments.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import me.selledex.R;
import me.selledex.mvp.BlockedListContract;
import me.selledex.conversation.ConversationItem;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.fragments.BaseFragment;
import me.selledex.presenter.ConversationListPresenter;
import me.selledex.util.CommonUtil;
import me.selledex.util.Logger;
import me.selledex.view.VerticalListRecyclerView;
import me.selledex.view.adapter.UserSimpleAdapter;

public class UserBlockedFragment extends BaseFragment implements BlockedListContract.ConversationListView {

    public static final String TAG = "UserBlockedFragment";

    public static UserBlockedFragment newInstance(Bundle arguments) {
        UserBlockedFragment fragment = new UserBlockedFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private View mRootView;
    private TextView mToolBarText;
    private ImageButton mBtnBack;
    private ConversationListPresenter mPresenter;
    private UserSimpleAdapter mAdapter;
    private VerticalListRecyclerView mListView;
    private View mEmpty;

    /**
     * Created once per fragment instance. It is attached in onActivityCreated and released in
     * onDestroyView, so a recreated view attaches it again.
     */
    public UserBlockedFragment() {
        mPresenter = new ConversationListPresenter();
    }

    @Override
    public int getTabId() {
        return TAG.hashCode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_blocked_list, container, false);
        mEmpty = mRootView.findViewById(R.id.empty);

        CommonUtil.setupStatusBarView(mContext, mRootView.findViewById(R.id.fake_status_bar), 0);

        mToolBarText = (TextView) mRootView.findViewById(R.id.toolbar_text_left);

        mBtnBack = (ImageButton) mRootView.findViewById(R.id.toolbar_button_left);
        mBtnBack.setVisibility(View.VISIBLE);

        mListView = (VerticalListRecyclerView) mRootView.findViewById(R.id.list);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter.attachView(this);
        mPresenter.loadConversations();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with attachView in onActivityCreated.
        mPresenter.onDestroy();
    }

    /**
     * Creates mAdapter, so this must run before onListChanged or the removal callbacks, which all
     * use it.
     */
    @Override
    public void onViewInit() {
        // The title is an int resource id read from the arguments under key_item_title_resid, so
        // the fragment must be created with arguments that carry it.
        mToolBarText.setText(getArguments().getInt("key_item_title_resid"));
        mToolBarText.setVisibility(View.VISIBLE);

        mBtnBack.setImageResource(R.drawable.ic_action_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment(TAG);
            }
        });

        mAdapter = new UserSimpleAdapter(getImageLoader()).setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view's tag is read as the row position, and the presenter resolves
                // it to a user.
                int position = (int) view.getTag();
                mPresenter.requestConversationAction(position);
            }
        });
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onListChanged(List<ConversationItem> dataList) {
        // An empty list leaves the adapter's items as they were and only swaps which view is
        // visible.
        if (dataList.size() > 0) {
            mAdapter.setItems(dataList);
            mListView.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An unchanged list needs no update.
     */
    @Override
    public void onListUnchanged(List<ConversationItem> dataList) {

    }

    @Override
    public void onRequestConversationAction(final int position, final UserIdentity user) {
        // The order of R.array.option_press_blocked must match the switch below: index 0 unblocks
        // and index 1 deletes.
        final String[] ITEMS = mContext.getResources().getStringArray(R.array.option_press_blocked);
        ArrayAdapter<String> dialogAdapter = new ArrayAdapter<>(mContext, android.R.layout.select_dialog_item);
        dialogAdapter.addAll(ITEMS);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
        builder.setAdapter(dialogAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: // Unblock
                        onUnblockUser(position, user);
                        break;
                    case 1: // Delete
                        onDeleteUser(position, user);
                        break;
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onConversationUnblocked(int position) {
        // Removes the row at the position captured when the dialog opened. When the last row goes,
        // the empty view replaces the list.
        mAdapter.removeItem(position);
        if (mAdapter.getItemCount() == 0) {
            mListView.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConversationDeleted(int position) {
        // Handled like an unblock: the row is removed, and the empty view shows once the count
        // reaches zero.
        mAdapter.removeItem(position);
        if (mAdapter.getItemCount() == 0) {
            mListView.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void onUnblockUser(final int position, final UserIdentity user) {
        Logger.trace(TAG, "onUnblockUser", position);

        // The confirmation text formats the user's display name into the string resource.
        final String dialogMsg = String.format(mContext.getString(R.string.user_action_unblock_user_confirm), user.getDisplayName());
        new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setMessage(dialogMsg)
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // do nothing
                    }
                })
                .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mPresenter.unblockConversation(position, user);
                    }
                })
                .create().show();
    }

    private void onDeleteUser(final int position, final UserIdentity user) {
        Logger.trace(TAG, "onDeleteUser", position);

        // Built the same way as the unblock prompt, with the delete confirmation string.
        final String dialogMsg = String.format(mContext.getString(R.string.user_action_delete_user_confirm), user.getDisplayName());
        new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setMessage(dialogMsg)
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // do nothing
                    }
                })
                .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mPresenter.deleteConversation(position, user);
                    }
                })
                .create().show();
    }
}
