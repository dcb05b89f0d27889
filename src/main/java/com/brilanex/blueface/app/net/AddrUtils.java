/*
 * Resolves the server base URL and the WebSocket URL, and can probe the configured roots over HTTP
 * to move serverIndex to one that answers. The roots array is read from resources on first use and
 * cached in a static field, and serverIndex is shared by every caller of getRootURL. A non-empty
 * server.root system property overrides the list and keeps probes from changing the choice.
 */
package com.brilanex.blueface.app.net;

import android.content.Context;
import android.util.Log;

import com.brilanex.blueface.app.AppContext;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 服务器地址：系统属性 server.root / server.ws 优先，否则取 config.xml 中 server_roots 的所选项
 */
public class AddrUtils {
    private static final String TAG = "AddrUtils";

    /**
     * Index into roots; changed by SetServerAddr and by a successful probe.
     */
    private static int serverIndex = 0;
    private static String[] roots;

    private static String[] getRoots(Context context) {
        if (roots == null) {
            // Without a Context, falls back to the application instance; once loaded, the cached
            // array is returned whatever context is passed.
            Context ctx = context != null ? context : AppContext.getInstance();
            if (ctx == null) {
                throw new IllegalStateException("server_roots needs a Context");
            }
            roots = ctx.getResources().getStringArray(R.array.server_roots);
        }
        return roots;
    }

    /** HTTP根地址，不以"/"结尾 */
    public static String getRootURL() {
        String prop = System.getProperty("server.root");
        if (prop != null && prop.length() > 0) {
            return prop;
        }
        return getRoots(null)[serverIndex];
    }

    /** WebSocket地址：server.ws，否则 http→ws、端口+1、加 /ws */
    public static String getWebSocketURL() {
        String prop = System.getProperty("server.ws");
        if (prop != null && prop.length() > 0) {
            return prop;
        }
        String root = getRootURL();
        String ws = root.replaceFirst("^http", "ws");
        int colon = ws.lastIndexOf(':');
        int slash = ws.indexOf('/', colon);
        String portStr = slash < 0 ? ws.substring(colon + 1) : ws.substring(colon + 1, slash);
        int port = Integer.parseInt(portStr) + 1;
        return ws.substring(0, colon + 1) + port + "/ws";
    }

    /** 选择服务器（0..3） */
    public static void SetServerAddr(int index) {
        if (roots != null && (index < 0 || index >= roots.length)) {
            return;
        }
        serverIndex = index;
    }

    /**
     * 测试可访问的url地址：异步PING当前地址，不通时依次尝试其余地址，选第一个能访问的
     */
    public static void testNetConfig(Context context) {
        getRoots(context);
        // Starts at the current index with zero tries; the requests are asynchronous, so
        // serverIndex changes later, not before this returns.
        ping(new AsyncHttpClient(), serverIndex, 0);
    }

    private static void ping(final AsyncHttpClient client, final int index, final int tried) {
        // When server.root is set, every probe goes to that URL and neither outcome changes
        // serverIndex.
        final boolean fixed = System.getProperty("server.root") != null;
        final String root = fixed ? getRootURL() : roots[index];
        RequestParams params = new RequestParams();
        params.put("requestType", HttpAction.TestPass.getType());
        client.setTimeout(5000);
        client.post(root + HttpAction.TestPass.getUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i(TAG, "server ok: " + root);
                if (!fixed) {
                    serverIndex = index;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.w(TAG, "server unreachable: " + root);
                // On failure the next root is tried, wrapping around: with 3 roots starting at
                // index 2 the order is 2, 0, 1, and then it stops, leaving serverIndex unchanged
                // if none answered.
                if (!fixed && tried + 1 < roots.length) {
                    ping(client, (index + 1) % roots.length, tried + 1);
                }
            }
        });
    }
}
