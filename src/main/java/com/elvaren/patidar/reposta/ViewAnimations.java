/*
 * Animates a view's height in pixels to show or hide it. collapse shrinks the view from a given
 * height to zero and then hides it. expand shows the view and grows it from zero to a given
 * height. Both set the height through the view's layout params on every animation frame, with a
 * decelerating curve.
 */
package com.elvaren.patidar.reposta;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

public class ViewAnimations {


    // shrink the view's height from targetHeight to zero, then hide it
    static void collapse(final View v, int duration, int targetHeight) {
        // For example, targetHeight 300 with duration 250 steps the height from 300 down to 0 over
        // 250 ms, slowing near the end.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(targetHeight, 0);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = val;
                v.requestLayout();
                // The view is hidden only on the final frame, whose value is 0, and its layout
                // params keep height 0 afterwards.
                if (val == 0) {
                    v.setVisibility(View.GONE);
                }
            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    static void expand(final View v, int duration, int targetHeight) {
        expandWithListener(v, duration, targetHeight, null);
    }

    // show the view and grow its height from zero to targetHeight
    private static void expandWithListener(final View v, int duration, int targetHeight, Animator.AnimatorListener listener) {
        // A zero target skips the animation and only makes the view visible.
        if (targetHeight == 0) {
            v.setVisibility(View.VISIBLE);
            return;
        }
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The height is zeroed before the view turns visible, so it does not flash at its earlier
        // size for a frame.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The view ends with a fixed height of targetHeight, not wrap_content.
                v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        if (listener != null) {
            valueAnimator.addListener(listener);
        }
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }
}
