package com.mj.birthcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.mj.birthcalc.activity.MainActivity;
import com.mj.birthcalc.net.HttpUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class QueryTest {

	private HttpServer server;
	private String url;
	private String posted;
	private int status = 200;
	/**
	 * Default reply; the result view is expected to show its text without tags, as "坤造 庚午".
	 */
	private byte[] reply = "<p>坤造 <b>庚午</b></p>".getBytes(StandardCharsets.UTF_8);

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when building url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// posted stays null until a request arrives, and noNetworkPostsNothing relies on that.
			posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// Set before any activity is built, so the service posts here rather than to its built-in
		// URL.
		System.setProperty("birthcalc.url", url);
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("birthcalc.url");
	}

	/**
	 * Selects indexes 1, 4, 19 and 6 for type, month, day and hour; per the first test these post
	 * month 5 and day 20. The year is left at its default 1986.
	 */
	private MainActivity query(boolean connected) throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (!connected) {
			// A null active network makes the device look offline to the activity.
			shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		((Spinner) activity.findViewById(R.id.birthcalc_type_spinner)).setSelection(1);
		((Spinner) activity.findViewById(R.id.birthcalc_month_spinner)).setSelection(4);
		((Spinner) activity.findViewById(R.id.birthcalc_day_spinner)).setSelection(19);
		((Spinner) activity.findViewById(R.id.birthcalc_hour_spinner)).setSelection(6);
		activity.findViewById(R.id.birthcalc_query_btn).performClick();
		View progressBar = activity.findViewById(R.id.birthcalc_query_progressbar);
		// Waits at most 500 times 20 ms, 10 seconds, running main-thread work between sleeps.
		for (int i = 0; i < 500 && progressBar.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails if the wait ran out while the progress bar was still visible.
		assertEquals(View.GONE, progressBar.getVisibility());
		return activity;
	}

	@Test
	public void queryPostsFieldsAndShowsReply() throws Exception {
		MainActivity activity = query(true);
		// Non-ASCII type and hour values appear percent-encoded in UTF-8.
		assertEquals("type=%E5%A5%B3&year=1986&month=5&day=20&hour=%E5%8D%88%E6%97%B6", posted);
		assertEquals("坤造 庚午", ((TextView) activity.findViewById(R.id.birthcalc_result)).getText().toString().trim());
	}

	@Test
	public void noNetworkPostsNothing() throws Exception {
		MainActivity activity = query(false);
		assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		// Null means no request reached the server at all.
		assertNull(posted);
	}

	@Test
	public void failedReplyShowsError() throws Exception {
		status = 500;
		MainActivity activity = query(true);
		assertEquals(activity.getString(R.string.birthcalc_error1), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void postDecodesReplyInGivenCharset() throws Exception {
		// Bytes are encoded in GBK, so the matching result shows that post decodes with the
		// charset it is given.
		reply = "八字".getBytes("GBK");
		assertEquals("八字", HttpUtil.post(url, "a=1", "GBK"));
		assertEquals("a=1", posted);
		assertEquals("八字", HttpUtil.post(url, " ", "GBK"));
		assertEquals("", posted);
		// Port 1 on the loopback host has no listener here, so the failed post returns an empty
		// string.
		assertEquals("", HttpUtil.post("http://127.0.0.1:1/", "a=1", null));
	}
}
