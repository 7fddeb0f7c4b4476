/*
 * Shows a grid of six credit offers and sends a tap on each to a confirmation dialog. Four cells
 * sell crystals for money: each price comes from SharedPrefs under the product id's key, with a
 * fixed text when none is stored, and confirming calls makePurchase on the activity's
 * PurchaseController. Two cells swap one currency for the other: the balance held in SharedPrefs
 * is checked first, and confirming sends a backend exchange request whose result is reported by a
 * toast. initContent builds all cells and then asks the controller to query products.
 */
package me.selledex.fragments.shop;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import me.selledex.R;
import me.selledex.activities.BaseActivity;
import me.selledex.billing.PurchaseController;
import me.selledex.broadcast.InAppPurchaseController;
import me.selledex.broadcast.SettingsController;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.CommonUtil;
import me.selledex.util.SharedPrefs;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.PurchaseResult;
import me.selledex.webapi.purchase.ItemQuantityRequest;

public class ShopCreditFragment extends BaseFragment {

    public static final String TAG = "ShopCreditFragment";
    /**
     * Saved and restored with the instance state; ShopCreditFragmentShell sets it when it creates
     * this fragment.
     */
    private static final String KEY_EXCLUDE_MORE_CREDIT_POPUP =
        "key_exclude_more_credit_popup";
    private View mRootView;
    private boolean mExcludeMoreCreditPopup;

    public static ShopCreditFragment newInstance() {
        return new ShopCreditFragment();
    }

