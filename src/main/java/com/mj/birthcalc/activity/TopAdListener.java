/*
 * Logs each callback of the top banner ad at error level under MainActivity's tag. The messages
 * are the same as the bottom listener's.
 */
package com.mj.birthcalc.activity;

import android.util.Log;

import com.baidu.appx.BDBannerAd;

final class TopAdListener implements BDBannerAd.BannerAdListener {

	final MainActivity activity;

	TopAdListener(MainActivity activity) {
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
		Log.e(MainActivity.TAG, "load failure");
	}

	@Override
	public final void onAdvertisementViewDidClick() {
		Log.e(MainActivity.TAG, "on click");
	}
}
