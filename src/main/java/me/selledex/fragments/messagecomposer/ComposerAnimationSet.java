/*
 * Static factory methods that each return a new view animation for sliding or fading composer
 * views. Translations use RELATIVE_TO_SELF, so their values are fractions of the animated view's
 * own width or height; 1.0 means one full view size. The bottom slides last 300 ms, the right
 * slides last 150 or 80 ms, and the fades default to 600 ms.
 */
package me.selledex.fragments.messagecomposer;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Animation Set for the message composer
 */

public class ComposerAnimationSet {
    /**
     * Fade duration in milliseconds, used when no duration or a zero duration is given.
     */
    public static final int DEFAULT_DURATION = 600;


    /**
     * Moves the view down by its own height from its laid-out position, over 300 ms with the
     * default interpolator.
     */
    public static Animation slideOutBottomAnimation(){
        Animation slideOut = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        slideOut.setDuration(300);
        return slideOut;
    }

    /**
     * The mirror of slideOutBottomAnimation: the view starts one full height below its position
     * and rises into place.
     */
    public static Animation slideInBottomAnimation(){
        Animation slideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideIn.setDuration(300);
        return slideIn;
    }

    public static Animation fadeOutSlideOutBottomAnimation(){
        // With a shared interpolator the decelerate curve and the 300 ms set duration apply to
        // both the slide and the fade, so they finish together.
        AnimationSet slideOut = new AnimationSet(true /* shareInterpolator */);
        slideOut.setInterpolator(new DecelerateInterpolator());
        slideOut.setDuration(300);
        slideOut.addAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f));
        slideOut.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        return slideOut;
    }

    public static Animation fadeInSlideInBottomAnimation(){
        // Same pairing as fadeOutSlideOutBottomAnimation, reversed: it starts one height lower and
        // fully transparent.
        AnimationSet slideIn = new AnimationSet(true /* shareInterpolator */);
        slideIn.setInterpolator(new DecelerateInterpolator());
        slideIn.setDuration(300);
        slideIn.addAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f));
        slideIn.addAnimation(new AlphaAnimation(0.0f, 1.0f));
        return slideIn;
    }

    /**
     * The view starts one full width to its right and eases into place over 150 ms.
     */
    public static Animation slideInRightAnimation(){
        Animation slideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideIn.setInterpolator(new AccelerateDecelerateInterpolator());
        slideIn.setDuration(150);
        return slideIn;
    }

    /**
     * A shorter entry than slideInRightAnimation: it starts only half a width to the right and
     * fades in over 80 ms.
     */
    public static AnimationSet fadeInSlideInRightAnimation(){
        AnimationSet slideIn = new AnimationSet(true /* shareInterpolator */);
        slideIn.setInterpolator(new AccelerateDecelerateInterpolator());
        slideIn.setDuration(80);
        slideIn.addAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f));
        slideIn.addAnimation(new AlphaAnimation(0.0f, 1.0f));
        return slideIn;
    }

    /**
     * Moves half a width right while fading to transparent over 80 ms, mirroring
     * fadeInSlideInRightAnimation.
     */
    public static AnimationSet fadeOutSlideOutRightAnimation(){
        AnimationSet slideOut = new AnimationSet(true /* shareInterpolator */);
        slideOut.setInterpolator(new AccelerateDecelerateInterpolator());
        slideOut.setDuration(80);
        slideOut.addAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f));
        slideOut.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        return slideOut;
    }

    public static AnimationSet fadeInAnimation(){
        // Passing 0 selects DEFAULT_DURATION, so this gives a 600 ms fade.
        return fadeInAnimation(0);
    }

    public static AnimationSet fadeInAnimation(int duration){
        AnimationSet fadeIn = new AnimationSet(true /* shareInterpolator */);
        fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());
        // A duration of 0 becomes 600 ms, while any other value such as 250 is used unchanged.
        fadeIn.setDuration(duration == 0? DEFAULT_DURATION : duration);
        fadeIn.addAnimation(new AlphaAnimation(0.0f, 1.0f));
        return fadeIn;
    }

    public static AnimationSet fadeOutAnimation(){
        AnimationSet fadeOut = new AnimationSet(true /* shareInterpolator */);
        fadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeOut.setDuration(DEFAULT_DURATION);
        fadeOut.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        return fadeOut;
    }

    public static AnimationSet fadeOutAnimation(int duration, Animation.AnimationListener listener){
        AnimationSet fadeOut = new AnimationSet(true /* shareInterpolator */);
        fadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
        // The duration is used as given, so 0 is not replaced with DEFAULT_DURATION as it is in
        // fadeInAnimation.
        fadeOut.setDuration(duration);
        fadeOut.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        // The listener receives the set's start, repeat and end callbacks, which lets a caller act
        // once the fade is finished.
        fadeOut.setAnimationListener(listener);
        return fadeOut;
    }
}
