/*
 * Tests XtomHttpUtil.sendPOSTWithFilesForJSONObject against a throwaway loopback HttpServer that
 * each test starts and stops itself. The first test captures the Content-Type header and the raw
 * body to check that a text field and a file arrive as a multipart form, and that a reply starting
 * with a byte-order mark still parses as JSON. The second test expects a non-JSON reply to raise
 * DataParseException and a stopped server to raise HttpException.
 */
package vc.usmaker.cn.vc.imageuploadutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;

public class XtomHttpUtilTest {

    @Test
    public void postsFieldsAndFileAsMultipartAndParsesTheReply() throws Exception {
        AtomicReference<String> received = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) out.write(b);
            // Joins the header and the body with a newline so the assertions can check both in one
            // string, header first.
            received.set(ex.getRequestHeaders().getFirst("Content-Type") + "\n" + out.toString("UTF-8"));
            // The reply starts with U+FEFF, a byte-order mark. The test expects the method to cope
            // with it, since getBoolean("success") must succeed.
            byte[] reply = "\uFEFF{\"success\":true}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        try {
            // A temp file with the contents "PNGDATA"; both its name and its contents are checked
            // in the captured request.
            File file = File.createTempFile("faceimage", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write("PNGDATA".getBytes(StandardCharsets.UTF_8));
            }
            Map<String, String> files = new HashMap<>();
            // Maps a form field name to the path of the file to upload.
            files.put("file_", file.getPath());
            Map<String, String> params = new HashMap<>();
            params.put("id_", "7");
            JSONObject reply = XtomHttpUtil.sendPOSTWithFilesForJSONObject(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/aos/user/fileupload.jhtml", files, params, "UTF-8");
            assertTrue(reply.getBoolean("success"));
            String request = received.get();
            assertTrue(request.startsWith("multipart/form-data; boundary="));
            // A text part puts its value after the blank line that ends the part headers, followed
            // by CRLF.
            assertTrue(request.contains("name=\"id_\"\r\n\r\n7\r\n"));
            assertTrue(request.contains("name=\"file_\"; filename=\"" + file.getName() + "\""));
            assertTrue(request.contains("PNGDATA"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void reportsUnreachableServerAndBadReply() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] reply = "<html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        int port = server.getAddress().getPort();
        String thrown = null;
        try {
            // Null files and params; the "<html>" reply is expected to fail JSON parsing.
            XtomHttpUtil.sendPOSTWithFilesForJSONObject("http://127.0.0.1:" + port + "/", null, null, "UTF-8");
        } catch (DataParseException e) {
            thrown = "parse";
        } finally {
            // Stopping the server here means the second call finds nothing listening on that port.
            server.stop(0);
        }
        assertEquals("parse", thrown);
        try {
            // thrown still holds "parse" at this point. It becomes "http" only if HttpException is
            // thrown, so a call that returns normally fails the assertion.
            XtomHttpUtil.sendPOSTWithFilesForJSONObject("http://127.0.0.1:" + port + "/", null, null, "UTF-8");
        } catch (HttpException e) {
            thrown = "http";
        }
        assertEquals("http", thrown);
    }
}
