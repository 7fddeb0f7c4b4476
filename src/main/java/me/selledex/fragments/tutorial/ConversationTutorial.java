/*
 * Shows a tutorial overlay on the conversation screen. The caller passes LayoutCell targets
 * through addLocations before the view is built. onCreateView cuts a hole in the overlay for each
 * target's rect. onActivityCreated then places a caption beside each target and fades three known
 * captions in, one after another. A tap anywhere closes the fragment, and onDestroyView records
 * the TUTORIAL_CONVERSATION flag in SharedPrefs.
 */
package me.selledex.fragments.tutorial;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.selledex.R;
import me.selledex.conversation.LayoutCell;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.SharedPrefs;
import me.selledex.view.TutorialOverlayView;

public class ConversationTutorial extends BaseFragment {
    public static final String TAG = "ConversationTutorial";
    //// RESOURCE //////////////////////
    private TutorialOverlayView mRootView;
    private TutorialOverlayView mOverlay;
    /**
     * Targets to highlight. Both lifecycle methods read this list only once, so cells added after
     * the view is built get no cutout or caption.
     */
    private List<LayoutCell> mLocationList = new ArrayList<>();
    /**
     * These captions are picked out by their string resource in onActivityCreated; any that stay
     * null skip their fade step.
     */
    private TextView mTutorialBotButton;
    private TextView mTutorialMessage;
    private TextView mTutorialMoreButton;

    //// CONSTANT //////////////////////
    private final static int ANIMATE_DURATION = 450;

    //// INITIALIZE ////////////////////
    public static ConversationTutorial newInstance() {
        ConversationTutorial f = new ConversationTutorial();

        return f;
    }

    /**
     * Appends rather than replaces, so repeated calls add up. It returns this so the call can be
     * chained after newInstance().
     */
    public ConversationTutorial addLocations(List<LayoutCell> rectList) {
        mLocationList.addAll(rectList);

        return this;
    }

    //// LIFECYCLE //////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The root and the overlay child are both TutorialOverlayView: cutouts go on the child
        // found by R.id.overlay, and captions go on the root.
        mRootView = (TutorialOverlayView) inflater.inflate(R.layout
                .fragment_tutorial_conversation_overlay, container, false);
        mOverlay = (TutorialOverlayView) mRootView.findViewById(R.id.overlay);
        mTutorialMessage = (TextView) mRootView.findViewById(R.id.tutorial_message);
        mTutorialMessage.setVisibility(View.VISIBLE);

        for (LayoutCell cell : mLocationList) {
            mOverlay.addCutout(cell.getRect());
        }

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Any click on the overlay closes the tutorial through closeFragment, using this
        // fragment's tag.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment(TAG);
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        for (LayoutCell cell : mLocationList) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView view = new TextView(mContext);
            view.setTextColor(mContext.getResources().getColor(R.color.text_primary_dark));
            // The size is set in raw pixels from the text_size_m dimension, so it is not scaled a
            // second time.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                    .getDimensionPixelSize(R.dimen.text_size_m));

            // span is tested as Gravity bit flags, and BOTTOM wins over TOP. For BOTTOM, the
            // caption's top goes to the rect's vertical centre: top 400 and height 100 give
            // topMargin 450. For TOP, the caption starts at the rect's right edge, two heights
            // above: top 400 and height 100 give topMargin 200.
            int span = cell.getSpan();
            if (Gravity.BOTTOM == (span & Gravity.BOTTOM)) {
                params.topMargin = cell.getRect().top + cell.getRect().height() / 2;
            } else if (Gravity.TOP == (span & Gravity.TOP)) {
                params.leftMargin = cell.getRect().right;
                params.topMargin = cell.getRect().top - cell.getRect().height() * 2;
            }

            // RIGHT is checked apart from the vertical bits. It right-aligns the caption in the
            // frame, inset by half the rect width: width 80 gives rightMargin 40.
            if (Gravity.RIGHT == (span & Gravity.RIGHT)) {
                params.gravity = Gravity.RIGHT;
                params.rightMargin = cell.getRect().width() / 2;
            }

            view.setLayoutParams(params);

            // getPosition() holds a string resource id. It supplies the caption text and also
            // identifies which caption this is below.
            view.setText(mContext.getResources().getString(cell.getPosition()));

            mRootView.addView(view);
            if (R.string.tutorial_conversation_more_menu == cell.getPosition()) {
                mTutorialMoreButton = view;
            } else if (R.string.tutorial_conversation_bot_button == cell.getPosition()) {
                mTutorialBotButton = view;
            }
        }

        // Each fade starts 450 + 112 = 562 ms after the one before, since 112.5 truncates to 112.
        // The first starts at 350 ms, so with all three captions the starts are 350, 912 and 1474
        // ms.
        long deltaTime = ANIMATE_DURATION + (int) (ANIMATE_DURATION * 0.25);
        long offset = 350;

        // The order is the more-menu caption, then the message, then the bot caption. The offset
        // only advances when a fade is scheduled, so a missing caption leaves no gap.
        if (null != mTutorialMoreButton) {
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(ANIMATE_DURATION);
            anim.setStartOffset(offset);

            mTutorialMoreButton.startAnimation(anim);

            offset += deltaTime;
        }

        if (null != mTutorialMessage) {
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(ANIMATE_DURATION);
            anim.setStartOffset(offset);

            mTutorialMessage.startAnimation(anim);

            offset += deltaTime;
        }

        if (null != mTutorialBotButton) {
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(ANIMATE_DURATION);
            anim.setStartOffset(offset);

            mTutorialBotButton.startAnimation(anim);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The flag is marked whenever the view is torn down, not only after the dismissing click.
        SharedPrefs.markFlag(mContext, "TUTORIAL_CONVERSATION");
    }
}
