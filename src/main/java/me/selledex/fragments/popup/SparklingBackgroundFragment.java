/*
 * Fills the view with a diagonal two-colour gradient and makes seven star views pulse with looping
 * fade animations. The star views are found in onCreateView, animated in onActivityCreated and
 * stopped in onDestroyView, so all three methods rely on the same set of fields.
 */
package me.selledex.fragments.popup;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import me.selledex.R;
import me.selledex.fragments.BaseFragment;

public class SparklingBackgroundFragment extends BaseFragment {

    public static final String TAG = "SparklingBackgroundFragment";

    public static SparklingBackgroundFragment newInstance() {
        return new SparklingBackgroundFragment();
    }

    private View mRootView;
    private View mBackground;
    /**
     * Seven star views, each given one of three looping fade resources in onActivityCreated.
     */
    private View mMainStar1, mMainStar2, mMainStar3, mMainStar4, mMainStar5, mMinorStar6, mMinorStar12;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_sparkling_bkg, container, false);
        mBackground = mRootView.findViewById(R.id.background);
        mMainStar1 = mRootView.findViewById(R.id.main_star1);
        mMainStar2 = mRootView.findViewById(R.id.main_star2);
        mMainStar3 = mRootView.findViewById(R.id.main_star3);
        mMainStar4 = mRootView.findViewById(R.id.main_star4);
        mMainStar5 = mRootView.findViewById(R.id.main_star5);
        mMinorStar6 = mRootView.findViewById(R.id.minor_star6);
        mMinorStar12 = mRootView.findViewById(R.id.minor_star12);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The gradient runs from top-left to bottom-right between two colours written as
        // #AARRGGBB. Both use the same alpha byte, which is below FF, so the background is partly
        // see-through.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{Color.parseColor("#DD7F437F"), Color.parseColor("#DD231E68")});
        mBackground.setBackground(drawable);
        // A new Animation is loaded for each view. The three resources are used in the order 2, 3,
        // 4, 3, 2, 4, 2, so views next to each other in this list never share a resource.
        mMainStar1.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.infinite_fade_inout_2));
        mMainStar2.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.infinite_fade_inout_3));
        mMainStar3.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.infinite_fade_inout_4));
        mMainStar4.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.infinite_fade_inout_3));
        mMainStar5.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.infinite_fade_inout_2));
        mMinorStar6.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.infinite_fade_inout_4));
        mMinorStar12.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.infinite_fade_inout_2));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Looping animations keep running until they are cleared, so every star started above is
        // stopped here; the two lists must name the same views.
        mMainStar1.clearAnimation();
        mMainStar2.clearAnimation();
        mMainStar3.clearAnimation();
        mMainStar4.clearAnimation();
        mMainStar5.clearAnimation();
        mMinorStar6.clearAnimation();
        mMinorStar12.clearAnimation();
    }
}
