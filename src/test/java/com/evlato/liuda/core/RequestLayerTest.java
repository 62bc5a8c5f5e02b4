/*
 * Tests the request layer against the test backend: how RequestPackage builds its form body and
 * sign, how HttpManager's queue keeps going, and how failures reach the user. request registers a
 * listener for a tag and collects its replies, while rawRequest builds one that nobody listens to.
 * The server's received list is read back through last to check what was actually sent.
 */
package com.evlato.liuda.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** The request layer: RequestPackage's body and sign, HttpManager's queue and listeners, TaskPool's error paths. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    @Before
    public void fresh() throws Exception {
        CoreRun.fresh();
    }

    @After
    public void end() {
        CoreRun.end();
    }

    /**
     * Replies from the listeners are added here, and the tests wait on its size.
     */
    private final List<String> replies = Collections.synchronizedList(new ArrayList<>());


    /** A request whose replies this test collects. */
    private RequestPackage request(String path, String tag, String responseType) {
        // Listeners are keyed by the request tag, so only replies to this tag are collected.
        HttpManager.getInstance().addListener(tag, (key, response) -> replies.add(response));
        return rawRequest(path, tag, responseType);
    }

    private static RequestPackage rawRequest(String path, String tag, String responseType) {
        RequestPackage rp = new RequestPackage();
        rp.setUrl(path);
        rp.setRequestTag(tag);
        rp.setResponseType(responseType);
        return rp;
    }

    @Test
    public void pathGoesToTheAppServerFormEncodedAndSignedOverTheRawValues() throws Exception {
        BackendServer server = AppRun.backend();
        RequestPackage rp = request("/Common/getServerTime", "core sign req", "Integer");
        // The params are added in this order, which is also the order the sign covers them in.
        rp.addParam("bid", "1106");
        rp.addParam("text", "遛达 a&b=c+d");
        rp.addParam("page", 2);
        HttpManager.getInstance().addRequest(rp);
        AppRun.waitFor(() -> replies.size() == 1);

        Map<String, String> got = last(server, "/Common/getServerTime").params;
        // The server decodes the form body to the raw text, with &, = and + kept.
        assertEquals("遛达 a&b=c+d", got.get("text"));
        assertEquals("2", got.get("page"));
        // The sign is the MD5 of the params joined as key=value with &, in the order they were
        // added, over the raw values with no encoding and with no sign itself.
        assertEquals(md5("bid=1106&text=遛达 a&b=c+d&page=2"), got.get("sign"));
        // The Integer reply is read as a number above this floor.
        assertTrue(Long.parseLong(replies.get(0).trim()) > 1600000000L);
    }

    @Test
    public void queueGoesOnPastRepliesNobodyWaitsForAndFailedRequests() throws Exception {
        AppRun.backend();
        // Twelve requests, half of them to a path the server lacks, all with no listener.
        for (int i = 0; i < 6; i++) {
            HttpManager.getInstance().addRequest(rawRequest("/Common/getServerTime", "core unheard req", "Integer"));
            HttpManager.getInstance().addRequest(rawRequest("/core/no/such/path", "core unheard req", "json"));
        }
        HttpManager.getInstance().addRequest(request("/Common/getServerTime", "core queue req", "Integer"));
        // The request sent after them still gets its reply, so neither unheard replies nor
        // failures stop the queue.
        AppRun.waitFor(() -> replies.size() == 1);
    }

    @Test
    public void failuresTellTheUserAndReachNoListener() throws Exception {
        AppRun.start();
        BackendServer server = AppRun.backend();
        Context app = RuntimeEnvironment.getApplication();
        AppRun.settled();
        // Lets the startup toasts run out before the count is reset.
        CoreRun.end();
        ShadowToast.reset();

        // a reply that is not JSON where JSON is expected
        HttpManager.getInstance().addRequest(request("/Common/getServerTime", "core json req", "json"));
        CoreRun.waitForToast(app.getString(R.string.parse_failed));

        // no reply (the server has no such path)
        CoreRun.end();
        ShadowToast.reset();
        HttpManager.getInstance().addRequest(request("/core/no/such/path", "core lost req", "json"));
        CoreRun.waitForToast(app.getString(R.string.net_not_well));

        // no network: nothing is sent
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, addRequest returns false and sends nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(HttpManager.getInstance().addRequest(request("/core/offline", "core offline req", "Integer")));
        CoreRun.waitForToast(app.getString(R.string.net_not_work));
        // The server never received the offline path, and no listener got a reply.
        assertTrue(server.received().stream().noneMatch(r -> r.path.equals("/core/offline")));
        assertTrue(replies.isEmpty());
    }

    static BackendServer.Received last(BackendServer server, String path) {
        List<BackendServer.Received> all = server.received();
        // Scans from the end, so the latest request to the path is returned.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals(path)) {
                return all.get(i);
            }
        }
        throw new AssertionError("nothing sent to " + path);
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // The BigInteger is kept positive with signum 1, and %032x pads it back to 32 hex digits,
        // since the number drops leading zeros.
        return String.format("%032x", new BigInteger(1, d));
    }
}
