/*
 * Runs a cleaning screen that scans, shows found sizes, and cleans what the user selected.
 * onCreate builds the views, the presenter and two ad requests, then starts the scan either at
 * once or after a read-then-write storage permission chain, depending on the app type. Progress is
 * shown as a chain of Lottie clips: each clip's end listener starts the next one, and the middle
 * clip loops until a presenter callback sets junkScanDone or cacheScanDone. WXCleanContract.View
 * callbacks fill the size texts and enable the category rows. The two tri-state checkboxes decide
 * what is counted in the total and passed to presenter.clean, while the four chat categories read
 * their selected sizes from the WXJunkManager singleton.
 */
package com.bradetro.battery.activity.wxclean;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.battery.activity.AppBaseActivity;
import com.bradetro.battery.activity.wxclean.chataudio.ChatAudioActivity;
import com.bradetro.battery.activity.wxclean.chatpicture.ChatPictureActivity;
import com.bradetro.battery.activity.wxclean.chatvideo.ChatVideoActivity;
import com.bradetro.battery.activity.wxclean.receiveflie.ReceiveFileActivity;
import com.bradetro.battery.engine.ad.newAd.AdRequestContract;
import com.bradetro.battery.engine.clean.wechat.WXScanEngine;
import com.bradetro.battery.engine.statistics.EventLogger;
import com.bradetro.battery.permissions.AfterPermissionGranted;
import com.bradetro.battery.permissions.PermissionHelper;
import com.bradetro.battery.util.AppInfoUtil;
import com.bradetro.battery.util.SizeTextUtil;
import com.bradetro.battery.widget.IndeterminateCheckbox;
import com.bradetro.battery.widget.MaterialCircleProgressBar;
import com.bradetro.battery.widget.newAd.NewAdBaseView;
import com.cs.bd.utils.ToastUtils;
import com.feiyu.speed.cleaner.R;

import java.util.List;

/**
 * 微信垃圾清理页面
 */
