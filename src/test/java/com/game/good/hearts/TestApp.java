package com.game.good.hearts;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts Hearts as a launcher does and drives it by touches, for the tests and the start command.
 */
class TestApp {
	static ActivityController<Hearts> controller;

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Creates, starts and resumes Hearts, gives its window the focus, and waits until the panel
	 * thread runs with the table laid out.
	 */
	static Hearts start() {
		controller = Robolectric.buildActivity(Hearts.class).setup();
		return focus(controller);
	}

	static Hearts focus(ActivityController<Hearts> c) {
		Hearts a = c.get();
		idle(50);
		c.windowFocusChanged(true);
		waitFor(() -> a.main != null && a.main.threadStart && a.main.vPanel.isAlive(), 5000);
		idle(100);
		return a;
	}

	static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(5);
		} while (System.currentTimeMillis() < end);
	}

	static boolean waitFor(BooleanSupplier c, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (c.getAsBoolean()) return true;
			sleep(5);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return c.getAsBoolean();
	}

	static void tap(Hearts a, int x, int y) {
		touch(a, MotionEvent.ACTION_DOWN, x, y);
		touch(a, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Taps the middle of a hit area, as placed by the last drawing.
	 */
	static void tap(Hearts a, DrawBitmap b) {
		tap(a, a.main.startPosX + b.getPosX() + b.bmp.getWidth() / 2,
				a.main.startPosY + b.getPosY() + b.bmp.getHeight() / 2);
	}

	static void touch(Hearts a, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		a.main.onTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
