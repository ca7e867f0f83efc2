package com.mj.birthcalc.service;

import com.mj.birthcalc.net.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Posts the five birth fields to the birth-chart page and returns its HTML reply.
 */
public class BirthCalcService {

	// The page can't be reached everywhere, so the system property birthcalc.url can point elsewhere.
	private static final String URL = "http://m.sheup.com/bazisuanming.php";

	public String query(String type, String year, String month, String day, String hour) {
		try {
			// Each field is URL-encoded as UTF-8, so 女 is sent as %E5%A5%B3; a null field throws
			// NullPointerException here.
			String param = "type=" + URLEncoder.encode(type, "UTF-8")
					+ "&year=" + URLEncoder.encode(year, "UTF-8")
					+ "&month=" + URLEncoder.encode(month, "UTF-8")
					+ "&day=" + URLEncoder.encode(day, "UTF-8")
					+ "&hour=" + URLEncoder.encode(hour, "UTF-8");
			return HttpUtil.post(System.getProperty("birthcalc.url", URL), param, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// UTF-8 is always supported, so this branch is not expected to run; callers would see
			// an empty reply.
			return "";
		}
	}
}