    public ShopCreditFragment excludeMoreCreditPopup() {
        mExcludeMoreCreditPopup = true;
        return this;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_EXCLUDE_MORE_CREDIT_POPUP, mExcludeMoreCreditPopup);
    }

    @Override
    public int getTabId() {
        return TAG.hashCode();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_shop_credit, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The flag is restored before initContent runs, so a recreated fragment keeps it.
        if (null != savedInstanceState) {
            mExcludeMoreCreditPopup = savedInstanceState.getBoolean(KEY_EXCLUDE_MORE_CREDIT_POPUP);
        }
        initContent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Each cell is found by id inside the inflated layout, so this must run after onCreateView.
     * The cast assumes the host activity is a BaseActivity.
     */
    private void initContent() {
        initC1_R1();
        initC2_R1();
        initC1_R2();
        initC2_R2();
        initC1_R3();
        initC2_R3();
        PurchaseController controller = ((BaseActivity) (getActivity())).getPurchaseController();
        // Runs after the cells are built, so the prices already on screen are whatever SharedPrefs
        // held at that moment or the fallback texts.
        controller.queryProducts();
    }

    private void initC1_R1() {
        View rootView = mRootView.findViewById(R.id.c1_r1);

        TextView tv = (TextView) rootView.findViewById(R.id.value);
        // The leading "*" is only a placeholder: the ImageSpan over index 0 to 1 draws the crystal
        // icon in its place. So "*100" shows as the icon followed by 100, with the icon sized to
        // one line height of the label.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        Drawable d =
            mContext.getResources().getDrawable(R.drawable.icon_credit_crystal);
        d.setBounds(0, 0, tv.getLineHeight(), tv.getLineHeight());
        sb.append("*100").setSpan(new ImageSpan(d), 0, 1, 0);
        tv.setText(sb);

        // The price text is stored in SharedPrefs under the product id string; a missing or empty
        // value falls back to the fixed label.
        String price = SharedPrefs.getPref(mContext, InAppPurchaseController.getProductId(3));
        if (TextUtils.isEmpty(price)) {
            price = "60TWD";
        }
        ((TextView) rootView.findViewById(R.id.charge)).setText(price);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Product id 3 is the purchase; 100 only fills in the confirmation text.
                onProceedToPurchaseFlow(3, 100);
            }
        });
    }

    private void initC2_R1() {
        View rootView = mRootView.findViewById(R.id.c2_r1);

        TextView tv = (TextView) rootView.findViewById(R.id.value);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        Drawable d =
            mContext.getResources().getDrawable(R.drawable.icon_credit_crystal);
        d.setBounds(0, 0, tv.getLineHeight(), tv.getLineHeight());
        sb.append("*200").setSpan(new ImageSpan(d), 0, 1, 0);
        tv.setText(sb);

        // Same layout as the first cell: product id 4 and 200 crystals, with its own fallback
        // price.
        String price = SharedPrefs
            .getPref(mContext, InAppPurchaseController.getProductId(4));
        if (TextUtils.isEmpty(price)) {
            price = "120TWD";
        }
        ((TextView) rootView.findViewById(R.id.charge)).setText(price);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onProceedToPurchaseFlow(4, 200);
            }
        });
    }

    private void initC1_R2() {
        View rootView = mRootView.findViewById(R.id.c1_r2);

        TextView tv = (TextView) rootView.findViewById(R.id.value);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        Drawable d =
            mContext.getResources().getDrawable(R.drawable.icon_credit_crystal);
        d.setBounds(0, 0, tv.getLineHeight(), tv.getLineHeight());
        sb.append("*300").setSpan(new ImageSpan(d), 0, 1, 0);
        tv.setText(sb);

        String price = SharedPrefs
            .getPref(mContext,
                InAppPurchaseController.getProductId(5));
        if (TextUtils.isEmpty(price)) {
            price = "150TWD";
        }
        ((TextView) rootView.findViewById(R.id.charge)).setText(price);

        // Only this cell and the next show the highlight label; its text is the resource string, a
        // space, and the character for the given code point.
        TextView highlight = ((TextView) rootView.findViewById(R.id.highlight));
        highlight.setVisibility(View.VISIBLE);
        highlight.setText(String.format("%s %s",
            mContext.getString(R.string.credit_purchase_popular),
            CommonUtil.codePointToString(0x1F525)));

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Product id 5 for the 300-crystal cell.
                onProceedToPurchaseFlow(5, 300);
            }
        });
    }

    private void initC2_R2() {
        View rootView = mRootView.findViewById(R.id.c2_r2);
        TextView tv = (TextView) rootView.findViewById(R.id.value);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        Drawable d =
            mContext.getResources().getDrawable(R.drawable.icon_credit_crystal);
        d.setBounds(0, 0, tv.getLineHeight(), tv.getLineHeight());
        sb.append("*700").setSpan(new ImageSpan(d), 0, 1, 0);
        tv.setText(sb);

        String price = SharedPrefs
            .getPref(mContext, InAppPurchaseController.getProductId(6));
        if (TextUtils.isEmpty(price)) {
            price = "300TWD";
        }
        ((TextView) rootView.findViewById(R.id.charge)).setText(price);

        TextView highlight = ((TextView) rootView.findViewById(R.id.highlight));
        highlight.setVisibility(View.VISIBLE);
        highlight.setText(String.format("%s %s",
            mContext.getString(R.string.credit_purchase_best_value),
            CommonUtil.codePointToString(0x1F47C)));

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Product id 6 for the 700-crystal cell.
                onProceedToPurchaseFlow(6, 700);
            }
        });
    }

    private void initC1_R3() {
        View rootView = mRootView.findViewById(R.id.c1_r3);
        TextView tv = (TextView) rootView.findViewById(R.id.value);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        Drawable d =
            mContext.getResources().getDrawable(R.drawable.icon_credit_crystal);
        d.setBounds(0, 0, tv.getLineHeight(), tv.getLineHeight());
        sb.append("*120").setSpan(new ImageSpan(d), 0, 1, 0);
        tv.setText(sb);

        // In the exchange cells the charge label shows a cost in the other currency instead of a
        // money price: here 6000 stardust buys the 120 crystals shown above it.
        tv = (TextView) rootView.findViewById(R.id.charge);
        sb = new SpannableStringBuilder();
        d = mContext.getResources().getDrawable(R.drawable.icon_credit_stardust_s);
        d.setBounds(0, 0, tv.getLineHeight(), tv.getLineHeight());
        sb.append("*6000").setSpan(new ImageSpan(d), 0, 1, 0);
        tv.setText(sb);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // 2: spend stardust for crystals
                onProceedToExchangeFlow(2, 6000, 120);
            }
        });
    }

    private void initC2_R3() {
        View rootView = mRootView.findViewById(R.id.c2_r3);
        TextView tv = (TextView) rootView.findViewById(R.id.value);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        Drawable d =
            mContext.getResources().getDrawable(R.drawable.icon_credit_stardust_s);
        d.setBounds(0, 0, tv.getLineHeight(), tv.getLineHeight());
        sb.append("*2500").setSpan(new ImageSpan(d), 0, 1, 0);
        tv.setText(sb);

        // The reverse exchange: the value label shows 2500 stardust and the charge label shows 100
        // crystals.
        tv = (TextView) rootView.findViewById(R.id.charge);
        sb = new SpannableStringBuilder();
        d = mContext.getResources().getDrawable(R.drawable.icon_credit_crystal);
        d.setBounds(0, 0, tv.getLineHeight(), tv.getLineHeight());
        sb.append("*100").setSpan(new ImageSpan(d), 0, 1, 0);
        tv.setText(sb);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // 1: spend crystals for stardust
                onProceedToExchangeFlow(1, 100, 2500);
            }
        });
    }

    /**
     * Checks the balance and then asks for confirmation. Example: for type 2 with cost 6000 and a
     * stored stardust balance of 5000, 6000 > 5000, so the warning toast shows and no dialog
     * opens; with 6000 or more, the message is built from the reward 120. A type other than 1 or 2
     * leaves the message empty, and its confirm button sends nothing.
     */
    private void onProceedToExchangeFlow(final int exchangeForType, final int cost,
        final int reward) {
        final AlertDialog.Builder alertDialogBuilder =
            new AlertDialog.Builder(getActivity());
        String msg = "";

        if (2 == exchangeForType) {
            if (cost > SharedPrefs.getUserCreditSd(mContext)) {
                Toast.makeText(mContext,
                    mContext.getResources().getString(R.string.credit_not_enough_dust_warning),
                    Toast.LENGTH_SHORT).show();
                return;
            }

            msg = String.format(
                mContext.getResources().getString(R.string.credit_exchange_crystal_title),
                String.valueOf(reward));

        } else if (1 == exchangeForType) {
            if (cost > SharedPrefs.getUserCreditS(mContext)) {
                Toast.makeText(mContext,
                    mContext.getResources().getString(R.string.credit_not_enough_crystal_warning),
                    Toast.LENGTH_SHORT).show();
                return;
            } else {
                msg = String.format(
                    mContext.getResources().getString(R.string.credit_exchange_stardust_title),
                    String.valueOf(reward));
            }
        }

        alertDialogBuilder
            .setTitle(mContext.getResources().getString(R.string.credit_purchase_confirm_title))
            .setMessage(msg)
            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                // Shared by both exchange requests; it only shows a success or failure toast and
                // changes no balance here.
                private BackendApi.ResultCallback<PurchaseResult> mResult =
                    new BackendApi.ResultCallback<PurchaseResult>() {
                        @Override
                        public void onResult(final PurchaseResult cu) {
                            Toast.makeText(mContext,
                                mContext.getResources()
                                    .getString(R.string.shop_purchase_success),
                                Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(final int errorCode, final String cause) {
                            Toast.makeText(mContext, mContext.getResources()
                                    .getString(R.string.shop_purchase_fail),
                                Toast.LENGTH_SHORT).show();
                        }
                    };

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // The request carries the account id and the cost, not the reward; the
                    // exchange type picks which backend call is made.
                    if (1 == exchangeForType) {
                        BackendApi.requestItemExchangeForStardust(new ItemQuantityRequest(
                                SettingsController.getInstance().getAccountId(), cost),
                            mResult);
                    } else if (2 == exchangeForType) {
                        BackendApi.requestItemExchangeForCrystal(new ItemQuantityRequest(
                                SettingsController.getInstance().getAccountId(), cost),
                            mResult);
                    }
                }
            })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.dismiss();
                }
            })
            .create()
            .show();
    }

    /**
     * Confirms a money purchase. amount only feeds the dialog text, while productId selects what
     * makePurchase buys.
     */
    private void onProceedToPurchaseFlow(final int productId, final int amount) {

        final AlertDialog.Builder alertDialogBuilder =
            new AlertDialog.Builder(getActivity());
        final String msg = String.format(
            mContext.getResources().getString(R.string.credit_purchase_crystal_title),
            String.valueOf(amount));

        alertDialogBuilder
            .setTitle(mContext.getResources().getString(R.string.credit_purchase_confirm_title))
            .setMessage(msg)
            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    PurchaseController controller =
                        ((BaseActivity) (getActivity())).getPurchaseController();
                    // When the activity returns no controller, confirming does nothing.
                    if (controller != null) {
                        controller.makePurchase(productId);
                    }
                }
            })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.dismiss();
                }
            })
            .create()
            .show();
    }
}
