/*
 * Lists purchasable game tools, keeps each row's owned count live, and runs the purchase flow when
 * a row is tapped. Tools are loaded once the activity exists; each one is stored by item key, gets
 * an inventory watcher, and is shown through a sorted adapter. Watcher updates reach the adapter
 * through a shared listener, and the watchers are unsubscribed when the view is destroyed. A tap
 * passes the row's item key to the click handler, which checks the locally stored credit, picks a
 * request type by key, asks for confirmation and sends the purchase to the backend.
 */
package me.selledex.fragments.shop;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.selledex.App;
import me.selledex.R;
import me.selledex.broadcast.FirebaseController;
import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.Interface;
import me.selledex.firebase.content.ToolRepository;
import me.selledex.firebase.model.GameToolInfo;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.firebase.sync.InventoryItemWatcher;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.CommonUtil;
import me.selledex.util.ImageLoader;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;
import me.selledex.view.VerticalListRecyclerView;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.PurchaseResult;
import me.selledex.webapi.purchase.IncenseItemRequest;
import me.selledex.webapi.purchase.ItemUseRequest;
import me.selledex.webapi.purchase.RadarItemRequest;
import me.selledex.webapi.purchase.StrikeItemRequest;
import me.selledex.webapi.purchase.TimeStopItemRequest;
import me.selledex.webapi.purchase.VoucherItemRequest;
import me.selledex.webapi.purchase.WrapperItemRequest;

public class ShopToolsFragment extends BaseFragment {
    public static final String TAG = "ShopToolsFragment";

    // View
    private View mRootView;

    // Recycler
    private ToolListAdapter mAdapter;
    /**
     * Receives the adapter only after the asynchronous tool load finishes, so it stays empty until
     * then.
     */
    private VerticalListRecyclerView mListView;

    // Item Button text helper
    private TranslationHelper mTranslationHelper = new TranslationHelper();
    /**
     * Looks up a tool by the item key stored as a row's view tag; filled by the tool load callback
     * and read by every click and purchase step.
     */
    private HashMap<String, GameToolInfo> mTools = new HashMap<>();

    // Item statistic on the screen
    private InventoryUpdateManager mInventoryUpdateManager = new InventoryUpdateManager(new InventoryItemWatcher.InventoryListener() {
        @Override
        public void onInventoryUpdate(String itemKey, int count) {
            // Watcher callbacks can arrive before the tools have loaded or after the view is gone,
            // so updates with no adapter are dropped.
            if (null == mAdapter) return;
            mAdapter.updateItemCount(itemKey, count);
        }
    });

    public static ShopToolsFragment newInstance() {
        return new ShopToolsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_shop_tools_2, container, false);
        mListView = (VerticalListRecyclerView) mRootView.findViewById(R.id.list);

        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is only built here, so a failed load leaves the list without one and the
        // error callback does nothing.
        ToolRepository.getInstance().loadGameTools(new Interface.Callback<List<GameToolInfo>>() {
            @Override
            public void onGetResult(List<GameToolInfo> data) {

                for (GameToolInfo item : data) {
                    mTools.put(item.getItemKey(), item);
                    // Registering before execute() matters: execute() only subscribes watchers
                    // that are already added.
                    mInventoryUpdateManager.add(item.getItemKey());
                }

                // The click listener reads the row's tag, which bindData sets to the item key, and
                // hands it to the purchase handler.
                mAdapter = new ToolListAdapter(data, getImageLoader(), mTranslationHelper, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onHandleItemClicked((String)v.getTag());
                    }
                });

                mListView.setAdapter(mAdapter);

                // Subscribes only after the adapter is attached, so the first count updates find a
                // row to change.
                mInventoryUpdateManager.execute();
            }

            @Override
            public void onGetError(int errorCode) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes and drops all watchers; since the manager outlives the view, a new load
        // calls add again and rebuilds them.
        mInventoryUpdateManager.cleanUp();

