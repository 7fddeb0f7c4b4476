/*
 * Shows a start slide with two images, then after two chained delays clears the first-login flag
 * and chooses the next screen. WelcomeFragment opens with a fade when onboarding is complete or
 * when no saved onboarding JSON exists. When saved onboarding JSON exists, it first connects to
 * MQTT anonymously and then resumes RlmOnboardingFragment from that data with a slide.
 */
package me.selledex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import me.selledex.R;
import me.selledex.broadcast.MqttController;
import me.selledex.util.SharedPrefs;
import me.selledex.webapi.model.OnboardingResult;

public class FeatureSlideFragment extends BaseFragment {
    public static final String TAG = "FeatureSlideFragment";

    /**
     * Application context, which hides BaseFragment's mContext; it is used later by the delayed
     * runnables.
     */
    private Context mContext;
    private View mRootView;
    private View mSlideStart;
    private ImageView mSlideStartLogo;
    private ImageView mSlideStartRoo;

    public final static FeatureSlideFragment newInstance() {
        return new FeatureSlideFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mContext = getActivity().getApplicationContext();
        mRootView = inflater.inflate(R.layout.fragment_featureslide, container, false);
        mSlideStart = mRootView.findViewById(R.id.slide_start);
        mSlideStartLogo = (ImageView)mSlideStart.findViewById(R.id.slide_start_logo);
        mSlideStartRoo = (ImageView)mSlideStart.findViewById(R.id.slide_start_roo);
        return mRootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onStartFeatureSlide();
        getImageLoader().loadResourceId(R.drawable.getting_start_logo_1, mSlideStartLogo);
        getImageLoader().loadResourceId(R.drawable.getting_start_roo, mSlideStartRoo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drawables are cleared so the image views release them when the view is destroyed.
        mSlideStartLogo.setImageDrawable(null);
        mSlideStartRoo.setImageDrawable(null);
    }

    private void onStartFeatureSlide() {
        // Together with the inner 350 ms delay, navigation starts 1200 + 350 = 1550 ms after
        // onActivityCreated.
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                onStartWelcomePage();
            }
        }, 1200);
    }

    private void onStartWelcomePage() {
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared before branching, so it is reset whichever fragment opens next.
                SharedPrefs.clearFirstLogin(mContext);
                if (!SharedPrefs.isOnboardingComplete(mContext)) {
                    final String onBoardingJson = SharedPrefs.getOnboardingData(mContext);
                    if (TextUtils.isEmpty(onBoardingJson)) {
                        startFragment("WelcomeFragment", WelcomeFragment.newInstance(), true, R.anim.fade_in_long, R.anim.fade_out);
                    } else {
                        // auto anon connect before onboarding
                        MqttController.getInstance().connectAnonymous(mContext);
                        // restore pending onboarding info
                        final OnboardingResult onBoardingInfo = OnboardingResult.fromJson(onBoardingJson);
                        // Only the getResult() part of the stored OnboardingResult is
                        // re-serialized and handed on, and the fragment slides in from the right.
                        startFragment("RlmOnboardingFragment", RlmOnboardingFragment.newInstance(onBoardingInfo.getResult().toJson()), true, R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                } else {
                    // onboarding completed - normal login usage
                    startFragment("WelcomeFragment", WelcomeFragment.newInstance(), true, R.anim.fade_in_long, R.anim.fade_out);
                }
            }
        }, 350);
    }
}
