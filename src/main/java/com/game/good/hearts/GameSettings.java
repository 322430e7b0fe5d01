/*
 * Holds the game's option values, read from the app's default shared preferences with defaults
 * taken from string resources. load() fills each preference-backed field through three helpers
 * that turn stored strings into int, boolean or String values. The getters return those cached
 * copies, so they reflect the preferences as of the last load() call. The bt* fields are never
 * loaded here: they are filled through their setters, and their getters return the local value
 * instead while the opponent is OPPONENT_AI. The static constants are the numeric codes the
 * integer settings hold and are compared against.
 */
package com.game.good.hearts;

import android.preference.PreferenceManager;

public class GameSettings {
	// Strings
	String playerName;
	String aiNameW, aiNameN, aiNameE;
	String btNameW, btNameN, btNameE;
	
	// Integers
	int opponent;	// Opponent(s)
	/**
	 * One of the DIFFICULTY_* codes; GameStats.getPlayerID maps codes 1 to 7 onto stat slots 1 to
	 * 7.
	 */
	int difficulty;	// Difficulty level	
	/**
	 * AI_LEVEL* codes per seat, read through getAILevel or the per-seat getters.
	 */
	int aiLevelW, aiLevelN, aiLevelE;	// AI level
	int firstDealer;	// First dealer
	int firstTrick;	// First trick
	int exchange;	// Card exchange
	int penaltyCard;	// Spade Queen
	int shootingMoon;	// Shooting moon
	int revoke;	// 26 card
	int passButton;	// Pass button
	int autoSort;	// Auto deck sort
	int advertising;	// Advertising settings
	int screenOrientation;	// Screen Orientation
	int animation;	// Animation
	int bgColor;	// Background Color
	int bgColorRed;
	int bgColorGreen;
	int bgColorBlue;
	int control;	// Card controls
	int cardBack;	// Card backs
	int cardFace;	// Card faces
	int zoom; // Image Zoom
	int zoomWidth; // Zoom custom size
	int zoomHeight; // Zoom custom size	
	/**
	 * Holds a DISCOVERABLE_* code, not seconds; getDiscoverableDuration converts it.
	 */
	int discoverable;	// Bluetooth discoverability time
	int port; // Port Number
	
	// Booleans
	boolean breakingHearts;	// Breaking hearts
	boolean omnibus;	// Omnibus
	boolean autoFaceDown;	// Auto Face down
	boolean buttons;	// Game buttons
	boolean buttonArea;	// Button area
	boolean confirm;	// Confirmation dialog
	boolean save;	// Save
	boolean sound;	// Sound
	/**
	 * An integer among the booleans, so it is read with getIntegerPreference, not
	 * getBooleanPreference.
	 */
	int soundVolume; // Sound Volume
	boolean turningOn;	// Bluetooth turning on?

	// Settings used for network games instead of the local ones
	boolean btBreakingHearts;	// Breaking hearts
	boolean btOmnibus;	// Omnibus
	int btFirstTrick;	// First trick
	int btExchange;	// Card exchange
	int btPenaltyCard;	// Spade Queen
	int btShootingMoon;	// Shooting moon
	int btRevoke;	// 26 card

	/**
	 * Used both for its resources, which give the default strings, and as the Context passed to
	 * PreferenceManager.
	 */
	Hearts context;

	static final int OPPONENT_AI = 1;
	static final int OPPONENT_BLUETOOTH = 2;
	static final int OPPONENT_TCPIP = 3;
	
	static final int DIFFICULTY_LEVEL1 = 1;	// AI levels
	static final int DIFFICULTY_LEVEL2 = 2;
	static final int DIFFICULTY_LEVEL3 = 3;
	static final int DIFFICULTY_LEVEL4 = 4;
	static final int DIFFICULTY_LEVEL5 = 5;		
	static final int DIFFICULTY_CUSTOM = 6;
	static final int DIFFICULTY_RANDOM = 7;
	
	static final int AI_LEVEL1 = 1;	// Individual AI levels
	static final int AI_LEVEL2 = 2;
	static final int AI_LEVEL3 = 3;
	static final int AI_LEVEL4 = 4;
	static final int AI_LEVEL5 = 5;		
	static final int AI_LEVELX = 6;
	
	static final int CARD_BACK_IMAGES1 = 1;	// Card back images
	static final int CARD_BACK_IMAGES2 = 2;
	static final int CARD_BACK_IMAGES3 = 3;
	static final int CARD_BACK_IMAGES4 = 4;
	static final int CARD_BACK_IMAGES5 = 5;
	static final int CARD_BACK_IMAGES6 = 6;
	static final int CARD_BACK_IMAGES7 = 7;
	static final int CARD_BACK_IMAGES8 = 8;
	static final int CARD_BACK_IMAGES9 = 9;
	static final int CARD_BACK_IMAGES10 = 10;
	static final int CARD_BACK_IMAGES11 = 11;
	static final int CARD_BACK_IMAGES12 = 12;
	static final int CARD_BACK_IMAGES13 = 13;
	static final int CARD_BACK_IMAGES14 = 14;
	static final int CARD_BACK_IMAGES15 = 15;
	static final int CARD_BACK_IMAGES16 = 16;
	
