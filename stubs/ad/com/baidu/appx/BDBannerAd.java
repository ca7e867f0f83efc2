/*
 * Stand-in for the ad SDK's banner, which no registry serves; it is not the real SDK. There is no
 * ad network here: the banner is a plain grey strip that reports a failed load to its listener.
 */
package com.baidu.appx;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class BDBannerAd extends View {

	public interface BannerAdListener {
		void onAdvertisementViewWillStartNewIntent();

		void onAdvertisementViewDidShow();

		void onAdvertisementDataDidLoadSuccess();

		void onAdvertisementDataDidLoadFailure();

		void onAdvertisementViewDidClick();
	}

	private BannerAdListener listener;

	public BDBannerAd(Context context, String appKey, String adPlaceId) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdListener(BannerAdListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (listener != null) {
			listener.onAdvertisementDataDidLoadFailure();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (50 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}
}
