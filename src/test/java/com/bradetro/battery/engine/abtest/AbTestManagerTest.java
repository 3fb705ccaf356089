/*
 * Runs AbTestManager's A/B request and feedback against a ConfigServer on loopback, or against a
 * throwaway HttpServer, then checks what each answer changed in app settings. setUp fixes the
 * device id, starts ConfigServer on a free port and points the abtest.host system property at it;
 * tearDown stops the server and puts the saved property back. requestAndWait joins the worker
 * thread named abtestcenter, so assertions run once the answer is handled. sendFeedback turns the
 * listener's callback into a value, with a ten-second limit.
 */
package com.bradetro.battery.engine.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.bradetro.battery.engine.ad.AdConfigManager;
import com.bradetro.battery.engine.prefs.PrefsManager;
import com.bradetro.battery.engine.whitelist.PowerNotificationSettings;
import com.cpcphone.abtestcenter.server.ConfigServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The A/B request and the feedback against the stand-in server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class AbTestManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read before setUp overwrites it, so that tearDown can restore it.
     */
    private final String host = System.getProperty("abtest.host");
    private ConfigServer server;

    @Before
    public void setUp() throws Exception {
        // Gives the request a known device id to read.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // Port 0 lets the system pick a free port; getPort then reports the chosen one.
        server = new ConfigServer(new InetSocketAddress("127.0.0.1", 0));
        System.setProperty("abtest.host", "127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        server.stop();
        System.setProperty("abtest.host", host);
    }

    private void requestAndWait() throws InterruptedException {
        AbTestManager.getInstance().requestAbTest(context);
        // Thread.getAllStackTraces lists only live threads, so a request thread that has already
        // ended is not joined; each join waits at most 10 s.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("abtestcenter".equals(thread.getName())) {
                thread.join(10000);
            }
        }
    }

    @Test
    public void requestAbTestAppliesEachSection() throws Exception {
        requestAndWait();

        // A successful answer changes all five of these values; unparseableAnswerChangesNothing
        // checks the same five for their defaults.
        assertTrue(PowerNotificationSettings.getInstance().isAbEnabled());
        assertEquals("1", PrefsManager.getInstance().getPrefs("sp_uninstall").getString("popup_clean_switch", null));
        assertEquals(15, AdConfigManager.getInstance().getScanInterval());
        assertFalse(AdConfigManager.getInstance().isNotifyEnabled());
        assertEquals("301_12", context.getSharedPreferences("abtestcenter", 0).getString("520_76", null));
    }

    /**
     * Asks a server that gives every request this status and body.
     */
    private void requestFrom(final int status, String text) throws Exception {
        // The content length must be the count of UTF-8 bytes, which sendResponseHeaders is given.
        final byte[] body = text.getBytes("UTF-8");
        // A backlog of 0 leaves the queue length at the system default.
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bad.start();
        // tearDown later restores the original host.
        System.setProperty("abtest.host", "127.0.0.1:" + bad.getAddress().getPort());
        try {
            requestAndWait();
        } finally {
            // A delay of 0 closes the server at once, even if the request failed.
            bad.stop(0);
        }
    }

    @Test
    public void unparseableAnswerChangesNothing() throws Exception {
        // Cut-off JSON: every value keeps its default, a scan interval of 30 and notify on.
        requestFrom(200, "{\"datas\": [oops");

        assertFalse(PowerNotificationSettings.getInstance().isAbEnabled());
        assertNull(PrefsManager.getInstance().getPrefs("sp_uninstall").getString("popup_clean_switch", null));
        assertEquals(30, AdConfigManager.getInstance().getScanInterval());
        assertTrue(AdConfigManager.getInstance().isNotifyEnabled());
        assertNull(context.getSharedPreferences("abtestcenter", 0).getString("520_76", null));
    }

    @Test
    public void errorStatusReachesErrorCallbackAndItsBodyIsNotApplied() throws Exception {
        // The 855 section's switch "1" would turn the ongoing AB flag on if this body were
        // applied, so the flag staying off shows that an error status is not parsed.
        requestFrom(500, "{\"datas\": {\"infos76\": {\"cfgs\": []}, \"infos853\": {\"cfgs\": []},"
                + " \"infos854\": {\"cfgs\": []}, \"infos855\": {\"cfgs\": [{\"switch\": \"1\"}]}}}");

        assertFalse(PowerNotificationSettings.getInstance().isAbEnabled());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FeiyuCleaner")) {
            // The error path is expected to log, under this tag, a message ending in the status
            // code.
            logged |= item.msg.endsWith(":500");
        }
        assertTrue(logged);
    }

    private static Boolean sendFeedback(String text) throws InterruptedException {
        // The queue carries the callback's result across threads; poll yields null after 10 s
        // without a callback, which then fails against TRUE or FALSE.
        final LinkedBlockingQueue<Boolean> taken = new LinkedBlockingQueue<>();
        AbTestManager.getInstance().sendFeedback(text, new FeedbackListener() {
            @Override
            public void onSuccess() {
                taken.add(true);
            }

            @Override
            public void onFailure() {
                taken.add(false);
            }
        });
        return taken.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void feedbackReachesServer() throws Exception {
        assertEquals(Boolean.TRUE, sendFeedback("too slow & hot"));

        String body = server.getFeedback().get(0);
        // The body is form-encoded, so spaces become + and & becomes %26; it must also carry pid
        // 137 and versioncode 1.
        assertTrue(body, body.contains("detail=too+slow+%26+hot"));
        assertTrue(body, body.contains("pid=137"));
        assertTrue(body, body.contains("versioncode=1"));
    }

    @Test
    public void feedbackFailsWhenServerIsDown() throws Exception {
        // With the server stopped the connection fails, and that must reach onFailure.
        server.stop();

        assertEquals(Boolean.FALSE, sendFeedback("hello"));
    }
}
