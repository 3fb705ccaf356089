/*
 * Boost panel of the main pager: creating the view builds a BoostPresenter, attaches it and starts
 * a scan, and the presenter sends RAM, process and storage figures and a boost level back through
 * the BoostContract.View methods. The level picks this page's light and dark colours and the tint
 * of the title, after which a PageColorChangedEvent carrying fragmentIndex is posted. The boost
 * button opens BoostProcedureActivity for a result, and RESULT_OK runs the scan again with
 * animation. Before its first draw the fragment stores the static image's screen Y in
 * BoostPosition.staticViewY, which BoostAnimationHelper uses to slide the matching image on the
 * next screen.
 */
package com.bradetro.battery.activity.main.boost;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.battery.activity.BaseFragment;
import com.bradetro.battery.activity.PageInfoBean;
import com.bradetro.battery.activity.boost.GameBoostActivity;
import com.bradetro.battery.activity.boost.NetworkBoostActivity;
import com.bradetro.battery.engine.ad.AdConfigManager;
import com.bradetro.battery.engine.prefs.PrefsManager;
import com.bradetro.battery.engine.statistics.EventLogger;
import com.bradetro.battery.entity.event.PageColorChangedEvent;
import com.bradetro.battery.util.DisplayUtil;
import com.bradetro.battery.util.Logger;
import com.bradetro.battery.widget.ScannerDialIndicator;
import com.feiyu.speed.cleaner.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 加速界面。
 */
public class BoostFragment extends BaseFragment implements BoostContract.View {

    private ScannerDialIndicator dialIndicator;
    private BoostContract.Presenter scanPresenter;
    /**
     * Set only in updateBoostLevel, so both stay 0 until the presenter reports a level.
     */
    private int lightColor;
    private int darkColor;

    // 底部信息动画。
    private Animation quickLeftInAnim = null;
    /**
     * These stay null if loadAnimations throws before reaching them.
     */
    private Animation quickRightInAnim = null;
    private Animation slowLeftInAnim = null;
    private Animation slowRightInAnim = null;

    // 顶部信息动画。
    private Animation topLeftInAnim = null;
    private Animation topRightInAnim = null;

    private TextView boostText;  // 加速标题文本，会根据加速等级改变颜色。
    private ImageView boostIcon;
    private View networkBoostView;  // 网络加速部分。
    private View gameBoostView;  // 游戏加速部分。

    private TextView ramUsageValue;
    private TextView ramUsageUnit;
    private TextView ramUsageContent;

    private TextView processCount;
    private TextView processContent;

    private TextView storageUsageValue;
    private TextView storageUsageUnit;
    private TextView storageUsageContent;

    private View staticView;
    private View infoLayout;
    /**
     * Both come from the arguments and are -1 when a key is missing, or 0 when there are no
     * arguments at all; fragmentIndex is sent with PageColorChangedEvent.
     */
    private int fragmentIndex;
    private int pageFrom;

