/*
 * Tests the settings activity by applying values the way its dialogs do: each change is first
 * offered to the preference's registered change listener and is stored only if that listener
 * accepts it. The helpers look up preferences by key and make list choices, typed text and
 * checkbox changes. The tests then check fields that follow another setting, the refusal of bad
 * input, the reset dialog, and the picture lists for card backs and faces.
 */
package com.game.good.hearts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Settings screen (issue 5): linked fields, input checks and reset, driven through the change
 * paths the framework uses (the registered change listener first, then the value is stored).
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	/**
	 * A fresh settings activity for each test, built and set up in open().
	 */
	Preferences p;

	@Before
	public void open() {
		p = Robolectric.buildActivity(Preferences.class).setup().get();
	}

	Preference find(String key) {
		return p.findPreference(key);
	}

	ListPreference list(String key) {
		return (ListPreference) find(key);
	}

	EditTextPreference text(String key) {
		return (EditTextPreference) find(key);
	}

	// The listener the code registered, as Preference.callChangeListener runs it
	boolean allowed(Preference pr, Object value) {
		// A preference without a listener accepts every value, as the framework does.
		Preference.OnPreferenceChangeListener l = pr.getOnPreferenceChangeListener();
		return l == null || l.onPreferenceChange(pr, value);
	}

	// What a list dialog does on a choice
	boolean choose(String key, String value) {
		ListPreference l = list(key);
		// A refused value is never stored, so the old value stays, and the return value tells the
		// caller which case happened.
		if (!allowed(l, value)) return false;
		l.setValue(value);
		return true;
	}

	// What an edit dialog does on OK
	boolean type(String key, String value) {
		EditTextPreference e = text(key);
		if (!allowed(e, value)) return false;
		e.setText(value);
		return true;
	}

	void check(String key, boolean on) {
		CheckBoxPreference c = (CheckBoxPreference) find(key);
		// Unlike choose and type, a refusal here is not reported to the caller.
		if (allowed(c, on)) c.setChecked(on);
	}

	void assertAI(String level, boolean enabled) {
		// The three AI seats share one expected level and one expected enabled state.
		for (String s : new String[] {"w", "n", "e"}) {
			assertEquals(level, list("ai_level_" + s).getValue());
			assertEquals(enabled, find("ai_level_" + s).isEnabled());
		}
	}

	void assertRGB(String r, String g, String b, boolean enabled) {
		assertEquals(r, text("bg_color_red").getText());
		assertEquals(g, text("bg_color_green").getText());
		assertEquals(b, text("bg_color_blue").getText());
		assertEquals(enabled, find("bg_color_red").isEnabled());
		assertEquals(enabled, find("bg_color_blue").isEnabled());
	}

	@Test
	public void linkedFields() {
		// At start the AI levels are 3 and locked. Difficulty 6 unlocks them and keeps 3, 7 sets
		// all to 6 and locks them, and 2 sets all to 2 and locks them.
		assertAI("3", false);
		assertTrue(choose("difficulty", "6"));
		assertAI("3", true);
		assertTrue(choose("difficulty", "7"));
		assertAI("6", false);
		assertTrue(choose("difficulty", "2"));
		assertAI("2", false);

		assertRGB("0", "100", "0", false);
		// Choice 12 fills the colour fields with 65, 105, 225 and names the colour in the summary
		// while the fields stay locked, and choice 34 keeps those values and unlocks the fields.
		assertTrue(choose("bg_color", "12"));
		assertRGB("65", "105", "225", false);
		assertEquals("Royal blue", find("pre_bg").getSummary());
		assertTrue(choose("bg_color", "34"));
		assertRGB("65", "105", "225", true);

		assertTrue(find("sound_volume").isEnabled());
		// Turning sound off locks the volume field and changes the sound summary.
		check("sound", false);
		assertFalse(find("sound_volume").isEnabled());
		assertEquals(p.getString(R.string.p_sound_disable), find("pre_sound").getSummary());

		assertFalse(find("zoom_width").isEnabled());
		// Zoom 3 unlocks both size fields, and zoom 2 locks the height again.
		assertTrue(choose("zoom", "3"));
		assertTrue(find("zoom_width").isEnabled());
		assertTrue(find("zoom_height").isEnabled());
		assertTrue(choose("zoom", "2"));
		assertFalse(find("zoom_height").isEnabled());
	}

	@Test
	public void inputChecks() {
		// For example, the bg_color_red row must refuse 256, -1, 007, the empty string and abc,
		// and then accept 255.
		String[][] cases = {
			// key, refused values..., accepted value
			{"bg_color_red", "256", "-1", "007", "", "abc", "255"},
			{"sound_volume", "101", "050", " ", "0"},
			{"zoom_width", "49", "201", "050", "200"},
			{"zoom_height", "49", "1e2", "50"},
			{"player_name", "", "   ", "Ann"},
			{"ai_name_w", " ", "Bob"},
			{"port", "08080", "-1", "99999999999", "0"},
		};
		for (String[] c : cases) {
			String old = text(c[0]).getText();
			// Each refused value must leave the stored text unchanged, and the last entry must be
			// accepted and stored exactly as typed.
			for (int i = 1; i < c.length - 1; i++) {
				assertFalse(c[0] + "=" + c[i], type(c[0], c[i]));
				assertEquals(old, text(c[0]).getText());
			}
			assertTrue(c[0], type(c[0], c[c.length - 1]));
			assertEquals(c[c.length - 1], text(c[0]).getText());
		}
		// Accepted values also reach the summaries: the name shows as typed and the width gains a
		// percent sign.
		assertEquals("Ann", find("pre_player_name").getSummary());
		assertEquals("200%", find("zoom_width").getSummary());
	}

	@Test
	public void resetRestoresDefaults() {
		choose("difficulty", "6");
		choose("ai_level_w", "5");
		choose("bg_color", "34");
		type("bg_color_red", "10");
		check("sound", false);
		choose("zoom", "3");
		type("player_name", "Ann");
		type("port", "1234");
		choose("card_back", "7");

		// Clicking reset opens a confirmation dialog whose positive button resets, and idling the
		// main looper runs any work posted by that click before the defaults are checked.
		p.onPreferenceTreeClick(p.getPreferenceScreen(), find("reset"));
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("3", list("difficulty").getValue());
		assertAI("3", false);
		assertEquals("1", list("bg_color").getValue());
		assertRGB("0", "100", "0", false);
		assertTrue(((CheckBoxPreference) find("sound")).isChecked());
		assertTrue(find("sound_volume").isEnabled());
		assertEquals("1", list("zoom").getValue());
		assertFalse(find("zoom_width").isEnabled());
		assertEquals("You", text("player_name").getText());
		assertEquals("50505", text("port").getText());
		assertEquals("1", list("card_back").getValue());
	}

	/**
	 * Card backs and faces are picked in a list with each entry's picture beside it.
	 */
	@Test
	public void imageListDialogs() {
		// Each row gives a key, the number of list entries expected, and the value to pick.
		String[][] cases = {{"card_back", "16", "5"}, {"card_face", "2", "2"}};
		for (String[] c : cases) {
			// onClick is not public on the preference, so it is called by reflection to open the
			// list dialog.
			ReflectionHelpers.callInstanceMethod(find(c[0]), "onClick");
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			ListView lv = d.getListView();
			assertEquals(Integer.parseInt(c[1]), lv.getAdapter().getCount());
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				// Every row the adapter builds must carry a drawable in its image view.
				View row = lv.getAdapter().getView(i, null, lv);
				assertNotNull(((ImageView) row.findViewById(R.id.image)).getDrawable());
			}
			// Values count from 1 and positions from 0, so picking card_back value 5 clicks
			// position 4.
			shadowOf(lv).performItemClick(Integer.parseInt(c[2]) - 1);
			// The list posts its dismiss to a window that Robolectric never lays out.
			d.dismiss();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(c[2], list(c[0]).getValue());
		}
	}
}