	static final int CARD_FACE_IMAGES1 = 1;	// Card face images
	static final int CARD_FACE_IMAGES2 = 2;
	
	static final int FIRST_DEALER_CLOCKWISE = 1;
	static final int FIRST_DEALER_PLAYER = 2;
	static final int FIRST_DEALER_AI_WEST = 3;
	static final int FIRST_DEALER_AI_NORTH = 4;
	static final int FIRST_DEALER_AI_EAST = 5;
	static final int FIRST_DEALER_RANDOM = 6;
	
	static final int EXCHANGE_STANDARD = 1;
	static final int EXCHANGE_LEFT = 2;
	static final int EXCHANGE_RIGHT = 3;
	static final int EXCHANGE_OPPOSITE = 4;
	static final int EXCHANGE_NONE = 5;
	
	static final int FIRST_TRICK_TWO_OF_CLUB = 1;
	static final int FIRST_TRICK_FOREHAND = 2;
	
	static final int PENALTY_CARD_ENABLE = 1;
	static final int PENALTY_CARD_DISABLE = 2;
	
	static final int SHOOTING_MOON_ADD_OR_DEDUCT = 1;
	static final int SHOOTING_MOON_ADD_ONLY = 2;
	
	static final int REVOKE_26 = 1;
	static final int REVOKE_26_ALL = 2;
	static final int REVOKE_DISABLE = 3;
	
	static final int SORT_DESCENDING = 1;
	static final int SORT_ASCENDING = 2;
	static final int SORT_DISABLE = 3;
	
	static final int ADVERTISING_BOTTOM = 1;
	static final int ADVERTISING_TOP = 2;
	static final int ADVERTISING_INTERSTITIAL = 3;	

	static final int SCREEN_PORTRAIT = 1;
	static final int SCREEN_LANDSCAPE = 2;
	
	static final int ANIMATION_SLOW = 1;
	static final int ANIMATION_MEDIUM = 2;
	static final int ANIMATION_FAST = 3;
	static final int ANIMATION_OFF = 4;
	
	static final int BACKGROUND_CUSTOM = 34;
	
	static final int CONTROL_TAP = 1;	// Single tap
	static final int CONTROL_TAP_AND_DRAG = 2;	// Tap and drag
	
	static final int PASS_BUTTON_TEXT = 1;
	static final int PASS_BUTTON_ARROW = 2;
	
	static final int ZOOM_DISABLE = 1; // No zooming
	static final int ZOOM_STRETCH = 2; // Stretch to fit
	static final int ZOOM_CUSTOM = 3; // Enter custom size
	
	// Bluetooth
	static final int DISCOVERABLE_120 = 1;
	static final int DISCOVERABLE_180 = 2;
	static final int DISCOVERABLE_240 = 3;
	static final int DISCOVERABLE_300 = 4;
	/**
	 * Falls into the default branch of getDiscoverableDuration, so it yields a duration of 0.
	 */
	static final int DISCOVERABLE_DISABLE = 5;	
	
	/**
	 * Only stores the context; every setting keeps its Java default (0, false or null) until
	 * load() is called.
	 */
	public GameSettings(Hearts context) {
		this.context = context;
	}
	
