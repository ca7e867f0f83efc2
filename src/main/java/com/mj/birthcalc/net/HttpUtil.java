/*
 * Sends a form-encoded POST with fixed browser-like headers and returns the whole response body
 * decoded with the given charset, UTF-8 by default. Any exception is printed and returns the empty
 * string, so callers cannot tell a failure from an empty body. The writer, the buffers and the
 * connection are all released in the finally block.
 */
package com.mj.birthcalc.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtil {

	public static String post(final String url, final String param, String encoding) {
		
		// The result starts as "" so that every failing path returns the empty string, never null.
		String result = "";

		if (encoding == null || encoding.equals("")) {
			encoding = "UTF-8";
		}

		PrintWriter out = null;
		
		ByteArrayOutputStream output = null;

		HttpURLConnection conn = null;

		InputStream input = null;

		try {			
			// A malformed url throws here and is caught below, which also gives "".
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			conn = (HttpURLConnection) realUrl.openConnection();
			// 设置读取数据超时
            conn.setReadTimeout(60*1000);
			// 设置连接超时
			conn.setConnectTimeout(60*1000);
			// 设置请求方式
			conn.setRequestMethod("POST");
			// 设置相应头信息
			conn.setRequestProperty("Host", "m.sheup.com");
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:37.0) Gecko/20100101 Firefox/37.0");
			conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			conn.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8,en-US;q=0.5,en;q=0.3");
			conn.setRequestProperty("Referer", "http://m.sheup.com/bazisuanming.php");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Connection", "keep-alive");

			// 关闭缓存
			conn.setUseCaches(false);
			// 允许写出请求体
			conn.setDoOutput(true);
			// 接收响应流
			conn.setDoInput(true);

			// 获取URLConnection对象对应的输出流
			if (param != null && !param.trim().equals("")) {
				// A body is written only when param has non-whitespace content. PrintWriter
				// encodes it with the platform default charset.
				out = new PrintWriter(conn.getOutputStream());
				// 发送请求参数
				out.print(param);
				// flush输出流的缓冲
				out.flush();
			}

			// HttpURLConnection throws here for error statuses of 400 and above, so those
			// responses also give "".
			input = conn.getInputStream();
			output = new ByteArrayOutputStream();
			
			// The body is read 1024 bytes at a time until read returns -1, and the whole response
			// is kept in memory.
			byte[] buffer = new byte[1024];
			int len = 0;
			
			while (true) {
				len = input.read(buffer);
				if (len == -1) {
					break;
				}
				output.write(buffer, 0, len);
			}
			output.flush();
			
			// The bytes are decoded only after the full read, so a multibyte character split
			// across two reads still decodes correctly.
			result = output.toString(encoding);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (out != null) {
				out.close();
			}
			if (output != null) {
				try {
					output.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (input != null) {
				try {
					input.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

}
