/*
 * Full-screen boost run: once the title has been laid out it starts BoostAnimationHelper, which
 * later calls onBoostFinished. Two ad paths run alongside: an interstitial loaded through
 * AdController, whose data arrives by AdLoadFinishEvent into adInfo, and an AdRequestContract
 * whose readiness decides when the result animation and banner appear. animationEnded and adInfo
 * are checked in onBoostFinished, onAdLoaded and onAdClose, so the result animation follows the
 * boost animation and, when an interstitial is shown, its closing. Leaving sets RESULT_OK for the
 * caller, or opens MainActivity when the screen was started from a notification.
 */
package com.bradetro.battery.activity.main.boost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.battery.activity.AppBaseActivity;
import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.activity.wallpaper.WallpaperHelper;
import com.bradetro.battery.engine.ad.AdApi;
import com.bradetro.battery.engine.ad.AdController;
import com.bradetro.battery.engine.ad.newAd.AdRequestContract;
import com.bradetro.battery.engine.prefs.PrefsManager;
import com.bradetro.battery.engine.statistics.EventLogger;
import com.bradetro.battery.engine.statistics.EventTracker;
import com.bradetro.battery.entity.event.ad.AdClickEvent;
import com.bradetro.battery.entity.event.ad.AdCloseEvent;
import com.bradetro.battery.entity.event.ad.AdLoadFinishEvent;
import com.bradetro.battery.util.DisplayUtil;
import com.bradetro.battery.util.HandlerUtil;
import com.bradetro.battery.util.Logger;
import com.bradetro.battery.widget.newAd.NewAdBaseView;
import com.bradetro.battery.widget.optimize.BoostAnimationView;
import com.bradetro.battery.widget.optimize.BoostResultView;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.feiyu.speed.cleaner.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 深度加速流程界面。
 */
public class BoostProcedureActivity extends AppBaseActivity implements BoostProcedureContract.View {

    private static final String KEY_ENTER_FROM_NOTIFY = "key_enter_from_notify";

    private ImageView backButton;
    private TextView titleText;
    private BoostAnimationView boostAnimationView;
    private BoostResultView boostResultView;
    private TextView resultText;
    private BoostProcedurePresenter presenter;
    /**
     * Read once from the launch intent; false when the extra is absent.
     */
    private boolean enterFromNotify;
    /**
     * Becomes true in onBoostFinished and is never reset.
     */
    private boolean animationEnded;
    private NewAdBaseView interstitialAdView;
    private NewAdBaseView bannerAdView;
    /**
     * Written on the main thread by onAdLoadFinish, only for ad id 8660.
     */
    private AdModuleInfoBean adInfo;  // 请求下来的插屏广告信息
    private AdRequestContract adRequest;  // 处理广告请求的类
    private BoostAnimationHelper boostAnimator;

