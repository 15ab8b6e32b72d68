/*
 * Sends a multipart/form-data POST over HttpURLConnection and returns the reply parsed into a
 * JSONObject. Text fields are written first, then one part per file with its bytes streamed in,
 * then the closing boundary; only after that is the response read. The call blocks until the whole
 * body is sent and the reply fully read. I/O failures are wrapped in HttpException, while turning
 * the text into JSON is left to XtomJsonUtil after the connection work is done.
 */
package vc.usmaker.cn.vc.imageuploadutil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传文件的http请求工具类（multipart/form-data）
 */
public class XtomHttpUtil {
	/**
	 * Separates the parts: each part starts with two dashes plus this value, and the body ends
	 * with it and two more dashes, so it must not occur inside a field or file.
	 */
	private static final String BOUNDARY = "----XtomFormBoundary7MA4YWxkTrZu0gW";

	/**
	 * files maps form field names to local file paths, and each part's filename is the path's last
	 * segment; encoding is used both for the bytes written and for decoding the reply.
	 */
	public static JSONObject sendPOSTWithFilesForJSONObject(String path, Map<String, String> files,
			Map<String, String> params, String encoding) throws DataParseException, HttpException {
		String json;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Skipped so a null value is not sent as the text "null", which string
					// concatenation would otherwise produce.
					if (entry.getValue() == null) continue;
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes(encoding));
				}
			}
			if (files != null) {
				for (Map.Entry<String, String> entry : files.entrySet()) {
					File file = new File(entry.getValue());
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
							.getBytes(encoding));
					InputStream in = new FileInputStream(file);
					byte[] buffer = new byte[4096];
					// Copies the file in chunks of up to 4096 bytes until read returns -1 at end
					// of file.
					for (int n; (n = in.read(buffer)) != -1;) out.write(buffer, 0, n);
					in.close();
					// CRLF ends this file part before the next boundary line.
					out.write("\r\n".getBytes(encoding));
				}
			}
			// The closing boundary is written even when both maps are null, which gives a body
			// holding only the terminator.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes(encoding));
			out.flush();
			out.close();
			// For status 400 and above getInputStream throws, so the error body is read instead
			// and is still passed on to the JSON parser.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) body.write(buffer, 0, n);
			in.close();
			conn.disconnect();
			json = new String(body.toByteArray(), encoding);
		} catch (IOException e) {
			throw new HttpException(e);
		}
		// Parsing happens outside the try, so JSON problems are not turned into HttpException.
		return XtomJsonUtil.toJsonObject(json);
	}
}
