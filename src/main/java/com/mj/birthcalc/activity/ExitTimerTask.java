package com.mj.birthcalc.activity;

import java.util.TimerTask;

/**
 * Ends the back-press exit window.
 */
final class ExitTimerTask extends TimerTask {

	final MainActivity activity;

	ExitTimerTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Written from the Timer thread, which is cancelled first so it ends after this run.
		activity.exitTimer.cancel();
		activity.exitPending = false;
	}
}
