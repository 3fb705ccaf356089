/*
 * Requests experiment settings for four fixed section ids, parses the JSON reply with Gson and
 * hands the sections, in a fixed order, to the ad, uninstall-popup and notification components. It
 * also posts user feedback as a form on a background thread and reports the result through a
 * listener. One shared instance comes from a holder class, and its state lives in instance fields:
 * the request builder's package type, a tracker that init creates, and the time the first
 * successful reply took.
 */
package com.bradetro.battery.engine.abtest;

import android.content.Context;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.channel.BuyChannelHelper;
import com.bradetro.battery.engine.config.ConfigManager;
import com.bradetro.battery.engine.notification.engine.PowerNotificationManager;
import com.bradetro.battery.engine.uninstall.AppUninstallManager;
import com.bradetro.battery.entity.model.ABTestResponse;
import com.bradetro.battery.util.AppInfoUtil;
import com.bradetro.battery.util.DeviceUtil;
import com.bradetro.battery.util.Logger;
import com.bradetro.battery.widget.newAd.AdConfigHandler;
import com.cpcphone.abtestcenter.a_2;
import com.cpcphone.abtestcenter.exception.ParamException;
import com.cs.bd.ad.AdSdkApi;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AbTestManager {
    /**
     * The sections asked for in each request; 76, 854 and 855 are read directly in this class, and
     * the whole parsed reply also goes to AdConfigHandler.
     */
    private static final int[] testIds = {76, 853, 854, 855};
    /**
     * Milliseconds from sending the request to the first successful reply. It stays 0 until then,
     * and later replies never overwrite a nonzero value.
     */
    private int requestDuration;
    /**
     * Created by the first init call only; later calls keep that first tracker and its context.
     */
    private AbTestTracker tracker;
    private a_2.a.a_3 packageType = a_2.a.a_3.MAIN_PACKAGE;
    private AbTestManager() {
        // 设置a_2 log
        a_2.a(Logger.isDebug());
    }

    /**
     * The holder class is initialised on the first call, so the instance is built once and lazily,
     * with the JVM's class-initialisation guarantees.
     */
    public static AbTestManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * Creates the tracker only while it is still null, so repeated calls are harmless.
     */
    public void init(Context context) {
        if(tracker == null){
            tracker = new AbTestTracker(context);
        }
    }

    public void requestAbTest(Context context) {
        com.cs.bd.buychannel.a.c.a channelInfo = BuyChannelHelper.getChannelInfo();
        // The parameters below parse the cid with Integer.parseInt, so a non-numeric cid throws
        // NumberFormatException, which is not caught here. Test user "w" is sent as 1, everyone
        // else as 2.
        String channel = channelInfo.g();
        //参数设置
        a_2 config = new a_2.a().a(testIds)
                .a(Integer.parseInt(DeviceUtil.getCid(context))).b(520)
                .c(AppInfoUtil.getClientVersion(BlueBatteryApplication.getInstance()))
                .a(Locale.getDefault().getCountry()).b(channel).d(channelInfo.d())
                .a(packageType)
                .e(AdSdkApi.calculateCDays(context, ConfigManager.getInstance().getInstallTime()))
                .f(ABTest.getInstance().isTestUser("w")? 1 : 2)
                .c(AppInfoUtil.getClientId(BlueBatteryApplication.getInstance())).a(true)
                .a(BlueBatteryApplication.getInstance());
        // The built URI is only logged. If building it throws ParamException, the trace is printed
        // and the request below is still attempted.
        String uri = null;
        try {
            uri = config.a("203.0.113.10:80");
            Logger.info("FeiyuCleaner", "AbTest请求地址" + uri);
        } catch (ParamException e) {
            e.printStackTrace();
        }

        try {
            // Captured before the call so that the success callback can measure how long the reply
            // took.
            final long startTime = System.currentTimeMillis();
            config.a("203.0.113.10:80",
                    "control.com.feiyu.speed.cleaner", new a_2.b() {
                        @Override
                        public void a(String response) {
                            // Only the first successful reply sets the duration; for example, a
                            // reply 350 ms after the start stores 350, and a second reply leaves
                            // it at 350.
                            if (requestDuration == 0) {
                                requestDuration = (int) (System.currentTimeMillis() - startTime);
                            }
                            Logger.debug("FeiyuCleaner", "<getABTestData> response = " + response);
                            try {
                                // One try covers parsing and all apply steps, in this order. A
                                // missing section is skipped; any other exception skips the steps
                                // after it.
                                ABTestResponse abTestResponse = new Gson().fromJson(response,
                                        ABTestResponse.class);
                                applyAdConfig76(abTestResponse);
                                AdConfigHandler.handleAbTestResponse(abTestResponse);
                                applyPopupConfig(abTestResponse);
                                applyNotificationConfig(abTestResponse);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The failure callbacks only log the error, so nothing is applied and
                        // requestDuration keeps its value.
                        @Override
                        public void a(com.cs.utils.net.d.a httpRequest, String error, int code) {
                            Logger.debug("FeiyuCleaner", "Ab拉取错误:" + error);
                        }

                        @Override
                        public void a(com.cs.utils.net.d.a httpRequest, int errorCode) {
                            Logger.debug("FeiyuCleaner", "Ab拉取错误:" + errorCode);
                        }
                    });
        } catch (ParamException e) {
            Logger.error("FeiyuCleaner", e.a());
        }
    }

    /**
     * Acts only when section 76 has at least one cfg entry. It then passes that section's abtest
     * id and filter id along with 520, the same value given to the request builder's b(...) call,
     * and section 76 itself.
     */
    private void applyAdConfig76(final ABTestResponse response) {
        // A response without section 76 has nothing to apply here; the later steps still run.
        if (response.getDatas().getInfos76() == null || response.getDatas().getInfos76().getCfgs() == null) {
            return;
        }
        int size = response.getDatas().getInfos76().getCfgs().size();
        if (size > 0) {
            a_2.a(BlueBatteryApplication.getInstance(),
                    520, 76,
                    response.getDatas().getInfos76().getAbtestId(),
                    response.getDatas().getInfos76().getFilterId());
        }
    }

    /**
     * 卸载清理弹窗配置应用
     * @param abTestResponse 配置信息
     */
    private void applyPopupConfig(ABTestResponse abTestResponse) {
        // Only the first cfg entry of section 854 is saved; a null or empty list leaves the saved
        // popup settings as they were.
        if (abTestResponse.getDatas().getInfos854() == null) {
            return;
        }
        List<ABTestResponse.Datas.Infos854.Cfgs> cfList =
                abTestResponse.getDatas().getInfos854().getCfgs();
        if (cfList != null && !cfList.isEmpty()) {
            ABTestResponse.Datas.Infos854.Cfgs config = cfList.get(0);
            AppUninstallManager.savePopupCleanWindowConfig(config);
        }
    }

    /**
     * 通知栏唤醒配置应用
     * @param abTestResponse 配置信息
     */
    private void applyNotificationConfig(ABTestResponse abTestResponse) {
        // Only the first cfg entry of section 855 reaches PowerNotificationManager; a null or
        // empty list changes nothing.
        List<ABTestResponse.Datas.Infos855.Cfgs> cfg =
                abTestResponse.getDatas().getInfos855().getCfgs();
        if (cfg != null && !cfg.isEmpty()) {
            ABTestResponse.Datas.Infos855.Cfgs config = cfg.get(0);
            PowerNotificationManager notificationManager =
                    PowerNotificationManager.getInstance();
            notificationManager.applyAbConfig(config);
        }
    }

    /**
     * Returns at once. The listener is called later on the worker thread, never on the caller's
     * thread, so UI work inside it must be posted to the main thread.
     */
    public void sendFeedback(String feedback, FeedbackListener listener) {
        postFeedback(feedback, listener);
    }

    private void postFeedback(String feedback, final FeedbackListener listener) {
        // Despite its name, the map becomes the form body, not HTTP headers. As a HashMap, its
        // field order in the body is not fixed.
        final Map headers = new HashMap<>();
        headers.put("pid", "137");
        headers.put("contact",  "support@contact.example");
        headers.put("detail", feedback);
        headers.put("versionname", AppInfoUtil.getVersionName(BlueBatteryApplication.getInstance()));
        headers.put("versioncode", AppInfoUtil.getVersionCode(BlueBatteryApplication.getInstance()));
        headers.put("type", "4");
        headers.put("devinfo", DeviceUtil.getDeviceInfo());
        // Posted form-encoded to the feedback service at the "abtest.host" setting's address.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // True only for an HTTP 200 answer. Any IOException while encoding, connecting or
                // writing counts as a failure, so exactly one listener method runs for those
                // cases.
                boolean taken;
                try {
                    StringBuilder body = new StringBuilder();
                    // The first pair gets no separator and each later pair is preceded by "&"; for
                    // example, two fields give "pid=137&type=4". Each value is URL-encoded as
                    // UTF-8, but the keys are not.
                    for (Object key : headers.keySet()) {
                        body.append(body.length() == 0 ? "" : "&").append(key).append('=')
                                .append(URLEncoder.encode(String.valueOf(headers.get(key)), "UTF-8"));
                    }
                    // The host comes from the "abtest.host" system property and falls back to the
                    // built-in address when the property is unset.
                    HttpURLConnection connection = (HttpURLConnection) new URL("http://"
                            + System.getProperty("abtest.host", "203.0.113.10:80") + "/feedback").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
                    taken = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                } catch (IOException e) {
                    taken = false;
                }
                if (taken) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }
        }).start();
    }

    /**
     * Reads 0 until a request has had a successful reply.
     */
    public int getRequestDuration() {
        return requestDuration;
    }

    /*
    * 懒加载
    * */
    private static class InstanceHolder{
        private static final AbTestManager INSTANCE = new AbTestManager();
    }
}
