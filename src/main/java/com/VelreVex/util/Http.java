package com.VelreVex.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * These are blocking network calls, and Android rejects them on the main thread.
 */
public class Http {
	private static final String Tag = "Http";
	private static Context mContext = null;

	public static void SetContext(Context context) {
		Http.mContext = context;
	}

	/**
	 * @param path
	 *            url
	 * @param param
	 *            key--value
	 */
	public static String get(String path, Map<String, String> param)
			throws Exception {
		try {
			if (param != null) {
				String requestParams = "";
				Iterator<String> it = param.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					String value = param.get(key);
					// Keys are not encoded and values are UTF-8 encoded, with each pair ending in
					// "&": {q="a b"} gives "?q=a+b&". A null value throws.
					requestParams = requestParams + key + "="
							+ URLEncoder.encode(value, "UTF-8") + "&";
				}
				// Assumes path has no query yet; an empty map still appends "?".
				path = path + "?" + requestParams;
			}
			URL url = new URL(path);
			InputStream in = url.openStream();
			String data = stream2String(in);
			in.close();
			return data;
		} catch (Exception e) {
			throw e;
		}
	}

	public static String post(String path, String requestData) throws Exception {
		Log.i(Tag, path);
		Log.i(Tag, requestData);
		try {
			URL url = new URL(path);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestMethod("POST");
			con.connect();
			PrintWriter writer = new PrintWriter(con.getOutputStream());
			// Keys and values are encoded, the separators are kept: "a=1 2&b=3" goes out as "a=1+2&b=3".
			writer.write(URLEncoder.encode(requestData, "utf-8").replace("%3D", "=").replace("%26", "&"));
			writer.close();
			InputStream in = con.getInputStream();
			String data = stream2String(in);
			in.close();
			return data;
		} catch (Exception e) {
			Log.e(Tag, e.toString());
			// Every failure surfaces as a RuntimeException with the original as its cause.
			throw new RuntimeException("服务端异常", e);
		}
	}

	private static String stream2String(InputStream in)
			throws UnsupportedEncodingException, IOException {
		// collect all bytes first so multi-byte characters are not split between reads
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[2014];
		for (int len; (len = in.read(bytes)) != -1;) {
			buffer.write(bytes, 0, len);
		}
		// Always decoded as UTF-8, whatever charset the server declares.
		String data = new String(buffer.toByteArray(), "utf-8");
		Log.i(Tag, data);
		return data;

	}

	public static void download(String path, File descFile) throws Exception {
		URL url = new URL(path);
		InputStream in = url.openStream();
		writeToFile(in, descFile);
	}

	public static void download(String path, int statusCode, File descFile)
			throws Exception {
		Log.i(Tag, path);
		URL url = new URL(path);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setDoOutput(false);// output would turn the GET into a POST
		con.setDoInput(true);
		int responseCode = con.getResponseCode();
		Log.i(Tag, "responseCode ==> " + responseCode);
		// Any other code writes nothing and raises no error.
		if (responseCode == statusCode) {
			InputStream in = con.getInputStream();
			writeToFile(in, descFile);
		}
	}

	public static void writeToFile(InputStream in, File descFile)
			throws Exception {
		// Copies until the end of the stream, even one with no bytes available yet, and closes
		// both streams, also on an error.
		OutputStream out = null;
		try {
			out = new FileOutputStream(descFile);
			byte[] data = new byte[1024];
			for (int l; (l = in.read(data)) != -1;) {
				out.write(data, 0, l);
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}
}
