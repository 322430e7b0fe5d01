/*
 * Shows the game's settings screen, built from an XML preference resource, and keeps it consistent
 * with the values stored in the default shared preferences. onCreate attaches a validation or
 * linking change listener to each editable text and list entry, creates the GameStats helper and
 * fills every summary once. While the activity is resumed, any stored change re-runs setSummary
 * through the shared-preference listener. setSummary also re-applies which dependent entries are
 * editable (AI levels, RGB fields, sound volume, zoom size) and shows play totals for the chosen
 * opponent and difficulty, while a reset entry asks for confirmation and then writes the resource
 * defaults back into every entry.
 */
package com.game.good.hearts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListView;

/**
 * Acts as its own OnSharedPreferenceChangeListener. It is registered in onResume and removed in
 * onPause, so stored changes refresh summaries only while the screen is in the foreground.
 */
public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Statistics source read by setSummary. It must be created before the first setSummary call,
	 * because setSummary begins with stats.load().
	 */
	GameStats		stats;

	/**
	 * Every findPreference lookup here casts to a fixed type, so each key must exist in the XML
	 * with exactly that type, or the cast or the following listener call throws. A change listener
	 * that returns false rejects the edit and keeps the stored value; returning true lets the
	 * framework store it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first: until the resource is inflated, findPreference finds none of these
		// keys.
		addPreferencesFromResource(R.xml.preferences);

		PreferenceScreen preDifficulty = (PreferenceScreen) findPreference("pre_difficulty");
		// Clicking one of these nested screens opens its own dialog. The listener hooks that
		// dialog's dismissal so the parent entry's summary, which mirrors a child value, is
		// refreshed when the user comes back.
		preDifficulty.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				return preferenceClick(preference);
            }
		});

		PreferenceScreen prePlayerName = (PreferenceScreen) findPreference("pre_player_name");
		prePlayerName.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				return preferenceClick(preference);
            }
		});

		EditTextPreference player_name = (EditTextPreference) getPreferenceScreen().findPreference("player_name");
		// Name fields only need non-blank text; num=false skips every numeric check.
		player_name.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
    			return changeValue(preference, newValue, false, false);
            }
        });

		EditTextPreference ai_name_w = (EditTextPreference) getPreferenceScreen().findPreference("ai_name_w");
		ai_name_w.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
    			return changeValue(preference, newValue, false, false);
            }
        });

		EditTextPreference ai_name_n = (EditTextPreference) getPreferenceScreen().findPreference("ai_name_n");
		ai_name_n.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
    			return changeValue(preference, newValue, false, false);
            }
        });

		EditTextPreference ai_name_e = (EditTextPreference) getPreferenceScreen().findPreference("ai_name_e");
		ai_name_e.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
    			return changeValue(preference, newValue, false, false);
            }
        });

        ListPreference difficulty = (ListPreference) getPreferenceScreen().findPreference("difficulty");
		// setDifficulty runs before the new value is stored and always returns true, so any listed
		// difficulty is accepted. Its job is to update the three AI levels and lock or unlock
		// them.
		difficulty.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
                return setDifficulty(String.valueOf(newValue));
            }
        });

        ListPreference bg_color = (ListPreference) getPreferenceScreen().findPreference("bg_color");
        // Same pattern as difficulty: the new preset is always accepted, and setBackgroundColor
        // fills the three RGB fields and locks or unlocks them before the preset is stored.
        bg_color.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
                return setBackgroundColor(String.valueOf(newValue));
            }
	    });

        EditTextPreference bg_color_red = (EditTextPreference) getPreferenceScreen().findPreference("bg_color_red");
		// Each colour component must be a plain integer inside the inclusive range held in its min
		// and max string resources.
		bg_color_red.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
    			return changeValueRange(preference, newValue, R.string.pd_bg_color_red_min, R.string.pd_bg_color_red_max);
            }
        });

		EditTextPreference bg_color_green = (EditTextPreference) getPreferenceScreen().findPreference("bg_color_green");
		bg_color_green.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
    			return changeValueRange(preference, newValue, R.string.pd_bg_color_green_min, R.string.pd_bg_color_green_max);
            }
        });

		EditTextPreference bg_color_blue = (EditTextPreference) getPreferenceScreen().findPreference("bg_color_blue");
		bg_color_blue.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
    			return changeValueRange(preference, newValue, R.string.pd_bg_color_blue_min, R.string.pd_bg_color_blue_max);
            }
        });

	    EditTextPreference sound_volume = (EditTextPreference) getPreferenceScreen().findPreference("sound_volume");
		// Volume uses its own min and max resources; setSummary later shows it with a percent
		// sign.
		sound_volume.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
    			return changeValueRange(preference, newValue, R.string.pd_sound_volume_min, R.string.pd_sound_volume_max);
            }
        });

        EditTextPreference zoom_width = (EditTextPreference) getPreferenceScreen().findPreference("zoom_width");
        // Width and height share one pair of range resources, so changing those resources affects
        // both.
        zoom_width.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
                return changeValueRange(preference, newValue, R.string.pd_zoom_min, R.string.pd_zoom_max);
            }
        });

        EditTextPreference zoom_height = (EditTextPreference) getPreferenceScreen().findPreference("zoom_height");
        zoom_height.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
                return changeValueRange(preference, newValue, R.string.pd_zoom_min, R.string.pd_zoom_max);
            }
        });

        EditTextPreference port = (EditTextPreference) getPreferenceScreen().findPreference("port");
        // The port accepts any non-negative plain integer. Because allowZero is true, "0" passes,
        // while "08" and "-1" are rejected.
        port.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
                return changeValue(preference, newValue, true, true);
            }
        });

		// Created before setSummary, which reloads and reads it.
		stats = new GameStats(this);
        setSummary();

		// Sets RESULT_OK up front, so the caller gets OK however this screen is closed; the intent
		// carries no extras.
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
	}

    /**
     * Assumes getDialog returns the nested screen's dialog. setOnDismissListener replaces any
     * listener set on an earlier click, so repeated clicks don't stack refreshes. Returning true
     * reports the click as handled.
     */
    boolean preferenceClick(Preference preference) {
        PreferenceScreen screenPref = (PreferenceScreen)preference;
    	Dialog dialog = screenPref.getDialog();
    	dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
    		public void onDismiss(DialogInterface dialog) {
    			setSummary();
            }
    	});

    	return true;
    }

    /**
     * Rebuilds every summary whatever the key, so one stored change costs a full pass. During
     * resetSettings this runs many times, once per stored change.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        setSummary();
    }

    /**
     * Only the "reset" key gets special handling here; every click returns true, reporting it as
     * handled.
     */
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
    	if (preference.getKey().equals("reset")) {
	        // The confirmation cannot be dismissed with back, so the user must pick yes or no;
	        // only yes runs resetSettings.
	        new AlertDialog.Builder(this).
		        setIcon(android.R.drawable.ic_dialog_alert).
		        setTitle(R.string.p_reset).
		        setMessage(R.string.msg_reset).
		        setCancelable(false).
		        setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
	    		        resetSettings();
		            }
		        }).
		        setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
		            // Left empty: choosing no just closes the dialog, and nothing is written.
		            public void onClick(DialogInterface dialog, int which) {
		            }
		        }).
		        show();
    	}

        return true;
    }

    protected void onResume() {
        super.onResume();
        // Registered here, with the matching removal in onPause, so summaries refresh only while
        // this screen is visible and registrations stay balanced.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Rebuilds every summary from the current stored values. List entries show their selected
     * label, text entries show their text, check boxes show an enable or disable string, and
     * several parent screens repeat a child's value. Along the way it calls setDifficulty,
     * setBackgroundColor, setSound and setZoom with stored values, so the dependent entries get
     * the right enabled state without anything being rewritten. It runs from onCreate, from each
     * stored change and from nested-screen dismissals.
     */
    void setSummary() {
		// Reloaded on every pass so the totals and wins shown below reflect the latest stored
		// statistics.
		stats.load();

		ListPreference opponent = (ListPreference) getPreferenceScreen().findPreference("opponent");
        opponent.setSummary(opponent.getEntry());

		ListPreference difficulty = (ListPreference) getPreferenceScreen().findPreference("difficulty");
        difficulty.setSummary(difficulty.getEntry());

		ListPreference ai_level_w = (ListPreference) getPreferenceScreen().findPreference("ai_level_w");
        ai_level_w.setSummary(ai_level_w.getEntry());

		ListPreference ai_level_n = (ListPreference) getPreferenceScreen().findPreference("ai_level_n");
        ai_level_n.setSummary(ai_level_n.getEntry());

		ListPreference ai_level_e = (ListPreference) getPreferenceScreen().findPreference("ai_level_e");
        ai_level_e.setSummary(ai_level_e.getEntry());

		// The difficulty parent screen repeats the selected difficulty label.
		PreferenceScreen preDifficulty = (PreferenceScreen) getPreferenceScreen().findPreference("pre_difficulty");
		preDifficulty.setSummary(difficulty.getEntry());

        // This passes the stored value, so setDifficulty sees newDifficulty == storedDifficulty and writes nothing.
        // Without that, setSummary would write preferences and trigger itself through the change
        // listener.
        setDifficulty(difficulty.getValue());

        EditTextPreference player_name = (EditTextPreference) getPreferenceScreen().findPreference("player_name");
        player_name.setSummary(player_name.getText());

        EditTextPreference ai_name_w = (EditTextPreference) getPreferenceScreen().findPreference("ai_name_w");
        ai_name_w.setSummary(ai_name_w.getText());

        EditTextPreference ai_name_n = (EditTextPreference) getPreferenceScreen().findPreference("ai_name_n");
        ai_name_n.setSummary(ai_name_n.getText());

        EditTextPreference ai_name_e = (EditTextPreference) getPreferenceScreen().findPreference("ai_name_e");
        ai_name_e.setSummary(ai_name_e.getText());

        PreferenceScreen prePlayerName = (PreferenceScreen) getPreferenceScreen().findPreference("pre_player_name");
        // The player name parent screen repeats the player's name.
        prePlayerName.setSummary(player_name.getText());

        ListPreference first_dealer = (ListPreference) getPreferenceScreen().findPreference("first_dealer");
        first_dealer.setSummary(first_dealer.getEntry());

        ListPreference first_trick = (ListPreference) getPreferenceScreen().findPreference("first_trick");
        first_trick.setSummary(first_trick.getEntry());

        ListPreference exchange = (ListPreference) getPreferenceScreen().findPreference("exchange");
        exchange.setSummary(exchange.getEntry());

        CheckBoxPreference breaking_hearts = (CheckBoxPreference) getPreferenceScreen().findPreference("breaking_hearts");
        // Check boxes get a fixed enable or disable string chosen by their checked state rather
        // than their stored text.
        if (breaking_hearts.isChecked()) {
            breaking_hearts.setSummary(getResources().getString(R.string.p_breaking_hearts_enable));
        } else {
            breaking_hearts.setSummary(getResources().getString(R.string.p_breaking_hearts_disable));
        }

        CheckBoxPreference omnibus = (CheckBoxPreference) getPreferenceScreen().findPreference("omnibus");
        if (omnibus.isChecked()) {
            omnibus.setSummary(getResources().getString(R.string.p_omnibus_enable));
        } else {
            omnibus.setSummary(getResources().getString(R.string.p_omnibus_disable));
        }

        ListPreference penalty_card = (ListPreference) getPreferenceScreen().findPreference("penalty_card");
        penalty_card.setSummary(penalty_card.getEntry());

        ListPreference shooting_moon = (ListPreference) getPreferenceScreen().findPreference("shooting_moon");
        shooting_moon.setSummary(shooting_moon.getEntry());

        ListPreference revoke = (ListPreference) getPreferenceScreen().findPreference("revoke");
        revoke.setSummary(revoke.getEntry());

        ListPreference pass_button = (ListPreference) getPreferenceScreen().findPreference("pass_button");
        pass_button.setSummary(pass_button.getEntry());

        CheckBoxPreference face_down = (CheckBoxPreference) getPreferenceScreen().findPreference("face_down");
        if (face_down.isChecked()) {
            face_down.setSummary(getResources().getString(R.string.p_face_down_enable));
        } else {
            face_down.setSummary(getResources().getString(R.string.p_face_down_disable));
        }

        ListPreference sort = (ListPreference) getPreferenceScreen().findPreference("sort");
        sort.setSummary(sort.getEntry());

        ListPreference advertising = (ListPreference) getPreferenceScreen().findPreference("advertising");
        advertising.setSummary(advertising.getEntry());

        ListPreference animation = (ListPreference) getPreferenceScreen().findPreference("animation");
        animation.setSummary(animation.getEntry());

        ListPreference bg_color = (ListPreference) getPreferenceScreen().findPreference("bg_color");
        bg_color.setSummary(bg_color.getEntry());

        EditTextPreference bg_color_red = (EditTextPreference) getPreferenceScreen().findPreference("bg_color_red");
        bg_color_red.setSummary(bg_color_red.getText());

		EditTextPreference bg_color_green = (EditTextPreference) getPreferenceScreen().findPreference("bg_color_green");
        bg_color_green.setSummary(bg_color_green.getText());

		EditTextPreference bg_color_blue = (EditTextPreference) getPreferenceScreen().findPreference("bg_color_blue");
        bg_color_blue.setSummary(bg_color_blue.getText());

        // The background parent screen repeats the preset label. The following call passes the
        // stored preset, which matches the stored value compared inside setBackgroundColor, so the
        // RGB texts are left alone and only their enabled state is set.
        PreferenceScreen preBackground = (PreferenceScreen) getPreferenceScreen().findPreference("pre_bg");
        preBackground.setSummary(bg_color.getEntry());
        setBackgroundColor(bg_color.getValue());

        CheckBoxPreference buttons = (CheckBoxPreference) getPreferenceScreen().findPreference("buttons");
        if (buttons.isChecked()) {
            buttons.setSummary(getResources().getString(R.string.p_buttons_show));
        } else {
            buttons.setSummary(getResources().getString(R.string.p_buttons_hide));
        }

        CheckBoxPreference button_area = (CheckBoxPreference) getPreferenceScreen().findPreference("button_area");
        if (button_area.isChecked()) {
            button_area.setSummary(getResources().getString(R.string.p_button_area_enable));
        } else {
            button_area.setSummary(getResources().getString(R.string.p_button_area_disable));
        }

        PreferenceScreen preImages = (PreferenceScreen) getPreferenceScreen().findPreference("pre_images");
        preImages.setSummary(bg_color.getEntry());

        CheckBoxPreference confirm = (CheckBoxPreference) getPreferenceScreen().findPreference("confirm");
        if (confirm.isChecked()) {
            confirm.setSummary(getResources().getString(R.string.p_confirm_enable));
        } else {
            confirm.setSummary(getResources().getString(R.string.p_confirm_disable));
        }

        ListPreference control = (ListPreference) getPreferenceScreen().findPreference("control");
        control.setSummary(control.getEntry());

        ListPreference card_back = (ListPreference) getPreferenceScreen().findPreference("card_back");
        card_back.setSummary(card_back.getEntry());

        ListPreference card_face = (ListPreference) getPreferenceScreen().findPreference("card_face");
        card_face.setSummary(card_face.getEntry());

        CheckBoxPreference save = (CheckBoxPreference) getPreferenceScreen().findPreference("save");
        if (save.isChecked()) {
            save.setSummary(getResources().getString(R.string.p_save_enable));
        } else {
            save.setSummary(getResources().getString(R.string.p_save_disable));
        }

        ListPreference screen_orientation = (ListPreference) getPreferenceScreen().findPreference("screen_orientation");
        screen_orientation.setSummary(screen_orientation.getEntry());

        CheckBoxPreference sound = (CheckBoxPreference) getPreferenceScreen().findPreference("sound");
        if (sound.isChecked()) {
            sound.setSummary(getResources().getString(R.string.p_sound_enable));
        } else {
            sound.setSummary(getResources().getString(R.string.p_sound_disable));
        }

		EditTextPreference sound_volume = (EditTextPreference) getPreferenceScreen().findPreference("sound_volume");
		// Stored volume text is shown with a percent sign, so "80" reads "80%".
		sound_volume.setSummary(sound_volume.getText() + "%");

		PreferenceScreen preSound = (PreferenceScreen) getPreferenceScreen().findPreference("pre_sound");
		// The sound parent screen uses the same enable or disable string as the sound check box.
		if (sound.isChecked()) {
		    preSound.setSummary(getResources().getString(R.string.p_sound_enable));
		} else {
		    preSound.setSummary(getResources().getString(R.string.p_sound_disable));
		}
		// Volume is editable only while sound is on.
		setSound(sound.isChecked());

        ListPreference zoom = (ListPreference) getPreferenceScreen().findPreference("zoom");
        zoom.setSummary(zoom.getEntry());

		EditTextPreference zoom_width = (EditTextPreference) getPreferenceScreen().findPreference("zoom_width");
		// Width and height show as percentages, like the volume.
		zoom_width.setSummary(zoom_width.getText() + "%");

		EditTextPreference zoom_height = (EditTextPreference) getPreferenceScreen().findPreference("zoom_height");
		zoom_height.setSummary(zoom_height.getText() + "%");

		PreferenceScreen preZoom = (PreferenceScreen) getPreferenceScreen().findPreference("pre_zoom");
		preZoom.setSummary(zoom.getEntry());
		// Unlocks width and height only for the custom zoom mode.
		setZoom(zoom.getValue());

        CheckBoxPreference turning_on = (CheckBoxPreference) getPreferenceScreen().findPreference("turning_on");
        if (turning_on.isChecked()) {
            turning_on.setSummary(getResources().getString(R.string.p_turning_on_enable));
        } else {
            turning_on.setSummary(getResources().getString(R.string.p_turning_on_disable));
        }

        ListPreference discoverable = (ListPreference) getPreferenceScreen().findPreference("discoverable");
        discoverable.setSummary(discoverable.getEntry());

        EditTextPreference port = (EditTextPreference) getPreferenceScreen().findPreference("port");
        port.setSummary(port.getText());

		// Reads the stored opponent and difficulty as integers to pick which statistics row to
		// show. A stored value that isn't an integer makes parseInt throw here.
		int opponent_val = getIntegerPreference("opponent", R.string.pd_opponent);
		int difficulty_val = getIntegerPreference("difficulty", R.string.pd_difficulty);
		int player_id = stats.getPlayerID(opponent_val, difficulty_val);

		String total = String.valueOf(stats.getTotal(player_id));
		PreferenceScreen preTotal = (PreferenceScreen) getPreferenceScreen().findPreference("player_total");
		preTotal.setSummary(total);

		// Wins and rate are joined into one summary; for example, 12 wins with a rate of 40 reads
		// "12 (40%)".
		String wins = String.valueOf(stats.getWins(player_id)) + " (" + stats.getWinsRate(player_id) + "%)";
		PreferenceScreen preWins = (PreferenceScreen) getPreferenceScreen().findPreference("player_wins");
		preWins.setSummary(wins);

		// Redraws the visible rows so the new summaries appear at once.
		ListView listView = getListView();
		listView.invalidateViews();
    }

	/**
	 * Reads the raw stored string for key from the default shared preferences, falls back to the
	 * string resource id when the key is absent, and parses the result as a decimal int. A
	 * NumberFormatException from either source is not caught.
	 */
	int getIntegerPreference(String key, int id) {
		String defaultValue = getResources().getString(id);
		String value = PreferenceManager.getDefaultSharedPreferences(this).getString(key, defaultValue);
		return Integer.parseInt(value);
	}

	/**
	 * Accepts a non-blank value; whitespace-only text is rejected, but surrounding spaces are
	 * kept. With num set, the value must also be a plain int: "05" and "-3" are rejected, and "0"
	 * is accepted only when allowZero is true. Text beyond int range fails parseInt and is rejected. A
	 * false return keeps the old value.
	 */
	boolean changeValue(Preference preference, Object newValue, boolean num, boolean allowZero) {
    	// Starts false, so every early return rejects the edit.
    	boolean result = false;

		String val = newValue.toString();
		if ((val != null) && (!val.trim().equals(""))) {
			if (num) {
				try {
		    		// Checked before parsing because parseInt would accept leading zeros. A lone
		    		// "0" has length 1 and goes on to the allowZero test.
		    		if ((val.length() >= 2) && (val.startsWith("0"))) {
		    			return result;
		    		}

		    		int numVal = Integer.parseInt(val);
		    		if ((numVal < 0) || (!allowZero && (numVal == 0))) {
		        		return result;
		    		}
				} catch (NumberFormatException nfe) {
					return result;
				}
			}

			result = true;
		}

		return result;
	}

	/**
	 * Called with the user's new choice from the difficulty change listener and with the stored
	 * choice from setSummary. For custom difficulty it unlocks the three AI levels. For any other
	 * difficulty it maps the choice to one AI level, writes that level to all three only when the
	 * difficulty really changes, and then locks them. value must be a decimal integer, or parseInt
	 * throws.
	 */
	boolean setDifficulty(String value) {
		int newDifficulty = Integer.parseInt(value);

        ListPreference ai_level_w = (ListPreference) getPreferenceScreen().findPreference("ai_level_w");
	    ListPreference ai_level_n = (ListPreference) getPreferenceScreen().findPreference("ai_level_n");
	    ListPreference ai_level_e = (ListPreference) getPreferenceScreen().findPreference("ai_level_e");

	    // difficulty 6 lets each AI level be chosen individually
	    if (value.equals(String.valueOf(GameSettings.DIFFICULTY_CUSTOM))) {
            ai_level_w.setEnabled(true);
	        ai_level_n.setEnabled(true);
	        ai_level_e.setEnabled(true);
	    } else {
            ListPreference difficulty = (ListPreference) getPreferenceScreen().findPreference("difficulty");
			// Read from the entry itself, so it holds the last stored difficulty, not the incoming
			// one.
			int storedDifficulty = Integer.parseInt(difficulty.getValue());

			// Stays 0 when value matches none of the listed difficulties, so such a difficulty
			// would write "0" to all three levels.
			int level = 0;
			if (value.equals(String.valueOf(GameSettings.DIFFICULTY_LEVEL1))) {
				level = GameSettings.AI_LEVEL1;
			} else if (value.equals(String.valueOf(GameSettings.DIFFICULTY_LEVEL2))) {
				level = GameSettings.AI_LEVEL2;
			} else if (value.equals(String.valueOf(GameSettings.DIFFICULTY_LEVEL3))) {
				level = GameSettings.AI_LEVEL3;
			} else if (value.equals(String.valueOf(GameSettings.DIFFICULTY_LEVEL4))) {
				level = GameSettings.AI_LEVEL4;
			} else if (value.equals(String.valueOf(GameSettings.DIFFICULTY_LEVEL5))) {
				level = GameSettings.AI_LEVEL5;
			} else if (value.equals(String.valueOf(GameSettings.DIFFICULTY_RANDOM))) {
				level = GameSettings.AI_LEVELX;
			}

			// In the change listener the stored difficulty is still the old one, so newDifficulty != storedDifficulty
			// means the user actually changed it and the three levels get overwritten. Called from
			// setSummary, both are equal and the levels stay as they are. For example, switching
			// from 2 to 7 sets all three levels to "6".
			if (newDifficulty != storedDifficulty) {
				// Each setValue stores the level and, while the listener is registered, triggers
				// setSummary inside this call. That nested pass reads the old stored difficulty,
				// so it writes nothing and the recursion ends.
				ai_level_w.setValue(String.valueOf(level));
				ai_level_n.setValue(String.valueOf(level));
				ai_level_e.setValue(String.valueOf(level));
			}

    		// Locked after the writes, which also overrides any enabling done by the nested
    		// setSummary passes when the old difficulty was custom. Once the listener returns true
    		// and the new difficulty is stored, a further setSummary pass applies the same locked
    		// state.
    		ai_level_w.setEnabled(false);
	        ai_level_n.setEnabled(false);
	        ai_level_e.setEnabled(false);
	    }

		return true;
	}

	/**
	 * Mirrors setDifficulty for the background. The custom index unlocks the RGB fields and leaves
	 * their text unchanged, so they start from the last preset's components. Any other index
	 * copies that preset's components from BackgroundColor into the fields, but only when it
	 * differs from the stored preset, and then locks them. value must parse as an int.
	 */
	boolean setBackgroundColor(String value) {
		int index = Integer.parseInt(value);

		EditTextPreference bg_color_red = (EditTextPreference) getPreferenceScreen().findPreference("bg_color_red");
        EditTextPreference bg_color_green = (EditTextPreference) getPreferenceScreen().findPreference("bg_color_green");
	    EditTextPreference bg_color_blue = (EditTextPreference) getPreferenceScreen().findPreference("bg_color_blue");

	    // color 34 allows entering the RGB values by hand
	    if (index == GameSettings.BACKGROUND_CUSTOM) {
	    	bg_color_red.setEnabled(true);
	    	bg_color_green.setEnabled(true);
	    	bg_color_blue.setEnabled(true);
	    } else {
	        ListPreference bg_color = (ListPreference) getPreferenceScreen().findPreference("bg_color");
			int val = Integer.parseInt(bg_color.getValue());

			// In the change listener the stored preset is still the old one. A real switch, say
			// from preset 3 to preset 5, writes BackgroundColor's red, green and blue for index 5;
			// from setSummary both indices match and nothing is written.
			if (index != val) {
				int red = BackgroundColor.getRed(index);
				int green = BackgroundColor.getGreen(index);
				int blue = BackgroundColor.getBlue(index);
				// setText stores the text, so each of these three calls also triggers setSummary
				// while the listener is registered.
				bg_color_red.setText(String.valueOf(red));
				bg_color_green.setText(String.valueOf(green));
				bg_color_blue.setText(String.valueOf(blue));
			}

	    	bg_color_red.setEnabled(false);
	    	bg_color_green.setEnabled(false);
	    	bg_color_blue.setEnabled(false);
	    }

		return true;
	}

	/**
	 * Accepts non-blank integer text without a leading zero whose value lies in the inclusive
	 * range read from the two string resources. For example, with resources "0" and "100", "100"
	 * and "0" pass, while "101", "007" and "x" fail; a false return keeps the old value.
	 */
	boolean changeValueRange(Preference preference, Object newValue, int minID, int maxID) {
    	boolean result = false;

		String val = newValue.toString();
		if ((val != null) && (!val.trim().equals(""))) {
    		// Rejects text like "05" before parsing, since parseInt would read it as 5; a lone "0"
    		// still passes this test.
    		if ((val.length() >= 2) && (val.startsWith("0"))) {
    			return result;
    		}

    		int value;
    		try {
    			value = Integer.parseInt(val);
    		} catch (NumberFormatException nfe) {
    			return result;
    		}
    		// Bounds are parsed from resources on every call and outside the try, so a non-integer
    		// resource throws. max is read only once value clears min.
    		int min = Integer.parseInt(getResources().getString(minID));
    		if (min <= value) {
	    		int max = Integer.parseInt(getResources().getString(maxID));
	    		if (value <= max) {
	    			result = true;
	    		}
    		}
		}

		return result;
	}

	/**
	 * Enables the volume field only while sound is on; the result is always true.
	 */
	boolean setSound(boolean value) {
	    EditTextPreference sound_volume = (EditTextPreference) getPreferenceScreen().findPreference("sound_volume");
	    sound_volume.setEnabled(value);

		return true;
	}

	/**
	 * Handles three zoom modes: disable and stretch lock width and height, custom unlocks them,
	 * and any other value leaves their enabled state unchanged.
	 */
	boolean setZoom(String value) {
		EditTextPreference zoom_width = (EditTextPreference) getPreferenceScreen().findPreference("zoom_width");
		EditTextPreference zoom_height = (EditTextPreference) getPreferenceScreen().findPreference("zoom_height");
		if (value.equals(String.valueOf(GameSettings.ZOOM_DISABLE))) {
			zoom_width.setEnabled(false);
			zoom_height.setEnabled(false);
		} else if (value.equals(String.valueOf(GameSettings.ZOOM_STRETCH))) {
			zoom_width.setEnabled(false);
			zoom_height.setEnabled(false);
		} else if (value.equals(String.valueOf(GameSettings.ZOOM_CUSTOM))) {
			zoom_width.setEnabled(true);
			zoom_height.setEnabled(true);
		}

		return true;
	}

	/**
	 * Writes the resource default into every entry through setValue, setText and setChecked. These
	 * calls do not run the change listeners set up in onCreate, so defaults are neither
	 * range-checked nor linked: the AI levels and RGB fields take their own defaults instead of
	 * values derived from difficulty or preset. Each stored change still triggers setSummary while
	 * the listener is registered, which refreshes summaries and enabled states. Statistics are not
	 * touched.
	 */
	void resetSettings() {
	    ListPreference opponent = (ListPreference) getPreferenceScreen().findPreference("opponent");
		opponent.setValue(getDefaultStringValue(R.string.pd_opponent));

	    ListPreference difficulty = (ListPreference) getPreferenceScreen().findPreference("difficulty");
		difficulty.setValue(getDefaultStringValue(R.string.pd_difficulty));

	    ListPreference ai_level_w = (ListPreference) getPreferenceScreen().findPreference("ai_level_w");
		ai_level_w.setValue(getDefaultStringValue(R.string.pd_ai_level_w));

	    ListPreference ai_level_n = (ListPreference) getPreferenceScreen().findPreference("ai_level_n");
		ai_level_n.setValue(getDefaultStringValue(R.string.pd_ai_level_n));

	    ListPreference ai_level_e = (ListPreference) getPreferenceScreen().findPreference("ai_level_e");
		ai_level_e.setValue(getDefaultStringValue(R.string.pd_ai_level_e));

	    EditTextPreference player_name = (EditTextPreference) getPreferenceScreen().findPreference("player_name");
		player_name.setText(getDefaultStringValue(R.string.pd_player_name));

		EditTextPreference ai_name_w = (EditTextPreference) getPreferenceScreen().findPreference("ai_name_w");
		ai_name_w.setText(getDefaultStringValue(R.string.pd_ai_name_w));

		EditTextPreference ai_name_n = (EditTextPreference) getPreferenceScreen().findPreference("ai_name_n");
		ai_name_n.setText(getDefaultStringValue(R.string.pd_ai_name_n));

		EditTextPreference ai_name_e = (EditTextPreference) getPreferenceScreen().findPreference("ai_name_e");
		ai_name_e.setText(getDefaultStringValue(R.string.pd_ai_name_e));

	    ListPreference first_dealer = (ListPreference) getPreferenceScreen().findPreference("first_dealer");
		first_dealer.setValue(getDefaultStringValue(R.string.pd_first_dealer));

	    ListPreference first_trick = (ListPreference) getPreferenceScreen().findPreference("first_trick");
		first_trick.setValue(getDefaultStringValue(R.string.pd_first_trick));

	    ListPreference exchange = (ListPreference) getPreferenceScreen().findPreference("exchange");
		exchange.setValue(getDefaultStringValue(R.string.pd_exchange));

		CheckBoxPreference breaking_hearts = (CheckBoxPreference) getPreferenceScreen().findPreference("breaking_hearts");
		breaking_hearts.setChecked(getDefaultBooleanValue(R.string.pd_breaking_hearts));

		CheckBoxPreference omnibus = (CheckBoxPreference) getPreferenceScreen().findPreference("omnibus");
		omnibus.setChecked(getDefaultBooleanValue(R.string.pd_omnibus));

	    ListPreference penalty_card = (ListPreference) getPreferenceScreen().findPreference("penalty_card");
		penalty_card.setValue(getDefaultStringValue(R.string.pd_penalty_card));

	    ListPreference shooting_moon = (ListPreference) getPreferenceScreen().findPreference("shooting_moon");
		shooting_moon.setValue(getDefaultStringValue(R.string.pd_shooting_moon));

	    ListPreference revoke = (ListPreference) getPreferenceScreen().findPreference("revoke");
		revoke.setValue(getDefaultStringValue(R.string.pd_revoke));

	    ListPreference pass_button = (ListPreference) getPreferenceScreen().findPreference("pass_button");
		pass_button.setValue(getDefaultStringValue(R.string.pd_pass_button));

		CheckBoxPreference face_down = (CheckBoxPreference) getPreferenceScreen().findPreference("face_down");
		face_down.setChecked(getDefaultBooleanValue(R.string.pd_face_down));

	    ListPreference sort = (ListPreference) getPreferenceScreen().findPreference("sort");
		sort.setValue(getDefaultStringValue(R.string.pd_sort));

	    ListPreference advertising = (ListPreference) getPreferenceScreen().findPreference("advertising");
		advertising.setValue(getDefaultStringValue(R.string.pd_advertising));

	    ListPreference animation = (ListPreference) getPreferenceScreen().findPreference("animation");
		animation.setValue(getDefaultStringValue(R.string.pd_animation));

	    ListPreference bg_color = (ListPreference) getPreferenceScreen().findPreference("bg_color");
		// The preset is written before the RGB fields, which then receive their own defaults
		// rather than that preset's components.
		bg_color.setValue(getDefaultStringValue(R.string.pd_bg_color));

		EditTextPreference bg_color_red = (EditTextPreference) getPreferenceScreen().findPreference("bg_color_red");
		bg_color_red.setText(getDefaultStringValue(R.string.pd_bg_color_red));

		EditTextPreference bg_color_green = (EditTextPreference) getPreferenceScreen().findPreference("bg_color_green");
		bg_color_green.setText(getDefaultStringValue(R.string.pd_bg_color_green));

		EditTextPreference bg_color_blue = (EditTextPreference) getPreferenceScreen().findPreference("bg_color_blue");
		bg_color_blue.setText(getDefaultStringValue(R.string.pd_bg_color_blue));

		CheckBoxPreference buttons = (CheckBoxPreference) getPreferenceScreen().findPreference("buttons");
		buttons.setChecked(getDefaultBooleanValue(R.string.pd_buttons));

		CheckBoxPreference button_area = (CheckBoxPreference) getPreferenceScreen().findPreference("button_area");
		button_area.setChecked(getDefaultBooleanValue(R.string.pd_button_area));

		CheckBoxPreference confirm = (CheckBoxPreference) getPreferenceScreen().findPreference("confirm");
		confirm.setChecked(getDefaultBooleanValue(R.string.pd_confirm));

	    ListPreference control = (ListPreference) getPreferenceScreen().findPreference("control");
		control.setValue(getDefaultStringValue(R.string.pd_control));

	    ListPreference card_back = (ListPreference) getPreferenceScreen().findPreference("card_back");
		card_back.setValue(getDefaultStringValue(R.string.pd_card_back));

	    ListPreference card_face = (ListPreference) getPreferenceScreen().findPreference("card_face");
		card_face.setValue(getDefaultStringValue(R.string.pd_card_face));

		CheckBoxPreference save = (CheckBoxPreference) getPreferenceScreen().findPreference("save");
		save.setChecked(getDefaultBooleanValue(R.string.pd_save));

	    ListPreference screen_orientation = (ListPreference) getPreferenceScreen().findPreference("screen_orientation");
		screen_orientation.setValue(getDefaultStringValue(R.string.pd_screen_orientation));

		CheckBoxPreference sound = (CheckBoxPreference) getPreferenceScreen().findPreference("sound");
		sound.setChecked(getDefaultBooleanValue(R.string.pd_sound));

		EditTextPreference sound_volume = (EditTextPreference) getPreferenceScreen().findPreference("sound_volume");
		sound_volume.setText(getDefaultStringValue(R.string.pd_sound_volume));

	    ListPreference zoom = (ListPreference) getPreferenceScreen().findPreference("zoom");
		zoom.setValue(getDefaultStringValue(R.string.pd_zoom));

		EditTextPreference zoom_width = (EditTextPreference) getPreferenceScreen().findPreference("zoom_width");
		zoom_width.setText(getDefaultStringValue(R.string.pd_zoom_width));

		EditTextPreference zoom_height = (EditTextPreference) getPreferenceScreen().findPreference("zoom_height");
		zoom_height.setText(getDefaultStringValue(R.string.pd_zoom_height));

		CheckBoxPreference turning_on = (CheckBoxPreference) getPreferenceScreen().findPreference("turning_on");
		turning_on.setChecked(getDefaultBooleanValue(R.string.pd_turning_on));

	    ListPreference discoverable = (ListPreference) getPreferenceScreen().findPreference("discoverable");
		discoverable.setValue(getDefaultStringValue(R.string.pd_discoverable));

		EditTextPreference port = (EditTextPreference) getPreferenceScreen().findPreference("port");
		port.setText(getDefaultStringValue(R.string.pd_port));
	}

	/**
	 * Returns the raw resource text used as a default.
	 */
	String getDefaultStringValue(int id) {
		return getResources().getString(id);
	}

	/**
	 * Boolean.parseBoolean yields true only for "true" in any letter case. Any other resource
	 * text, including "1" or "yes", gives false without throwing.
	 */
	boolean getDefaultBooleanValue(int id) {
		String value = getResources().getString(id);
		return Boolean.parseBoolean(value);
	}
}