        Logger.trace(TAG, "onDestroyView");
    }

    //
    // Tool purchase action handler
    //

    private void onHandleItemClicked(String tag) {
        // A key with no loaded tool ends the flow silently, with no dialog and no toast.
        final GameToolInfo info = mTools.get(tag);
        if (info == null) {
            return;
        }

        int currencyType;
        {
            int costUnit = info.getCost_unit();
            // A cost_unit of 1 is paid in crystal (2) and any other value in stardust (1); for
            // example cost_unit 1 gives currencyType 2, so validateBudget checks the crystal
            // balance.
            currencyType = (int) (1 == costUnit ? 2 : 1);
        }

        // Stops before any dialog or network call when the stored balance is too low;
        // validateBudget shows the warning itself.
        if (!validateBudget(currencyType, info.getCost())) {
            return;
        }

        // Incense needs the user's identity first, so its purchase continues asynchronously in
        // onHandlePurchaseIncense; nothing happens if that lookup fails.
        if ("incense".equals(tag)) {

            FirebaseController.getInstance().requestUserIdentity(SettingsController.getInstance().getAccountId(), new Interface.Callback<UserIdentity>() {
                @Override
                public void onGetResult(UserIdentity data) {
                    onHandlePurchaseIncense(data);
                }

                @Override
                public void onGetError(int errorCode) {
                }
            });
        } else {
            // Stays null for a key with none of the five names below, and onCompletePurchase then
            // returns without showing anything.
            ItemUseRequest purchase = null;

            // Mapping handlers
            {
                if ("timestop".equals(tag)) {
                    purchase = new TimeStopItemRequest();
                } else if ("radar".equals(tag)) {
                    purchase = new RadarItemRequest();
                } else if ("voucher".equals(tag)) {
                    purchase = new VoucherItemRequest();
                } else if ("wrapper".equals(tag)) {
                    purchase = new WrapperItemRequest();
                } else if ("strike".equals(tag)) {
                    purchase = new StrikeItemRequest();
                }
            }

            onCompletePurchase(tag, currencyType, purchase);
        }
    }

    private void onCompletePurchase(String tag, int currencyType, final ItemUseRequest purchase) {

        // A null request means the key had no matching request type, so no confirmation is shown.
        if (null == purchase) return;

        // Builds the confirmation text from the tool name plus a price string; for example cost 50
        // with currencyType 1 yields "50 " followed by the stardust label.
        final String priceDesc = String.format(mContext.getResources().getString(R.string.shop_purchase_desc),
                mTools.get(tag).getName(),
                String.format("%s %s", mTools.get(tag).getCost(),
                        1 == currencyType ? mContext.getResources().getString(R.string.credit_type_stardust) : mContext.getResources().getString(R.string.credit_type_crystal)));

        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(mContext.getResources().getString(R.string.shop_purchase_title))
                .setMessage(priceDesc)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Sending happens only after the user confirms, and either result is
                        // reported only as a toast.
                        BackendApi.requestItemPurchase(purchase, new BackendApi.ResultCallback<PurchaseResult>() {
                            @Override
                            public void onResult(PurchaseResult data) {
                                String message = mContext.getResources().getString(R.string.shop_purchase_success);

                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(int code, String message) {
                                // Puts the error code in parentheses before the failure text, e.g.
                                // code 403 gives "(403)" followed by that text.
                                String errorMessage = String.format("(%s)%s", code, mContext.getResources().getString(R.string.shop_purchase_fail));
                                Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();

        dialog.show();
    }

    /**
     * Users whose gender value is 2 only see an explanatory dialog and buy nothing; everyone else
     * goes to the confirmation dialog, always priced in crystal (2).
     */
    private void onHandlePurchaseIncense(UserIdentity data) {

        // Gender 2: female
        if (2 == data.getGender()) {

            String message = mContext.getResources().getString(R.string.shop_purchase_not_required_female);

            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
            dialog.show();
        } else {
            // Paid with crystal
            onCompletePurchase("incense", 2, new IncenseItemRequest());
        }
    }

    /**
     * Purchase only be add to order if the credit is sufficient
     */
    private boolean validateBudget(int unitType, int costAmount) {

        // Stays null unless credit is short, and is only shown in that case.
        String message = null;
        int amount;
        // Starts true, so a unitType other than 1 or 2 passes without a check or a message.
        boolean sufficient = true;

        // Determine which amount needs to be verified (1: stardust, 2: crystal)
        {
            if (1 == unitType) {
                // Compares against the locally stored balance, not a server value; e.g. cost 300
                // with 250 stored sets sufficient to false.
                amount = SharedPrefs.getUserCreditSd(mContext);

                if (costAmount > amount) {
                    sufficient = false;
                }
            } else if (2 == unitType) {
                amount = SharedPrefs.getUserCreditS(mContext);

                if (costAmount > amount) {
                    sufficient = false;
                }
            }
        }

        // Create message
        if (!sufficient) {
            if (1 == unitType) {
                message = mContext.getResources().getString(R.string.credit_not_enough_dust_warning);
            } else if (2 == unitType) {
                message = mContext.getResources().getString(R.string.credit_not_enough_crystal_warning);
            }
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
        return sufficient;

    }

    //
    // Inventory manager
    //

    private static class InventoryUpdateManager {
        /**
         * Keyed by the item key's hashCode, so each key has at most one watcher.
         */
        private SparseArray<InventoryItemWatcher> mInventory = new SparseArray<>();
        private InventoryItemWatcher.InventoryListener mListener;

        public InventoryUpdateManager(InventoryItemWatcher.InventoryListener listener) {
            mListener = listener;
        }

        /**
         * Ignores a key whose hash code is already present, so repeated loads don't subscribe a
         * key twice; returns this for chaining.
         */
        public InventoryUpdateManager add(String tag) {
            if (mInventory.get(tag.hashCode()) != null) {
                return this;
            }
            mInventory.put(tag.hashCode(), new InventoryItemWatcher(tag, mListener));

            return this;
        }

        /**
         * Subscribes each registered watcher; all of them share the listener passed to the
         * constructor.
         */
        public void execute() {
            for (int i = 0; mInventory.size() > i; i++) {
                mInventory.get(mInventory.keyAt(i)).subscribe();
            }
        }

        /**
         * Unsubscribes before clearing so no watcher keeps calling back into a destroyed view.
         */
        public void cleanUp() {
            for (int i = 0; mInventory.size() > i; i++) {
                mInventory.get(mInventory.keyAt(i)).unsubscribe();
            }
            mInventory.clear();
        }
    }

    //
    // Item Adapter
    //

    private static class ToolListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * A private copy of the loaded list, sorted by GameToolInfo's own ordering, so adapter
         * positions are indexes into this list and not into the caller's list.
         */
        private List<GameToolInfo> mList = new ArrayList<>();
        private ImageLoader mImageLoader;
        private TranslationHelper mTranslationHelper;
        private View.OnClickListener mClickListener;

        /**
         * Copies the list before sorting so the caller's list keeps its order.
         */
        public ToolListAdapter(List<GameToolInfo> list, ImageLoader imageLoader, TranslationHelper translationHelper, View.OnClickListener onClickListener) {

            mList.addAll(list);
            Collections.sort(mList);

            mImageLoader = imageLoader;
            mTranslationHelper = translationHelper;
            mClickListener = onClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(ToolHolder.LAYOUT, parent, false);
            return new ToolHolder(v, mTranslationHelper, mImageLoader, mClickListener);
        }

        /**
         * Searches linearly for the first tool with the key, stores the new count on it and
         * redraws only that position; an unknown key changes nothing.
         */
        public void updateItemCount(String tag, int count) {
            int index = 0;
            for (GameToolInfo item : mList) {
                if (item.getItemKey().equals(tag)) {
                    item.setItemCount(count);
                    notifyItemChanged(index);
                    return;
                }
                ++index;
            }
        }

        /**
         * Every holder is a ToolHolder because onCreateViewHolder only creates that type.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ToolHolder) holder).bindData(mList.get(position));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Binds one tool row and forwards the row's clicks to the shared listener, with the row
         * view itself as the clicked view.
         */
        private static class ToolHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public static int LAYOUT = R.layout.row_item_shop_widget;
            private View mRootView;
            private TranslationHelper mTranslationHelper;
            private ImageLoader mImageLoader;

            // Views
            private ImageView mItemImage;
            private TextView mItemName;
            private TextView mItemDesc;
            private TextView mItemUsage;
            private TextView mItemCount;
            private TextView mItemCost;

            private View.OnClickListener mClickListener;

            public ToolHolder(View itemView, TranslationHelper translationHelper, ImageLoader imageLoader, View.OnClickListener clickListener) {
                super(itemView);

                mRootView = itemView;
                mTranslationHelper = translationHelper;
                mImageLoader = imageLoader;

                // The whole row is the touch target, and its tag carries the item key read by the
                // fragment's click handler.
                mRootView.setOnClickListener(this);

                //  View binder
                mItemImage = (ImageView) itemView.findViewById(R.id.item_image);
                mItemName = (TextView) itemView.findViewById(R.id.item_name);
                mItemDesc = (TextView) itemView.findViewById(R.id.item_description);
                mItemUsage = (TextView) itemView.findViewById(R.id.item_usage);
                mItemCount = (TextView) itemView.findViewById(R.id.item_count);
                mItemCost = (TextView) itemView.findViewById(R.id.item_cost_text);

                mClickListener = clickListener;
            }

            /**
             * Fills the row from the tool's own fields; only the count text comes from
             * TranslationHelper.
             */
            public final void bindData(GameToolInfo data) {
                // Image
                {
                    final String imageUri = data.getImageUrl();
                    // The tag is reset on every bind because recycled rows must report the key of
                    // the tool they now show.
                    mRootView.setTag(data.getItemKey());
                    mImageLoader.loadStringRaw(imageUri, 0, mItemImage);
                }

                // Entities
                {
                    mItemName.setText(data.getName());
                    mItemDesc.setText(data.getDescription());
                    mItemUsage.setText(data.getCondition());
                    // The remaining-count wording depends on the key, and the count updates with
                    // each watcher callback.
                    mItemCount.setText(mTranslationHelper.getCount(data.getItemKey(), data.getItemCount()));
                }

                // Setup price
                {
                    // For cost 50 this yields "50 *", five characters, and the span below covers
                    // index 4 to 5, the asterisk.
                    String costText = String.format("%s %s", data.getCost(), "*");

                    SpannableStringBuilder ssb = new SpannableStringBuilder();

                    Drawable icon;
                    {
                        int costUnit = (int)data.getCost_unit();

                        // Matches the purchase handler: cost_unit 1 is crystal and every other
                        // value is stardust.
                        if (1 == costUnit) {
                            // Crystal
                            icon = App.getInstance().getResources().getDrawable(R.drawable.icon_credit_crystal);
                        } else {
                            // Stardust
                            icon = App.getInstance().getResources().getDrawable(R.drawable.icon_credit_stardust_s);
                        }
                    }

                    // Sizes the icon to a square of the cost text's line height so it sits in line
                    // with the digits.
                    icon.setBounds(0, 0, mItemCost.getLineHeight(), mItemCost.getLineHeight());
                    // The trailing "*" is replaced by the currency icon
                    ssb.append(costText).setSpan(new ImageSpan(icon, DynamicDrawableSpan.ALIGN_BOTTOM), costText.length() - 1, costText.length(), 0);

                    mItemCost.setText(ssb);
                }

            }

            /**
             * The null check lets the holder work with no listener attached.
             */
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(v);
                }
            }
        }
    }

    //
    // Helper
    //

    private static class TranslationHelper {

        /**
         * Returns the localized title for one of the six known keys, or an empty string for any
         * other key.
         */
        public String getTitle(String tag) {
            if ("incense".equals(tag)) {
                return App.getInstance().getResources().getString(R.string.shop_widget_temple_incense);
            }

            if ("timestop".equals(tag)) {
                return App.getInstance().getResources().getString(R.string.shop_widget_time_stop);
            }

            if ("radar".equals(tag)) {
                return App.getInstance().getResources().getString(R.string.shop_widget_radar);
            }

            if ("voucher".equals(tag)) {
                return App.getInstance().getResources().getString(R.string.shop_widget_voucher);
            }

            if ("wrapper".equals(tag)) {
                return App.getInstance().getResources().getString(R.string.shop_widget_wrapper);
            }

            if ("strike".equals(tag)) {
                return App.getInstance().getResources().getString(R.string.shop_widget_strike);
            }

            return "";
        }

        /**
         * Appends one or more characters built from Unicode code points after the localized
         * description; strike adds none, and unknown keys give an empty string.
         */
        public String getDesc(String tag) {
            if ("incense".equals(tag)) {
                return String.format("%s%s", App.getInstance().getString(R.string.shop_widget_temple_incense_desc), CommonUtil.codePointToString(0x1f618));
            }

            if ("timestop".equals(tag)) {
                return String.format("%s%s%s", App.getInstance().getString(R.string.shop_widget_time_stop_desc), CommonUtil.codePointToString(0x1f4aa), CommonUtil.codePointToString(0x1f4aa));
            }

            if ("radar".equals(tag)) {
                return String.format("%s%s", App.getInstance().getString(R.string.shop_widget_radar_desc), CommonUtil.codePointToString(0x1f4e1));
            }

            if ("voucher".equals(tag)) {
                return String.format("%s%s%s%s", App.getInstance().getString(R.string.shop_widget_voucher_desc), CommonUtil.codePointToString(0x1F48C), CommonUtil.codePointToString(0x1F48C), CommonUtil.codePointToString(0x1F48C));
            }

            if ("wrapper".equals(tag)) {
                return String.format("%s%s%s%s", App.getInstance().getString(R.string.shop_widget_wrapper_desc), CommonUtil.codePointToString(0x1F60E), CommonUtil.codePointToString(0x1F60E), CommonUtil.codePointToString(0x1F60E));
            }

            if ("strike".equals(tag)) {
                return App.getInstance().getString(R.string.shop_widget_strike_desc);
            }

            return "";
        }

        /**
         * Returns the localized usage text for the six known keys and an empty string for anything
         * else.
         */
        public String getUsage(String tag) {
            if ("incense".equals(tag)) {
                return App.getInstance().getResources().getString(R.string.shop_widget_temple_incense_usage);
            }

            if ("timestop".equals(tag)) {
                return App.getInstance().getResources().getString(R.string.shop_widget_time_stop_usage);
            }

            if ("radar".equals(tag)) {
                return App.getInstance().getResources().getString(R.string.shop_widget_radar_usage);
            }

            if ("voucher".equals(tag)) {
                return App.getInstance().getResources().getString(R.string.shop_widget_voucher_usage);
            }

            if ("wrapper".equals(tag)) {
                return App.getInstance().getResources().getString(R.string.shop_widget_wrapper_usage);
            }

            if ("strike".equals(tag)) {
                return App.getInstance().getResources().getString(R.string.shop_widget_strike_usage);
            }

            return "";
        }

        /**
         * Incense uses its own remaining-count format; every other key, known or not, uses the
         * generic one with the count in its first placeholder.
         */
        public String getCount(String tag, int count) {
            String countText;

            if ("incense".equals(tag)) {
                countText = String.format(App.getInstance().getResources().getString(R.string.shop_widget_temple_incense_remain), String.valueOf(count));
            } else {
                countText = String.format(App.getInstance().getResources().getString(R.string.shop_widget_generic_remain), String.valueOf(count));
            }

            return countText;
        }

    }
}
