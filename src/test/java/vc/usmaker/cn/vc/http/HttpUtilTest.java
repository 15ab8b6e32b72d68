/*
 * Tests HttpUtil.request against an in-process HTTP server on a loopback port. The server stores
 * each URL-decoded request body and chooses its reply from how the request path ends. The call
 * helper then waits for whichever listener callback fires and turns it into a short string. The
 * tests assert on that string and on the body the server saw.
 */
package vc.usmaker.cn.vc.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import vc.usmaker.cn.vc.TestUtil;
import vc.usmaker.cn.vc.VcTestRunner;

@RunWith(VcTestRunner.class)
public class HttpUtilTest {
    private HttpServer server;
    /**
     * Holds the last request body the server decoded. The handler runs on the server's own thread,
     * so the value is passed back through an AtomicReference. JUnit builds a new test instance for
     * each test, so the value starts out null in every test.
     */
    private final AtomicReference<String> body = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which call reads back through
        // getAddress().getPort(). A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the request body byte by byte until the stream ends.
            for (int b; (b = in.read()) != -1; ) out.write(b);
            body.set(URLDecoder.decode(out.toString("UTF-8"), "UTF-8"));
            String path = ex.getRequestURI().getPath();
            // A path ending in "ok" gets success true, and one ending in "fail" gets success
            // false. Any other path gets a body that is not JSON at all, which drives the onError
            // branch.
            String reply = path.endsWith("ok") ? "{\"success\":true,\"appmsg\":\"好\"}"
                    : path.endsWith("fail") ? "{\"success\":false,\"appmsg\":\"手机号不存在\"}" : "not json";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            // The reply length is known, so it is sent as a fixed-length response.
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Returns "success <appmsg>", "failure <appmsg>" or "error", depending on the callback that
     * fires. Each call uses a fresh outcome, so a result from an earlier call cannot end the wait
     * early.
     */
    private String call(String path, Map<String, String> params) throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        HttpUtil.request("http://127.0.0.1:" + server.getAddress().getPort() + "/" + path, params, "test",
                new HttpUtil.OnVolleyLoadDataListener() {
                    public void onSuccess(JSONObject response) { outcome.set("success " + response.optString("appmsg")); }
                    public void onFailure(JSONObject response) { outcome.set("failure " + response.optString("appmsg")); }
                    public void onError(VolleyError error) { outcome.set("error"); }
                });
        // Waits here because the callback may come after request has returned.
        TestUtil.waitFor("reply", () -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void dispatchesOnTheSuccessFlagAndSendsNoNullParameters() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("telphone", "13800000000");
        // The assertion on the next line expects the null latitude to be left out, leaving only
        // "telphone=13800000000&", trailing ampersand included.
        params.put("latitude", null);
        assertEquals("success 好", call("ok", params));
        assertEquals("telphone=13800000000&", body.get());
        assertEquals("failure 手机号不存在", call("fail", params));
        // The "garbage" path returns "not json", which should reach onError rather than onFailure.
        assertEquals("error", call("garbage", params));
    }

    @Test
    public void dropsACallWithoutUrl() {
        HttpUtil.request(null, new HashMap<String, String>(), "test", new HttpUtil.SimpleOnVolleyLoadDataListener());
        // A null URL should never reach the server, so the body stays null; this check runs
        // straight after request returns.
        assertTrue(body.get() == null);
    }
}
