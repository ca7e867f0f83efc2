/*
 * Drives MainActivity under Robolectric with native graphics so the screen can be drawn to pixels.
 * The spinners are set before the query button is clicked, and the output is read only once the
 * progress bar stops showing. It prints either the result text or the latest toast. It then lays
 * out the window at 480 by 800 and saves it as a PNG.
 */
package com.mj.birthcalc;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.mj.birthcalc.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start outside a phone: opens the screen as Android would, selects the fields given as system
 * properties (birthcalc.type, .year, .month, .day, .hour), presses 查询 and prints what is shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void run() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		select(activity, R.id.birthcalc_type_spinner, "birthcalc.type");
		select(activity, R.id.birthcalc_year_spinner, "birthcalc.year");
		select(activity, R.id.birthcalc_month_spinner, "birthcalc.month");
		select(activity, R.id.birthcalc_day_spinner, "birthcalc.day");
		select(activity, R.id.birthcalc_hour_spinner, "birthcalc.hour");
		activity.findViewById(R.id.birthcalc_query_btn).performClick();
		View progressBar = activity.findViewById(R.id.birthcalc_query_progressbar);
		// Polls up to 1300 times at 50 ms, about 65 seconds. Idling the main looper on each pass
		// lets work posted to the main thread run while waiting.
		for (int i = 0; i < 1300 && progressBar.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		CharSequence result = ((TextView) activity.findViewById(R.id.birthcalc_result)).getText();
		// An empty result means the outcome went to a toast instead; this prints null if no toast
		// was shown.
		System.out.println(result.length() > 0 ? result : ShadowToast.getTextOfLatestToast());

		View window = activity.getWindow().getDecorView();
		// Measure and layout must come before draw so views have sizes, and the sizes match the
		// bitmap.
		window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and opening it fails if target does not
		// exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Matches items with equals against the property text, so birthcalc.year=1986 selects the item
	 * "1986". An unset property gives null, matches nothing and throws.
	 */
	private static void select(MainActivity activity, int id, String property) {
		Spinner spinner = activity.findViewById(id);
		String text = System.getProperty(property);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(text)) {
				spinner.setSelection(i);
				return;
			}
		}
		throw new IllegalArgumentException(property + ": no item " + text);
	}
}
