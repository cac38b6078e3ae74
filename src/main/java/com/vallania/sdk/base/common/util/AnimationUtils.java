/*
 * Runs one of two looping animations on a TextView and stops it again, keeping the running
 * animator in a view tag so that a later call can find and cancel it. startAnim calls stopAnim
 * before it builds a new animator, so the tag's previous animator is cancelled and then replaced.
 * Mode 1 loops a translation-X shake and mode 2 loops a scale pulse. Any other mode leaves the
 * view untouched. Exceptions are caught and logged rather than thrown to the caller.
 */
package com.vallania.sdk.base.common.util;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.vallania.sdk.R;
import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;

public abstract class AnimationUtils {

    /**
     * 开始动画或更新动画状态
     * @param mode 动画类型：1 = 关键帧抖动，2 = 平滑呼吸
     * @param shakeTextView 执行动画的视图
     */
    public static void startAnim(int mode, TextView shakeTextView) {
        if (mode == 1) { // 模式 A：关键帧抖动
            if (shakeTextView == null) return;
            try {
                // Cancels and detaches whatever animator the tag already holds before a new one
                // takes its place.
                stopAnim(shakeTextView); // 停止当前动画
                // The offsets shrink from 8 dp to 2 dp and are converted to pixels, so each swing
                // is smaller than the one before it.
                int maxDistance = Dips.dpToPx(8);
                int mediumDistance = Dips.dpToPx(6);
                int smallDistance = Dips.dpToPx(4);
                int minDistance = Dips.dpToPx(2);

                // With a 4500 ms cycle and a linear interpolator, the view rests at zero offset
                // until fraction 0.85, which is 3825 ms. The shake then fills the last 675 ms.
                float ratio = 0.85f;

                Keyframe k0 = Keyframe.ofFloat(0f, 0f);
                Keyframe kRetainedStart = Keyframe.ofFloat(ratio, 0f);
                // The shake keyframes sit 0.02 apart, which is 90 ms each, and alternate sides:
                // -8, +8, -6, +6, -4, +4, -2 dp, then back to 0 at fraction 1.
                Keyframe kShake1 = Keyframe.ofFloat(0.87f, -maxDistance);
                Keyframe kShake2 = Keyframe.ofFloat(0.89f, maxDistance);
                Keyframe kShake3 = Keyframe.ofFloat(0.91f, -mediumDistance);
                Keyframe kShake4 = Keyframe.ofFloat(0.93f, mediumDistance);
                Keyframe kShake5 = Keyframe.ofFloat(0.95f, -smallDistance);
                Keyframe kShake6 = Keyframe.ofFloat(0.97f, smallDistance);
                Keyframe kShake7 = Keyframe.ofFloat(0.99f, -minDistance);
                Keyframe k1 = Keyframe.ofFloat(1f, 0f);

                PropertyValuesHolder pvh = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                        k0, kRetainedStart, kShake1, kShake2, kShake3, kShake4, kShake5, kShake6, kShake7, k1);

                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(shakeTextView, pvh);
                animator.setDuration(4500);
                // With INFINITE repeat the whole cycle restarts, rest phase included, until
                // stopAnim cancels it.
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());

                // stopAnim finds this animator only through this tag.
                shakeTextView.setTag(R.id.tag_zm_view_anim, animator);
                animator.start();
            } catch (Throwable t) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("startShakeAnim Failed: ", t));
            }
        } else if (mode == 2) { // 模式 B：平滑呼吸
            if (shakeTextView == null) return;
            try {
                stopAnim(shakeTextView); // 停止当前动画

                // Scales both axes from 1 to 1.1, a 10% pulse around the view's pivot.
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(shakeTextView, View.SCALE_X, 1f, 1.1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(shakeTextView, View.SCALE_Y, 1f, 1.1f);
                AnimatorSet breathAnim = new AnimatorSet();
                breathAnim.playTogether(scaleX, scaleY);

                // The set's duration is applied to each child, so each half of the pulse takes 500
                // ms.
                breathAnim.setDuration(500);
                breathAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                // The repeat settings go on the child animators, not on the set. With REVERSE each
                // child grows and then shrinks, giving one full breath every 1000 ms.
                scaleX.setRepeatCount(ValueAnimator.INFINITE);
                scaleX.setRepeatMode(ValueAnimator.REVERSE);
                scaleY.setRepeatCount(ValueAnimator.INFINITE);
                scaleY.setRepeatMode(ValueAnimator.REVERSE);

                shakeTextView.setTag(R.id.tag_zm_view_anim, breathAnim);
                breathAnim.start();
            } catch (Throwable t) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [AnimationUtils] startBreathAnim Failed: ", t));
            }
        }
    }

    /**
     * Cancels the animator stored in the tag, clears the tag and restores scale to 1. On a view
     * with no stored animator it only clears the tag and resets the scale. setTarget(null) drops
     * the animator's reference to the view.
     */
    public static void stopAnim(View view) {
        if (view == null) {
            return;
        }
        try {
            Object tag = view.getTag(R.id.tag_zm_view_anim);
            if (tag instanceof AnimatorSet) {
                AnimatorSet animatorSet = (AnimatorSet) tag;
                animatorSet.cancel();
                // Listeners are removed only after cancel, so cancel can deliver its callbacks
                // first.
                animatorSet.removeAllListeners();
                animatorSet.setTarget(null);
            }
            if (tag instanceof ObjectAnimator) {
                ObjectAnimator animator = (ObjectAnimator) tag;
                animator.cancel();
                animator.removeAllListeners();
                animator.setTarget(null);
            }
            view.setTag(R.id.tag_zm_view_anim, null);
            // The scale is reset because a cancelled pulse leaves the view at whatever scale it
            // had reached.
            view.setScaleX(1f);
            view.setScaleY(1f);
        } catch (Throwable t) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [AnimationUtils] stopAnim Failed: ", t));
        }
    }
}
