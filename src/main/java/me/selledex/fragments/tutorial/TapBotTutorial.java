/*
 * Shows a tutorial overlay that waits for a tap on the bot. It cuts holes for the LayoutCell
 * targets passed to addLocations and adds a caption beside each one. It closes only when an
 * ACTION_UP lands inside an icon-sized square at the first target's top-left corner. That tap is
 * logged to Facebook and Firebase analytics and broadcast locally as TapBotButtonAction before the
 * fragment closes. Taps elsewhere do nothing, and the back key finishes the host activity.
 */
package me.selledex.fragments.tutorial;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import me.selledex.R;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.conversation.LayoutCell;
import me.selledex.fragments.BaseFragment;
import me.selledex.util.Logger;
import me.selledex.view.TutorialOverlayView;

public class TapBotTutorial extends BaseFragment {
    public static final String TAG = "TapBotTutorial";
    //// RESOURCE //////////////////////
    private TutorialOverlayView mRootView;
    private TutorialOverlayView mOverlay;
    /**
     * The first cell is the bot location that isTapBot tests. With an empty list, get(0) throws
     * IndexOutOfBoundsException on the first ACTION_UP, so it must hold at least one cell before
     * touches arrive.
     */
    private List<LayoutCell> mLocationList = new ArrayList<>();
    private TextView mTutorialBotButton;

    //// CONSTANT //////////////////////
    private final static int ANIMATE_DURATION = 450;

    //// INITIALIZE ////////////////////
    public static TapBotTutorial newInstance() {
        TapBotTutorial f = new TapBotTutorial();

        return f;
    }

    /**
     * Appends and returns this for chaining. It must run before onCreateView, which reads the list
     * once.
     */
    public TapBotTutorial addLocations(List<LayoutCell> rectList) {
        mLocationList.addAll(rectList);

        return this;
    }

    //// LIFECYCLE //////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRootView = (TutorialOverlayView) inflater.inflate(R.layout
                .fragment_tutorial_conversation_overlay, container, false);
        // Cutouts are drawn on this overlay child, while captions are added to the root.
        mOverlay = (TutorialOverlayView) mRootView.findViewById(R.id.overlay);

        for (LayoutCell cell : mLocationList) {
            mOverlay.addCutout(cell.getRect());
        }

        return mRootView;
    }

    /**
     * Hit test in root-view pixels, edges inclusive. The box runs from the first cell's left and
     * top for icon_size_m pixels on each axis: left 40, top 900 and a 96 px icon accept x 40..136
     * and y 900..996. The rect's own width and height are not used. The result is false either
     * way, and the caller ignores it.
     */
    private boolean isTapBot(int x, int y) {
        int botSize = mContext.getResources().getDimensionPixelSize(R.dimen.icon_size_m);
        int left = mLocationList.get(0).getRect().left;
        int top = mLocationList.get(0).getRect().top;

        if (x >= left && x <= left + botSize &&
                y >= top && y <= top + botSize) {
            Logger.trace(TAG, "isTapBot", "bot tapped!");
            //// FACEBOOK - BOT CLICKED IN TUTORIAL (TAP BOT)
            AppEventsLogger.newLogger(getActivity()).logEvent("User_CoverScreenClicked");
            //// FIREBASE - BOT CLICKED IN TUTORIAL (TAP BOT)
            FirebaseAnalytics.getInstance(getActivity()).logEvent("fb_User_CoverScreenClicked", new Bundle());

            // Sent before closeFragment runs, so receivers get TapBotButtonAction while this
            // fragment is still attached.
            LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.TapBotButtonAction.getIntent());

            closeFragment(TAG);
        }

        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Keeps the overlay clickable so touches don't pass through
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Only ACTION_UP is checked, so a press that slides onto the bot and lifts there counts as
        // a tap. Coordinates from getX and getY are relative to mRootView.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        isTapBot((int) event.getX(), (int) event.getY());
                        break;
                }

                return false;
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
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                    .getDimensionPixelSize(R.dimen.text_size_m));
            // Captions here also get the bg_round_white_transparent background.
            view.setBackground(mContext.getResources().getDrawable(R.drawable
                    .bg_round_white_transparent));

            // Placement follows the same bit tests as the conversation tutorial, except that a TOP
            // cell lifts the caption by one rect height: top 900 and height 96 give topMargin 804.
            int span = cell.getSpan();
            if (Gravity.BOTTOM == (span & Gravity.BOTTOM)) {
                params.topMargin = cell.getRect().top + cell.getRect().height() / 2;
            } else if (Gravity.TOP == (span & Gravity.TOP)) {
                params.leftMargin = cell.getRect().right;
                params.topMargin = cell.getRect().top - cell.getRect().height();
            }

            if (Gravity.RIGHT == (span & Gravity.RIGHT)) {
                params.gravity = Gravity.RIGHT;
                params.rightMargin = cell.getRect().width() / 2;
            }

            view.setLayoutParams(params);

            view.setText(mContext.getResources().getString(cell.getPosition()));

            mRootView.addView(view);
            // Only the tutorial_conversation_bot_button2 caption is animated; the other captions
            // appear at once.
            if (R.string.tutorial_conversation_bot_button2 == cell.getPosition()) {
                mTutorialBotButton = view;
            }
        }

        // The single fade starts 350 ms in and lasts 450 ms.
        long offset = 350;

        if (null != mTutorialBotButton) {
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(ANIMATE_DURATION);
            anim.setStartOffset(offset);

            mTutorialBotButton.startAnimation(anim);
        }
    }

    @Override
    public boolean backKeyPressed() {
        getActivity().finish();
        return true;
    }
}
