package com.mj.birthcalc.activity;

import android.util.Log;

import com.baidu.appx.BDBannerAd;

/**
 * Listener for the bottom banner; its log lines match the top listener, so the two banners
 * cannot be told apart in logs.
 */
final class BottomAdListener implements BDBannerAd.BannerAdListener {

	/**
	 * Held but never read here; every callback only logs, at error level, under MainActivity.TAG.
	 */
	final MainActivity activity;

	BottomAdListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAdvertisementViewWillStartNewIntent() {
		Log.e(MainActivity.TAG, "leave app");
	}

	@Override
	public final void onAdvertisementViewDidShow() {
		Log.e(MainActivity.TAG, "on show");
	}

	@Override
	public final void onAdvertisementDataDidLoadSuccess() {
		Log.e(MainActivity.TAG, "load success");
	}

	@Override
	public final void onAdvertisementDataDidLoadFailure() {
		// A failed load is only logged; nothing here retries it or hides the banner.
		Log.e(MainActivity.TAG, "load failure");
	}

	@Override
	public final void onAdvertisementViewDidClick() {
		Log.e(MainActivity.TAG, "on click");
	}
}