	/**
	 * Each key is read independently, so the order of reads does not matter. A stored integer
	 * string that is not numeric makes Integer.parseInt throw NumberFormatException out of load,
	 * leaving the fields read before it updated and those after it unchanged. The bt* fields and
	 * network names are not touched here.
	 */
	public void load() {
		opponent = getIntegerPreference("opponent", R.string.pd_opponent); // Opponent
		difficulty = getIntegerPreference("difficulty", R.string.pd_difficulty); // Difficulty level
		aiLevelW = getIntegerPreference("ai_level_w", R.string.pd_ai_level_w); // AI level
		aiLevelN = getIntegerPreference("ai_level_n", R.string.pd_ai_level_n); // AI level
		aiLevelE = getIntegerPreference("ai_level_e", R.string.pd_ai_level_e); // AI level
		playerName = getStringPreference("player_name", R.string.pd_player_name); // Player name
		aiNameW = getStringPreference("ai_name_w", R.string.pd_ai_name_w); // AI name
		aiNameN = getStringPreference("ai_name_n", R.string.pd_ai_name_n); // AI name
		aiNameE = getStringPreference("ai_name_e", R.string.pd_ai_name_e); // AI name
		firstDealer = getIntegerPreference("first_dealer", R.string.pd_first_dealer); // First dealer
		firstTrick = getIntegerPreference("first_trick", R.string.pd_first_trick); // First trick
		exchange = getIntegerPreference("exchange", R.string.pd_exchange); // Card exchange
		breakingHearts = getBooleanPreference("breaking_hearts", R.string.pd_breaking_hearts); // Breaking hearts
		omnibus = getBooleanPreference("omnibus", R.string.pd_omnibus); // Omnibus
		penaltyCard = getIntegerPreference("penalty_card", R.string.pd_penalty_card); // Penalty card
		shootingMoon = getIntegerPreference("shooting_moon", R.string.pd_shooting_moon); // Shooting moon		
		revoke = getIntegerPreference("revoke", R.string.pd_revoke); // 26 card		
		passButton = getIntegerPreference("pass_button", R.string.pd_pass_button); // Pass button		
		autoFaceDown = getBooleanPreference("face_down", R.string.pd_face_down); // Auto Face down
		autoSort = getIntegerPreference("sort", R.string.pd_sort); // Sort
		advertising = getIntegerPreference("advertising", R.string.pd_advertising); // Advertising
		animation = getIntegerPreference("animation", R.string.pd_animation); // Animation
		bgColor = getIntegerPreference("bg_color", R.string.pd_bg_color); // Background color
		bgColorRed = getIntegerPreference("bg_color_red", R.string.pd_bg_color_red); // Background color
		bgColorGreen = getIntegerPreference("bg_color_green", R.string.pd_bg_color_green); // Background color
		bgColorBlue = getIntegerPreference("bg_color_blue", R.string.pd_bg_color_blue); // Background color
		buttons = getBooleanPreference("buttons", R.string.pd_buttons); // Game buttons		
		buttonArea = getBooleanPreference("button_area", R.string.pd_button_area); // Show button area		
		confirm = getBooleanPreference("confirm", R.string.pd_confirm); // Confirmation dialog		
		control = getIntegerPreference("control", R.string.pd_control); // Control		
		cardBack = getIntegerPreference("card_back", R.string.pd_card_back); // Card backs	
		cardFace = getIntegerPreference("card_face", R.string.pd_card_face); // Card faces			
		save = getBooleanPreference("save", R.string.pd_save);	// Save
		screenOrientation = getIntegerPreference("screen_orientation", R.string.pd_screen_orientation); // Screen orientation
		sound = getBooleanPreference("sound", R.string.pd_sound);	// Sound
		soundVolume = getIntegerPreference("sound_volume", R.string.pd_sound_volume); // Sound volume
		zoom = getIntegerPreference("zoom", R.string.pd_zoom); // Zoom
		zoomWidth = getIntegerPreference("zoom_width", R.string.pd_zoom_width); // Zoom Custom size
		zoomHeight = getIntegerPreference("zoom_height", R.string.pd_zoom_height); // Zoom Custom size
		
		turningOn = getBooleanPreference("turning_on", R.string.pd_turning_on);
		discoverable = getIntegerPreference("discoverable", R.string.pd_discoverable); // Discoverability time
		port = getIntegerPreference("port", R.string.pd_port);
	}
		
	/**
	 * Integer settings are stored as strings, and the resource default is a string too, so both go
	 * through the same parse: a stored "3" yields 3, and a missing key parses the resource text.
	 */
	int getIntegerPreference(String key, int id) {
		String defaultValue = context.getResources().getString(id);
		String str = PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
		return Integer.parseInt(str);
	}
	
