/*
 * Collects a birth type, year, month, day and hour from five spinners, checks that each has a
 * non-empty selection and that a network is connected, then runs the lookup through
 * BirthCalcService on an AsyncTask and shows the returned HTML in the result view. The click
 * handler stores the choices in the selected* fields, which QueryTask reads later on its
 * background thread. Two banner ads are placed in top and bottom containers, each with its own
 * logging listener. Back needs two presses: the first sets exitPending and starts a Timer whose
 * ExitTimerTask clears the flag after 2000 ms.
 */
package com.mj.birthcalc.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.appx.BDBannerAd;
import com.mj.birthcalc.R;
import com.mj.birthcalc.service.BirthCalcService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements View.OnClickListener {

	private BirthCalcService birthCalcService = new BirthCalcService();

	private Spinner typeSpinner;
	/**
	 * The selected* fields hold the choices from the last click that passed validation, and
	 * doInBackground reads them.
	 */
	private String selectedType;

	private Spinner yearSpinner;
	private String selectedYear;

	private Spinner monthSpinner;
	private String selectedMonth;

	private Spinner daySpinner;
	private String selectedDay;

	private Spinner hourSpinner;
	private String selectedHour;

	private Button queryButton;

	private TextView resultView;

	private ProgressBar progressBar;

	// 广告组件
	private BDBannerAd topBanner;
	private RelativeLayout topBannerContainer;
	private BDBannerAd bottomBanner;
	private RelativeLayout bottomBannerContainer;

	/**
	 * Package-visible so that the ad listeners log under this class's tag.
	 */
	static final String TAG = MainActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		typeSpinner = (Spinner) findViewById(R.id.birthcalc_type_spinner);

		List<String> yearList = new ArrayList<String>();
		// The years run from 1922 to the current year inclusive, and 1986 is preselected. Its
		// index is 1986 - 1922 = 64. If the current year were earlier than 1986, selectedIndex
		// would stay 0.
		int startYear = 1922;
		// DateFormat.format returns a CharSequence, so it is cast to String before it is parsed as
		// the four-digit year.
		int endYear = Integer.valueOf((String) DateFormat.format("yyyy", new Date()));
		int index = 0;
		int selectedIndex = 0;
		for (int year = startYear; year <= endYear; year++) {
			yearList.add(String.valueOf(year));
			if (year == 1986) {
				selectedIndex = index;
			}
			index++;
		}

		ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, yearList);
		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		yearSpinner = (Spinner) findViewById(R.id.birthcalc_year_spinner);
		yearSpinner.setAdapter(yearAdapter);

		yearSpinner.setSelection(selectedIndex, true);

		monthSpinner = (Spinner) findViewById(R.id.birthcalc_month_spinner);

		daySpinner = (Spinner) findViewById(R.id.birthcalc_day_spinner);

		hourSpinner = (Spinner) findViewById(R.id.birthcalc_hour_spinner);

		queryButton = (Button) findViewById(R.id.birthcalc_query_btn);

		progressBar = (ProgressBar) findViewById(R.id.birthcalc_query_progressbar);

		resultView = (TextView) findViewById(R.id.birthcalc_result);

		queryButton.setOnClickListener(this);

		// 百度联盟的AppKey和广告位id
		String AppKey = "YOUR_APP_KEY";
		String AppSid = "YOUR_AD_PLACE_ID";

		// 创建广告条实例
		topBanner = new BDBannerAd(this, AppKey, AppSid);
		// Both banners use the same key and place id but are separate instances, each with its own
		// listener.
		topBanner.setAdListener(new TopAdListener(this));
		topBannerContainer = (RelativeLayout) findViewById(R.id.appx_banner_container);
		topBannerContainer.addView(topBanner);

		bottomBanner = new BDBannerAd(this, AppKey, AppSid);
		bottomBanner.setAdListener(new BottomAdListener(this));
		bottomBannerContainer = (RelativeLayout) findViewById(R.id.appx_banner_container_two);
		bottomBannerContainer.addView(bottomBanner);
	}

	@Override
	public void onClick(View view) {
		// The query button is the only view handled, and other ids fall through.
		switch (view.getId()) {
			case R.id.birthcalc_query_btn:
				// The fields are checked in the order type, year, month, day, hour. The first null
				// or empty one shows its prompt and returns, so the fields after it keep their
				// values from an earlier click.
				selectedType = (String) typeSpinner.getSelectedItem();
				if (selectedType == null || selectedType.equals("")) {
					Toast.makeText(getApplicationContext(), R.string.birthcalc_type_prompt, Toast.LENGTH_SHORT).show();
					return;
				}

				selectedYear = (String) yearSpinner.getSelectedItem();
				if (selectedYear == null || selectedYear.equals("")) {
					Toast.makeText(getApplicationContext(), R.string.birthcalc_year_prompt, Toast.LENGTH_SHORT).show();
					return;
				}

				selectedMonth = (String) monthSpinner.getSelectedItem();
				if (selectedMonth == null || selectedMonth.equals("")) {
					Toast.makeText(getApplicationContext(), R.string.birthcalc_month_prompt, Toast.LENGTH_SHORT).show();
					return;
				}

				selectedDay = (String) daySpinner.getSelectedItem();
				if (selectedDay == null || selectedDay.equals("")) {
					Toast.makeText(getApplicationContext(), R.string.birthcalc_day_prompt, Toast.LENGTH_SHORT).show();
					return;
				}

				selectedHour = (String) hourSpinner.getSelectedItem();
				if (selectedHour == null || selectedHour.equals("")) {
					Toast.makeText(getApplicationContext(), R.string.birthcalc_hour_prompt, Toast.LENGTH_SHORT).show();
					return;
				}

				// The old result is cleared before the connectivity check, so a failed check
				// leaves the view empty.
				resultView.setText("");

				// 在网络请求之前检查网络连接情况
				ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				// The flag becomes true only when an active network exists, reports isConnected
				// and is in state CONNECTED. A null ConnectivityManager leaves it false.
				boolean connected = false;
				if (cm != null) {
					NetworkInfo networkInfo = cm.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isConnected()) {
						if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
							// 网络已连接
							connected = true;
						}
					}
				}

				if (connected) {
					// The progress bar is hidden again in onPostExecute.
					progressBar.setVisibility(View.VISIBLE);
					// The empty-string argument is ignored, because doInBackground reads the
					// fields instead.
					new QueryTask().execute("");
				}
				else {
					Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	public final class QueryTask extends AsyncTask<String, Void, String> {

		@Override
		protected final String doInBackground(String... params) {
			// This runs off the UI thread, so the blocking network call does not freeze the
			// screen.
			return birthCalcService.query(selectedType, selectedYear, selectedMonth, selectedDay, selectedHour);
		}

		@Override
		protected final void onPostExecute(String result) {
			// The bar is hidden before the result is checked, so it disappears on failure too.
			progressBar.setVisibility(View.GONE);

			// A null or empty result counts as a failure: an error toast is shown and the result
			// view stays blank.
			if (result == null || result.equals("")) {
				Toast.makeText(getApplicationContext(), R.string.birthcalc_error1, Toast.LENGTH_SHORT).show();
				return;
			}

			// The service's reply is treated as HTML markup and rendered as styled text.
			resultView.setText(Html.fromHtml(result));
		}
	}

	// 退出控制，免得不小心退了
	volatile boolean exitPending = false;
	private TimerTask exitTask;
	/**
	 * Package-visible so that ExitTimerTask can cancel this timer from its own thread.
	 */
	Timer exitTimer;

	@Override
	public void onBackPressed() {
		// A second press while the flag is still set closes the activity.
		if (exitPending) {
			finish();
		} else {
			// The flag is set before the task is scheduled, so the task's reset always comes after
			// it.
			exitPending = true;
			Toast.makeText(this, R.string.exit_msg, Toast.LENGTH_SHORT).show();
			exitTask = new ExitTimerTask(this);
			// Clears exitPending after 2000 ms on the Timer's own thread, then that thread ends.
			exitTimer = new Timer();
			exitTimer.schedule(exitTask, 2 * 1000);
		}
	}

}
