/*
 * Runs the game activity, changes one stored setting at a time as the settings screen would, and
 * checks what the running game then shows or does. options() stands in for a trip to the settings
 * screen: it pauses the game, writes the value, hands back the result and resumes, so the game's
 * own result handling applies the change. The screen checks read pixels from the panel's bitmaps
 * under native graphics mode.
 */
package com.game.good.hearts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Changes made on the settings screen reach the running game through Hearts.doPreference; the
 * menu, the Back key, sound and the ad places.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsReachGameTest {
	Hearts a;

	/**
	 * Written before each test starts the activity, so every game begins with these values.
	 */
	@Before
	public void prefs() {
		TestApp.prefs().edit().putString("animation", "4").putBoolean("confirm", false).commit();
	}

	PanelView v() {
		return a.main.vPanel;
	}

	void deal() {
		// Tapping the first button deals, and the deal counts as done when the engine is in state
		// 2 and the panel in state 6.
		TestApp.tap(a, v().bmpAreaBtn1);
		assertTrue(TestApp.waitFor(() -> a.main.engine.getState() == 2 && v().state == 6, 5000));
	}

	/**
	 * Opens the settings with the Options button, applies the edits, and comes back as the
	 * settings screen does: the result arrives, then the game resumes.
	 */
	void options(String key, Object value) {
		TestApp.tap(a, v().bmpBtnOptions);
		// The intent is kept so it can be handed back with the result.
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		TestApp.controller.pause().stop();
		if (value instanceof Boolean) {
			TestApp.prefs().edit().putBoolean(key, (Boolean) value).commit();
		} else {
			TestApp.prefs().edit().putString(key, (String) value).commit();
		}
		shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null);
		// Some settings finish the activity, as the advertising case shows, and a finishing
		// activity is not restarted.
		if (!a.isFinishing()) {
			TestApp.controller.restart().resume();
		}
		TestApp.idle(100);
	}

	int background() {
		synchronized (a.main.getHolder()) {
			// Reads the top-right pixel of the drawn view, which the tests treat as the background
			// colour.
			return v().bmpView.getPixel(a.main.width - 1, 0);
		}
	}

	int center(DrawBitmap b) {
		return b.bmp.getPixel(b.bmp.getWidth() / 2, b.bmp.getHeight() / 2);
	}

	@Test
	public void rulesNameImagesAndZoomChanges() {
		a = TestApp.start();
		deal();
		// A name change updates the title but keeps the deal at state 2, while an exchange change
		// restarts at state 0 with an empty hand.
		options("player_name", "Zed");
		assertEquals("Zed", ((TextView) a.findViewById(R.id.title_right_text)).getText().toString());
		assertEquals(2, a.main.engine.getState());

		options("exchange", "2");
		assertEquals(0, a.main.engine.getState());
		assertEquals(0, a.main.engine.getHandCountByPlayer(0));

		assertEquals(Color.rgb(0, 100, 0), background());
		// Red 200 replaces only the red part of the default background 0, 100, 0.
		options("bg_color_red", "200");
		assertEquals(Color.rgb(200, 100, 0), background());

		int back = center(v().bmpCard1);
		options("card_back", "5");
		assertNotEquals(back, center(v().bmpCard1));
		int face = center(v().bmpCard[0][0]);
		options("card_face", "2");
		assertNotEquals(face, center(v().bmpCard[0][0]));
		options("button_area", false);
		// Shifting by 24 with >>> leaves only the alpha byte, so 0 means the button image is fully
		// transparent.
		assertEquals(0, center(v().bmpBtn1) >>> 24);

		float ratio = a.main.getRatioX();
		options("zoom", "3");
		// The width is written without a round trip, and the height change then applies both. At
		// 50% the card must be ratio * 21 pixels wide and the ratio must halve; with an old ratio
		// of 2 that is 42 pixels and a ratio of 1.
		TestApp.prefs().edit().putString("zoom_width", "50").commit();
		options("zoom_height", "50");
		assertTrue(TestApp.waitFor(() -> v().bmpCard0.bmp.getWidth() == (int) (ratio * 21), 2000));
		assertEquals(ratio / 2, a.main.getRatioX(), 0.01f);
	}

	@Test
	public void soundFollowsSettings() {
		a = TestApp.start();
		deal();
		ShadowSoundPool pool = shadowOf(a.main.soundManager.soundPool);
		TestApp.tap(a, v().bmpAreaHandS[0]);
		TestApp.tap(a, v().bmpAreaExchange[0]);
		assertTrue(TestApp.waitFor(() -> pool.wasResourcePlayed(R.raw.card), 2000));
		// While sound is on, the card sound plays at volume 0.8.
		assertEquals(0.8f, pool.getResourcePlaybacks(R.raw.card).get(0).leftVolume, 0.001f);

		pool.clearPlayed();
		options("sound", false);
		TestApp.tap(a, v().bmpAreaHandS[0]);
		TestApp.tap(a, v().bmpAreaExchange[1]);
		// Waiting for the card in slot 1 proves the move happened, so the missing sound comes from
		// the setting.
		assertTrue(TestApp.waitFor(() -> a.main.engine.layout.getExchange()[1] != null, 2000));
		assertFalse(pool.wasResourcePlayed(R.raw.card));
	}

	@Test
	public void adPlacesAndRestarts() {
		a = TestApp.start();
		LinearLayout banner = a.findViewById(R.id.banner);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertNull(a.viewAdMobInterstitial);

		// Orientation 2 must request landscape.
		options("screen_orientation", "2");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());

		TestApp.prefs().edit().putString("screen_orientation", "1").commit();
		a = TestApp.start();
		// This advertising choice finishes the activity and relaunches Hearts, and the relaunched
		// game shows no banner but creates the interstitial.
		options("advertising", "3");
		assertTrue(a.isFinishing());
		assertEquals(Hearts.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a = TestApp.start();
		assertEquals(0, ((LinearLayout) a.findViewById(R.id.banner)).getChildCount());
		assertTrue(TestApp.waitFor(() -> a.viewAdMobInterstitial != null, 2000));
	}

	@Test
	public void menuAndBackKey() {
		a = TestApp.start();
		deal();
		// New game from the menu returns the engine to state 0.
		shadowOf(a).clickMenuItem(GeneralActivity.MENU_NEWGAME);
		TestApp.idle(50);
		assertEquals(0, a.main.engine.getState());

		PanelView p = v();
		// Back finishes the activity and stops the panel thread but leaves main set.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertFalse(p.isAlive());
		assertNotNull(a.main);
	}
}
