/*
 * Builds horizontal slide-in animations for a view, choosing direction and easing from an
 * AnimationDirection. RANDOM is first resolved to one of four concrete directions with equal
 * chance. Plain slides use an accelerating curve over 800 ms, and bounce slides use a bounce curve
 * over 1500 ms.
 */
package com.tappx.core;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import java.util.Random;

public class AnimationFactory {
    public static final Random RANDOM = new Random();
    /**
     * RANDOM is not in this array, so randomDirection never returns it.
     */
    public static final AnimationDirection[] DIRECTIONS = { AnimationDirection.FROM_LEFT, AnimationDirection.FROM_RIGHT, AnimationDirection.FROM_LEFT_BOUNCE, AnimationDirection.FROM_RIGHT_BOUNCE };
    
    public static Animation createFromLeft(Interpolator interpolator, int duration) {
        // x runs from -1.0 to 0.0 parent widths and y stays at 0, so in a parent 1080 pixels wide
        // the view starts 1080 pixels to the left and ends at its laid-out position.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(duration);
        animation.setInterpolator(interpolator);
        return animation;
    }
    
    public static Animation createFromRight(Interpolator interpolator, int duration) {
        // Starting at +1.0 parent widths puts the view fully past the right edge before it slides
        // back to 0.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(duration);
        animation.setInterpolator(interpolator);
        return animation;
    }

    // PUBLIC
    public static Animation createAnimation(AnimationDirection direction) {
        AnimationDirection finalDirection;
        if (direction == AnimationDirection.RANDOM) {
            finalDirection = randomDirection();
        } else {
            finalDirection = direction;
        }
        switch (finalDirection) {
        case FROM_LEFT:
            return createFromLeft(new AccelerateInterpolator(), 800);
        case FROM_LEFT_BOUNCE:
            return createFromLeft(new BounceInterpolator(), 1500);
        case FROM_RIGHT:
            return createFromRight(new AccelerateInterpolator(), 800);
        case FROM_RIGHT_BOUNCE:
            return createFromRight(new BounceInterpolator(), 1500);
        }
        // Reached only by a direction value with no case above, and then the caller receives null.
        return null;
    }
    public static AnimationDirection randomDirection() {
        return DIRECTIONS[RANDOM.nextInt(DIRECTIONS.length)];
    }
}