public class WXCleanActivity extends AppBaseActivity implements
        View.OnClickListener, WXCleanContract.View,
        PermissionHelper.PermissionGrantedCallback,
        PermissionHelper.PermissionDeniedCallback{

    private static final int REQUEST_CODE_READ_STOREAGE_PERMISSION = 17;
    private static final int REQUEST_CODE_WRITE_STOREAGE_PERMISSION = 18;

    /**
     * Created in initPresenter with this activity as its view; every size getter, scan start/stop
     * and clean request goes through it.
     */
    private WXCleanContract.Presenter presenter;

    /**
     * Arrow icons for the four chat categories; each is visible only while its category's found
     * size is above zero, together with the row being clickable.
     */
    private ImageView videoNextIcon;
    private ImageView picNextIcon;
    private ImageView fileNextIcon;
    private ImageView audioNextIcon;

    private TextView videoSizeText;
    private TextView pictureSizeText;
    private TextView receiveFileSizeText;
    private TextView audioSizeText;

    /**
     * Tri-state boxes; state 2 adds the category's size to the total and to the clean request,
     * state 0 leaves it out.
     */
    private IndeterminateCheckbox junkSelectCheckbox;
    private IndeterminateCheckbox cacheSelectCheckbox;

    private TextView wxJunkSizeText;
    private TextView cacheSizeText;

    private LinearLayout videoJunkLayout;
    private LinearLayout pictureJunkLayout;
    private LinearLayout receiveFileJunkLayout;
    private LinearLayout audioJunkLayout;

    private Button cleanButton;
    private Button stopButton;

    /**
     * Big total readout; shrunk to scale 0 while a result or clean clip plays and grown back to 1
     * when the clip ends.
     */
    private View junkSizeArea;
    private TextView junkSizeText;
    private TextView junkSizeUnitText;
    private TextView currentFilesText;

    /**
     * Banner container; made visible when the banner is shown and gone when the banner closes.
     */
    private FrameLayout adArea;

    //普通扫描
    private MaterialCircleProgressBar junkScanTask;
    private MaterialCircleProgressBar cacheScanTask;
    //在聊天中扫描
    private MaterialCircleProgressBar videoScanTask;
    private MaterialCircleProgressBar chatPicScanTask;
    private MaterialCircleProgressBar receiveFileScanTask;
    private MaterialCircleProgressBar audioScanTask;

    private TextView titleText;

    /**
     * Banner view and its request, created in initAds and shown once the cache scan is done.
     */
    private NewAdBaseView bannerAd;
    private AdRequestContract bannerAdRequest;

    /**
     * Full ad container, view and request; handled like the banner but with its own shown flag.
     */
    private FrameLayout fullAdArea;
    private NewAdBaseView adView;
    private AdRequestContract fullAdRequest;

    /**
     * False from onScanStarted and true from onCacheScanFinished; an ad that loads only after the
     * scan checks this in onAdLoaded.
     */
    private boolean scanDone;
    /**
     * Set when onCacheScanFinished shows the banner, so the banner's onAdLoaded does not show it a
     * second time.
     */
    private boolean junkAdShown;
    /**
     * Same guard as junkAdShown, but for the full ad request.
     */
    private boolean cacheAdShown;

    /**
     * Guards the scan start so it runs once, whichever of onCreate, onPermissionsGranted or
     * checkWritePermission gets there first.
     */
    private boolean firstLaunch = true;
    /**
     * Set by onScanFinished; checked each time the looping stage 2 scan clip ends.
     */
    private boolean junkScanDone = false;
    /**
     * Set by onCleanFinished and cleared before each clean; checked each time the looping cache
     * stage 2 clip ends.
     */
    private boolean cacheScanDone = false;
    /**
     * True from the clean click until the clean clip ends; clean clicks in between are ignored.
     */
    private boolean cleaning = false;

    /**
     * One Lottie view shared by every clip; each stage clears all listeners before adding its own,
     * so only the current stage's handoff fires.
     */
    private LottieAnimationView animView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initPresenter (which also builds the views) must run before initAds and the scan start,
        // because the ad listeners and the animation stages use the view fields it sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_clean);

        initPresenter();
        initAds();
        
        // An app type of LOLLIPOP_MR1 starts the scan directly without any permission check. O
        // first goes through the read and then write storage permission chain. Any other type
        // starts neither the scan nor the animation.
        if(AppInfoUtil.getAppType() == Build.VERSION_CODES.LOLLIPOP_MR1 ){
            if(firstLaunch) {
                firstLaunch = false;
                
                playJunkStage1();
                presenter.startScan();
            }
        } else if(AppInfoUtil.getAppType() == Build.VERSION_CODES.O){
            checkStoragePermission();
        }
    }

    /**
     * initViews runs first so every view field is set before the presenter is created and
     * initialized.
     */
    private void initPresenter() {
        initViews();

        presenter = new WXCleanPresenter(this);
        presenter.init();
    }

    //第一阶段，扫描普通垃圾
    private void playJunkStage1(){
        // Duration 0 makes the shift and the 1.1 scale apply at once. The view moves 200 px up
        // from its current translation, so calling this twice would move it twice.
        float y = animView.getTranslationY();
        ObjectAnimator oa = ObjectAnimator.ofFloat(animView, View.TRANSLATION_Y, y, y - 200);
        oa.setDuration(0);
        oa.start();

        animView.animate()
                .scaleX(1.1f)
                .scaleY(1.1f)
                .setDuration(0)
                .start();

        // Old listeners are removed before the new one is added, so an earlier stage's
        // onAnimationEnd cannot start a second chain.
        animView.setImageAssetsFolder("wx_images");
        animView.setAnimation("wechat1.json");
        animView.useHardwareAcceleration(true);
        animView.removeAllAnimatorListeners();
        // When the first clip ends, control passes to the looping stage 2 clip.
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playJunkStage2();
            }
        });
        animView.playAnimation();
    }

    //第二阶段，扫描微信缓存
    private void playJunkStage2(){
        // Keeps the asset folder set in stage 1.
        animView.setAnimation("wechat2.json");
        animView.removeAllAnimatorListeners();
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Until the scan reports done, the clip replays. For example, if the scan finishes
                // during the third loop, that loop runs to its end before the results appear.
                if(junkScanDone) {
                    junkSizeText.setVisibility(View.INVISIBLE);
                    junkSizeUnitText.setVisibility(View.INVISIBLE);
                    currentFilesText.setVisibility(View.INVISIBLE);
                    junkSizeText.setVisibility(View.VISIBLE);
                    junkSizeUnitText.setVisibility(View.VISIBLE);
                    // showScanResult ticks both boxes and computes the total before the result
                    // clip starts.
                    showScanResult();
                    playJunkFinish();
                }else{
                    animView.playAnimation();
                }
            }
        });
        animView.playAnimation();
    }

    //显示数据
    private void playJunkFinish(){
        // The readout shrinks over 400 ms while the result clip plays, then the end listener grows
        // it back over 200 ms.
        junkSizeArea.animate()
                .scaleX(0)
                .scaleY(0)
                .setDuration(400)
                .start();

        animView.setImageAssetsFolder("wx_images1");
        animView.setAnimation("wechat3.json");
        animView.removeAllAnimatorListeners();
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                junkSizeArea.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(200)
                        .start();
            }
        });
        animView.playAnimation();
    }

    //选定微信垃圾点击清理后
    private void playCacheStage1(){
        // Reuses the first scan clip but skips playJunkStage1's shift and scale; those view
        // properties are simply left as they are.
        animView.setImageAssetsFolder("wx_images");
        animView.setAnimation("wechat1.json");
        animView.useHardwareAcceleration(true);
        animView.removeAllAnimatorListeners();
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playCacheStage2();
            }
        });
        animView.playAnimation();
    }

    private void playCacheStage2(){
        animView.setImageAssetsFolder("wx_images");
        animView.setAnimation("wechat2.json");
        animView.removeAllAnimatorListeners();
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Loops until onCleanFinished sets cacheScanDone, then refreshes the numbers and
                // moves on to the clean clip.
                if(cacheScanDone) {
                    junkSizeText.setVisibility(View.VISIBLE);
                    junkSizeUnitText.setVisibility(View.VISIBLE);
                    updateTextInfo();
                    playCleanAnimation();
                }else{
                    animView.playAnimation();
                }
            }
        });
        animView.playAnimation();
    }

    //执行清理过程
    private void playCleanAnimation(){
        junkSizeArea.animate()
                .scaleX(0)
                .scaleY(0)
                .setDuration(400)
                .start();

        // When this clip ends, the readout grows back, the numbers are refreshed from the
        // presenter, and cleaning is cleared so the button works again.
        animView.setImageAssetsFolder("wx_images_clean");
        animView.setAnimation("wechat_clean.json");
        animView.removeAllAnimatorListeners();
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                junkSizeText.setVisibility(View.VISIBLE);
                junkSizeUnitText.setVisibility(View.VISIBLE);

                junkSizeArea.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(200)
                        .start();

                updateTextInfo();
                // Cleared only here, so the clean button stays locked for the whole animation
                // chain.
                cleaning = false;

                Toast.makeText(WXCleanActivity.this, "清理完成", Toast.LENGTH_SHORT).show();
            }
        });
        animView.playAnimation();
    }

    private void initAds(){
        // Both requests are created and loaded at once. Whichever finishes last, the ad load or
        // the cache scan, is the one that shows the ad.
        bannerAdRequest = AdRequestContract.create(this, 8649);
        fullAdRequest = AdRequestContract.create(this, 8666);

        // If the banner loads before the scan ends, this does nothing and onCacheScanFinished
        // shows it through isAdLoaded. If it loads afterwards, it is shown here.
        bannerAdRequest.setAdListener(new AdRequestContract.AdListener(){
            @Override
            public void onAdLoaded() {
                if(scanDone && !junkAdShown) {
                    adArea.setVisibility(View.VISIBLE);
                    bannerAdRequest.showAd(bannerAd);
                }
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                // Closing hides the container and destroys the request. onDestroy also calls
                // destroy on it.
                adArea.setVisibility(View.GONE);
                bannerAdRequest.destroy();
            }
        });

        fullAdRequest.setAdListener(new AdRequestContract.AdListener() {
            @Override
            public void onAdLoaded() {
                if(scanDone && !cacheAdShown) {
                    fullAdArea.setVisibility(View.VISIBLE);
                    fullAdRequest.showAd(adView);
                }
            }

            @Override
            public void onAdClosed() {
                fullAdArea.setVisibility(View.GONE);
                fullAdRequest.destroy();
            }

            @Override
            public void onAdClicked() {
            }
        });

        // Loading starts only after both listeners are set, so even a load that completes quickly
        // reaches its listener.
        bannerAdRequest.loadAd();
        fullAdRequest.loadAd();
    }

    private void initViews(){
        initToolbar();

        videoJunkLayout = findViewById(R.id.wx_video_junk);
        pictureJunkLayout = findViewById(R.id.chat_picture_junk);
        receiveFileJunkLayout = findViewById(R.id.receive_file_junk);
        audioJunkLayout = findViewById(R.id.audio_junk);

        junkSizeArea = findViewById(R.id.ll_junk_size_area);
        videoNextIcon = findViewById(R.id.video_next);
        picNextIcon = findViewById(R.id.pic_next);
        fileNextIcon = findViewById(R.id.file_next);
        audioNextIcon = findViewById(R.id.audio_next);

        junkSizeText = findViewById(R.id.tv_junk_size);
        junkSizeUnitText = findViewById(R.id.tv_junk_size_unit);
        currentFilesText = findViewById(R.id.tv_current_files);

        wxJunkSizeText = findViewById(R.id.wx_junk_size);
        cacheSizeText = findViewById(R.id.cache_file_size);
        videoSizeText = findViewById(R.id.wx_video_size);
        pictureSizeText = findViewById(R.id.wx_chat_pic_size);
        receiveFileSizeText = findViewById(R.id.receive_file_size);
        audioSizeText = findViewById(R.id.wx_audio_size);

        junkSelectCheckbox = findViewById(R.id.wx_junk_select_status);
        cacheSelectCheckbox = findViewById(R.id.wx_cache_select_status);

        // Both checkboxes report every state change to refreshTotalSize through these listeners.
        junkSelectCheckbox.setOnCheckedChangeListener(junkListener);
        cacheSelectCheckbox.setOnCheckedChangeListener(cacheListener);

        junkScanTask = findViewById(R.id.wx_junk_scan_task);
        cacheScanTask = findViewById(R.id.wx_cache_scan_task);
        videoScanTask = findViewById(R.id.wx_video_scan_task);
        chatPicScanTask = findViewById(R.id.wx_chat_pic_scan_task);
        receiveFileScanTask = findViewById(R.id.receive_file_scan_task);
        audioScanTask = findViewById(R.id.wx_audio_scan_task);

        cleanButton = findViewById(R.id.btn_clean);
        stopButton = findViewById(R.id.btn_stop);

        adArea = findViewById(R.id.fl_ad_area);
        fullAdArea = findViewById(R.id.full_ad_area);

        bannerAd = findViewById(R.id.ad_banner);
        adView = findViewById(R.id.ad_view);

        animView = findViewById(R.id.anim_view);

        videoJunkLayout.setOnClickListener(this);
        pictureJunkLayout.setOnClickListener(this);
        receiveFileJunkLayout.setOnClickListener(this);
        audioJunkLayout.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);

        // Category rows start out unclickable. showScanResult and updateTextInfo enable a row only
        // when its size is above zero, so onClick never opens an empty category.
        videoJunkLayout.setClickable(false);
        pictureJunkLayout.setClickable(false);
        receiveFileJunkLayout.setClickable(false);
        audioJunkLayout.setClickable(false);

        // Logged once for each creation of the screen.
        EventLogger.logEvent("f000_tool_wechat_show");
    }

    private void initToolbar() {
        LinearLayout toolbarLayout = findViewById(R.id.ll_toolbar);
        toolbarLayout.setBackgroundColor(Color.TRANSPARENT);

        ImageView backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);

        titleText = findViewById(R.id.tv_title);
        titleText.setText(R.string.wx_clean);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
           onBackPressed();

        }else if(v.getId() == R.id.wx_video_junk){
            startActivity(new Intent(this, ChatVideoActivity.class));
            EventLogger.logEvent("c000_tool_wechat_video");

        }else if(v.getId() == R.id.chat_picture_junk){
            startActivity(new Intent(this, ChatPictureActivity.class));
            EventLogger.logEvent("c000_tool_wechat_picture");

        }else if(v.getId() == R.id.receive_file_junk){
            startActivity(new Intent(this, ReceiveFileActivity.class));
            EventLogger.logEvent("c000_tool_wechat_file");

        }else if(v.getId() == R.id.audio_junk){
            startActivity(new Intent(this, ChatAudioActivity.class));
            EventLogger.logEvent("c000_tool_wechat_audio");

        }else if(v.getId() == R.id.btn_clean){
            // Ignored while a clean animation chain is running.
            if(cleaning)return;

            // Collects a space-separated code for each selected item and sends it as the event
            // extra. For example, with junk ticked, cache unticked and only pictures selected, the
            // extra is "1 4 ".
            StringBuilder builder = new StringBuilder("");
            boolean hasSelected = false;

            //勾选的普通灰尘
            if(junkSelectCheckbox.getState() == 2){
                builder.append("1 ");
                hasSelected = true;
            }

            //勾选的缓存灰尘数目
            if(cacheSelectCheckbox.getState() == 2){
                builder.append("2 ");
                hasSelected = true;
            }

            //1 视频
            if(WXJunkManager.getInstance().getSelectedVideoSize() > 0){
                builder.append("3 ");
                hasSelected = true;
            }

            //2 图片
            if(WXJunkManager.getInstance().getSelectedPictureSize() > 0){
                builder.append("4 ");
                hasSelected = true;
            }

            //3 文件
            if(WXJunkManager.getInstance().getSelectedFileSize() > 0){
                builder.append("5 ");
                hasSelected = true;
            }

            //4 语音
            if(WXJunkManager.getInstance().getSelectedAudioSize() > 0){
                builder.append("6 ");
                hasSelected = true;
            }

            Log.d("WXCleanActivity", "onClick: " + builder.toString());
            //点击清理
            EventLogger.logEventWithTypeAndExtra("c000_tool_wechat_click", "2", builder.toString());

            // With nothing selected, the click only logs the event and starts no clean.
            if(hasSelected) {
                cleaning = true;
                // Set again by onCleanFinished, so a second clean waits for its own result.
                cacheScanDone = false;
                playCacheStage1();

                // Only the two checkbox flags are passed here; the chat categories are not part of
                // this call.
                presenter.clean(junkSelectCheckbox.getState() == 2,
                        cacheSelectCheckbox.getState() == 2);
            }

        }else if(v.getId() == R.id.btn_stop){
            // Stops the scan through the presenter and logs the stop click.
            presenter.stopScan();
            EventLogger.logEventWithType("c000_tool_wechat_click", "1");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after super, and clears the shared selections so the next visit starts with none
        // selected.
        WXJunkManager.getInstance().reset();
        EventLogger.logEvent("c000_tool_wechat_back");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the category colors and texts whenever the screen returns, so selections held
        // in WXJunkManager are shown.
        updateSizeColors();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad requests, the scan and the looping clip end with the screen.
        bannerAdRequest.destroy();
        fullAdRequest.destroy();
        presenter.stopScan();
        animView.removeAllAnimatorListeners();
        animView.cancelAnimation();
    }

    @Override
    public void onResult(Object result) {

    }

    @Override
    public void onScanStarted() {
        // Reset so that no ad is shown until onCacheScanFinished sets it again.
        scanDone = false;
    }

    @Override
    public void onScanFinished() {
        // Only sets the flag; the result UI waits for playJunkStage2's current loop to end.
        junkScanDone = true;
    }

    private void showScanResult(){
        currentFilesText.setVisibility(View.INVISIBLE);

        cleanButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);

        // Hides all six progress spinners, because the scan is over once this runs.
        junkScanTask.setVisibility(View.GONE);
        cacheScanTask.setVisibility(View.GONE);

        videoScanTask.setVisibility(View.GONE);
        chatPicScanTask.setVisibility(View.GONE);
        receiveFileScanTask.setVisibility(View.GONE);
        audioScanTask.setVisibility(View.GONE);

        // This only enables rows. Hiding rows with zero size is left to the updateTextInfo call at
        // the end.
        if(presenter.getVideoSize() > 0){
            videoNextIcon.setVisibility(View.VISIBLE);
            videoJunkLayout.setClickable(true);
        }

        if(presenter.getPictureSize() > 0){
            picNextIcon.setVisibility(View.VISIBLE);
            pictureJunkLayout.setClickable(true);
        }

        if(presenter.getReceiveFileSize() > 0){
            fileNextIcon.setVisibility(View.VISIBLE);
            receiveFileJunkLayout.setClickable(true);
        }

        if(presenter.getAudioSize() > 0){
            audioNextIcon.setVisibility(View.VISIBLE);
            audioJunkLayout.setClickable(true);
        }

        //默认打钩
        junkSelectCheckbox.setState(2);
        cacheSelectCheckbox.setState(2);

        // Recomputes the total now that both boxes are in state 2.
        updateTextInfo();
    }


    @Override
    public void onScanningFile(String path, long junkSize) {
        // Only the path is shown; the junkSize argument is not used.
        currentFilesText.setText(path);
    }

    @Override
    public void onCleanFinished(long cacheSize) {
        // Only sets the flag that ends the cache stage loop; the cacheSize argument is not used.
        cacheScanDone = true;
    }

    @Override
    public void onDataChanged() {
        updateTextInfo();
    }

    private void updateSizeColors(){
        //1 视频
        if(WXJunkManager.getInstance().getSelectedVideoSize() > 0){
            videoSizeText.setTextColor(getResources().getColor(R.color.boostTextRed));
            videoSizeText.setText(Formatter.formatFileSize(this, WXJunkManager.getInstance().getSelectedVideoSize()));

        }else{
            videoSizeText.setTextColor(getResources().getColor(R.color.clean_font_default));
            videoSizeText.setText(Formatter.formatFileSize(this, presenter.getVideoSize()));
        }

        //2 图片
        if(WXJunkManager.getInstance().getSelectedPictureSize() > 0){
            pictureSizeText.setTextColor(getResources().getColor(R.color.boostTextRed));
            pictureSizeText.setText(Formatter.formatFileSize(this, WXJunkManager.getInstance().getSelectedPictureSize()));

        }else{
            pictureSizeText.setTextColor(getResources().getColor(R.color.clean_font_default));
            pictureSizeText.setText(Formatter.formatFileSize(this, presenter.getPictureSize()));
        }

        //3 文件
        if(WXJunkManager.getInstance().getSelectedFileSize() > 0){
            receiveFileSizeText.setTextColor(getResources().getColor(R.color.boostTextRed));
            receiveFileSizeText.setText(Formatter.formatFileSize(this, WXJunkManager.getInstance().getSelectedFileSize()));

        }else{
            receiveFileSizeText.setTextColor(getResources().getColor(R.color.clean_font_default));
            receiveFileSizeText.setText(Formatter.formatFileSize(this, presenter.getReceiveFileSize()));
        }

        //4 语音
        if(WXJunkManager.getInstance().getSelectedAudioSize() > 0){
            audioSizeText.setTextColor(getResources().getColor(R.color.boostTextRed));
            audioSizeText.setText(Formatter.formatFileSize(this, WXJunkManager.getInstance().getSelectedAudioSize()));

        }else{
            audioSizeText.setTextColor(getResources().getColor(R.color.clean_font_default));
            audioSizeText.setText(Formatter.formatFileSize(this, presenter.getAudioSize()));
        }
    }

    //更新垃圾大小显示
    private void updateTextInfo(){
        // Only ticked items add to the total, using presenter sizes, and the chat categories are
        // not counted. For example, junk 30 MB ticked and cache 20 MB unticked gives a 30 MB
        // readout.
        long total = 0;

        //普通灰尘
        if(junkSelectCheckbox.getState() == 2){
            total += presenter.getJunkSize();
        }

        //缓存灰尘
        if(cacheSelectCheckbox.getState() == 2){
            total += presenter.getCacheSize();
        }

        //显示垃圾
        showTotalSize(total);

        // The row texts always show the full junk and cache sizes, whatever the checkbox state.
        wxJunkSizeText.setText(Formatter.formatFileSize(WXCleanActivity.this,
                presenter.getJunkSize()));
        cacheSizeText.setText(Formatter.formatFileSize(WXCleanActivity.this,
                presenter.getCacheSize()));

        //垃圾数据更新颜色
        updateSizeColors();

        //更新数据
        if(presenter.getVideoSize() > 0){
            videoNextIcon.setVisibility(View.VISIBLE);
            videoJunkLayout.setClickable(true);
        }else{
            videoNextIcon.setVisibility(View.GONE);
            videoJunkLayout.setClickable(false);
        }

        if(presenter.getPictureSize() > 0){
            picNextIcon.setVisibility(View.VISIBLE);
            pictureJunkLayout.setClickable(true);
        }else{
            picNextIcon.setVisibility(View.GONE);
            pictureJunkLayout.setClickable(false);
        }

        if(presenter.getReceiveFileSize() > 0){
            fileNextIcon.setVisibility(View.VISIBLE);
            receiveFileJunkLayout.setClickable(true);
        }else{
            fileNextIcon.setVisibility(View.GONE);
            receiveFileJunkLayout.setClickable(false);
        }

        if(presenter.getAudioSize() > 0){
            audioNextIcon.setVisibility(View.VISIBLE);
            audioJunkLayout.setClickable(true);
        }else{
            audioNextIcon.setVisibility(View.GONE);
            audioJunkLayout.setClickable(false);
        }

        Log.d("updateTextInfo", "updateTextInfo: " + Formatter.formatFileSize(this, presenter.getAudioSize()));
    }

    @Override
    public void onJunkScanFinished() {
        junkScanTask.setVisibility(View.GONE);
        // Until the cache scan ends, the readout holds the junk size alone; onCacheScanFinished
        // then replaces it with getTotalSize.
        junkSelectCheckbox.setState(2);

        wxJunkSizeText.setText(Formatter.formatFileSize(WXCleanActivity.this,
                presenter.getJunkSize()));

        showTotalSize(presenter.getJunkSize());
    }

    @Override
    public void onCacheScanFinished() {
        cacheScanTask.setVisibility(View.GONE);
        cacheSelectCheckbox.setState(2);

        cacheSizeText.setText(Formatter.formatFileSize(WXCleanActivity.this,
                presenter.getCacheSize()));

        showTotalSize(presenter.getTotalSize());

        // Set before the ad checks, so an ad that loads later is still shown from its onAdLoaded.
        scanDone = true;

        // A banner that has already loaded is shown now, and the flag stops onAdLoaded from
        // showing it again.
        if(bannerAdRequest.isAdLoaded()) {
            junkAdShown = true;
            adArea.setVisibility(View.VISIBLE);
            bannerAdRequest.showAd(bannerAd);
        }

        if(fullAdRequest.isAdLoaded()) {
            fullAdArea.setVisibility(View.VISIBLE);

            cacheAdShown = true;
            fullAdRequest.showAd(adView);
        }
    }

    @Override
    public void onVideoAndPictureScanFinished() {
        videoScanTask.setVisibility(View.GONE);
        // The arrows appear here, but the rows stay unclickable until showScanResult or
        // updateTextInfo enables them.
        if(presenter.getVideoSize() > 0){
            videoNextIcon.setVisibility(View.VISIBLE);
        }

        chatPicScanTask.setVisibility(View.GONE);
        if(presenter.getPictureSize() > 0){
            picNextIcon.setVisibility(View.VISIBLE);
        }

        videoSizeText.setText(Formatter.formatFileSize(WXCleanActivity.this,
                presenter.getVideoSize()));

        pictureSizeText.setText(Formatter.formatFileSize(WXCleanActivity.this,
                presenter.getPictureSize()));
    }

    @Override
    public void onReceiveFileScanFinished() {
        receiveFileScanTask.setVisibility(View.GONE);
        if(presenter.getReceiveFileSize() > 0){
            fileNextIcon.setVisibility(View.VISIBLE);
        }

        receiveFileSizeText.setText(Formatter.formatFileSize(WXCleanActivity.this,
                presenter.getReceiveFileSize()));
    }

    @Override
    public void onAudioScanFinished() {
        audioScanTask.setVisibility(View.GONE);
        if(presenter.getAudioSize() > 0){
            audioNextIcon.setVisibility(View.VISIBLE);
        }

        audioSizeText.setText(Formatter.formatFileSize(WXCleanActivity.this,
                presenter.getAudioSize()));
    }

    @Override
    public void onSizeChanged(long junkSize, long cacheSize) {
        wxJunkSizeText.setText(Formatter.formatFileSize(WXCleanActivity.this,
                junkSize));
        cacheSizeText.setText(Formatter.formatFileSize(WXCleanActivity.this,
                cacheSize));

        // Shows junk plus cache regardless of the checkboxes, unlike updateTextInfo, which counts
        // only ticked items.
        SizeTextUtil.showSize(junkSize + cacheSize, junkSizeText, junkSizeUnitText);

        updateSizeColors();
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

    //显示清理的总数据
    private void showTotalSize(long size){
        SizeTextUtil.showSize(size, junkSizeText, junkSizeUnitText);

        updateSizeColors();
    }

    //用户改变垃圾项目，在垃圾扫描界面，需要更新总空间
    private void refreshTotalSize(){
        long size = 0;

        // Reads sizes from the WXScanEngine singleton rather than the presenter, and only redraws
        // the readout, not the colors.
        if(junkSelectCheckbox.getState() == 2){
            size += WXScanEngine.getInstance().getJunkSize();
        }

        if(cacheSelectCheckbox.getState() == 2){
            size += WXScanEngine.getInstance().getCacheSize();
        }

        SizeTextUtil.showSize(size, junkSizeText, junkSizeUnitText);
    }

    //普通垃圾勾选状态监听
    private IndeterminateCheckbox.OnCheckedChangeListener junkListener = new IndeterminateCheckbox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(int state) {
            // State 2 logs "1" and state 0 logs "2"; any other state logs nothing but still
            // refreshes the total.
            if( state == 2){
                EventLogger.logEventWithType("c000_tool_wechat_rub", "1");

            }else if( state == 0){
                EventLogger.logEventWithType("c000_tool_wechat_rub", "2");
            }

            refreshTotalSize();
        }
    };

    //缓存垃圾勾选状态监听
    private IndeterminateCheckbox.OnCheckedChangeListener cacheListener = new IndeterminateCheckbox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(int state) {
            if( state == 2){
                EventLogger.logEventWithType("c000_tool_wechat_cache", "1");

            }else if( state == 0){
                EventLogger.logEventWithType("c000_tool_wechat_cache", "2");
            }

            refreshTotalSize();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper reads the results and calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A read grant moves on to the write check, and a write grant starts the scan, but only on
        // the first pass through firstLaunch.
        if (requestCode == REQUEST_CODE_READ_STOREAGE_PERMISSION) {
            checkWritePermission();
        }
        if (requestCode == REQUEST_CODE_WRITE_STOREAGE_PERMISSION) {

            if(firstLaunch) {
                firstLaunch = false;

                playJunkStage1();
                presenter.startScan();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CODE_READ_STOREAGE_PERMISSION) {
            // Either denial shows a toast and closes the screen, so no scan runs without both
            // permissions.
            ToastUtils.makeEventToast(this, "需要存储权限才行执行此操作", false);
            finish();
        }

        if (requestCode == REQUEST_CODE_WRITE_STOREAGE_PERMISSION) {
            ToastUtils.makeEventToast(this, "需要存储权限才行执行此操作", false);
            finish();
        }
    }

    @AfterPermissionGranted(REQUEST_CODE_READ_STOREAGE_PERMISSION)
    public void checkStoragePermission() {
        // If read access is already held, the request is skipped and the chain goes straight to
        // the write check.
        if(PermissionHelper.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            checkWritePermission();
        }else{
            PermissionHelper.requestPermissions(this,
                    getString(R.string.request_storage_permission),
                    REQUEST_CODE_READ_STOREAGE_PERMISSION, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        }
    }

    @AfterPermissionGranted(REQUEST_CODE_WRITE_STOREAGE_PERMISSION)
    public void checkWritePermission() {
        if(PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Starts the scan with the same firstLaunch guard as onCreate and
            // onPermissionsGranted, so it starts only once.
            if(firstLaunch) {
                firstLaunch = false;

                playJunkStage1();
                presenter.startScan();
            }
        }else{
            PermissionHelper.requestPermissions(this,
                    getString(R.string.request_write_storage_permission),
                    REQUEST_CODE_WRITE_STOREAGE_PERMISSION, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }
}