    /**
     * 获取 {@link BoostFragment} 的新实例。
     */
    public static BoostFragment newInstance(int pageFrom, int fragmentIndex) {
        // Values go into the arguments bundle, which the framework keeps when it recreates the
        // fragment, and onCreate reads them back with the same keys.
        BoostFragment boostFragment = new BoostFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_page_from", pageFrom);
        bundle.putInt("fragment_index", fragmentIndex);
        boostFragment.setArguments(bundle);
        return boostFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            pageFrom = bundle.getInt("fragment_page_from", -1);
            fragmentIndex = bundle.getInt("fragment_index", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boost, container, false);
        dialIndicator = view.findViewById(R.id.sdi_indicator);
        boostText = view.findViewById(R.id.tv_boost);
        boostIcon = view.findViewById(R.id.iv_boost);
        staticView = view.findViewById(R.id.iv_static);
        infoLayout = view.findViewById(R.id.ll_info);

        // The button's listener is a field initialised when the fragment is constructed, so it
        // already exists here.
        view.findViewById(R.id.btn_boost).setOnClickListener(boostClickListener);

        ramUsageValue = view.findViewById(R.id.tv_ram_usage);
        ramUsageUnit = view.findViewById(R.id.tv_ram_usage_unit);
        ramUsageContent = view.findViewById(R.id.tv_ram_usage_content);

        processCount = view.findViewById(R.id.tv_process);
        processContent = view.findViewById(R.id.tv_process_content);

        storageUsageValue = view.findViewById(R.id.tv_storage_usage);
        storageUsageUnit = view.findViewById(R.id.tv_storage_usage_unit);
        storageUsageContent = view.findViewById(R.id.tv_storage_usage_content);

        networkBoostView = view.findViewById(R.id.cl_network_boost);
        gameBoostView = view.findViewById(R.id.cl_game_boost);
        networkBoostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkBoostActivity.start(getContext());
                EventLogger.log("c000_boost_net");
            }
        });
        gameBoostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameBoostActivity.start(getContext());
                EventLogger.log("c000_boost_game");
            }
        });
        // A new presenter is made on every view creation; initScanner attaches and starts it.
        scanPresenter = new BoostPresenter(this);
        // The first scan shows its figures without animation; only the return from a successful
        // boost passes true.
        startScan(false);

        loadAnimations();
        // Must run after staticView and infoLayout have been looked up above.
        adjustLayoutMargins();

        // 获取 boostStatic 在界面上的位置。
        staticView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                staticView.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                staticView.getLocationOnScreen(location);
                // Shared static value that BoostAnimationHelper.animateStaticView reads to set the
                // image's starting offset.
                BoostPosition.staticViewY = location[1];
                return true;
            }
        });
        return view;
    }

    private void adjustLayoutMargins() {
        int width = DisplayUtil.screenWidth;
        int height = DisplayUtil.screenHeight;
        // Guards against a zero size, which would make the float ratio infinite or NaN.
        if (width == 0 || height == 0) {
            return;
        }
        // Example: 1920 by 1080 gives 1.7778 × 125 − 217.2225 ≈ 5.0 dp, and 2340 by 1080 gives
        // about 53.6 dp; a height-to-width ratio below about 1.738 gives a negative margin.
        float factor =(float) height / width * 125 - 217.2225f;
        ((ViewGroup.MarginLayoutParams) staticView.getLayoutParams()).topMargin = DisplayUtil.dpToPx(factor);
        ((ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams()).topMargin = DisplayUtil.dpToPx(factor);
        // The layout params were changed in place, so a new layout pass must be requested for the
        // margins to apply.
        staticView.requestLayout();
        infoLayout.requestLayout();

    }

    private void loadAnimations() {
        // Any failure is swallowed, leaving this animation and all later ones null.
        try {
            quickLeftInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_bottom_text_quick_left_in);
            quickRightInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_bottom_text_quick_right_in);
            slowLeftInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_bottom_text_slow_left_in);
            slowRightInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_bottom_text_slow_right_in);

            topLeftInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_top_text_left_in);
            topRightInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_top_text_right_in);

        } catch (Exception e) {
            // 容灾 ，资源缺失找不到就为null
        }
    }

    @Override
    public void startEntryAnimation(boolean reverse) {
        super.startEntryAnimation(reverse);
        // reverse picks the left-in variants, otherwise the right-in ones.
        Animation topLeftIn = reverse ? topLeftInAnim : topRightInAnim;
        Animation quickIn = reverse ? quickLeftInAnim : quickRightInAnim;
        Animation slowIn = reverse ? slowLeftInAnim : slowRightInAnim;

        // Only quickIn is checked. The same quick instance is started on every value and unit
        // view, and the slow one on every description line.
        if (quickIn != null) {
            ramUsageValue.startAnimation(quickIn);
            ramUsageUnit.startAnimation(quickIn);
            ramUsageContent.startAnimation(slowIn);
            processCount.startAnimation(quickIn);
            processContent.startAnimation(slowIn);
            storageUsageValue.startAnimation(quickIn);
            storageUsageUnit.startAnimation(quickIn);
            storageUsageContent.startAnimation(slowIn);
        }
    }

    @Override
    public int getDarkColor() {
        // Returns the colour chosen by the latest updateBoostLevel, or 0 before one has arrived.
        return darkColor;
    }

    @Override
    public int getLightColor() {
        return lightColor;
    }

    @Override
    public void updateRamUsage(int percent) {
        // 加载数字动画
        animateNumber(ramUsageValue, 0, percent);
    }

    @Override
    public void updateProcessCount(int count) {
        // 加载数字动画
        animateNumber(processCount, 0, count);
    }

    @Override
    public void updateStorageUsage(int percent) {
        // 加载数字动画
        animateNumber(storageUsageValue, 0, percent);
    }

    @Override
    public void updateBoostLevel(int level) {
        // 默认使用蓝色等级
        if (level <= 50) {
            lightColor = hostContext.getResources().getColor(R.color.boostLightBlue);
            darkColor = hostContext.getResources().getColor(R.color.boostDarkBlue);
            int color = hostContext.getResources().getColor(R.color.boostTextBlue);
            boostText.setTextColor(color);
            boostIcon.setColorFilter(color);
        } else if (level <= 80) {
            lightColor = hostContext.getResources().getColor(R.color.boostLightOrange);
            darkColor = hostContext.getResources().getColor(R.color.boostDarkOrange);
            int color = hostContext.getResources().getColor(R.color.boostTextRed);
            boostText.setTextColor(color);
            boostIcon.setColorFilter(color);
        } else {
            lightColor = hostContext.getResources().getColor(R.color.boostLightRed);
            darkColor = hostContext.getResources().getColor(R.color.boostDarkRed);
            int color = hostContext.getResources().getColor(R.color.boostTextRed);
            boostText.setTextColor(color);
            boostIcon.setColorFilter(color);
        }
        // Posted only after both colour fields are stored, so getLightColor and getDarkColor
        // already return the new values when the event is sent.
        EventBus.getDefault().post(new PageColorChangedEvent(fragmentIndex));

    }

    /**
     * 判断是否需要重新评估。
     *
     * @return true 表示需要重新评估，false 表示直接使用缓存的数据。
     */
    private boolean needsScan() {
        // A missing key reads as 0, so with a normal interval the first check returns true.
        long lastScannedTime = PrefsManager.getInstance().getPrefs("sp_tool_user").getLong("com.bradetro.battery.EXTRA_LAST_SCAN_TIME", 0L);
        // The config value is in minutes; for example 5 gives 300000 ms.
        long interval = AdConfigManager.getInstance().getScanInterval() * 60000L;
        Logger.log("sh_boost", "meetsToScann: " + AdConfigManager.getInstance().getScanInterval());
        // The elapsed time must be strictly greater than the interval to count as due.
        return System.currentTimeMillis() - lastScannedTime > interval;
    }

    /**
     * @param needAnim 是否需要动画显示
     */
    private void startScan(boolean needAnim) {
        if (needsScan()) {
            initScanner(hostContext, needAnim);
        } else {
            initScanner(hostContext, needAnim);
        }
    }

    /**
     * 初始化评估。
     */
    private void initScanner(Context context, boolean needAnim) {
        // Order matters: the presenter is attached to a context before animation is set and start
        // is called. The same presenter is attached again each time a scan is repeated.
        scanPresenter.attach(context);
        scanPresenter.setAnimate(context, needAnim);
        scanPresenter.start();
    }

    // 加速按钮单击事件。
    private View.OnClickListener boostClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openBoostActivity();
            EventLogger.log("c000_boost_button");
        }
    };

    // 打开加速过程界面。
    private void openBoostActivity() {
        Intent intent = new Intent(getContext(), BoostProcedureActivity.class);
        // 272 is the request code that onActivityResult checks. The transition is overridden right
        // after launching so it applies to this launch.
        startActivityForResult(intent, 272);
        if (hostContext != null && hostContext instanceof Activity) {
            ((Activity) hostContext).overridePendingTransition(R.anim.quick_in, R.anim.alpha_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BoostProcedureActivity sets RESULT_OK when it closes by back without having been entered
        // from a notification; any other code or result is ignored here.
        if (requestCode == 272) {
            if (resultCode == Activity.RESULT_OK) {
                // 加速成功后重新评估，显示动画
                startScan(true);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Paired with the attach in initScanner.
        scanPresenter.detach();
    }

    /**
     * 数字逐渐跳动的动画。
     */
    private void animateNumber(final TextView textView, int start, int end) {
        // 20 ms per unit of change; for example 0 to 75 runs 1500 ms, and an equal start and end
        // gives duration 0 and the final text straight away.
        int duration = Math.abs(start - end) * 20;
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                textView.setText(String.valueOf(value));
            }
        });
        if (animator.isRunning()) {
            animator.end();
        }
        animator.start();
    }

    @Override
    protected void trackPageView() {
        super.trackPageView();
        EventLogger.log("f000_boost");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rescans without animation so the figures are refilled after a configuration change.
        startScan(false);
    }

    @Override
    public void onPanelStateChanged(int state, boolean fromArrowView) {

    }

    @Override
    public void onSelectedPage(PageInfoBean bean) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
