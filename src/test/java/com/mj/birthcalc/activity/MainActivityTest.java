/*
 * Checks the opened screen: the year spinner runs from 1922 to the current year and starts at
 * 1986. Each banner container holds a BDBannerAd first. Back handling needs two presses within a
 * window, the first only showing a warning toast.
 */
package com.mj.birthcalc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.baidu.appx.BDBannerAd;
import com.mj.birthcalc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * JUnit builds a new instance per test, so each test gets a freshly set-up activity.
	 */
	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	@Test
	public void screenOpensWithYearsAndBanners() {
		Spinner year = activity.findViewById(R.id.birthcalc_year_spinner);
		assertEquals("1922", year.getItemAtPosition(0));
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), year.getItemAtPosition(year.getCount() - 1));
		assertEquals("1986", year.getSelectedItem());
		for (int id : new int[] {R.id.appx_banner_container, R.id.appx_banner_container_two}) {
			RelativeLayout container = activity.findViewById(id);
			assertTrue(container.getChildAt(0) instanceof BDBannerAd);
		}
	}

	@Test
	public void backTwiceExitsOnlyWithinTheWindow() {
		String warning = activity.getString(R.string.exit_msg);
		activity.onBackPressed();
		assertEquals(warning, ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// Running the task directly closes the window without waiting on a timer, so the next
		// press warns again instead of exiting.
		new ExitTimerTask(activity).run();
		// Clears the earlier toast so the next check sees a newly shown warning.
		ShadowToast.reset();
		activity.onBackPressed();
		assertEquals(warning, ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// A second press while the window is open finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
