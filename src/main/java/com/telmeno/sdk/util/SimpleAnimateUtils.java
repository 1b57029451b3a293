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
    public static void floatAnimate(float paramFloat1, float paramFloat2, final SimpleFloatCallback simpleFloatCallback) {
        ValueAnimator localValueAnimator = ValueAnimator.ofFloat(new float[]{paramFloat1, paramFloat2});
        localValueAnimator.setDuration((long)(1000.0F * Math.abs(paramFloat2 - paramFloat1) / 3000.0F));
        localValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The callback may be null; the animation still runs.
                if (simpleFloatCallback != null) {
                    simpleFloatCallback.onValue(((Float)valueAnimator.getAnimatedValue()).floatValue());
                }
            }
        });
        localValueAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator paramAnonymousAnimator) {
                super.onAnimationEnd(paramAnonymousAnimator);
                if (simpleFloatCallback != null) {
                    simpleFloatCallback.onFinish();
                }
            }
        });
        localValueAnimator.start();
    }

    /**
     * 水平平移并改变透明度的动画
     */
    public static AnimatorSet objectAnimate(View paramView, float f) {
        AnimatorSet localAnimatorSet = new AnimatorSet();
        ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(paramView, "translationX", new float[]{f});
        long l1 = 200L;
        // A target of 0 resets instantly: no slide and full opacity.
        if (f == 0.0F) {
            l1 = 0L;
        }
        localObjectAnimator.setDuration(l1);
        float[] arrayOfFloat = new float[1];
        if (f == 0.0F) {
            arrayOfFloat[0] = 1.0F;
        } else {
            // Any other target slides over 200 ms and fades to 40% opacity at the same time.
            arrayOfFloat[0] = 0.4F;
        }
        ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(paramView, "alpha", arrayOfFloat);
        long l2 = 0L;
        if (f != 0.0F) {
            l2 = 200L;
        }
        localObjectAnimator2.setDuration(l2);
        localAnimatorSet.play(localObjectAnimator).with(localObjectAnimator2);
        localAnimatorSet.start();
        // Returned already started, so callers can cancel or listen to it.
        return localAnimatorSet;
    }

    public interface SimpleFloatCallback {

        void onValue(float value);

        void onFinish();
    }
}