	/**
	 * Boolean.parseBoolean turns the resource text into true only for "true" in any letter case,
	 * and anything else into false. That default is used only when the key is absent; otherwise
	 * the stored boolean is returned as is.
	 */
	boolean getBooleanPreference(String key, int id) {
		String defaultValue = context.getResources().getString(id);
		boolean defaultValueBoolean = Boolean.parseBoolean(defaultValue);
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValueBoolean);
	}	

	/**
	 * Returns the stored text, or the resource string when the key is absent.
	 */
	String getStringPreference(String key, int id) {
		String defaultValue = context.getResources().getString(id);
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}	
	
	public int getOpponent() { return opponent; }
	public int getDifficulty() { return difficulty; }
	// 1: west, 2: north, 3: east
	public int getAILevel(int player) { 
		if(player == GameEngine.PLAYERW) return aiLevelW;
		else if(player == GameEngine.PLAYERN) return aiLevelN;
		else if(player == GameEngine.PLAYERE) return aiLevelE;
		else return 0;
	}
	public int getAILevelW() { return aiLevelW; }
	public int getAILevelN() { return aiLevelN; }
	public int getAILevelE() { return aiLevelE; }
	public String getPlayerName() { return playerName; }
	public String getAINameW() { return aiNameW; }
	public String getAINameN() { return aiNameN; }
	public String getAINameE() { return aiNameE; }
	public int getFirstDealer() { return firstDealer; }
	public int getFirstTrick() { return firstTrick; }
	public int getExchange() { return exchange; }
	public boolean getBreakingHearts() { return breakingHearts; }
	public boolean getOmnibus() { return omnibus; }	
	public int getPenaltyCard() { return penaltyCard; }
	public int getShootingMoon() { return shootingMoon; }
	public int getRevoke() { return revoke; }	
	public int getPassButton() { return passButton; }		
	public boolean getAutoFaceDown() { return autoFaceDown; }
	public int getAutoSort() { return autoSort; }	
	public int getAdvertising() { return advertising; }
	public int getAnimation() { return animation; }	
	public int getBackgroundColor() { return bgColor; }	
	public int getBackgroundColorRed() { return bgColorRed; }	
	public int getBackgroundColorGreen() { return bgColorGreen; }	
	public int getBackgroundColorBlue() { return bgColorBlue; }	
	public boolean getButtons() { return buttons; }
	public boolean getButtonArea() { return buttonArea; }	
	public boolean getConfirm() { return confirm; }		
	public int getControl() { return control; }	
	public int getCardBack() { return cardBack; }	
	public int getCardFace() { return cardFace; }				
	public boolean getSave() { return save; }
	public int getScreenOrientation() { return screenOrientation; }
	public boolean getSound() { return sound; }
	public int getSoundVolume() { return soundVolume; }	
	public int getZoom() { return zoom; }
	public int getZoomWidth() { return zoomWidth; } // Zoom custom size
	public int getZoomHeight() { return zoomHeight; } // Zoom custom size	
	public boolean getTurningOn() { return turningOn; }	
	public int getDiscoverable() { return discoverable; }
	/**
	 * Converts the stored code to seconds, for example DISCOVERABLE_180 (code 2) gives 180.
	 * DISCOVERABLE_DISABLE and any unknown code hit the empty default and return 0.
	 */
	public int getDiscoverableDuration() { 
		int time=0;
		switch(discoverable) {
		case DISCOVERABLE_120: time = 120; break;
		case DISCOVERABLE_180: time = 180; break;
		case DISCOVERABLE_240: time = 240; break;
		case DISCOVERABLE_300: time = 300; break;
		default:
		}
		return time;
	}
	
	public int getPort() { return port; }

	// Network game settings; the local settings apply against AI opponents
	public void setBtFirstTrick(int val) { btFirstTrick = val; }
	/**
	 * Against an AI opponent the rule comes from the local preference; for any other opponent it
	 * is whatever setBtFirstTrick last stored. The same choice is repeated by each getBt* method
	 * below.
	 */
	public int getBtFirstTrick() { return (opponent == OPPONENT_AI) ? firstTrick : btFirstTrick; }

	public void setBtExchange(int val) { btExchange = val; }
	public int getBtExchange() { return (opponent == OPPONENT_AI) ? exchange : btExchange; }
	
	public void setBtBreakingHearts(boolean val) { btBreakingHearts = val; }
	public boolean getBtBreakingHearts() { return (opponent == OPPONENT_AI) ? breakingHearts : btBreakingHearts; }	
	
	public void setBtOmnibus(boolean val) { btOmnibus = val; }
	public boolean getBtOmnibus() { return (opponent == OPPONENT_AI) ? omnibus : btOmnibus; }
	
	public void setBtPenaltyCard(int val) { btPenaltyCard = val; }
	public int getBtPenaltyCard() { return (opponent == OPPONENT_AI) ? penaltyCard : btPenaltyCard; }
	
	public void setBtShootingMoon(int val) { btShootingMoon = val; }
	public int getBtShootingMoon() { return (opponent == OPPONENT_AI) ? shootingMoon : btShootingMoon; }
	
	public void setBtRevoke(int val) { btRevoke = val; }
	public int getBtRevoke() { return (opponent == OPPONENT_AI) ? revoke : btRevoke; }
	
	public void setBtNameW(String val) { btNameW = val; }
	/**
	 * Against an AI opponent the local AI name is shown; otherwise the name set through
	 * setBtNameW, which is null until that setter runs. The N and E pairs below follow the same
	 * rule.
	 */
	public String getBtNameW() { return (opponent == OPPONENT_AI) ? aiNameW : btNameW; }
	public void setBtNameN(String val) { btNameN = val; }
	public String getBtNameN() { return (opponent == OPPONENT_AI) ? aiNameN : btNameN; }
	public void setBtNameE(String val) { btNameE = val; }
	public String getBtNameE() { return (opponent == OPPONENT_AI) ? aiNameE : btNameE; }
}
