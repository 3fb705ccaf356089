package com.cpcphone.abtestcenter;

import android.content.Context;
import android.util.Log;

import com.cpcphone.abtestcenter.exception.ParamException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A stand-in for the A/B config SDK's client. The builder keeps the request values, a(host) makes
 * the request URI and a(host, product, callback) asks it over HTTP on a background thread. When the
 * system property "abtest.host" is set, it is used in place of the host the caller names.
 */
public class a_2 {

    private static boolean log;

    private final a values;

    private a_2(a values) {
        this.values = values;
    }

    /**
     * Turns the client's log lines on or off.
     */
    public static void a(boolean enabled) {
        log = enabled;
    }

    /**
     * Records that the user takes part in test abtestId (filter filterId) of section sid.
     */
    public static void a(Context context, int productId, int sid, int abtestId, int filterId) {
        context.getSharedPreferences("abtestcenter", Context.MODE_PRIVATE).edit()
                .putString(productId + "_" + sid, abtestId + "_" + filterId).commit();
    }

    /**
     * The request URI at host (or the "abtest.host" property).
     *
     * @throws ParamException when a value is missing
     */
    public String a(String host) throws ParamException {
        a v = values;
        if (v.sids == null || v.sids.length == 0) {
            throw new ParamException("missing sids");
        }
        if (v.country == null || v.channel == null || v.clientId == null || v.packageType == null
                || v.context == null) {
            throw new ParamException("missing country, channel, client id, package type or context");
        }
        StringBuilder sids = new StringBuilder();
        for (int sid : v.sids) {
            sids.append(sids.length() == 0 ? "" : ",").append(sid);
        }
        try {
            return "http://" + System.getProperty("abtest.host", host) + "/config?sids=" + sids
                    + "&cid=" + v.cid + "&pid=" + v.productId + "&cversion=" + v.clientVersion
                    + "&country=" + URLEncoder.encode(v.country, "UTF-8")
                    + "&channel=" + URLEncoder.encode(v.channel, "UTF-8")
                    + "&utype=" + v.userType + "&ptype=" + v.packageType
                    + "&cdays=" + v.cdays + "&user=" + v.user
                    + "&aid=" + URLEncoder.encode(v.clientId, "UTF-8") + "&flag=" + v.flag;
        } catch (UnsupportedEncodingException e) {
            throw new ParamException(e.toString());
        }
    }

    /**
     * Asks the configs at host on a background thread: callback.a(body) on status 200,
     * a(request, status) on another status, a(request, error, -1) when no answer came.
     */
    public void a(String host, final String product, final b callback) throws ParamException {
        final String uri = a(host);
        final com.cs.utils.net.d.a request = new com.cs.utils.net.d.a(uri);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
                    connection.setRequestProperty("product", product);
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        callback.a(request, code);
                        return;
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    InputStream in = connection.getInputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    if (log) {
                        Log.d("abtestcenter", uri + " -> " + body);
                    }
                    callback.a(body.toString("UTF-8"));
                } catch (IOException e) {
                    callback.a(request, e.toString(), -1);
                }
            }
        }, "abtestcenter").start();
    }

    /**
     * Keeps the request values; a(Context) builds the client.
     */
    public static class a {

        /**
         * The kind of package that asks.
         */
        public enum a_3 {
            MAIN_PACKAGE
        }

        private int[] sids;
        private int cid;
        private int productId;
        private int clientVersion;
        private String country;
        private String channel;
        private int userType;
        private a_3 packageType;
        private int cdays;
        private int user;
        private String clientId;
        private boolean flag;
        private Context context;

        public a a(int[] sids) {
            this.sids = sids;
            return this;
        }

        public a a(int cid) {
            this.cid = cid;
            return this;
        }

        public a b(int productId) {
            this.productId = productId;
            return this;
        }

        public a c(int clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }

        public a a(String country) {
            this.country = country;
            return this;
        }

        public a b(String channel) {
            this.channel = channel;
            return this;
        }

        public a d(int userType) {
            this.userType = userType;
            return this;
        }

        public a a(a_3 packageType) {
            this.packageType = packageType;
            return this;
        }

        public a e(int cdays) {
            this.cdays = cdays;
            return this;
        }

        public a f(int user) {
            this.user = user;
            return this;
        }

        public a c(String clientId) {
            this.clientId = clientId;
            return this;
        }

        /**
         * A flag the caller sets; it is sent as it is.
         */
        public a a(boolean flag) {
            this.flag = flag;
            return this;
        }

        public a_2 a(Context context) {
            this.context = context;
            return new a_2(this);
        }
    }

    /**
     * The answer of a request.
     */
    public interface b {

        void a(String response);

        void a(com.cs.utils.net.d.a request, String error, int code);

        void a(com.cs.utils.net.d.a request, int errorCode);
    }
}
