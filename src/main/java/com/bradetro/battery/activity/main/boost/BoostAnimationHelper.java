/*
 * Runs the entry animation of the boost-progress screen on three views its activity supplies: the
 * background fades in and its gradient shifts toward two fixed colours, the static image slides
 * from where the boost page drew it and then fades out, and a Lottie animation starts 750 ms
 * later. It reads shared static values from BoostPosition, so staticViewY must already hold the
 * image's screen position when start() runs. Timed steps go through HandlerUtil, and the
 * activity's onBoostFinished is called 5500 ms after the Lottie starts.
 */
package com.bradetro.battery.activity.main.boost;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.battery.util.DisplayUtil;
import com.bradetro.battery.util.HandlerUtil;
import com.bradetro.battery.widget.GradientBgRelativeLayout;
import com.feiyu.speed.cleaner.R;

public class BoostAnimationHelper {

    private GradientBgRelativeLayout parentLayout;
    private LottieAnimationView lottieView;
    private View staticView;

    private BoostProcedureActivity activity;

    public BoostAnimationHelper(BoostProcedureActivity activity) {
        this.activity = activity;
        parentLayout = activity.findViewById(R.id.boost_parent);
        lottieView = activity.findViewById(R.id.view_anim);
        staticView = activity.findViewById(R.id.iv_static);
        // Both start fully transparent so start() can fade them in; otherwise they would show at
        // full opacity before the animation begins.
        parentLayout.setAlpha(0);
        staticView.setAlpha(0);
    }

    public void start() {
        // The 100 ms fade-in ends before the separate fade-out in animateStaticView starts at 810
        // ms.
        staticView.animate().alpha(1f).setDuration(100).start();
        startGradientAnimation();
        // 过750毫秒后执行 lottie 动画
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                playLottie();
            }
        }, 750);
        // Timeline from this call: background fade 0–250 ms, colour shift 250–3050 ms, image slide
        // 250–750 ms, image fade-out 810–1210 ms, Lottie at 750 ms and the finish callback at 6250
        // ms.
        animateStaticView();
    }


    private void playLottie() {
        // 设置 lottie 图片资源目录
        lottieView.setImageAssetsFolder("speed_up_images");
        lottieView.setAnimation("speed_up_center.json");
        lottieView.useHardwareAcceleration(true);
        // 5500毫秒后通知加速结束
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The end of the boost is set by this fixed delay, not by how long the Lottie file
                // actually plays.
                activity.onBoostFinished();
            }
        }, 5500);
        lottieView.playAnimation();

    }

    // 执行加速中静态图的位移动画
    private void animateStaticView() {
        int[] location = new int[2];
        staticView.getLocationOnScreen(location);
        // 从记录的位置平移回当前位置
        staticView.setTranslationY(BoostPosition.staticViewY - location[1]);
        staticView.animate().translationY(0).setStartDelay(250).setDuration(500).setInterpolator(new DecelerateInterpolator()).start();
        // With a single value the animator runs from the current alpha to 0; by 810 ms the fade-in
        // has ended, so it starts from 1.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(staticView, "alpha", 0);
        alphaAnimator.setDuration(400);
        alphaAnimator.setStartDelay(810);
        alphaAnimator.start();
    }

    public void scaleDownLottie() {
        // translationYBy is relative to the current translation, so each call moves the Lottie
        // another 190 dp up while it shrinks to 70 %.
        lottieView.animate().scaleX(0.7f).scaleY(0.7f).translationYBy(-DisplayUtil.dpToPx(190)).setDuration(700).start();
    }

    /**
     * 执行背景渐变动画。
     */
    private void startGradientAnimation() {
        final int startColor = BoostPosition.topColor;
        final int endColor = BoostPosition.bottomColor;
        // The starting colours are set before the fade-in so that the first visible frame already
        // shows them.
        parentLayout.setGradientColors(startColor, endColor);
        // 背景逐渐显示
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(parentLayout, "alpha", 1.0f);
        alphaAnimator.setDuration(250);
        alphaAnimator.setInterpolator(new AccelerateInterpolator());
        alphaAnimator.start();
        // 根据百分比计算背景色
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(2800);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // ArgbEvaluator blends each ARGB channel separately; at fraction 0.5 each edge is
                // halfway between its starting colour and its fixed target.
                final int topColor = (int) evaluator.evaluate(fraction, startColor, 0xFF00D7FF);
                final int bottomColor = (int) evaluator.evaluate(fraction, endColor, 0xFF2A63EF);
                parentLayout.setGradientColors(topColor, bottomColor);
            }
        });
        // The delay matches the 250 ms fade-in, so the colour shift begins once the background is
        // fully opaque.
        valueAnimator.setStartDelay(250);
        valueAnimator.start();
    }

}
