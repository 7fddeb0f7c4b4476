/*
 * Shows one banner: it loads the banner's image, paints a solid or gradient background from its
 * color list, and turns its click action string into navigation. Actions are matched by substring.
 * A selledex action can broadcast an open-game request, open the weekly roo conversation, push
 * ReportTutorialFragment or push an in-app web page. A plain http(s) action opens a Chrome tab.
 * The banner is kept as JSON in saved state and rebuilt in onActivityCreated, which also does all
 * the view setup.
 */
package me.selledex.fragments.maintab.game;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import me.selledex.R;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.activities.ConversationOpener;
import me.selledex.firebase.model.BannerInfo;
import me.selledex.fragments.BaseFragment;
import me.selledex.fragments.OpenWebFragment;
import me.selledex.fragments.setting.ReportTutorialFragment;
import me.selledex.util.CommonUtil;
import me.selledex.util.Logger;

public class BannerContentFragment extends BaseFragment {

    public static final String TAG = "BannerContentFragment";
    private static final String KEY_BANNER = "key_banner";

    private View mRootView;

    private ImageView mImage;
    private BannerInfo mBanner;

    /**
     * The banner is kept only in a field, not in arguments, so after recreation it comes back only
     * through the JSON saved in onSaveInstanceState.
     */
    public static BannerContentFragment newInstance(BannerInfo banner) {
        BannerContentFragment fragment = new BannerContentFragment();
        fragment.setBanner(banner);
        return fragment;
    }

    private static boolean isActionSelledex(String action) {
        // Every selledex action check is a plain substring test, so a match anywhere in the string
        // counts.
        return action.contains("selledex://") ? true : false;
    }

    private static boolean isActionOpenGame(String action) {
        return action.contains("openGame") ? true : false;
    }

    private static boolean isActionOpenFragment(String action) {
        return action.contains("openFragment") ? true : false;
    }

    private static boolean isActionOpenWeeklyRoo(String action) {
        return action.contains("openWeeklyRoo") ? true : false;
    }

    private static boolean isActionOpenWeb(String action) {
        return action.contains("openWeb") ? true : false;
    }

    /**
     * Like the checks above, either scheme may appear anywhere in the string.
     */
    private static boolean isActionWeb(String action) {
        return action.contains("http://") || action.contains("https://");
    }

    private void setBanner(BannerInfo banner) {
        mBanner = banner;
    }

    @Override
    public int getTabId() {
        return TAG.hashCode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup inflater_stage, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_game_banner_content, inflater_stage, false);
        mImage = (ImageView) mRootView.findViewById(R.id.image);
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (mBanner != null) {
            savedInstanceState.putString(KEY_BANNER, mBanner.toJson());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both the image and the background stops the destroyed view from keeping the
        // loaded image and the gradient drawable.
        mImage.setImageDrawable(null);
        mImage.setBackground(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // A restored banner replaces whatever newInstance set.
            mBanner = BannerInfo.fromJson(savedInstanceState.getString(KEY_BANNER));
        }

        if (mBanner != null) {
            // A non-zero drawable resource id wins; the image string is used only when the id is
            // 0.
            if (mBanner.getDrawableResid() != 0) {
                getImageLoader().loadResourceId(mBanner.getDrawableResid(), mImage);
            } else if (!TextUtils.isEmpty(mBanner.getAndroidImage())) {
                getImageLoader().loadString(mBanner.getAndroidImage(), 0, mImage);
            }

            List<String> gradient_colors = mBanner.getColorGradients();
            // getColorGradients must return a list, not null, because size() is called on it
            // directly.
            int gradient_color_count = gradient_colors.size();
            if (0 < gradient_color_count) {
                int[] gradient_colors_int = new int[gradient_color_count];

                int index = 0;
                for (String gradient: gradient_colors) {
                    // White is stored first, so a string that Color.parseColor rejects stays
                    // white. For example, "#FF0000" and "bad" give red and white.
                    gradient_colors_int[index]
                            = mContext.getResources().getColor(R.color.white);
                    try {
                        gradient_colors_int[index] = Color.parseColor(gradient);
                    } catch (Exception e) {}
                    index++;
                }

                // One color gives a solid background, two or more give a gradient, and an empty
                // list leaves the background untouched.
                if (1 == gradient_color_count) {
                    mImage.setBackgroundColor(gradient_colors_int[0]);
                } else if (1 < gradient_color_count) {
                    GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                    try {
                        // The direction is an index into GradientDrawable.Orientation's eight
                        // values. For example, 2 gives RIGHT_LEFT, while 9 or -1 throws and leaves
                        // TOP_BOTTOM.
                        orientation = GradientDrawable.Orientation.values()[mBanner.getGradientDirection()];
                    } catch (Exception e) {}
                    GradientDrawable gradient_drawable
                            = new GradientDrawable(orientation, gradient_colors_int);
                    mImage.setBackground(gradient_drawable);
                }
            }

            // The listener reads mBanner when it is clicked, not when it is set up.
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-empty override action replaces the normal click action.
                    String action = mBanner.getAndroidClickActionOverride();
                    if (TextUtils.isEmpty(action)) {
                        action = mBanner.getAndroidClickAction();
                    }

                    if (TextUtils.isEmpty(action))
                        return;

                    // The selledex: scheme is tested before http(s), so a selledex action that contains
                    // a web link is handled inside this branch.
                    if (isActionSelledex(action)) {
                        // The keyword checks run in this order, so an action holding several
                        // keywords takes the first match.
                        if (isActionOpenGame(action)) {
                            String gameId = action.substring(action.lastIndexOf("/") + 1);
                            Logger.trace(TAG, "openGame", gameId);
                            LocalBroadcasts.getInstance().send(mContext,
                                    LocalBroadcasts.OpenGameAction.getIntent(gameId));
                        } else if (isActionOpenWeeklyRoo(action)) {
                            ConversationOpener.openWeeklyRooConversation(BannerContentFragment.this.getFragmentHost());
                        } else if (isActionOpenFragment(action)) {
                            String fragment = action.substring(action.lastIndexOf("/") + 1);
                            Logger.trace(TAG, "openFragment", fragment);
                            // Only this one fragment name is known; any other name is logged and
                            // the click does nothing more.
                            if ("ReportTutorialFragment".equals(fragment)) {
                                BannerContentFragment.this.startFragment("ReportTutorialFragment",
                                        ReportTutorialFragment.newInstance(),
                                        true,
                                        R.anim.slide_in_right, R.anim.slide_out_right_short);
                            }
                        } else if (isActionOpenWeb(action)) {
                            // The URL runs from the first "https:" to the end, or from the first
                            // "http:" when no https link is present.
                            int urlStart = action.indexOf("https:");
                            if (urlStart < 0) {
                                urlStart = action.indexOf("http:");
                            }
                            String url = action.substring(urlStart);
                            Logger.trace(TAG, "openWeb", url);
                            // The web page gets the banner's title along with the URL.
                            BannerContentFragment.this.startFragment("OpenWebFragment",
                                    OpenWebFragment.newInstance().setData(url, mBanner.getTitle()),
                                    true,
                                    R.anim.slide_in_right, R.anim.slide_out_right_short);
                        }
                    } else if (isActionWeb(action)) {
                        // A plain http(s) action with no selledex scheme opens in a Chrome tab
                        // through CommonUtil.
                        CommonUtil.openChromeTab(mContext, action);
                    }
                }
            });
        }
    }
}