    // 动画播放完毕的监听器。
    private AnimatorListenerAdapter animationEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            onBoostFinished();
        }
    };
    // 关闭按钮的单击事件。
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * 开启深度加速。
     *
     * @param context        上下文。
     * @param enterFromNotify true-通知栏进入加速，false-其他途径进入。
     */
    public static void start(Activity context, boolean enterFromNotify) {
        // Uses plain startActivity, so no result comes back; BoostFragment launches this screen
        // itself with startActivityForResult.
        Intent intent = new Intent(context, BoostProcedureActivity.class);
        intent.putExtra(KEY_ENTER_FROM_NOTIFY, enterFromNotify);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enterFromNotify = getIntent().getBooleanExtra(KEY_ENTER_FROM_NOTIFY, false);
        setContentView(R.layout.activity_boost);
        initViews();
        // Registered before the ad load below, so an AdLoadFinishEvent is not posted before this
        // screen can receive it.
        EventBus.getDefault().register(this);
        // Released in onDestroy.
        presenter = new BoostProcedurePresenter(this);

        // 深度加速界面的插屏广告
        AdController.getInstance().loadAd(8660);
        // 实例化 AdRequestContract 类，该类用于处理广告请求流程
        adRequest = AdRequestContract.create(this, 8655);
        // The listener is set before startRequest below so no callback is missed.
        adRequest.setListener(new AdRequestContract.Listener() {

            @Override
            public void onAdLoaded() {
                // 由于广告是异步拉取得到的，因此到广告成功回调时，结果动画可能已经执行完毕，若是这样的话，回调中需要手动执行结果动画
                if (animationEnded) {
                    // 只有当结果动画已经执行，且未展示插屏广告的情况下，才展示结果动画，否则在广告被点击关闭时展示结果动画
                    if (!interstitialAdView.isShowing()) {
                        showResultAnimation();
                    }
                }
            }

            @Override
            public void onAdUsedUp() {
                // 再次请求广告
                adRequest.reload();
            }

            @Override
            public void onCacheAdLoaded() {
            }

        });
        // 开始执行广告请求
        adRequest.startRequest();

    }

    private void initViews() {
        // The toolbar's own background is cleared, so the views behind it can be seen.
        findViewById(R.id.ll_toolbar).setBackgroundColor(Color.TRANSPARENT);
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        boostAnimationView = findViewById(R.id.rl_boost_anim_view);
        boostResultView = findViewById(R.id.rl_boost_result_view);
        bannerAdView = findViewById(R.id.ad_banner);
        resultText = findViewById(R.id.tv_result);
        interstitialAdView = findViewById(R.id.ad_view_optimize_interstitial);

        titleText.setText(R.string.close);
        backButton.setImageResource(R.drawable.ic_close);
        backButton.setOnClickListener(backClickListener);

        // Must follow setContentView, because the helper's constructor looks up views and changes
        // their alpha.
        boostAnimator = new BoostAnimationHelper(this);
        // One-shot pre-draw listener: the animation starts after layout, so the helper's
        // getLocationOnScreen gives final positions.
        titleText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                titleText.getViewTreeObserver().removeOnPreDrawListener(this);
                startBoostAnimation();
                return true;
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Called after finish so this exit uses the fade transition.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        WallpaperHelper.onActivityFinish();
    }

    public void startBoostAnimation(){
       boostAnimator.start();
    }

    /**
     * 加速动画执行完毕
     */
    public void onBoostFinished(){
        // Set before the 700 ms delay, so an onAdLoaded arriving during the wait already treats
        // the boost animation as finished.
        animationEnded = true;
        // "2" marks entry from a notification, "1" any other entry.
        EventLogger.log("f000_boost_result", enterFromNotify ? "2" : "1");
        // 延迟700毫秒，显示结果动画
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 如果广告可展示并有数据，先展示广告，在广告关闭回调中展示结果动画
                if (adInfo != null) {
                    // 本地保存有广告可用
                    showInterstitialAd();
                } else {
                    // 广告请求已可用时，立即展示结果动画
                    if (adRequest.isAdReady()) {
                        showResultAnimation();
                    }
                }
                // Without a ready request the result text slides from 230 dp to 170 dp; if the ad
                // becomes ready later, onAdLoaded runs showResultAnimation, which animates the
                // text from −20 dp to −75 dp.
                if (!adRequest.isAdReady()) {
                    // 执行结果文字的位移和渐显动画
                    int startY = DisplayUtil.dpToPx(230);
                    int endY = DisplayUtil.dpToPx(170);
                    ObjectAnimator translateA = ObjectAnimator.ofFloat(resultText, View.TRANSLATION_Y, startY , endY);
                    translateA.setDuration(400);
                    translateA.start();
                    resultText.animate().alpha(1f).setDuration(200).start();
                }
            }
        }, 700);
    }

    /**
     * 展示完成动画。
     */
    private void showResultAnimation() {
        // Shrinks the Lottie and moves it up to make room for the result text.
        boostAnimator.scaleDownLottie();

        // 执行结果文字的位移和渐显动画
        int startY = DisplayUtil.dpToPx(-20);
        int endY = DisplayUtil.dpToPx(-75);
        ObjectAnimator translateA = ObjectAnimator.ofFloat(resultText, View.TRANSLATION_Y, startY , endY);
        translateA.setDuration(400);
        translateA.setInterpolator(new AccelerateInterpolator());
        translateA.setStartDelay(200);
        translateA.start();
        resultText.animate().alpha(1f).setStartDelay(200).setDuration(200).start();
        // 请求底部 Banner 广告
        adRequest.showBanner(bannerAdView);

    }

    @Override
    public void showBoostResult(boolean success) {
        // 更新结果界面
        boostResultView.showResult(success);
    }

    @Override
    public void setPresenter(BoostProcedureContract.Presenter presenter) {
    }

    @Override
    public void onBackPressed() {
        // Logged only when leaving after the boost animation has ended; earlier exits are not
        // logged.
        if(animationEnded) {
            EventLogger.log("c000_boost_result_back");
        }
        // The flag is written and committed before the activity finishes.
        PrefsManager sp = PrefsManager.getInstance().getPrefs("sp_tool_ad");
        sp.putBoolean("is_back_from_boost", true);
        sp.commit();
        if (enterFromNotify) {
            // From a notification, MainActivity is opened instead of returning a result.
            startActivity(new Intent(this,MainActivity.class));
            finish();
        } else {
            // BoostFragment reacts to RESULT_OK by scanning again with animation.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
        EventBus.getDefault().unregister(this);
        // Runs after unregistering from EventBus, as the last step of teardown.
        HandlerUtil.removeAllCallbacks();
    }

    private void showInterstitialAd() {
        if (adInfo != null) {
            Logger.log("SampleApp", "展示插屏广告");
            // Uses the same ad id that was loaded in onCreate and that the event handlers match.
            interstitialAdView.setAdData(adInfo, 8660);
            interstitialAdView.show();
            AdApi.getInstance().onInterstitialShown();
        } else {
            Logger.log("SampleApp", "动画结束没有拉到广告");
        }
    }

    @Override
    public void onBannerAdLoaded(AdModuleInfoBean adModuleInfoBean) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdLoadFinishEvent event) {
        Logger.log("SampleApp", "广告请求成功：" + event.getAdId());
        // Events for other ad ids are only logged; adInfo changes only for 8660.
        if (event.getAdId() == 8660) {
            Logger.log("SampleApp", "插屏广告请求成功");
            this.adInfo = event.getAdInfo();
        }
    }

    @Subscribe
    public void onAdClick(AdClickEvent event) {
        // A click is tracked only once interstitial data has been stored.
        if(adInfo != null && event.getAdId() == 8660) {
            EventTracker.trackAdClick(adInfo);
        }
    }

    @Subscribe
    public void onAdClose(AdCloseEvent event) {
        if (event.getAdId() == 8660) {
            // After the interstitial closes, the result animation plays only if the request helper
            // is ready.
            if (adRequest.isAdReady()) {
                showResultAnimation();
            }
        }
    }

}
