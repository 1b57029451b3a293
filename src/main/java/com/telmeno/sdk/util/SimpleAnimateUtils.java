/*
 * Starts two fire-and-forget animations: a float tween that reports each value and its end to a
 * callback, and a slide with a fade on a view's translationX and alpha.
 */
package com.telmeno.sdk.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class SimpleAnimateUtils {

    /**
     * 数值动画，时长与起止差值成正比
     */
    public static void floatAnimate(float from, float to, final SimpleFloatCallback simpleFloatCallback) {
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{from, to});
        // The duration is the distance divided by 3, that is 3000 units per second: 0 to 600 runs
        // 200 ms, and equal endpoints run 0 ms.
        animator.setDuration((long)(1000.0F * Math.abs(to - from) / 3000.0F));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (simpleFloatCallback != null) {
                    simpleFloatCallback.onValue(((Float)valueAnimator.getAnimatedValue()).floatValue());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // onFinish follows onAnimationEnd, which the framework also calls after a cancel.
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (simpleFloatCallback != null) {
                    simpleFloatCallback.onFinish();
                }
            }
        });
        animator.start();
    }

    /**
     * 水平平移并改变透明度的动画
     */
    public static AnimatorSet objectAnimate(View view, float translationX) {
        AnimatorSet animatorSet = new AnimatorSet();
        // With a single target value the animator starts from the view's current translationX.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, "translationX", new float[]{translationX});
        long translationDuration = 200L;
        // Zero means going back to rest, so the view jumps back at once and alpha snaps to 1; any
        // other offset slides over 200 ms while fading to 0.4 over the same time.
        if (translationX == 0.0F) {
            translationDuration = 0L;
        }
        translationAnimator.setDuration(translationDuration);
        float[] alpha = new float[1];
        if (translationX == 0.0F) {
            alpha[0] = 1.0F;
        } else {
            alpha[0] = 0.4F;
        }
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", alpha);
        long alphaDuration = 0L;
        if (translationX != 0.0F) {
            alphaDuration = 200L;
        }
        alphaAnimator.setDuration(alphaDuration);
        animatorSet.play(translationAnimator).with(alphaAnimator);
        animatorSet.start();
        // The set is returned already started, so the caller can cancel it or add listeners.
        return animatorSet;
    }

    public interface SimpleFloatCallback {

        void onValue(float value);

        void onFinish();
    }
}
