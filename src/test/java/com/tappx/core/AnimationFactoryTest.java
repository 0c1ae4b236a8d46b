/*
 * Checks that AnimationFactory builds each slide-in animation with the expected duration and
 * interpolator, and that each one starts a full parent width off to the chosen side. A random
 * direction only has to produce some animation.
 */
package com.tappx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationFactoryTest {

    /**
     * Builds the animation for the direction, checks its duration and interpolator class, then
     * reads the horizontal translation of its first frame and compares it with startX to within
     * 0.01.
     */
    static void assertSlide(AnimationDirection direction, float startX, long duration, Class<?> interpolator) {
        Animation animation = AnimationFactory.createAnimation(direction);
        assertEquals(duration, animation.getDuration());
        assertEquals(interpolator, animation.getInterpolator().getClass());
        // The view is 10 by 10 inside a 100 by 100 parent, so an expected start of -100 or 100
        // means the slide begins one whole parent width to the left or right.
        animation.initialize(10, 10, 100, 100);
        animation.setStartTime(0);
        Transformation t = new Transformation();
        // With the start time set to 0, sampling at time 0 gives the first frame. Both
        // interpolators map 0 to 0, so the translation is still at its starting value.
        animation.getTransformation(0, t);
        float[] values = new float[9];
        t.getMatrix().getValues(values);
        assertEquals(startX, values[Matrix.MTRANS_X], 0.01f);
    }

    @Test
    public void slidesInFromEitherSide() {
        assertSlide(AnimationDirection.FROM_LEFT, -100, 800, AccelerateInterpolator.class);
        assertSlide(AnimationDirection.FROM_RIGHT, 100, 800, AccelerateInterpolator.class);
        assertSlide(AnimationDirection.FROM_LEFT_BOUNCE, -100, 1500, BounceInterpolator.class);
        assertSlide(AnimationDirection.FROM_RIGHT_BOUNCE, 100, 1500, BounceInterpolator.class);
        assertNotNull(AnimationFactory.createAnimation(AnimationDirection.RANDOM));
    }
}
