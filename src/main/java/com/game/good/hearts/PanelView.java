/*
 * Runs the main screen of a four-seat Hearts game. It draws the hands, trick cards, waste piles,
 * passing slots and buttons, and turns taps and drags into game moves. Each move is a chain of
 * animations: a handler sets motionSeq and calls a setAnimation method, and when the animation
 * ends process picks the matching exitAnimation method by its category. That method applies the
 * card changes to the engine's layout, then either runs the next step or sets the next engine
 * state. In a Bluetooth game the same handlers send local and server-hosted AI moves, and
 * doBluetoothRead replays remote moves through them.
 */
package com.game.good.hearts;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Random;

public class PanelView extends GeneralPanelView {

	/**
	 * Number of random swap attempts btShufflePlayerType makes. An attempt whose two picks land on
	 * the same seat changes nothing.
	 */
	static final int BT_SHUFFLE_COUNT = 400;
	/**
	 * Key given to Common.encrypt and Common.decrypt for the deal sequence sent between devices,
	 * so the sender and the receiver must hold the same value.
	 */
	static final String ENCRYPT_KEY = "!%$*(!,*+)&!$%-./*(%!";
	/**
	 * Only this many top cards of a pile are drawn. For example, a pile of 9 cards is drawn from
	 * index 3, which is the same look since all its cards are drawn at one position.
	 */
	static final int MAX_DRAW_PILE = 6;

	/**
	 * Step counter of the client side of the connection handshake; btClient runs one step per call
	 * and increments it when the step completes.
	 */
	int btInitStageClient;
	/**
	 * Per-client step counter of the server side of the handshake, indexed by client number; a
	 * read that returns null leaves the step unchanged so it is retried on the next call.
	 */
	int[] btInitStage;
	/**
	 * Set for a client once it sends its closing "ok"; checkBluetoothInitDone needs every
	 * connected client's flag before settings are sent or a deal is allowed.
	 */
	boolean[] btInitStageCheck;
	/**
	 * Player names by seat in this device's own numbering, with index 0 being this device; filled
	 * during the handshake and rotated in btReadSettings.
	 */
	String[] btPlayerName;

	/**
	 * Animation categories passed to anmManager.init. When an animation ends, process uses the
	 * category to choose which exit handler continues the chain.
	 */
	public static final int AC_DEAL = 1;
	public static final int AC_SELECT = 2;
	public static final int AC_EXCHANGE = 3;
	public static final int AC_TRICK = 4;
	public static final int AC_TRICK_CHECK = 5;
	public static final int AC_REVOKE = 6;

	/**
	 * Rotation in degrees for cards shown at each seat; only the south seat is drawn unrotated.
	 */
	public static final int ANGLE_SOUTH = 0;
	public static final int ANGLE_WEST = 90;
	public static final int ANGLE_NORTH = 180;
	public static final int ANGLE_EAST = -90;
	/**
	 * Pause in milliseconds before a full trick is collected automatically when auto face-down is
	 * on (passed to setMotionWait).
	 */
	public static final long TIME_WAIT_TRICK = 1000;

	/**
	 * Step of the running multi-step animation. Each exit handler either increments it and calls
	 * the matching setAnimation method again, or ends the chain; every new chain starts by setting
	 * it to 0.
	 */
	int motionSeq;
	/**
	 * Hand slot of the card being moved to a passing slot or into the trick. It is set before the
	 * animation starts because the selection itself is cleared at that point.
	 */
	int motionSelectedCardIndex;
	/**
	 * Passing slot targeted by the select animation.
	 */
	int motionExchangeIndex;
	/**
	 * Whether the targeted passing slot was empty when the select animation began; it chooses
	 * between inserting the card and swapping it with the card already there.
	 */
	boolean motionSelectMoveEmpty;

	/**
	 * Set by clickTrickCard when a card that breaks a rule is allowed because revoking is enabled;
	 * the trick exit handlers then start the revoke animation instead of continuing the trick.
	 */
	boolean flgRevoke;
	/**
	 * Seat that played the flagged card; clickRevoke hands it to the engine to score the deal.
	 */
	int revokingPlayer;

	/**
	 * Seat of the first dealer of a networked game in this device's numbering; setGameEnd restores
	 * it for each new game, and only the device whose value is PLAYERS shows the Deal button.
	 */
	int btFirstDealer;
	/**
	 * This device's seat as assigned by the server. The server keeps PLAYERS, and a client takes
	 * the seat named in the settings message.
	 */
	int btPlayerDirection;

	/**
	 * Layout coordinates in the base coordinate space chosen by initComponentPos. Drawing scales
	 * them by main.getRatioX and getRatioY, except where a WithoutRatio method receives already
	 * scaled values.
	 */
	int posHandSX;
	int posHandSY;
	int posHandSMargin;

	int posHandWX;
	int posHandWY;

	int posHandNX;
	int posHandNY;

	int posHandEX;
	int posHandEY;

	/**
	 * Spacing between neighbouring cards of the north hand (horizontal) and of the west and east
	 * hands (vertical).
	 */
	int posHandHMargin;
	int posHandVMargin;

	/**
	 * Passing slot i is placed at posExchangePosX + i * posExchangePosMargin. For example, with
	 * the first size set, slot 2 is at 295 + 2 * 223 = 741.
	 */
	int posExchangePosX;
	int posExchangePosY;
	int posExchangePosMargin;

	int posScoreX;
	int posScoreY;
	int posCardSX;
	int posCardSY;

	int posCardWX;
	int posCardWY;

	int posCardNX;
	int posCardNY;

	int posCardEX;
	int posCardEY;

	int posWasteSX;
	int posWasteSY;

	int posWasteWX;
	int posWasteWY;

	int posWasteNX;
	int posWasteNY;

	int posWasteEX;
	int posWasteEY;

	int posPileX;
	int posPileY;

	int posBtn1X;
	int posBtn1Y;
	int posBtn21X;
	int posBtn21Y;
	int posBtn22X;
	int posBtn22Y;

	int posBtn3X;
	int posBtn3Y;

	int posBtnPassX;
	int posBtnPassY;

	int posBtnArrowSX;
	int posBtnArrowSY;

	int posBtnArrowWX;
	int posBtnArrowWY;

	int posBtnArrowNX;
	int posBtnArrowNY;

	int posBtnArrowEX;
	int posBtnArrowEY;

	/**
	 * Bitmaps drawn as card frames, the score box, button backgrounds, button labels and direction
	 * arrows.
	 */
	DrawBitmap bmpCard2;
	DrawBitmap bmpCard3;
	DrawBitmap bmpScore;
	DrawBitmap bmpBtn1;
	DrawBitmap bmpBtnDeal;
	DrawBitmap bmpBtnPass;
	DrawBitmap bmpBtnDeduct;
	DrawBitmap bmpBtnAdd;
	DrawBitmap bmpBtnRevoke;

	DrawBitmap bmpBtnArrow;
	DrawBitmap bmpBtnArrowS;
	DrawBitmap bmpBtnArrowW;
	DrawBitmap bmpBtnArrowN;
	DrawBitmap bmpBtnArrowE;

	/**
	 * Hit areas. Each holds the position set during the last draw, and containsPos tests a touch
	 * against it, so touch handling depends on a draw having placed them first.
	 */
	DrawBitmap bmpAreaHandS[] = new DrawBitmap[GameEngine.CARD_HAND_COUNT];
	DrawBitmap bmpAreaHandW[] = new DrawBitmap[GameEngine.CARD_HAND_COUNT];
	DrawBitmap bmpAreaHandN[] = new DrawBitmap[GameEngine.CARD_HAND_COUNT];
	DrawBitmap bmpAreaHandE[] = new DrawBitmap[GameEngine.CARD_HAND_COUNT];
	DrawBitmap bmpAreaPile;
	DrawBitmap bmpAreaExchange[] = new DrawBitmap[GameEngine.CARD_EXCHANGE_COUNT];
	DrawBitmap bmpAreaCardS;
	DrawBitmap bmpAreaCardW;
	DrawBitmap bmpAreaCardN;
	DrawBitmap bmpAreaCardE;
	DrawBitmap bmpAreaArrow;
	DrawBitmap bmpAreaWasteS;
	DrawBitmap bmpAreaWasteW;
	DrawBitmap bmpAreaWasteN;
	DrawBitmap bmpAreaWasteE;
	DrawBitmap bmpAreaScore;
	DrawBitmap bmpAreaBtn1;
	DrawBitmap bmpAreaBtn2;

	/**
	 * Card chosen by tapping in tap control, with its hand slot; a second tap on the same slot
	 * clears the selection.
	 */
	Card selectedCard;
	int selectedIndex;
	/**
	 * Card being dragged in tap-and-drag control, with its hand slot. While it is set, the hand
	 * drawing skips it and drawMoveCard draws it under the finger.
	 */
	Card dragCard;
	int dragCardIndex;
	/**
	 * Offset of the touch point inside the dragged card's bitmap, kept constant for the whole
	 * drag.
	 */
	int dragDiffX;
	int dragDiffY;
	/**
	 * Top-left corner at which the dragged card is drawn, in screen pixels.
	 */
	int dragMoveDiffX;
	int dragMoveDiffY;
	/**
	 * Set when a drop handed the dragged card to an animation, so touch handling stops requesting
	 * a separate drag redraw.
	 */
	boolean dragNoDraw;

	AlertDialog dialogInfo;
	AlertDialog dialogScore;
	boolean isShowMessage;

	/**
	 * Per seat, whether that seat's passed cards are known for this deal. initDeal sets south's
	 * flag at once because south's choice sits in the separate exchange array and clickPass does
	 * not call checkExchange for it.
	 */
	boolean flgExchange[] = new boolean[GameEngine.MAX_PLAYER_COUNT];

	/**
	 * Warning toasts created once so that a later cancel acts on the same toast that was shown.
	 * Toasts 1 to 4 report rejected trick cards, and toast 5 reports an unfilled passing area.
	 */
	Toast toast1;
	Toast toast2;
	Toast toast3;
	Toast toast4;
	Toast toast5;

	/**
	 * Reads the five warning texts from resources and builds one short toast for each.
	 */
	@SuppressLint("ShowToast")
	public PanelView(Main m) {
		super(m);

		String str1 = main.context.getString(R.string.str_warning1);
		String str2 = main.context.getString(R.string.str_warning2);
		String str3 = main.context.getString(R.string.str_warning3);
		String str4 = main.context.getString(R.string.str_warning4);
		String str5 = main.context.getString(R.string.str_warning5);

		toast1 = Toast.makeText(main.context, str1, Toast.LENGTH_SHORT);
		toast2 = Toast.makeText(main.context, str2, Toast.LENGTH_SHORT);
		toast3 = Toast.makeText(main.context, str3, Toast.LENGTH_SHORT);
		toast4 = Toast.makeText(main.context, str4, Toast.LENGTH_SHORT);
		toast5 = Toast.makeText(main.context, str5, Toast.LENGTH_SHORT);
	}

	/**
	 * Picks one of four hard-coded coordinate sets by main.size(). A size of 4, 3 or 2 selects its
	 * own set, and any other value falls to the last set. All later drawing scales these values by
	 * the screen ratio, so a new element needs a value in every branch.
	 */
	void initComponentPos() {
		if (main.size() == 4) {
			posPileX = 518;
			posPileY = 625;

			posHandSX = 11;
			posHandSY = 1247;
			posHandSMargin = 74;

			posHandWX = -116;
			posHandWY = 288;

			posHandNX = 290;
			posHandNY = 5;

			posHandEX = 1080;
			posHandEY = 288;

			posHandHMargin = 38;
			posHandVMargin = 38;

			posCardSX = 518;
			posCardSY = 767;

			posCardWX = 339;
			posCardWY = 662;

			posCardNX = 518;
			posCardNY = 483;

			posCardEX = 623;
			posCardEY = 662;

			posWasteSX = 11;
			posWasteSY = 959;

			posWasteWX = -116;
			posWasteWY = 68;

			posWasteNX = 967;
			posWasteNY = 5;

			posWasteEX = 1080;
			posWasteEY = 964;

			posScoreX = 1073;
			posScoreY = 1298;

			posBtn1X = 373;
			posBtn1Y = 674;
			posBtn21X = 129;
			posBtn21Y = 674;
			posBtn22X = 617;
			posBtn22Y = 674;
			posBtn3X = 373;
			posBtn3Y = 1055;

			posBtnPassX = 529;
			posBtnPassY = 674;

			posBtnArrowSX = 529;
			posBtnArrowSY = 1031;

			posBtnArrowWX = 172;
			posBtnArrowWY = 675;

			posBtnArrowNX = 529;
			posBtnArrowNY = 316;

			posBtnArrowEX = 885;
			posBtnArrowEY = 675;

			posExchangePosX = 295;
			posExchangePosY = 910;
			posExchangePosMargin = 223;
		} else if (main.size() == 3) {
			posPileX = 345;
			posPileY = 409;

			posHandSX = 7;
			posHandSY = 814;
			posHandSMargin = 49;

			posHandWX = -79;
			posHandWY = 181;

			posHandNX = 195;
			posHandNY = 4;

			posHandEX = 719;
			posHandEY = 181;

			posHandHMargin = 25;
			posHandVMargin = 25;

			posCardSX = 345;
			posCardSY = 502;

			posCardWX = 230;
			posCardWY = 434;

			posCardNX = 345;
			posCardNY = 318;

			posCardEX = 410;
			posCardEY = 434;

			posWasteSX = 7;
			posWasteSY = 623;

			posWasteWX = -79;
			posWasteWY = 36;

			posWasteNX = 638;
			posWasteNY = 4;

			posWasteEX = 719;
			posWasteEY = 626;

			posScoreX = 715;
			posScoreY = 850;

			posBtn1X = 246;
			posBtn1Y = 442;
			posBtn21X = 81;
			posBtn21Y = 442;
			posBtn22X = 411;
			posBtn22Y = 442;
			posBtn3X = 246;
			posBtn3Y = 690;

			posBtnPassX = 355;
			posBtnPassY = 442;

			posBtnArrowSX = 353;
			posBtnArrowSY = 680;

			posBtnArrowWX = 118;
			posBtnArrowWY = 444;

			posBtnArrowNX = 353;
			posBtnArrowNY = 207;

			posBtnArrowEX = 587;
			posBtnArrowEY = 444;

			posExchangePosX = 197;
			posExchangePosY = 595;
			posExchangePosMargin = 148;
		} else if (main.size() == 2) {
			posPileX = 206;
			posPileY = 248;

			posHandSX = 3;
			posHandSY = 495;
			posHandSMargin = 29;

			posHandWX = -49;
			posHandWY = 106;

			posHandNX = 110;
			posHandNY = 3;

			posHandEX = 431;
			posHandEY = 106;

			posHandHMargin = 16;
			posHandVMargin = 16;

			posCardSX = 206;
			posCardSY = 303;

			posCardWX = 137;
			posCardWY = 263;

			posCardNX = 206;
			posCardNY = 194;

			posCardEX = 246;
			posCardEY = 263;

			posWasteSX = 3;
			posWasteSY = 382;

			posWasteWX = -49;
			posWasteWY = 19;

			posWasteNX = 388;
			posWasteNY = 3;

			posWasteEX = 431;
			posWasteEY = 385;

			posScoreX = 426;
			posScoreY = 514;

			posBtn1X = 147;
			posBtn1Y = 268;
			posBtn21X = 46;
			posBtn21Y = 268;
			posBtn22X = 248;
			posBtn22Y = 268;
			posBtn3X = 147;
			posBtn3Y = 418;

			posBtnPassX = 210;
			posBtnPassY = 268;

			posBtnArrowSX = 210;
			posBtnArrowSY = 411;

			posBtnArrowWX = 69;
			posBtnArrowWY = 270;

			posBtnArrowNX = 210;
			posBtnArrowNY = 126;

			posBtnArrowEX = 353;
			posBtnArrowEY = 270;

			posExchangePosX = 114;
			posExchangePosY = 363;
			posExchangePosMargin = 93;
		} else {
			posPileX = 139;
			posPileY = 143;

			posHandSX = 5;
			posHandSY = 283;
			posHandSMargin = 19;

			posHandWX = -30;
			posHandWY = 52;

			posHandNX = 79;
			posHandNY = 1;

			posHandEX = 289;
			posHandEY = 52;

			posHandHMargin = 10;
			posHandVMargin = 10;

			posCardSX = 139;
			posCardSY = 176;

			posCardWX = 95;
			posCardWY = 151;

			posCardNX = 139;
			posCardNY = 107;

			posCardEX = 164;
			posCardEY = 151;

			posWasteSX = 5;
			posWasteSY = 218;

			posWasteWX = -30;
			posWasteWY = 5;

			posWasteNX = 245;
			posWasteNY = 1;

			posWasteEX = 289;
			posWasteEY = 219;

			posScoreX = 282;
			posScoreY = 294;

			posBtn1X = 99;
			posBtn1Y = 155;
			posBtn21X = 31;
			posBtn21Y = 155;
			posBtn22X = 166;
			posBtn22Y = 155;
			posBtn3X = 99;
			posBtn3Y = 241;

			posBtnPassX = 141;
			posBtnPassY = 155;

			posBtnArrowSX = 141;
			posBtnArrowSY = 241;

			posBtnArrowWX = 53;
			posBtnArrowWY = 156;

			posBtnArrowNX = 141;
			posBtnArrowNY = 65;

			posBtnArrowEX = 229;
			posBtnArrowEY = 156;

			posExchangePosX = 85;
			posExchangePosY = 207;
			posExchangePosMargin = 54;
		}
	}

	/**
	 * Sets the coordinates first, then wraps each shared bitmap from the BitmapManager in a
	 * DrawBitmap. Hit areas use the plain card bitmap, so their bounds match one card. Hand area
	 * arrays are sized by CARD_HAND_COUNT and the passing areas by CARD_EXCHANGE_COUNT.
	 */
	@Override
	public void initComponent() {
		initComponentPos();

		BitmapManager bm = main.bmpManager;

		bmpCard2 = new DrawBitmap(main, bm.bmpCard2);
		bmpCard3 = new DrawBitmap(main, bm.bmpCard3);
		bmpScore = new DrawBitmap(main, bm.bmpScore);
		bmpBtn1 = new DrawBitmap(main, bm.bmpBtn1);
		bmpBtnDeal = new DrawBitmap(main, bm.bmpBtnDeal);
		bmpBtnPass = new DrawBitmap(main, bm.bmpBtnPass);
		bmpBtnDeduct = new DrawBitmap(main, bm.bmpBtnDeduct);
		bmpBtnAdd = new DrawBitmap(main, bm.bmpBtnAdd);
		bmpBtnRevoke = new DrawBitmap(main, bm.bmpBtnRevoke);

		bmpBtnArrow = new DrawBitmap(main, bm.bmpBtnArrow);
		bmpBtnArrowS = new DrawBitmap(main, bm.bmpBtnArrowS);
		bmpBtnArrowW = new DrawBitmap(main, bm.bmpBtnArrowW);
		bmpBtnArrowN = new DrawBitmap(main, bm.bmpBtnArrowN);
		bmpBtnArrowE = new DrawBitmap(main, bm.bmpBtnArrowE);

		// The button hit areas start out button-sized, but the drawButton methods and drawPass
		// replace them with whatever bitmap they last drew.
		bmpAreaBtn1 = new DrawBitmap(main, bm.bmpBtn1);
		bmpAreaBtn2 = new DrawBitmap(main, bm.bmpBtn1);
		bmpAreaScore = new DrawBitmap(main, bm.bmpScore);
		bmpAreaPile = new DrawBitmap(main, bm.bmpCard0);

		int i;
		for (i = 0; i < bmpAreaHandS.length; i++) {
			bmpAreaHandS[i] = new DrawBitmap(main, bm.bmpCard0);
			bmpAreaHandW[i] = new DrawBitmap(main, bm.bmpCard0);
			bmpAreaHandN[i] = new DrawBitmap(main, bm.bmpCard0);
			bmpAreaHandE[i] = new DrawBitmap(main, bm.bmpCard0);
		}

		bmpAreaWasteS = new DrawBitmap(main, bm.bmpCard0);
		bmpAreaWasteW = new DrawBitmap(main, bm.bmpCard0);
		bmpAreaWasteN = new DrawBitmap(main, bm.bmpCard0);
		bmpAreaWasteE = new DrawBitmap(main, bm.bmpCard0);

		bmpAreaCardS = new DrawBitmap(main, bm.bmpCard0);
		bmpAreaCardW = new DrawBitmap(main, bm.bmpCard0);
		bmpAreaCardN = new DrawBitmap(main, bm.bmpCard0);
		bmpAreaCardE = new DrawBitmap(main, bm.bmpCard0);

		bmpAreaArrow = new DrawBitmap(main, bm.bmpCard0);

		for (i = 0; i < bmpAreaExchange.length; i++) {
			bmpAreaExchange[i] = new DrawBitmap(main, bm.bmpCard0);
		}
	}

	/**
	 * Starts a fresh game. It closes dialogs, clears the selection, resets the engine, and resets
	 * all Bluetooth handshake state and names. It then refreshes the title and preloads an
	 * interstitial when that advertising mode is set.
	 */
	@Override
	public void initNewgame() {
		dismissDialog();

		isShowMessage = false;

		initSelectedCard();
		main.engine.newgame();

		initBluetooth();

		setTitleBar();

		if (main.settings.getAdvertising() == GameSettings.ADVERTISING_INTERSTITIAL) {
			loadInterstitial();
		}
	}

	/**
	 * New-game variant for a connected Bluetooth game. It does not call initBluetooth, so the
	 * completed handshake and the negotiated names carry over to the next game, and it also resets
	 * the animation state.
	 */
	public void initNewgameBt() {
		dismissDialog();

		initAnimation();

		isShowMessage = false;

		initSelectedCard();
		main.engine.newgame();

		setTitleBar();

		if (main.settings.getAdvertising() == GameSettings.ADVERTISING_INTERSTITIAL) {
			loadInterstitial();
		}
	}

	/**
	 * The worker thread only posts to handler, so the interstitial load itself runs on the thread
	 * that owns handler.
	 */
	void loadInterstitial() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						main.context.loadInterstitial();
					}
				});
			}
		});
		t.start();
	}

	/**
	 * Called when an animation ends. The category given to anmManager.init when the animation
	 * started decides which exit handler continues; a category not listed here does nothing.
	 */
	@Override
	void process() {
		switch (anmManager.getCategory()) {
		case AC_DEAL: {
			exitAnimationDeal();
		}
			break;
		case AC_SELECT: {
			exitAnimationSelect();
		}
			break;
		case AC_EXCHANGE: {
			exitAnimationExchange();
		}
			break;
		case AC_TRICK: {
			exitAnimationTrick();
		}
			break;
		case AC_TRICK_CHECK: {
			exitAnimationTrickCheck();
		}
			break;
		case AC_REVOKE: {
			exitAnimationRevoke();
		}
			break;
		}
	}

	/**
	 * Plays one move for the seat whose turn it is when a BrainManager drives that seat. In a
	 * network game, a seat not hosted as AI on this device is not played here; the method polls
	 * the link instead, so remote moves arrive on the same schedule. It does nothing when the seat
	 * has no brain or no game is running.
	 */
	@Override
	void aiturn() {
		int turn = main.engine.getTurn();
		BrainManager brain = null;

		if (checkNet()) {
			if (checkBluetoothAI(turn)) {
				brain = getBrainManager(turn);
			} else {
				doBluetoothRead();
				return;
			}
		} else {
			brain = getBrainManager(turn);
		}

		if (brain == null || main.engine.getState() == GameEngine.STATE_NONE) {
			return;
		}

		if (main.engine.getState() == GameEngine.STATE_EXCHANGE) {
			int[] result = brain.getExchange();
			// Synchronized on this view like clickPass and btReadExchange, because all three
			// change flgExchange and reorder hands.
			synchronized (this) {
				checkExchange(turn, result);
			}
		} else if (main.engine.getState() == GameEngine.STATE_TRICK) {
			// The brain answers with a card key. The key is mapped to a hand slot by a linear
			// search, and if no slot holds that key nothing is played on this call.
			int result = brain.checkTrickCard();
			Card[] card = main.engine.getHand();
			for (int i = 0; i < card.length; i++) {
				if (card[i] != null && result == card[i].getKey()) {
					clickTrickCard(i);
					break;
				}
			}
		} else if (main.engine.getState() == GameEngine.STATE_SHOOTING_MOON) {
			int result = brain.checkShootingMoon();
			// Any answer other than add or deduct plays nothing.
			if (result == BrainManager.SHOOTING_MOON_ADD) {
				clickAdd();
			} else if (result == BrainManager.SHOOTING_MOON_DEDUCT) {
				clickDeduct();
			}
		}
	}

	/**
	 * Only checks the link during a networked local turn; the local move itself comes through
	 * clickEvent.
	 */
	@Override
	void myturn() {
		if (checkNet() && !checkNetConnection()) {
			errorNet();
			return;
		}
	}

	/**
	 * Brain i serves the seat found at index i of getBrainPlayerList, the same pairing clickDeal
	 * uses for initGame. Returns null for a seat with no brain.
	 */
	BrainManager getBrainManager(int turn) {
		int[] player = main.engine.getBrainPlayerList();
		for (int i = 0; i < player.length; i++) {
			if (player[i] == turn) {
				return main.brain[i];
			}
		}
		return null;
	}

	/**
	 * Handles one tap or drag release and returns whether it was consumed. The score box is tested
	 * first so scores stay reachable in any state, then drag-and-drop. A release that hits nothing
	 * drops the drag, and taps are ignored while an animation runs. In the settings state the
	 * event is swallowed without action.
	 */
	@Override
	boolean clickEvent(int ex, int ey) {
		if (main.engine.getState() != GameEngine.STATE_SETTINGS) {
			if (bmpAreaScore.containsPos(ex, ey)) {
				clickInfo();
			} else if (clickEventCardMove(ex, ey)) {
				// handled by the card move
			} else if (dragCard != null) {
				// A drag released away from any target is abandoned; the card stays in its hand
				// slot because the hand array was never changed.
				dragCard = null;
				return false;
			} else if (animationFlg) {
				return false;
			} else {
				if (main.engine.getState() == GameEngine.STATE_NONE) {
					// In a network game, only the device whose first dealer is south may deal, and
					// only once the link is up and every client has finished the handshake.
					// drawLayout hides the button under the same rule.
					if (checkNet() && (!checkNetConnection() || !checkBluetoothInitDone() || btFirstDealer != GameEngine.PLAYERS)) {
						return false;
					} else if (bmpAreaBtn1.containsPos(ex, ey)) {
						clickDeal();
						return true;
					}
				}
				if (main.engine.getTurn() == GameEngine.PLAYERS) {
					// Moves are only accepted while state is 6, the value that btServer and
					// setGameEnd assign for the seat that deals first.
					if (state == 6) {
						if (main.engine.getState() == GameEngine.STATE_DEAL) {
						} else if (main.engine.getState() == GameEngine.STATE_SELECT) {
							CardLayout layout = main.engine.layout;
							Card[] hand = layout.getHandByPlayer(GameEngine.PLAYERS);
							// Slots are tested from the right because later slots are drawn on top
							// of earlier ones, so the overlapping card the user sees gets the
							// touch. Empty slots are skipped.
							for (int i = bmpAreaHandS.length - 1; i >= 0; i--) {
								if (bmpAreaHandS[i].containsPos(ex, ey)
										&& hand[i] != null) {
									clickHand(i);
									return true;
								}
							}
							// A passing slot is tested after the hand, so a touch where a hand
							// card overlaps a slot selects the card.
							for (int i = 0; i < bmpAreaExchange.length; i++) {
								if (bmpAreaExchange[i].containsPos(ex, ey)) {
									clickExchangeFrame(i);
									return true;
								}
							}
							if (bmpAreaBtn1.containsPos(ex, ey)) {
								clickPass();
								return true;
							}
						} else if (main.engine.getState() == GameEngine.STATE_TRICK) {
							CardLayout layout = main.engine.layout;
							Card[] hand = layout.getHandByPlayer(GameEngine.PLAYERS);
							for (int i = bmpAreaHandS.length - 1; i >= 0; i--) {
								if (bmpAreaHandS[i].containsPos(ex, ey)
										&& hand[i] != null) {
									clickHand(i);
									return true;
								}
							}
							if (bmpAreaCardS.containsPos(ex, ey)) {
								clickTrickFrame();
								return true;
							}
						} else if (main.engine.getState() == GameEngine.STATE_TRICK_CHECK) {
							// In trick-check state, a tap anywhere collects the trick.
							clickTrickCheckArrow();
							return true;
						} else if (main.engine.getState() == GameEngine.STATE_SHOOTING_MOON) {
							if (bmpAreaBtn1.containsPos(ex, ey)) {
								clickAdd();
								return true;
							} else if (bmpAreaBtn2.containsPos(ex, ey)) {
								clickDeduct();
								return true;
							}
						} else if (main.engine.getState() == GameEngine.STATE_REVOKE) {
							if (bmpAreaBtn1.containsPos(ex, ey)) {
								clickRevoke();
								return true;
							}
						}
					}
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * Shuffles the deck, then either sends the deck order to the other devices or binds each local
	 * brain to its seat, and starts step 0 of the deal animation. If the send fails, errorNet runs
	 * and the deal does not start, although the engine's deck has already been shuffled.
	 */
	void clickDeal() {
		try {
			main.engine.shuffle();

			if (checkNet()) {
				btWriteDeal();
			} else {
				int[] player = main.engine.getBrainPlayerList();
				for (int i = 0; i < main.brain.length; i++) {
					main.brain[i].initGame(player[i]);
				}
			}

			main.engine.setState(GameEngine.STATE_DEAL);

			motionSeq = 0;

			setAnimationDeal();
		} catch (IOException e) {
			errorNet();
		}
	}

	/**
	 * Tapping the selected slot again clears the selection; any other slot replaces it. The redraw
	 * shows the highlight, which drawHandS applies only in tap control.
	 */
	void clickHand(int i) {
		CardLayout layout = main.engine.layout;
		if (selectedCard != null && selectedIndex == i) {
			initSelectedCard();
		} else {
			Card[] hand = layout.getHandByPlayer(GameEngine.PLAYERS);
			selectedCard = hand[i];
			selectedIndex = i;
		}
		drawView();
	}

	/**
	 * Needs a selected card. The selection is copied into the motion indices before it is cleared,
	 * because the select animation reads only those indices. The SELECT_MOVE state stops further
	 * drags until the animation returns to SELECT.
	 */
	void clickExchangeFrame(int i) {
		if (selectedCard != null) {
			motionSelectedCardIndex = selectedIndex;
			motionExchangeIndex = i;

			initSelectedCard();
			main.engine.setState(GameEngine.STATE_SELECT_MOVE);

			motionSeq = 0;

			setAnimationSelect();
		}
	}

	/**
	 * Confirms south's pass. Every passing slot must be filled first, or toast 5 is shown and
	 * nothing changes. In a network game, this device's pass is sent under its own seat, and the
	 * server also asks each hosted AI for its pass, sends it and records it. The turn then goes to
	 * NOPLAYER so the remaining passes arrive only by reading; offline, changeTurn lets aiturn
	 * pass for the next seat.
	 */
	void clickPass() {
		try {
			CardLayout layout = main.engine.layout;
			if (!layout.checkExchangeFull()) {
				toast5.show();
				return;
			} else {
				toast5.cancel();
			}

			initSelectedCard();

			if (checkBluetoothWrite()) {
				synchronized (this) {
					Card[] exchange = layout.getExchange();
					int[] key = new int[GameEngine.CARD_EXCHANGE_COUNT];
					for (int i = 0; i < key.length; i++) {
						// Passed cards travel as keys, which the receiver matches against its own
						// copy of that seat's hand in checkExchange.
						key[i] = exchange[i].getKey();
					}

					btWriteExchange(btPlayerDirection, key);

					if (checkBluetoothServer()) {
						int count = main.net.getAICount();
						for (int i = 0; i < count; i++) {
							int brainPlayer = btGetAIDirectionByIndex(i);
							BrainManager brain = getBrainManager(brainPlayer);
							int[] brainKey = brain.getExchange();
							btWriteExchange(brainPlayer, brainKey);
							checkExchange(brainPlayer, brainKey);
						}
					}
				}
			}

			if (checkNet()) {
				setTurn(GameEngine.NOPLAYER);
			} else {
				main.engine.changeTurn();
			}
			main.engine.setState(GameEngine.STATE_EXCHANGE);
			state = getThinkState();

			drawView();
		} catch (IOException e) {
			errorNet();
		}
	}

	/**
	 * Resets per-deal flags; called at the start of every deal animation and by btInitDeal.
	 */
	void initDeal() {
		for (int i = 0; i < flgExchange.length; i++) {
			flgExchange[i] = false;
		}
		flgExchange[GameEngine.PLAYERS] = true;
		flgRevoke = false;
		revokingPlayer = GameEngine.NOPLAYER;
	}

	/**
	 * Records one seat's pass. The passed cards are swapped to the end of the hand in reverse key
	 * order: with an n-slot hand, key[0] lands in slot n-1, key[1] in n-2 and key[2] in n-3. A
	 * repeated call for the same seat leaves the hand alone but still checks for completion. Once
	 * every seat's flag is set the exchange animation starts; otherwise an offline game moves the
	 * turn on, and a networked game waits for more reads.
	 */
	void checkExchange(int player, int[] key) {
		if (!flgExchange[player]) {
			flgExchange[player] = true;
			Card[] hand = main.engine.getHandByPlayer(player);
			// move the passed cards to the end of the hand
			for (int i = 0; i < key.length; i++) {
				for (int j = 0; j < hand.length; j++) {
					if (hand[j] != null && hand[j].getKey() == key[i]) {
						int index = (hand.length - 1) - i;
						Card x = hand[j];
						hand[j] = hand[index];
						hand[index] = x;
						break;
					}
				}
			}
		}

		boolean allPassed = true;
		for (int i = 0; i < flgExchange.length; i++) {
			if (!flgExchange[i]) {
				allPassed = false;
			}
		}

		if (!allPassed) {
			if (!checkNet()) {
				main.engine.changeTurn();
			}
		} else {
			main.engine.setState(GameEngine.STATE_EXCHANGE_MOVE);

			motionSeq = 0;
			setAnimationExchange();
		}
	}

	/**
	 * The selection is cleared only when the card is accepted, so a rejected card stays
	 * highlighted for another try.
	 */
	void clickTrickFrame() {
		if (selectedCard != null) {
			if (clickTrickCard(selectedIndex)) {
				initSelectedCard();
			}
		}
	}

	/**
	 * Plays hand slot i for the seat whose turn it is and returns whether the move was accepted.
	 * Suit, penalty and heart violations are rejected with a toast when the negotiated revoke rule
	 * is disabled; otherwise they are allowed but flagged. A first-trick violation is always
	 * rejected. An accepted move is sent to peers only when this device owns the turn, then
	 * animated.
	 */
	boolean clickTrickCard(int i) {
		try {
			// Reset first, so a flag from an earlier card cannot carry into this play.
			flgRevoke = false;

			int check = main.engine.enableCardTrick(i);

			switch (check) {
			case GameEngine.ENABLE_NG_SUIT:
				if (main.settings.getBtRevoke() == GameSettings.REVOKE_DISABLE) {
					toast1.show();
					return false;
				} else {
					flgRevoke = true;
				}
				break;
			case GameEngine.ENABLE_NG_FIRST:
				toast2.show();
				return false;
			case GameEngine.ENABLE_NG_PENALTY:
				if (main.settings.getBtRevoke() == GameSettings.REVOKE_DISABLE) {
					toast3.show();
					return false;
				} else {
					flgRevoke = true;
				}
				break;
			case GameEngine.ENABLE_NG_HEART:
				if (main.settings.getBtRevoke() == GameSettings.REVOKE_DISABLE) {
					toast4.show();
					return false;
				} else {
					flgRevoke = true;
				}
				break;
			}

			// All rule toasts are cancelled once a card is accepted, so an old warning does not
			// stay on screen during the animation.
			toast1.cancel();
			toast2.cancel();
			toast3.cancel();
			toast4.cancel();

			if (checkBluetoothWrite()) {
				btWriteTrick(i);
			}

			motionSelectedCardIndex = i;

			main.engine.setState(GameEngine.STATE_TRICK_MOVE);

			motionSeq = 0;

			setAnimationTrick();
		} catch (IOException e) {
			errorNet();
			return false;
		}
		return true;
	}

	/**
	 * Starts step 0 of the trick collection; TRICK_CHECK_MOVE keeps a second tap from restarting
	 * it, because clickEvent only reacts to TRICK_CHECK.
	 */
	void clickTrickCheckArrow() {
		main.engine.setState(GameEngine.STATE_TRICK_CHECK_MOVE);

		motionSeq = 0;

		setAnimationTrickCheck();
	}

	/**
	 * Scores the finished deal and posts the score dialog, whose close button starts the next deal
	 * or ends the game.
	 */
	void clickTrickEnd() {
		state = 0;
		main.engine.setState(GameEngine.STATE_SCORE);

		main.engine.setScore();

		showMessageThread();
	}

	/**
	 * Chooses to add points to the other players after a shooting-the-moon deal. The choice is
	 * sent before scoring, so every device scores with the same option.
	 */
	void clickAdd() {
		try {
			if (checkBluetoothWrite()) {
				btWriteAdd();
			}

			state = 0;
			main.engine.setState(GameEngine.STATE_SCORE);

			main.engine.setShootingMoonAdd(true);
			main.engine.setScore();

			showMessageThread();
		} catch (IOException e) {
			errorNet();
		}
	}

	/**
	 * Chooses to deduct points from the shooter; it mirrors clickAdd with
	 * setShootingMoonAdd(false).
	 */
	void clickDeduct() {
		try {
			if (checkBluetoothWrite()) {
				btWriteDeduct();
			}

			state = 0;
			main.engine.setState(GameEngine.STATE_SCORE);

			main.engine.setShootingMoonAdd(false);
			main.engine.setScore();

			showMessageThread();
		} catch (IOException e) {
			errorNet();
		}
	}

	/**
	 * Ends the deal through the engine's revoke scoring for the player who played the flagged
	 * card, instead of setScore.
	 */
	void clickRevoke() {
		state = 0;
		main.engine.setState(GameEngine.STATE_SCORE);

		main.engine.setRevoke(revokingPlayer);

		showMessageThread();
	}

	void clickInfo() {
		showInfo();
	}

	/**
	 * Drag input is refused in the settings, none, deal, select-move, exchange and exchange-move
	 * states, and allowed in every other state.
	 */
	public boolean checkEventCardMove() {
		int engineState = main.engine.getState();
		if (engineState == GameEngine.STATE_SETTINGS) {
			return false;
		} else if (engineState == GameEngine.STATE_DEAL) {
			return false;
		} else if (engineState == GameEngine.STATE_NONE) {
			return false;
		} else if (engineState == GameEngine.STATE_SELECT_MOVE) {
			return false;
		} else if (engineState == GameEngine.STATE_EXCHANGE) {
			return false;
		} else if (engineState == GameEngine.STATE_EXCHANGE_MOVE) {
			return false;
		}
		return true;
	}

	/**
	 * Handles drag-and-drop; it is inactive in tap control, where clickEvent handles taps. The
	 * first event on a south card picks it up. The release, delivered through touchEventUp and
	 * clickEvent, drops it on a hand slot to reorder, on the trick frame to play it, or on a
	 * passing slot to pass it. Returns true when the event was used.
	 */
	public boolean clickEventCardMove(int ex, int ey) {
		if (main.settings.getControl() == GameSettings.CONTROL_TAP) {
			return false;
		}

		if (checkEventCardMove()) {

			// The collect arrow is tested before the hand so a tap on it is never taken as a card
			// pick-up.
			if (main.engine.getState() == GameEngine.STATE_TRICK_CHECK
					&& bmpAreaArrow.containsPos(ex, ey)) {
				clickTrickCheckArrow();

				return true;
			}

			CardLayout layout = main.engine.layout;

			Card[] hand;
			hand = layout.getHandByPlayer(GameEngine.PLAYERS);
			// Tested from the right so the topmost overlapping card is hit, as in clickEvent.
			for (int i = hand.length - 1; i >= 0; i--) {
				if (bmpAreaHandS[i].containsPos(ex, ey)) {
					if (dragCard != null) {
						// Locks the surface holder so the draw thread never renders a hand halfway
						// through the shift.
						synchronized (main.getHolder()) {
							if (main.engine.getState() == GameEngine.STATE_SELECT
									|| main.engine.getState() == GameEngine.STATE_SELECT_MOVE) {
								// While passing, empty slots are not drop targets; the loop moves
								// on to the next slot to the left.
								if (hand[i] == null) {
									continue;
								}
							}

							// shift the cards between the drag source and the drop position
							if (dragCardIndex < i) {
								// Filling the nearest gap: dragging from slot 2 to slot 5 with no
								// empty slot shifts 3, 4 and 5 left into 2, 3 and 4, then puts the
								// card in 5. If slot 4 is empty, the search from 5 stops there, so
								// only slot 5 moves into 4.
								int startIndex = dragCardIndex;
								for (int j = i; j > dragCardIndex; j--) {
									if (hand[j] == null) {
										startIndex = j;
										break;
									}
								}

								hand[dragCardIndex] = null;
								for (int j = startIndex; j < i; j++) {
									hand[j] = hand[j + 1];
								}
								hand[i] = dragCard;
							} else {
								// Mirror of the case above for a leftward drop: cards between the
								// target and the nearest gap to its right (or the source slot)
								// shift one slot right.
								int startIndex = dragCardIndex;
								for (int j = i; j < dragCardIndex; j++) {
									if (hand[j] == null) {
										startIndex = j;
										break;
									}
								}

								hand[dragCardIndex] = null;
								for (int j = startIndex; j > i; j--) {
									hand[j] = hand[j - 1];
								}
								hand[i] = dragCard;
							}
							initDragCard();
						}
					} else {
						// Picking up from an empty slot is ignored, and the search continues to
						// the left.
						if (hand[i] == null) {
							continue;
						}
						setDragCard(bmpAreaHandS[i], hand[i], ex, ey);
						dragCardIndex = i;
					}

					return true;
				}
			}

			if (main.engine.getTurn() == GameEngine.PLAYERS) {
				if (main.engine.getState() == GameEngine.STATE_TRICK) {
					// A drop on south's trick frame plays the card. dragNoDraw hands drawing to
					// the trick animation, so the card is not also drawn under the finger.
					if (dragCard != null && bmpAreaCardS.containsPos(ex, ey)) {
						if (clickTrickCard(dragCardIndex)) {
							dragNoDraw = true;
							initDragCard();
							return true;
						}
					}
					return false;
				} else if (main.engine.getState() == GameEngine.STATE_SELECT) {
					if (dragCard != null) {
						for (int i = 0; i < bmpAreaExchange.length; i++) {
							if (bmpAreaExchange[i].containsPos(ex, ey)) {
								// A drop on a passing slot reuses the tap path by posing the
								// dragged card as the selection.
								selectedCard = dragCard;
								selectedIndex = dragCardIndex;

								clickExchangeFrame(i);

								dragNoDraw = true;
								initDragCard();
								return true;
							}
						}
					}
					return false;
				}
			}
		}

		return false;
	}

	void initDragCard() {
		dragCard = null;
	}

	/**
	 * Starts a drag. Example: a card drawn at (100, 500) touched at (120, 530) gives a drag offset
	 * of (20, 30); a later touch at (200, 400) draws the card at (180, 370), so it keeps its grip
	 * point.
	 */
	void setDragCard(DrawBitmap bmp, Card card, int x, int y) {
		dragCard = card;

		dragDiffX = x - bmp.getPosX();
		dragDiffY = y - bmp.getPosY();
		dragMoveDiffX = x - dragDiffX;
		dragMoveDiffY = y - dragDiffY;
		dragNoDraw = false;
	}

	/**
	 * Moves the dragged card with the finger. tapAndDragFlg stays false after a drop has handed
	 * the card to an animation.
	 */
	public void touchEventMove(int ex, int ey) {
		if (dragCard != null) {
			dragMoveDiffX = ex - dragDiffX;
			dragMoveDiffY = ey - dragDiffY;
			tapAndDragFlg = !dragNoDraw;
		}
	}

	/**
	 * Finishes a drag by running the release point through clickEvent as a drop. The flag is
	 * cleared under tapAndDragObj before the drop is processed, and dragCard is cleared under the
	 * holder lock so no frame draws a half-finished drop.
	 */
	public void touchEventUp(int ex, int ey) {
		if (dragCard != null) {
			synchronized (tapAndDragObj) {
				tapAndDragFlg = false;
			}
			clickEvent(ex, ey);
			synchronized (main.getHolder()) {
				dragCard = null;
			}
			tapAndDragFlg = !dragNoDraw;
			dragNoDraw = false;
		}
	}

	/**
	 * Clears the tap selection; the index goes back to 0, which is only read while selectedCard is
	 * set.
	 */
	void initSelectedCard() {
		selectedCard = null;
		selectedIndex = 0;
	}

	/**
	 * Turn changes go through here or changeTurn so the title bar always names the seat to move.
	 */
	void setTurn(int player) {
		main.engine.setTurn(player);
		setTitleBar();
	}

	void changeTurn() {
		main.engine.changeTurn();
		setTitleBar();
	}

	/**
	 * Shows the name of the seat to move, posted to handler's thread. South's name is shown on
	 * south's turn. Other seats' names appear only in a connected network game or when animation
	 * is not off; otherwise the title keeps south's name.
	 */
	@Override
	void setTitleBar() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						if (main.engine.getTurn() == GameEngine.PLAYERS) {
							main.context.setStatus(getPlayerName(GameEngine.PLAYERS));
						} else if (checkNet() && checkNetConnection()
								|| main.settings.getAnimation() != GameSettings.ANIMATION_OFF) {
							if (main.engine.getTurn() == GameEngine.PLAYERW) {
								main.context.setStatus(getPlayerName(GameEngine.PLAYERW));
							} else if (main.engine.getTurn() == GameEngine.PLAYERN) {
								main.context.setStatus(getPlayerName(GameEngine.PLAYERN));
							} else if (main.engine.getTurn() == GameEngine.PLAYERE) {
								main.context.setStatus(getPlayerName(GameEngine.PLAYERE));
							}
						} else {
							main.context.setStatus(getPlayerName(GameEngine.PLAYERS));
						}
					}
				});
			}
		});
		t.start();
	}

	/**
	 * Returns an empty name outside a game (settings or none state). In a connected game, names
	 * come from the negotiated list in this device's seat order; otherwise they come from the
	 * local settings.
	 */
	String getPlayerName(int player) {
		if (main.engine.getState() != GameEngine.STATE_SETTINGS
				&& main.engine.getState() != GameEngine.STATE_NONE) {
			if (checkNet() && checkNetConnection()) {
				return btPlayerName[player];
			} else {
				return getPlayerNameFromSettings(player);
			}
		}
		return "";
	}

	String getPlayerNameFromSettings(int player) {
		if (player == GameEngine.PLAYERS) {
			return main.settings.getPlayerName();
		} else if (player == GameEngine.PLAYERW) {
			return main.settings.getAINameW();
		} else if (player == GameEngine.PLAYERN) {
			return main.settings.getAINameN();
		} else if (player == GameEngine.PLAYERE) {
			return main.settings.getAINameE();
		}
		return "";
	}

	/**
	 * Draws one frame. Order sets the stacking: passing slots, score box, deck, waste piles, trick
	 * frame, trick cards, hands, open cards, the dragged card, then buttons on top. Drawing also
	 * places every hit area, so touch tests use this frame's positions.
	 */
	@Override
	void drawLayout(Canvas canvas) {
		CardLayout layout = main.engine.getCardLayout();

		drawExchange(canvas);

		main.drawBitmap(canvas, bmpScore, posScoreX, posScoreY);
		main.setPosition(bmpAreaScore, posScoreX, posScoreY);

		drawPile(canvas, layout.getPile(), posPileX, posPileY);
		main.setPosition(bmpAreaPile, posPileX, posPileY);

		CardPile pile;

		pile = layout.getWasteByPlayer(GameEngine.PLAYERS);
		drawWaste(canvas, pile, posWasteSX, posWasteSY, bmpAreaWasteS,
				ANGLE_SOUTH);

		pile = layout.getWasteByPlayer(GameEngine.PLAYERW);
		drawWaste(canvas, pile, posWasteWX, posWasteWY, bmpAreaWasteW,
				ANGLE_WEST);

		pile = layout.getWasteByPlayer(GameEngine.PLAYERN);
		drawWaste(canvas, pile, posWasteNX, posWasteNY, bmpAreaWasteN,
				ANGLE_NORTH);

		pile = layout.getWasteByPlayer(GameEngine.PLAYERE);
		drawWaste(canvas, pile, posWasteEX, posWasteEY, bmpAreaWasteE,
				ANGLE_EAST);

		drawCardFrame(canvas, posCardSX, posCardSY);

		drawCard(canvas);

		boolean autoMove = true;

		// While cards are being exchanged, hands are drawn in fixed slot positions so the gaps
		// left by passed cards stay visible; at other times the west, north and east hands are
		// drawn packed.
		if (main.engine.getState() == GameEngine.STATE_EXCHANGE
				|| main.engine.getState() == GameEngine.STATE_EXCHANGE_MOVE) {
			autoMove = false;
		}

		Card[] hand;

		hand = layout.getHandByPlayer(GameEngine.PLAYERS);
		drawHandS(canvas, hand, posHandSX, posHandSY, posHandSMargin, bmpAreaHandS);

		hand = layout.getHandByPlayer(GameEngine.PLAYERW);
		drawHandV(canvas, hand, posHandWX, posHandWY, posHandVMargin, bmpAreaHandW, false,
				ANGLE_WEST, autoMove);

		hand = layout.getHandByPlayer(GameEngine.PLAYERN);
		drawHandH(canvas, hand, posHandNX, posHandNY, posHandHMargin, bmpAreaHandN, true,
				ANGLE_NORTH, autoMove);

		hand = layout.getHandByPlayer(GameEngine.PLAYERE);
		drawHandV(canvas, hand, posHandEX, posHandEY, posHandVMargin, bmpAreaHandE, true,
				ANGLE_EAST, autoMove);

		hand = layout.getOpenByPlayer(GameEngine.PLAYERS);
		drawHandH(canvas, hand, posHandNX, posHandSY, posHandHMargin, null, false,
				ANGLE_SOUTH, autoMove);

		hand = layout.getOpenByPlayer(GameEngine.PLAYERW);
		drawHandV(canvas, hand, posHandWX, posHandWY, posHandVMargin, null, false,
				ANGLE_WEST, autoMove);

		hand = layout.getOpenByPlayer(GameEngine.PLAYERN);
		drawHandH(canvas, hand, posHandNX, posHandNY, posHandHMargin, null, true,
				ANGLE_NORTH, autoMove);

		hand = layout.getOpenByPlayer(GameEngine.PLAYERE);
		drawHandV(canvas, hand, posHandEX, posHandEY, posHandVMargin, null, true,
				ANGLE_EAST, autoMove);

		drawMoveCard(canvas);

		if (main.engine.getState() == GameEngine.STATE_NONE) {
			// Same network rule as clickEvent, so the Deal button is only shown where it would
			// work.
			if (checkNet()
					&& (!checkNetConnection() || !checkBluetoothInitDone() || btFirstDealer != GameEngine.PLAYERS)) {
				return;
			}
			drawButton1(canvas, bmpBtnDeal);
		}

		if (main.engine.getTurn() == GameEngine.PLAYERS) {
			drawMessageButton(canvas);
		}
	}

	/**
	 * Buttons and arrows are drawn only on south's turn, chosen by engine state. The trick and
	 * deal states have none, because cards are played by tapping or dragging.
	 */
	void drawMessageButton(Canvas canvas) {
		if (main.engine.getState() == GameEngine.STATE_DEAL) {
			return;
		} else if (main.engine.getState() == GameEngine.STATE_SELECT
				|| main.engine.getState() == GameEngine.STATE_SELECT_MOVE) {
			drawPass(canvas);
		} else if (main.engine.getState() == GameEngine.STATE_TRICK) {
		} else if (main.engine.getState() == GameEngine.STATE_TRICK_CHECK) {
			drawArrow(canvas);
		} else if (main.engine.getState() == GameEngine.STATE_SHOOTING_MOON) {
			drawButton2(canvas, bmpBtnAdd, bmpBtnDeduct);
		} else if (main.engine.getState() == GameEngine.STATE_REVOKE) {
			drawButton3(canvas, bmpBtnRevoke);
		}
	}

	/**
	 * In arrow style, the arrow points to the seat receiving the pass, taken from
	 * getExchangePlayer, and the arrow bitmap becomes button 1's hit area; otherwise the Pass
	 * button is drawn.
	 */
	void drawPass(Canvas canvas) {
		if (main.settings.getPassButton() == GameSettings.PASS_BUTTON_ARROW) {
			main.drawBitmap(canvas, bmpBtnArrow, posBtnPassX, posBtnPassY);
			if (main.engine.getExchangePlayer() == GameEngine.PLAYERS) {
				main.drawBitmap(canvas, bmpBtnArrowS, posBtnPassX, posBtnPassY);
			} else if (main.engine.getExchangePlayer() == GameEngine.PLAYERW) {
				main.drawBitmap(canvas, bmpBtnArrowW, posBtnPassX, posBtnPassY);
			} else if (main.engine.getExchangePlayer() == GameEngine.PLAYERN) {
				main.drawBitmap(canvas, bmpBtnArrowN, posBtnPassX, posBtnPassY);
			} else if (main.engine.getExchangePlayer() == GameEngine.PLAYERE) {
				main.drawBitmap(canvas, bmpBtnArrowE, posBtnPassX, posBtnPassY);
			}
			bmpAreaBtn1 = bmpBtnArrow;
		} else {
			drawButton1(canvas, bmpBtnPass);
		}
	}

	/**
	 * Draws the four trick cards starting from the lead player and wrapping to PLAYERS, so each
	 * later card lies on top of the one played before it. For example, a lead of 2 with four seats
	 * draws 2, 3, then PLAYERS and the seat after it. The hit areas are placed whether or not a
	 * card is there.
	 */
	void drawCard(Canvas canvas) {
		CardLayout layout = main.engine.getCardLayout();

		int[] player = main.engine.getPlayerList();
		int p = main.engine.getLeadPlayer();
		for (int i = 0; i < player.length; i++) {
			if (p >= player.length) {
				p = GameEngine.PLAYERS;
			}

			if (p == GameEngine.PLAYERS) {
				Card cardS = layout.getCardByPlayer(GameEngine.PLAYERS);
				drawCard(canvas, cardS, posCardSX, posCardSY, false, false,
						ANGLE_SOUTH);
			} else if (p == GameEngine.PLAYERW) {
				Card cardW = layout.getCardByPlayer(GameEngine.PLAYERW);
				drawCard(canvas, cardW, posCardWX, posCardWY, false, true,
						ANGLE_WEST);
			} else if (p == GameEngine.PLAYERN) {
				Card cardN = layout.getCardByPlayer(GameEngine.PLAYERN);
				drawCard(canvas, cardN, posCardNX, posCardNY, false, true,
						ANGLE_NORTH);
			} else if (p == GameEngine.PLAYERE) {
				Card cardE = layout.getCardByPlayer(GameEngine.PLAYERE);
				drawCard(canvas, cardE, posCardEX, posCardEY, false, true,
						ANGLE_EAST);
			}
			p++;
		}

		main.setPosition(bmpAreaCardS, posCardSX, posCardSY);
		main.setPosition(bmpAreaCardW, posCardWX, posCardWY);
		main.setPosition(bmpAreaCardN, posCardNX, posCardNY);
		main.setPosition(bmpAreaCardE, posCardEX, posCardEY);
	}

	/**
	 * Drawn only while passing or exchanging. The empty frames show only during selection, and the
	 * hit areas are refreshed each frame so taps and drops land on the current slots.
	 */
	void drawExchange(Canvas canvas) {
		if (main.engine.getState() == GameEngine.STATE_SELECT
				|| main.engine.getState() == GameEngine.STATE_SELECT_MOVE
				|| main.engine.getState() == GameEngine.STATE_EXCHANGE
				|| main.engine.getState() == GameEngine.STATE_EXCHANGE_MOVE) {
			CardLayout layout = main.engine.layout;
			Card[] exchange = layout.getExchange();
			for (int i = 0; i < exchange.length; i++) {
				int x = posExchangePosX + posExchangePosMargin * i;
				int y = posExchangePosY;
				if (main.engine.getState() == GameEngine.STATE_SELECT
						|| main.engine.getState() == GameEngine.STATE_SELECT_MOVE) {
					main.drawBitmap(canvas, bmpCard2, x, y);
				}
				if (exchange[i] != null) {
					drawCard(canvas, exchange[i], x, y, false, false, 0);
				}
				main.setPosition(bmpAreaExchange[i], x, y);
			}
		}
	}

	/**
	 * Draws south's hand in fixed slots: slot i at x + m * i after scaling, so an empty slot
	 * leaves a gap. The card being dragged is skipped here. While a select move runs in tap
	 * control and the slot was not empty, a card that belongs to the running multi-card move makes
	 * every card of that move be drawn. Their positions are then replaced by the animated ones in
	 * drawCardWithoutRatio.
	 */
	void drawHandS(Canvas canvas, Card[] card, int posX, int posY, int margin,
			DrawBitmap[] area) {
		int x = (int) (posX * main.getRatioX());
		int y = (int) (posY * main.getRatioY());
		int m = (int) (margin * main.getRatioX());
		for (int i = 0; i < card.length; i++) {
			int px = x + m * i;
			int py = y;
			if (card[i] != null
					&& (dragCard == null || dragCard.getKey() != card[i].getKey())) {
				boolean selected = false;
				if (main.settings.getControl() == GameSettings.CONTROL_TAP
						&& selectedCard != null
						&& card[i].getKey() == selectedCard.getKey()) {
					selected = true;
				}

				boolean drawnFromMotion = false;
				if (main.engine.getState() == GameEngine.STATE_SELECT_MOVE) {
					if (!motionSelectMoveEmpty
							&& main.settings.getControl() == GameSettings.CONTROL_TAP) {
						for (int j = 0; j < mMoveAllLayout.card.length; j++) {
							if (mMoveAllLayout.card[j].getKey() == card[i]
									.getKey()) {
								for (int k = mMoveAllLayout.card.length - 1; k >= 0; k--) {
									drawCardWithoutRatio(canvas,
											mMoveAllLayout.card[k], px, py,
											selected, false, 0);
								}
								drawnFromMotion = true;
							}
						}
					}
				}

				if (!drawnFromMotion) {
					drawCardWithoutRatio(canvas, card[i], px, py, selected,
							false, 0);
				}
			}
			// Every slot gets a hit area, including empty ones, which clickEvent then rejects by
			// checking the hand.
			main.setPositionWithoutRatio(area[i], px, py);
		}
	}

	/**
	 * Draws a horizontal hand in one of two ways. With autoMove off, each card keeps its slot
	 * (index1). With autoMove on, present cards are packed from the offset getHandMarginPos gives
	 * for size cards (index2). reverse flips the order: with 3 present cards, the first gets
	 * index2 = 2, then 1, then 0. Hit areas always use slot positions.
	 */
	void drawHandH(Canvas canvas, Card[] card, int posX, int posY, int margin,
			DrawBitmap[] area, boolean reverse, int angle, boolean autoMove) {
		int size = main.engine.getHandCount(card);
		int x1 = (int) (posX * main.getRatioX());
		int x2 = (int) (getHandMarginPos(posX, margin, size) * main.getRatioX());
		int y = (int) (posY * main.getRatioY());
		int m = (int) (margin * main.getRatioX());
		int count = 0;
		for (int i = 0; i < card.length; i++) {
			int index1;
			int index2;
			if (reverse) {
				index1 = (card.length - i) - 1;
				index2 = (size - count) - 1;
			} else {
				index1 = i;
				index2 = count;
			}
			if (card[i] != null) {
				if (dragCard == null || dragCard.getKey() != card[i].getKey()) {
					int px = 0;
					if (!autoMove) {
						px = x1 + m * index1;
					} else {
						px = x2 + m * index2;
					}
					drawCardWithoutRatio(canvas, card[i], px, y, false, true,
							angle);
				}
				count++;
			}
			if (area != null) {
				main.setPositionWithoutRatio(area[i], m * index1 + x1, y);
			}
		}
	}

	/**
	 * Vertical counterpart of drawHandH: the same slot or packed placement, applied along y with
	 * the vertical ratio.
	 */
	void drawHandV(Canvas canvas, Card[] card, int posX, int posY, int margin,
			DrawBitmap[] area, boolean reverse, int angle, boolean autoMove) {
		int size = main.engine.getHandCount(card);
		int x = (int) (posX * main.getRatioX());
		int y1 = (int) (posY * main.getRatioY());
		int y2 = (int) (getHandMarginPos(posY, margin, size) * main
				.getRatioY());
		int m = (int) (margin * main.getRatioY());
		int count = 0;
		for (int i = 0; i < card.length; i++) {
			int index1;
			int index2;
			if (reverse) {
				index1 = (card.length - i) - 1;
				index2 = (size - count) - 1;
			} else {
				index1 = i;
				index2 = count;
			}
			if (card[i] != null) {
				if (dragCard == null || dragCard.getKey() != card[i].getKey()) {
					int py = 0;
					if (!autoMove) {
						py = y1 + m * index1;
					} else {
						py = y2 + m * index2;
					}
					drawCardWithoutRatio(canvas, card[i], x, py, false, true,
							angle);
				}
				count++;
			}
			if (area != null) {
				main.setPositionWithoutRatio(area[i], x, m * index1 + y1);
			}
		}
	}

	/**
	 * Same mapping as getBitmapAreaCardByPlayer; an unknown seat gives null.
	 */
	DrawBitmap getBitmapAreaCard(int player) {
		return player == GameEngine.PLAYERS ? bmpAreaCardS
				: player == GameEngine.PLAYERE ? bmpAreaCardE
						: player == GameEngine.PLAYERN ? bmpAreaCardN
								: player == GameEngine.PLAYERW ? bmpAreaCardW
										: null;
	}

	/**
	 * Returns a new area at the place slot index would take in a packed hand of handSize cards. It
	 * counts present slots before index, skipping exceptIndex, the card being removed. Example:
	 * slots [A, empty, B, C] with index 3 give a count of 2, which is position 2 when not
	 * reversed, or 0 for a reversed hand of 3. South and north spread along x; west and east along
	 * y.
	 */
	DrawBitmap getBitmapAreaHand(int player, int index, int handSize,
			int exceptIndex) {
		int posX = 0, posY = 0, margin = 0;
		boolean reverse = false;

		if (player == GameEngine.PLAYERS) {
			posX = posHandSX;
			posY = posHandSY;
			margin = posHandSMargin;
			reverse = false;
		} else if (player == GameEngine.PLAYERE) {
			posX = posHandEX;
			posY = posHandEY;
			margin = posHandVMargin;
			reverse = true;
		} else if (player == GameEngine.PLAYERN) {
			posX = posHandNX;
			posY = posHandNY;
			margin = posHandHMargin;
			reverse = true;
		} else if (player == GameEngine.PLAYERW) {
			posX = posHandWX;
			posY = posHandWY;
			margin = posHandVMargin;
			reverse = false;
		}

		int count = 0;
		Card[] hand = main.engine.getHandByPlayer(player);
		for (int i = 0; i < index; i++) {
			if (hand[i] != null && i != exceptIndex) {
				count++;
			}
		}
		int position = 0;
		if (reverse) {
			position = (handSize - count) - 1;
		} else {
			position = count;
		}

		if (player == GameEngine.PLAYERS || player == GameEngine.PLAYERN) {
			int x = (int) (getHandMarginPos(posX, margin, handSize) * main
					.getRatioX());
			int y = (int) (posY * main.getRatioY());
			int m = (int) (margin * main.getRatioX());
			posX = x + m * position;
			posY = y;
		} else {
			int x = (int) (posX * main.getRatioX());
			int y = (int) (getHandMarginPos(posY, margin, handSize) * main
					.getRatioY());
			int m = (int) (margin * main.getRatioY());
			posX = x;
			posY = y + m * position;
		}

		DrawBitmap bmp = new DrawBitmap(main, main.bmpManager.bmpCard0);
		main.setPositionWithoutRatio(bmp, posX, posY);

		return bmp;
	}

	/**
	 * Draws the top of a seat's waste pile at one spot, rotated whenever the angle is not 0, and
	 * places the pile's hit area there.
	 */
	void drawWaste(Canvas canvas, CardPile pile, int posX, int posY,
			DrawBitmap area, int angle) {
		Card[] list = pile.getCardList();
		int startIndex = 0;
		if (list.length > MAX_DRAW_PILE) {
			startIndex = list.length - MAX_DRAW_PILE;
		}
		for (int i = startIndex; i < list.length; i++) {
			drawCard(canvas, list[i], posX, posY, false, angle != 0, angle);
		}
		main.setPosition(area, posX, posY);
	}

	/**
	 * Draws the top of the deck pile face as stored, unrotated.
	 */
	void drawPile(Canvas canvas, CardPile pile, int x, int y) {
		Card[] list = pile.getCardList();
		int startIndex = 0;
		if (list.length > MAX_DRAW_PILE) {
			startIndex = list.length - MAX_DRAW_PILE;
		}
		for (int i = startIndex; i < list.length; i++) {
			drawCard(canvas, list[i], x, y);
		}
	}

	void drawCard(Canvas canvas, Card c, int x, int y) {
		drawCard(canvas, c, x, y, false, false, 0);
	}

	/**
	 * Scales base coordinates to screen pixels before drawing.
	 */
	void drawCard(Canvas canvas, Card c, int x, int y, boolean selected,
			boolean rotation, int angle) {
		int posX = (int) (x * main.getRatioX());
		int posY = (int) (y * main.getRatioY());
		drawCardWithoutRatio(canvas, c, posX, posY, selected, rotation, angle);
	}

	/**
	 * The empty trick frame is shown only during south's trick turn, marking where south's card
	 * goes.
	 */
	void drawCardFrame(Canvas canvas, int x, int y) {
		if ((main.engine.getState() == GameEngine.STATE_TRICK || main.engine.getState() == GameEngine.STATE_TRICK_MOVE)
				&& main.engine.getTurn() == GameEngine.PLAYERS) {
			main.drawBitmap(canvas, bmpCard2, x, y);
		}
	}

	/**
	 * Draws one card at screen coordinates: the back when the card is reversed, otherwise the face
	 * bitmap over the plain or highlighted background. The highlight needs both south's turn and
	 * selected. While state is 4 and the animation setting is not 4, a card matching a running
	 * motion by key takes that motion's position, rotation and flip values. Null cards are
	 * skipped.
	 */
	void drawCardWithoutRatio(Canvas canvas, Card c, int x, int y,
			boolean selected, boolean rotation, float angle) {
		if (c != null) {
			int posX = x;
			int posY = y;
			float rate = 0;
			boolean reverse = false;
			boolean resize = false;
			// while an animation runs, take the position of the moving card from the motion layouts
			if (state == 4 && main.settings.getAnimation() != 4) {
				if (mMoveLayout != null && mMoveLayout.card != null) {
					if ((anmManager.getType() == 5
							&& mMove.type == 2 || anmManager
							.getType() == 13
							&& mMove.type == 2)
							&& mMoveLayout != null) {
						if (c.getKey() == mMoveLayout.card.getKey()) {
							posX = mMoveLayout.posX;
							posY = mMoveLayout.posY;
							rotation = mMoveLayout.rotation;
							angle = mMoveLayout.angle;
						}
					}
				}
				if (mMoveAllLayout != null && mMoveAllLayout.card != null) {
					if ((anmManager.getType() == 6
							&& mMoveAll.type == 2
							|| anmManager.getType() == 7
							&& mMoveAllTypeB.type == 2
							|| anmManager.getType() == 8
							&& mMoveAllTypeC.type == 2
							|| anmManager.getType() == 13
							&& mMoveAll.type == 2
							|| anmManager.getType() == 14
							&& mMoveAll.type == 2)
							&& mMoveAllLayout != null) {
						// Motion card arrays end at the first null entry; later entries are not
						// searched.
						for (int i = 0; i < mMoveAllLayout.card.length; i++) {
							if (mMoveAllLayout.card[i] == null) {
								break;
							}
							if (c.getKey() == mMoveAllLayout.card[i].getKey()) {
								posX = mMoveAllLayout.posX[i];
								posY = mMoveAllLayout.posY[i];
								rotation = mMoveAllLayout.rotation[i];
								angle = mMoveAllLayout.angle[i];
								break;
							}
						}
					}
				}
				if (mFlipLayout != null && mFlipLayout.card != null) {
					if ((anmManager.getType() == 2
							&& mFlip.type == 2 || anmManager
							.getType() == 10
							&& mFlipAndMove.type == 2 || anmManager
							.getType() == 14
							&& mFlipAndMove.type == 2)
							&& mFlipLayout != null) {
						if (c.getKey() == mFlipLayout.card.getKey()) {
							posX = mFlipLayout.posX;
							posY = mFlipLayout.posY;
							rate = mFlipLayout.rate;
							reverse = mFlipLayout.reverse;
							rotation = mFlipLayout.rotation;
							angle = mFlipLayout.angle;
							resize = true;
						}
					}
				}
				if (mFlipAllLayout != null && mFlipAllLayout.card != null) {
					if (anmManager.getType() == 3
							&& mFlipAll.type == 2) {
						for (int i = 0; i < mFlipAllLayout.card.length; i++) {
							if (mFlipAllLayout.card[i] == null) {
								break;
							}
							if (c.getKey() == mFlipAllLayout.card[i].getKey()) {
								posX = mFlipAllLayout.posX[i];
								posY = mFlipAllLayout.posY[i];
								rate = mFlipAllLayout.rate;
								reverse = mFlipAllLayout.reverse;
								rotation = mFlipAllLayout.rotation[i];
								angle = mFlipAllLayout.angle[i];
								resize = true;
								break;
							}
						}
					}
				}
			}
			// A flip in progress draws the card scaled by rate, showing the back while reverse is
			// set and the face otherwise.
			if (resize) {
				if (reverse) {
					main.drawBitmapResizeWithoutRatio(canvas, bmpCard1, posX,
							posY, rate, 1, rotation, angle);
				} else {
					int s = c.getSuit();
					int r = c.getRank();
					main.drawBitmapResizeWithoutRatio(canvas, bmpCard0, posX,
							posY, rate, 1, rotation, angle);
					// Suit and rank are 1-based, so suit 1 and rank 1 select bmpCard[0][0].
					main.drawBitmapResizeWithoutRatio(canvas, bmpCard[s - 1][r
							- 1], posX, posY, rate, 1, rotation, angle);
				}
			} else {
				if (rotation) {
					if (c.getReverse()) {
						main.drawBitmapRotateWithoutRatio(canvas, bmpCard1,
								posX, posY, angle);
					} else {
						int s = c.getSuit();
						int r = c.getRank();
						if (main.engine.getTurn() == GameEngine.PLAYERS
								&& selected) {
							main.drawBitmapRotateWithoutRatio(canvas, bmpCard3,
									posX, posY, angle);
						} else {
							main.drawBitmapRotateWithoutRatio(canvas, bmpCard0,
									posX, posY, angle);
						}
						main.drawBitmapRotateWithoutRatio(canvas, bmpCard[s - 1][r - 1],
								posX, posY, angle);
					}
				} else {
					if (c.getReverse()) {
						main.drawBitmapWithoutRatio(canvas, bmpCard1, posX,
								posY);
					} else {
						int s = c.getSuit();
						int r = c.getRank();
						if (main.engine.getTurn() == GameEngine.PLAYERS
								&& selected) {
							main.drawBitmapWithoutRatio(canvas, bmpCard3, posX,
									posY);
						} else {
							main.drawBitmapWithoutRatio(canvas, bmpCard0, posX,
									posY);
						}
						main.drawBitmapWithoutRatio(canvas, bmpCard[s - 1][r - 1],
								posX, posY);
					}
				}
			}
		}
	}

	/**
	 * Draws the collect arrow on the trick winner's side pointing that way, and moves its hit area
	 * there. With no winner, nothing is drawn and the hit area stays where it was last placed.
	 */
	void drawArrow(Canvas canvas) {
		switch (main.engine.getTrickWinner()) {
		case GameEngine.PLAYERS:
			main.drawBitmap(canvas, bmpBtnArrow, posBtnArrowSX, posBtnArrowSY);
			main.drawBitmap(canvas, bmpBtnArrowS, posBtnArrowSX, posBtnArrowSY);
			main.setPosition(bmpAreaArrow, posBtnArrowSX, posBtnArrowSY);
			break;
		case GameEngine.PLAYERW:
			main.drawBitmap(canvas, bmpBtnArrow, posBtnArrowWX, posBtnArrowWY);
			main.drawBitmap(canvas, bmpBtnArrowW, posBtnArrowWX, posBtnArrowWY);
			main.setPosition(bmpAreaArrow, posBtnArrowWX, posBtnArrowWY);
			break;
		case GameEngine.PLAYERN:
			main.drawBitmap(canvas, bmpBtnArrow, posBtnArrowNX, posBtnArrowNY);
			main.drawBitmap(canvas, bmpBtnArrowN, posBtnArrowNX, posBtnArrowNY);
			main.setPosition(bmpAreaArrow, posBtnArrowNX, posBtnArrowNY);
			break;
		case GameEngine.PLAYERE:
			main.drawBitmap(canvas, bmpBtnArrow, posBtnArrowEX, posBtnArrowEY);
			main.drawBitmap(canvas, bmpBtnArrowE, posBtnArrowEX, posBtnArrowEY);
			main.setPosition(bmpAreaArrow, posBtnArrowEX, posBtnArrowEY);
			break;
		}
	}

	/**
	 * The dragged card is drawn last in drawLayout, so it floats above everything at the position
	 * touchEventMove set.
	 */
	void drawMoveCard(Canvas canvas) {
		if (main.settings.getControl() == GameSettings.CONTROL_TAP_AND_DRAG
				&& dragCard != null) {
			drawCardWithoutRatio(canvas, dragCard, dragMoveDiffX, dragMoveDiffY,
					false, false, 0);
		}
	}

	/**
	 * Draws the background and label at the single-button spot; the background bitmap becomes the
	 * hit area that clickEvent tests.
	 */
	void drawButton1(Canvas canvas, DrawBitmap btn1) {
		main.drawBitmap(canvas, bmpBtn1, posBtn1X, posBtn1Y);
		main.drawBitmap(canvas, btn1, posBtn1X, posBtn1Y);
		bmpAreaBtn1 = bmpBtn1;
	}

	/**
	 * Draws two buttons side by side; the label bitmaps become the hit areas for the left (button
	 * 1) and right (button 2) choices.
	 */
	void drawButton2(Canvas canvas, DrawBitmap btn1, DrawBitmap btn2) {
		main.drawBitmap(canvas, bmpBtn1, posBtn21X, posBtn21Y);
		main.drawBitmap(canvas, btn1, posBtn21X, posBtn21Y);
		bmpAreaBtn1 = btn1;

		main.drawBitmap(canvas, bmpBtn1, posBtn22X, posBtn22Y);
		main.drawBitmap(canvas, btn2, posBtn22X, posBtn22Y);
		bmpAreaBtn2 = btn2;
	}

	/**
	 * Places button 1 lower on the screen; clickEvent still reads its hit area as button 1.
	 */
	void drawButton3(Canvas canvas, DrawBitmap btn1) {
		main.drawBitmap(canvas, bmpBtn1, posBtn3X, posBtn3Y);
		main.drawBitmap(canvas, btn1, posBtn3X, posBtn3Y);
		bmpAreaBtn1 = bmpBtn1;
	}

	/**
	 * Each call makes a new card-sized area at a scaled position, used as an animation end point
	 * that is not one of the stored hit areas.
	 */
	DrawBitmap getBitmapArea(int posX, int posY) {
		DrawBitmap bmp = new DrawBitmap(main, main.bmpManager.bmpCard0);
		main.setPosition(bmp, posX, posY);
		return bmp;
	}

	/**
	 * As getBitmapArea, but for coordinates that are already in screen pixels.
	 */
	DrawBitmap getBitmapAreaWithoutRatio(int posX, int posY) {
		DrawBitmap bmp = new DrawBitmap(main, main.bmpManager.bmpCard0);
		main.setPositionWithoutRatio(bmp, posX, posY);
		return bmp;
	}

	/**
	 * The per-seat lookups below return null for a seat number outside the four players.
	 */
	DrawBitmap getBitmapAreaCardByPlayer(int player) {
		DrawBitmap bmpArea;
		switch (player) {
		case GameEngine.PLAYERS:
			bmpArea = bmpAreaCardS;
			break;
		case GameEngine.PLAYERW:
			bmpArea = bmpAreaCardW;
			break;
		case GameEngine.PLAYERN:
			bmpArea = bmpAreaCardN;
			break;
		case GameEngine.PLAYERE:
			bmpArea = bmpAreaCardE;
			break;
		default:
			bmpArea = null;
			break;
		}
		return bmpArea;
	}

	DrawBitmap[] getBitmapAreaHandByPlayer(int player) {
		DrawBitmap[] bmpAreaHand;
		switch (player) {
		case GameEngine.PLAYERS:
			bmpAreaHand = bmpAreaHandS;
			break;
		case GameEngine.PLAYERW:
			bmpAreaHand = bmpAreaHandW;
			break;
		case GameEngine.PLAYERN:
			bmpAreaHand = bmpAreaHandN;
			break;
		case GameEngine.PLAYERE:
			bmpAreaHand = bmpAreaHandE;
			break;
		default:
			bmpAreaHand = null;
			break;
		}
		return bmpAreaHand;
	}

	DrawBitmap getBitmapAreaWasteByPlayer(int player) {
		DrawBitmap bmpAreaWaste;
		switch (player) {
		case GameEngine.PLAYERS:
			bmpAreaWaste = bmpAreaWasteS;
			break;
		case GameEngine.PLAYERW:
			bmpAreaWaste = bmpAreaWasteW;
			break;
		case GameEngine.PLAYERN:
			bmpAreaWaste = bmpAreaWasteN;
			break;
		case GameEngine.PLAYERE:
			bmpAreaWaste = bmpAreaWasteE;
			break;
		default:
			bmpAreaWaste = null;
			break;
		}
		return bmpAreaWaste;
	}

	/**
	 * Every seat except south is drawn rotated.
	 */
	boolean getBitmapRotationByPlayer(int player) {
		int angle = getBitmapAngleByPlayer(player);
		return angle != ANGLE_SOUTH;
	}

	/**
	 * A card moving between two seats is rotated unless both ends are south.
	 */
	boolean getBitmapRotation2ByPlayer(int playerFrom, int playerTo) {
		int angleFrom = getBitmapAngleByPlayer(playerFrom);
		int angleTo = getBitmapAngleByPlayer(playerTo);
		return !(angleFrom == ANGLE_SOUTH && angleTo == ANGLE_SOUTH);
	}

	int getBitmapAngleByPlayer(int player) {
		int angle = ANGLE_SOUTH;
		switch (player) {
		case GameEngine.PLAYERW:
			angle = ANGLE_WEST;
			break;
		case GameEngine.PLAYERN:
			angle = ANGLE_NORTH;
			break;
		case GameEngine.PLAYERE:
			angle = ANGLE_EAST;
			break;
		default:
			break;
		}
		return angle;
	}

	/**
	 * Start angle for a card leaving playerFrom for playerTo. North to east starts at -180 instead
	 * of 180, and east to north starts at 270 instead of -90, so the start and end angles differ
	 * by 90 instead of 270.
	 */
	int getBitmapAngleFromByPlayer(int playerFrom, int playerTo) {
		if (playerFrom == GameEngine.PLAYERN && playerTo == GameEngine.PLAYERE) {
			return -180;
		} else if (playerFrom == GameEngine.PLAYERE
				&& playerTo == GameEngine.PLAYERN) {
			return 270;
		}
		return getBitmapAngleByPlayer(playerFrom);
	}

	/**
	 * Closes either dialog and clears its field, synchronized on the engine.
	 */
	void dismissDialog() {
		synchronized (main.engine) {
			if (dialogInfo != null) {
				dialogInfo.dismiss();
				dialogInfo = null;
			}
			if (dialogScore != null) {
				dialogScore.dismiss();
				dialogScore = null;
			}
		}
	}

	/**
	 * Shows the running score: names, current trick points from each waste pile, totals, and a
	 * dealer mark. The trick points are left blank when the negotiated revoke rule is enabled. The
	 * dialog can only be closed with its button.
	 */
	void showInfo() {
		dismissDialog();

		LayoutInflater factory = LayoutInflater.from(main.context);
		View v = factory.inflate(R.layout.score1,
				(ViewGroup) main.context.findViewById(R.id.layout_root));

		TextView txtNameS = (TextView) v.findViewById(R.id.score1_name_s);
		txtNameS.setText(getPlayerName(GameEngine.PLAYERS));
		TextView txtNameW = (TextView) v.findViewById(R.id.score1_name_w);
		txtNameW.setText(getPlayerName(GameEngine.PLAYERW));
		TextView txtNameN = (TextView) v.findViewById(R.id.score1_name_n);
		txtNameN.setText(getPlayerName(GameEngine.PLAYERN));
		TextView txtNameE = (TextView) v.findViewById(R.id.score1_name_e);
		txtNameE.setText(getPlayerName(GameEngine.PLAYERE));

		if (main.settings.getBtRevoke() != GameSettings.REVOKE_DISABLE) {
			TextView txtTrickS = (TextView) v.findViewById(R.id.score1_score_s);
			txtTrickS.setText("");
			TextView txtTrickW = (TextView) v.findViewById(R.id.score1_score_w);
			txtTrickW.setText("");
			TextView txtTrickN = (TextView) v.findViewById(R.id.score1_score_n);
			txtTrickN.setText("");
			TextView txtTrickE = (TextView) v.findViewById(R.id.score1_score_e);
			txtTrickE.setText("");
		} else {
			TextView txtTrickS = (TextView) v.findViewById(R.id.score1_score_s);
			txtTrickS.setText(String.valueOf(main.engine
					.getTrickScoreFromWaste(GameEngine.PLAYERS)));
			TextView txtTrickW = (TextView) v.findViewById(R.id.score1_score_w);
			txtTrickW.setText(String.valueOf(main.engine
					.getTrickScoreFromWaste(GameEngine.PLAYERW)));
			TextView txtTrickN = (TextView) v.findViewById(R.id.score1_score_n);
			txtTrickN.setText(String.valueOf(main.engine
					.getTrickScoreFromWaste(GameEngine.PLAYERN)));
			TextView txtTrickE = (TextView) v.findViewById(R.id.score1_score_e);
			txtTrickE.setText(String.valueOf(main.engine
					.getTrickScoreFromWaste(GameEngine.PLAYERE)));
		}

		TextView txtTotalS = (TextView) v.findViewById(R.id.score1_total_s);
		txtTotalS.setText(String.valueOf(main.engine
				.getTotalScore(GameEngine.PLAYERS)));
		TextView txtTotalW = (TextView) v.findViewById(R.id.score1_total_w);
		txtTotalW.setText(String.valueOf(main.engine
				.getTotalScore(GameEngine.PLAYERW)));
		TextView txtTotalN = (TextView) v.findViewById(R.id.score1_total_n);
		txtTotalN.setText(String.valueOf(main.engine
				.getTotalScore(GameEngine.PLAYERN)));
		TextView txtTotalE = (TextView) v.findViewById(R.id.score1_total_e);
		txtTotalE.setText(String.valueOf(main.engine
				.getTotalScore(GameEngine.PLAYERE)));

		String dealer = main.context.getResources().getString(
				R.string.str_dealer);
		if (main.engine.getDealer() == GameEngine.PLAYERS) {
			TextView txtDealerS = (TextView) v.findViewById(R.id.score1_dealer_s);
			txtDealerS.setText(dealer);
		} else if (main.engine.getDealer() == GameEngine.PLAYERW) {
			TextView txtDealerW = (TextView) v.findViewById(R.id.score1_dealer_w);
			txtDealerW.setText(dealer);
		} else if (main.engine.getDealer() == GameEngine.PLAYERN) {
			TextView txtDealerN = (TextView) v.findViewById(R.id.score1_dealer_n);
			txtDealerN.setText(dealer);
		} else if (main.engine.getDealer() == GameEngine.PLAYERE) {
			TextView txtDealerE = (TextView) v.findViewById(R.id.score1_dealer_e);
			txtDealerE.setText(dealer);
		}

		AlertDialog.Builder b = new AlertDialog.Builder(main.context);
		b.setView(v);
		b.setTitle(R.string.title_score);
		b.setCancelable(false);
		b.setPositiveButton(R.string.str_close,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The field check means only a dialog still owned by this view is cleared.
						if (dialogInfo != null) {
							dialog.dismiss();
							dialogInfo = null;
						}
					}
				});
		dialogInfo = b.show();
	}

	/**
	 * Clears drag and selection, redraws without them, marks the message as showing, and posts
	 * showScore to handler's thread.
	 */
	void showMessageThread() {
		initDragCard();
		initSelectedCard();
		drawView();
		isShowMessage = true;
		Thread t = new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						showScore();
					}
				});
			}
		});
		t.start();
	}

	/**
	 * Shows the deal result: signed deal scores, totals, and, once the game has ended, the ranks
	 * and winner. Closing it either ends the game or starts the next deal, so play resumes only
	 * through this button.
	 */
	void showScore() {
		dismissDialog();

		LayoutInflater factory = LayoutInflater.from(main.context);
		View v = factory.inflate(R.layout.score2,
				(ViewGroup) main.context.findViewById(R.id.layout_root));

		TextView txtNameS = (TextView) v.findViewById(R.id.score2_name_s);
		txtNameS.setText(getPlayerName(GameEngine.PLAYERS));
		TextView txtNameW = (TextView) v.findViewById(R.id.score2_name_w);
		txtNameW.setText(getPlayerName(GameEngine.PLAYERW));
		TextView txtNameN = (TextView) v.findViewById(R.id.score2_name_n);
		txtNameN.setText(getPlayerName(GameEngine.PLAYERN));
		TextView txtNameE = (TextView) v.findViewById(R.id.score2_name_e);
		txtNameE.setText(getPlayerName(GameEngine.PLAYERE));

		TextView txtTrickS = (TextView) v.findViewById(R.id.score2_score_s);
		txtTrickS.setText(getScoreString(main.engine
				.getTrickScore(GameEngine.PLAYERS)));
		TextView txtTrickW = (TextView) v.findViewById(R.id.score2_score_w);
		txtTrickW.setText(getScoreString(main.engine
				.getTrickScore(GameEngine.PLAYERW)));
		TextView txtTrickN = (TextView) v.findViewById(R.id.score2_score_n);
		txtTrickN.setText(getScoreString(main.engine
				.getTrickScore(GameEngine.PLAYERN)));
		TextView txtTrickE = (TextView) v.findViewById(R.id.score2_score_e);
		txtTrickE.setText(getScoreString(main.engine
				.getTrickScore(GameEngine.PLAYERE)));

		TextView txtTotalS = (TextView) v.findViewById(R.id.score2_total_s);
		txtTotalS.setText(String.valueOf(main.engine
				.getTotalScore(GameEngine.PLAYERS)));
		TextView txtTotalW = (TextView) v.findViewById(R.id.score2_total_w);
		txtTotalW.setText(String.valueOf(main.engine
				.getTotalScore(GameEngine.PLAYERW)));
		TextView txtTotalN = (TextView) v.findViewById(R.id.score2_total_n);
		txtTotalN.setText(String.valueOf(main.engine
				.getTotalScore(GameEngine.PLAYERN)));
		TextView txtTotalE = (TextView) v.findViewById(R.id.score2_total_e);
		txtTotalE.setText(String.valueOf(main.engine
				.getTotalScore(GameEngine.PLAYERE)));

		if (main.engine.checkGameEnd()) {
			int[] ranking = main.engine.getGameRanking();
			int winner = main.engine.checkGameWinner(ranking);

			TextView txtRankS = (TextView) v.findViewById(R.id.score2_rank_s);
			txtRankS.setText(getRankString(GameEngine.PLAYERS, ranking));
			TextView txtRankW = (TextView) v.findViewById(R.id.score2_rank_w);
			txtRankW.setText(getRankString(GameEngine.PLAYERW, ranking));
			TextView txtRankN = (TextView) v.findViewById(R.id.score2_rank_n);
			txtRankN.setText(getRankString(GameEngine.PLAYERN, ranking));
			TextView txtRankE = (TextView) v.findViewById(R.id.score2_rank_e);
			txtRankE.setText(getRankString(GameEngine.PLAYERE, ranking));

			TextView txtWinnerS = (TextView) v.findViewById(R.id.score2_winner_s);
			txtWinnerS.setText(getWinnerString(GameEngine.PLAYERS, winner));
			TextView txtWinnerW = (TextView) v.findViewById(R.id.score2_winner_w);
			txtWinnerW.setText(getWinnerString(GameEngine.PLAYERW, winner));
			TextView txtWinnerN = (TextView) v.findViewById(R.id.score2_winner_n);
			txtWinnerN.setText(getWinnerString(GameEngine.PLAYERN, winner));
			TextView txtWinnerE = (TextView) v.findViewById(R.id.score2_winner_e);
			txtWinnerE.setText(getWinnerString(GameEngine.PLAYERE, winner));
		}

		AlertDialog.Builder b = new AlertDialog.Builder(main.context);
		b.setView(v);
		b.setTitle(R.string.title_score);
		b.setCancelable(false);
		b.setPositiveButton(R.string.str_close,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (dialogScore != null) {
							isShowMessage = false;

							// Game over: stats are saved before the state reset, then setGameEnd
							// starts the next game.
							if (main.engine.checkGameEnd()) {
								if (dialogScore == null) {
									return;
								}
								savePlayStats();
								main.engine.setState(GameEngine.STATE_NONE);
								state = 0;
								setGameEnd();
							} else {
								// Next deal: the engine rotates the deal and dealer. In a network
								// game, this device deals if the new dealer is south or an AI it
								// hosts; otherwise it waits in STATE_DEAL, where doBluetoothRead
								// reads the deal message.
								main.engine.initDeal();
								main.engine.setNextDeal();
								main.engine.changeDealer();
								if (checkNet()) {
									int dealer = main.engine.getDealer();
									if (dealer == GameEngine.PLAYERS
											|| checkBluetoothAI(dealer)) {
										clickDeal();
									} else {
										main.engine.setState(GameEngine.STATE_DEAL);
										state = getThinkState();
									}
								} else {
									clickDeal();
								}
							}

							dialog.dismiss();
							dialogScore = null;
						}
					}
				});
		dialogScore = b.show();
	}

	/**
	 * Shows the interstitial when configured. A network game restarts with the connection kept and
	 * the same first dealer, so each device's own seat starts as before; an offline game starts a
	 * new game.
	 */
	void setGameEnd() {
		if (main.settings.getAdvertising() == GameSettings.ADVERTISING_INTERSTITIAL) {
			main.context.showInterstitial();
		}

		if (checkNet()) {
			initNewgameBt();

			main.engine.setDealer(btFirstDealer);
			if (btFirstDealer == GameEngine.PLAYERS) {
				state = 6;
			} else {
				state = 5;
			}

			drawView();
		} else {
			newgame();
		}
	}

	/**
	 * Counts a win only when the engine names south as the game winner, and saves the stats right
	 * away.
	 */
	void savePlayStats() {
		int playerId = main.stats.getPlayerID(main.settings);
		int[] ranking = main.engine.getGameRanking();
		boolean won = main.engine.checkGameWinner(ranking) == GameEngine.PLAYERS;

		main.stats.countWins(playerId, won);
		main.stats.save();
	}

	/**
	 * A positive score gets a plus sign: 5 becomes "+5", while 0 and -3 stay "0" and "-3".
	 */
	String getScoreString(int score) {
		if (score > 0) {
			return "+" + score;
		} else {
			return String.valueOf(score);
		}
	}

	/**
	 * Ranks 1 to 4 map to text; any other value gives an empty string.
	 */
	String getRankString(int player, int[] ranking) {
		String str;
		switch (ranking[player]) {
		case 1:
			str = main.context.getResources().getString(R.string.str_first);
			break;
		case 2:
			str = main.context.getResources().getString(R.string.str_second);
			break;
		case 3:
			str = main.context.getResources().getString(R.string.str_third);
			break;
		case 4:
			str = main.context.getResources().getString(R.string.str_fourth);
			break;
		default:
			str = "";
			break;
		}
		return str;
	}

	String getWinnerString(int player, int winner) {
		String str;
		if (player == winner) {
			str = main.context.getResources().getString(R.string.str_winner);
		} else {
			str = "";
		}
		return str;
	}

	/**
	 * Resets handshake progress for four clients and names for every seat. Only this device's name
	 * is known at first; the handshake fills the others, and btSetName fills any still missing.
	 */
	void initBluetooth() {
		btInitStage = new int[4];
		btInitStageCheck = new boolean[4];
		btPlayerName = new String[GameEngine.MAX_PLAYER_COUNT];
		for (int i = 0; i < btInitStage.length; i++) {
			btInitStage[i] = 0;
			btInitStageCheck[i] = false;
			btPlayerName[i] = null;
		}
		btPlayerName[0] = main.settings.getPlayerName();
		btInitStageClient = 0;
	}

	/**
	 * True when every connected client has sent its closing "ok"; with no clients the loop never
	 * runs and the result is true.
	 */
	boolean checkBluetoothInitDone() {
		for (int i = 0; i < main.net.getClientCount(); i++) {
			if (!btInitStageCheck[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Moves are sent only when they start on this device, on south's turn or a server-hosted AI's
	 * turn; replayed remote moves are not echoed back.
	 */
	boolean checkBluetoothWrite() {
		if (checkNet()) {
			int turn = main.engine.getTurn();
			if (turn == GameEngine.PLAYERS || checkBluetoothAI(turn)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the server (CONNECTION_SERVER) hosts AI players, so this is false on every client.
	 */
	boolean checkBluetoothAI(int player) {
		// Player types 5 and 6 are the values btGetAIDirectionByIndex maps to AI indexes 0 and 1.
		if (main.net.getConnectionType() == NetService.CONNECTION_SERVER
				&& (main.net.getPlayerType(player) == 5 || main.net
						.getPlayerType(player) == 6)) {
			return true;
		}
		return false;
	}

	boolean checkBluetoothServer() {
		return main.net.getConnectionType() == NetService.CONNECTION_SERVER;
	}

	/**
	 * Resets the handshake for a new connection; state becomes 10.
	 */
	@Override
	void doBluetooth() {
		state = 10;
		initBluetooth();
	}

	/**
	 * Runs one handshake step per call: the server steps every client once, and a client steps its
	 * own side. Any I/O failure ends in errorNet.
	 */
	@Override
	void doBluetoothInit() {
		try {
			if (main.net.getConnectionType() == NetService.CONNECTION_SERVER) {
				for (int i = 0; i < main.net.getClientCount(); i++) {
					btServer(i);
				}
			} else {
				btClient();
			}
		} catch (IOException e) {
			errorNet();
		}
	}

	/**
	 * Reads the one message the current engine state expects and applies it through the normal
	 * handlers. Returns whether a message was consumed; on an I/O error errorNet runs and the
	 * result is false.
	 */
	boolean doBluetoothRead() {
		boolean received = false;
		try {
			if (main.engine.getState() == GameEngine.STATE_SETTINGS) {
				received = btReadSettings();
			} else if (main.engine.getState() == GameEngine.STATE_NONE
					|| main.engine.getState() == GameEngine.STATE_DEAL) {
				received = btReadDeal();
			} else if (main.engine.getState() == GameEngine.STATE_EXCHANGE) {
				received = btReadExchange();
			} else if (main.engine.getState() == GameEngine.STATE_TRICK) {
				received = btReadTrick();
			} else if (main.engine.getState() == GameEngine.STATE_SHOOTING_MOON) {
				received = btReadShootingMoon();
			}
		} catch (IOException e) {
			errorNet();
		}
		return received;
	}

	/**
	 * After a link error, returns to the no-game state with fresh handshake data and redraws.
	 */
	@Override
	void doBluetoothError() {
		main.engine.setState(GameEngine.STATE_NONE);
		initBluetooth();
		drawView();
	}

	/**
	 * Server side of the handshake for one client, one step per call. It expects "hello hearts",
	 * echoes it, stores the client's name in seat index + 1, replies "ok", expects "position", and
	 * replies "non-dealer". It then answers each setting query with its own value, which it also
	 * adopts as the shared rule, until "ok". Any other first or position message throws
	 * IOException.
	 */
	void btServer(int index) throws IOException {
		if (btInitStage[index] == 0) {
			String data = main.net.readFromClient(index);
			if (null != data) {
				if ("hello hearts".equals(data)) {
					btInitStage[index]++;
				} else {
					throw new IOException();
				}
			}
		} else if (btInitStage[index] == 1) {
			main.net.writeToClient(index, "hello hearts");
			btInitStage[index]++;
		} else if (btInitStage[index] == 2) {
			String data = main.net.readFromClient(index);
			if (null != data) {
				btPlayerName[index + 1] = data;
				btInitStage[index]++;
			}
		} else if (btInitStage[index] == 3) {
			main.net.writeToClient(index, "ok");
			btInitStage[index]++;
		} else if (btInitStage[index] == 4) {
			String data = main.net.readFromClient(index);
			if (null != data) {
				if ("position".equals(data)) {
					btInitStage[index]++;
				} else {
					throw new IOException();
				}
			}
		} else if (btInitStage[index] == 5) {
			main.net.writeToClient(index, "non-dealer");
			btInitStage[index]++;
		} else if (btInitStage[index] == 6) {
			String data = main.net.readFromClient(index);
			if (null != data) {
				if ("first trick".equals(data)) {
					int val = main.settings.getFirstTrick();
					main.settings.setBtFirstTrick(val);
					main.net.writeToClient(index, String.valueOf(val));
				} else if ("exchange".equals(data)) {
					int val = main.settings.getExchange();
					main.settings.setBtExchange(val);
					main.net.writeToClient(index, String.valueOf(val));
				} else if ("breaking hearts".equals(data)) {
					// Boolean rules travel as 1 or 0.
					int val = main.settings.getBreakingHearts() ? 1 : 0;
					main.settings.setBtBreakingHearts(main.settings.getBreakingHearts());
					main.net.writeToClient(index, String.valueOf(val));
				} else if ("omnibus".equals(data)) {
					int val = main.settings.getOmnibus() ? 1 : 0;
					main.settings.setBtOmnibus(main.settings.getOmnibus());
					main.net.writeToClient(index, String.valueOf(val));
				} else if ("penalty card".equals(data)) {
					int val = main.settings.getPenaltyCard();
					main.settings.setBtPenaltyCard(val);
					main.net.writeToClient(index, String.valueOf(val));
				} else if ("shooting moon".equals(data)) {
					int val = main.settings.getShootingMoon();
					main.settings.setBtShootingMoon(val);
					main.net.writeToClient(index, String.valueOf(val));
				} else if ("revoke".equals(data)) {
					int val = main.settings.getRevoke();
					main.settings.setBtRevoke(val);
					main.net.writeToClient(index, String.valueOf(val));
				} else if ("ok".equals(data)) {
					// When the last client finishes and every link is up, the server sends seats
					// and names and moves to the no-game state, ready to deal.
					btInitStageCheck[index] = true;
					if (main.net.checkAllConnect() && checkBluetoothInitDone()) {
						btWriteSettings();
						main.engine.setState(GameEngine.STATE_NONE);
						state = 6;
						main.net.showConnected();
						drawView();
					}
				} else {
					// An unknown query gets "disable", which the client takes as keeping its own
					// value.
					main.net.writeToClient(index, "disable");
				}
			}
		}
	}

	/**
	 * Client side of the handshake, mirroring btServer: each write step is followed by a read
	 * step. A read that returns null leaves the step unchanged for the next call. Numeric replies
	 * become the shared rule unless the reply is "disable". After the final "ok", the client waits
	 * in the settings state for btReadSettings.
	 */
	void btClient() throws IOException {
		if (btInitStageClient == 0) {
			main.net.writeToServer("hello hearts");
			btInitStageClient++;
		} else if (btInitStageClient == 1) {
			String data = main.net.readFromServer();
			if (null != data) {
				if ("hello hearts".equals(data)) {
					btInitStageClient++;
				} else {
					throw new IOException();
				}
			}
		} else if (btInitStageClient == 2) {
			String name = main.settings.getPlayerName();
			main.net.writeToServer(name);
			btInitStageClient++;
		} else if (btInitStageClient == 3) {
			String data = main.net.readFromServer();
			if (null != data) {
				if ("ok".equals(data)) {
					btInitStageClient++;
				} else {
					throw new IOException();
				}
			}
		} else if (btInitStageClient == 4) {
			main.net.writeToServer("position");
			btInitStageClient++;
		} else if (btInitStageClient == 5) {
			String data = main.net.readFromServer();
			if (null != data) {
				if ("non-dealer".equals(data)) {
					btInitStageClient++;
				} else {
					throw new IOException();
				}
			}
		} else if (btInitStageClient == 6) {
			main.net.writeToServer("first trick");
			btInitStageClient++;
		} else if (btInitStageClient == 7) {
			String data = main.net.readFromServer();
			if (null != data) {
				if (!"disable".equals(data)) {
					int val = Integer.parseInt(data);
					main.settings.setBtFirstTrick(val);
				}
				btInitStageClient++;
			}
		} else if (btInitStageClient == 8) {
			main.net.writeToServer("exchange");
			btInitStageClient++;
		} else if (btInitStageClient == 9) {
			String data = main.net.readFromServer();
			if (null != data) {
				if (!"disable".equals(data)) {
					int val = Integer.parseInt(data);
					main.settings.setBtExchange(val);
				}
				btInitStageClient++;
			}
		} else if (btInitStageClient == 10) {
			main.net.writeToServer("breaking hearts");
			btInitStageClient++;
		} else if (btInitStageClient == 11) {
			String data = main.net.readFromServer();
			if (null != data) {
				if (!"disable".equals(data)) {
					main.settings.setBtBreakingHearts(Integer.parseInt(data) == 1);
				}
				btInitStageClient++;
			}
		} else if (btInitStageClient == 12) {
			main.net.writeToServer("omnibus");
			btInitStageClient++;
		} else if (btInitStageClient == 13) {
			String data = main.net.readFromServer();
			if (null != data) {
				if (!"disable".equals(data)) {
					main.settings.setBtOmnibus(Integer.parseInt(data) == 1);
				}
				btInitStageClient++;
			}
		} else if (btInitStageClient == 14) {
			main.net.writeToServer("penalty card");
			btInitStageClient++;
		} else if (btInitStageClient == 15) {
			String data = main.net.readFromServer();
			if (null != data) {
				if (!"disable".equals(data)) {
					int val = Integer.parseInt(data);
					main.settings.setBtPenaltyCard(val);
				}
				btInitStageClient++;
			}
		} else if (btInitStageClient == 16) {
			main.net.writeToServer("shooting moon");
			btInitStageClient++;
		} else if (btInitStageClient == 17) {
			String data = main.net.readFromServer();
			if (null != data) {
				if (!"disable".equals(data)) {
					int val = Integer.parseInt(data);
					main.settings.setBtShootingMoon(val);
				}
				btInitStageClient++;
			}
		} else if (btInitStageClient == 18) {
			main.net.writeToServer("revoke");
			btInitStageClient++;
		} else if (btInitStageClient == 19) {
			String data = main.net.readFromServer();
			if (null != data) {
				if (!"disable".equals(data)) {
					int val = Integer.parseInt(data);
					main.settings.setBtRevoke(val);
				}
				btInitStageClient++;
			}
		} else if (btInitStageClient == 20) {
			main.net.writeToServer("ok");
			main.engine.setState(GameEngine.STATE_SETTINGS);
			state = 5;
			main.net.showConnected();
			drawView();
		}
	}

	/**
	 * Completes the handshake on the server: seats are shuffled, the server itself is south and
	 * the first dealer, and missing names are filled. Each client then gets "seat letter, tab, all
	 * four names". Player types 2, 3 and 4 are matched to client links 0, 1 and 2.
	 */
	void btWriteSettings() throws IOException {
		btShufflePlayerType();
		btFirstDealer = GameEngine.PLAYERS;
		btPlayerDirection = GameEngine.PLAYERS;
		main.engine.setDealer(GameEngine.PLAYERS);

		btSetName();

		// Names go out tab-joined in the server's seat order; each client rotates them into its
		// own order.
		String names = Common.joinStringArray(btPlayerName, "\t");
		int[] player = main.engine.getPlayerList();
		for (int i = 0; i < player.length; i++) {
			int index = -1;
			int type = main.net.getPlayerType(player[i]);
			if (type == 2) {
				index = 0;
			} else if (type == 3) {
				index = 1;
			} else if (type == 4) {
				index = 2;
			}

			if (index != -1) {
				String val = "";

				if (player[i] == GameEngine.PLAYERW) {
					val = btGetDirectionString(GameEngine.PLAYERW) + "\t"
							+ names;
				} else if (player[i] == GameEngine.PLAYERN) {
					val = btGetDirectionString(GameEngine.PLAYERN) + "\t"
							+ names;
				} else if (player[i] == GameEngine.PLAYERE) {
					val = btGetDirectionString(GameEngine.PLAYERE) + "\t"
							+ names;
				}

				main.net.writeToClient(index, val);
			}
		}
	}

	/**
	 * Reads the seat message. Field 0 is this device's seat letter and fields 1 to 4 are the names
	 * in server order. Seen from west the server sits east, from north it sits north, and from
	 * east it sits west. The names are then rotated by this seat's shift, and the game moves to
	 * the no-game state.
	 */
	boolean btReadSettings() throws IOException {
		boolean received = false;
		String data = main.net.read();
		if (null != data) {
			String val[] = data.split("\t");

			btPlayerName[0] = val[1];
			btPlayerName[1] = val[2];
			btPlayerName[2] = val[3];
			btPlayerName[3] = val[4];

			int dealer = GameEngine.PLAYERS;

			// the server is the first dealer, seen from this client's seat
			if (btGetDirection(val[0]) == GameEngine.PLAYERW) {
				btPlayerDirection = GameEngine.PLAYERW;
				dealer = GameEngine.PLAYERE;
			} else if (btGetDirection(val[0]) == GameEngine.PLAYERN) {
				btPlayerDirection = GameEngine.PLAYERN;
				dealer = GameEngine.PLAYERN;
			} else if (btGetDirection(val[0]) == GameEngine.PLAYERE) {
				btPlayerDirection = GameEngine.PLAYERE;
				dealer = GameEngine.PLAYERW;
			}

			int shift = btGetShiftCount(btPlayerDirection);
			btPlayerName = Common.rotateStringArray(btPlayerName, shift);
			btFirstDealer = dealer;
			main.engine.setDealer(dealer);

			main.engine.setState(GameEngine.STATE_NONE);
			received = true;
		}

		return received;
	}

	/**
	 * Randomly reorders seats 1 to 3, never seat 0, so the server keeps south. Player types and
	 * names are swapped together so each name stays with its type.
	 */
	void btShufflePlayerType() {
		int[] playerType = main.net.getPlayerType();
		Random rnd = new Random();
		for (int i = 0; i < BT_SHUFFLE_COUNT; i++) {
			int x1 = rnd.nextInt(3) + 1;
			int x2 = rnd.nextInt(3) + 1;

			if (x1 != x2) {
				int t = playerType[x1];
				playerType[x1] = playerType[x2];
				playerType[x2] = t;

				String s = btPlayerName[x1];
				btPlayerName[x1] = btPlayerName[x2];
				btPlayerName[x2] = s;
			}
		}
	}

	/**
	 * Fills missing names from the local settings, such as the AI names for empty seats, then
	 * numbers duplicate names. Example: ["Al", "Al", "Bo", "Al"] becomes ["Al1", "Al2", "Bo",
	 * "Al3"] on the first pass, and later passes find no matches.
	 */
	void btSetName() {
		int[] player = main.engine.getPlayerList();
		for (int i = 0; i < player.length; i++) {
			if (btPlayerName[i] == null) {
				btPlayerName[i] = getPlayerNameFromSettings(player[i]);
			}
		}

		// number duplicate names so every player can be told apart
		for (int i = 0; i < btPlayerName.length; i++) {
			int count = 0;
			int n = 0;
			boolean[] check = new boolean[btPlayerName.length];

			for (int j = 0; j < check.length; j++) {
				check[j] = false;
			}
			check[i] = true;

			for (int j = 0; j < btPlayerName.length; j++) {
				if (i != j) {
					if (btPlayerName[i].equals(btPlayerName[j])) {
						check[j] = true;
						count++;
					}
				}
			}

			if (count > 0) {
				for (int j = 0; j < check.length; j++) {
					if (check[j]) {
						String s = btPlayerName[j];
						btPlayerName[j] = s + String.valueOf(n + 1);
						n++;
					}
				}
			}
		}
	}

	/**
	 * How many seats a device's numbering is rotated from the server's: west 1, north 2, east 3,
	 * and south or anything else 0.
	 */
	int btGetShiftCount(int player) {
		int count = 0;
		if (player == GameEngine.PLAYERW) {
			count = 1;
		} else if (player == GameEngine.PLAYERN) {
			count = 2;
		} else if (player == GameEngine.PLAYERE) {
			count = 3;
		} else {
			count = 0;
		}
		return count;
	}

	/**
	 * Converts a seat number in the server's numbering to this device's numbering by subtracting
	 * the shift and wrapping below zero. With MAX_PLAYER_COUNT of 4 and a shift of 2, seat 1
	 * becomes 3 and seat 3 becomes 1.
	 */
	int btGetShiftPlayer(int player) {
		int count = btGetShiftCount(btPlayerDirection);
		int localPlayer = player - count;
		if (localPlayer < 0) {
			localPlayer += GameEngine.MAX_PLAYER_COUNT;
		}
		return localPlayer;
	}

	/**
	 * AI index 0 is the first seat with type 5 and index 1 the first with type 6; NOPLAYER is
	 * returned when no seat has the type.
	 */
	int btGetAIDirectionByIndex(int index) {
		int[] player = main.engine.getPlayerList();
		for (int i = 0; i < player.length; i++) {
			int type = main.net.getPlayerType(player[i]);
			if ((index == 0 && type == 5)
					|| (index == 1 && type == 6)) {
				return player[i];
			}
		}

		return GameEngine.NOPLAYER;
	}

	/**
	 * Inverse of btGetAIDirectionByIndex: type 5 gives 0, type 6 gives 1, and any other type gives
	 * -1.
	 */
	int btGetAIIndexByDirection(int player) {
		int type = main.net.getPlayerType(player);
		return type == 5 ? 0
				: type == 6 ? 1 : -1;
	}

	/**
	 * One-letter seat codes used on the link; an unknown seat gives "", which btGetDirection turns
	 * back into NOPLAYER.
	 */
	String btGetDirectionString(int direction) {
		String s;
		switch (direction) {
		case GameEngine.PLAYERS:
			s = "S";
			break;
		case GameEngine.PLAYERW:
			s = "W";
			break;
		case GameEngine.PLAYERN:
			s = "N";
			break;
		case GameEngine.PLAYERE:
			s = "E";
			break;
		default:
			s = "";
			break;
		}
		return s;
	}

	int btGetDirection(String value) {
		return "S".equals(value) ? GameEngine.PLAYERS
				: "W".equals(value) ? GameEngine.PLAYERW
						: "N".equals(value) ? GameEngine.PLAYERN
								: "E".equals(value) ? GameEngine.PLAYERE : GameEngine.NOPLAYER;
	}

	/**
	 * Before each networked deal, the server resets the brains of the AI seats it hosts, and every
	 * device resets its deal flags.
	 */
	void btInitDeal() {
		if (checkBluetoothServer()) {
			int count = main.net.getAICount();
			for (int i = 0; i < count; i++) {
				int player = btGetAIDirectionByIndex(i);
				BrainManager brain = getBrainManager(player);
				brain.initGame(player);
			}
		}

		initDeal();
	}

	/**
	 * Sends the shuffled deck order, encrypted, so each receiver rebuilds the same pile and its
	 * deal animation pops the same cards in the same order.
	 */
	void btWriteDeal() throws IOException {
		btInitDeal();

		CardLayout layout = main.engine.getCardLayout();
		String str = layout.getPile().getSeqString();
		main.net.write(Common.encrypt(str, ENCRYPT_KEY));
	}

	/**
	 * Any message received in the no-game or deal state is taken as a deal. The layout is reset
	 * before the deck order is loaded, then the same deal animation runs as on the dealer.
	 */
	boolean btReadDeal() throws IOException {
		boolean received = false;
		String data = main.net.read();
		if (null != data) {
			btInitDeal();

			main.engine.setState(GameEngine.STATE_DEAL);
			setTitleBar();

			CardLayout layout = main.engine.getCardLayout();
			layout.initLayout();
			layout.getPile().setSeqString(Common.decrypt(data, ENCRYPT_KEY));

			motionSeq = 0;
			setAnimationDeal();

			received = true;
		}
		return received;
	}

	/**
	 * Message format: "exchange:<seat letter>:<card keys joined by commas>", with the seat in the
	 * server's numbering.
	 */
	void btWriteExchange(int player, int[] list) throws IOException {
		String direction = btGetDirectionString(player);
		String value = Common.joinIntegerArray(list, ",");
		main.net.write("exchange" + ":" + direction + ":" + value);
	}

	/**
	 * Applies one seat's pass from the link. Any other message kind throws IOException; the seat
	 * is converted to local numbering, and the update is synchronized like the other checkExchange
	 * calls.
	 */
	boolean btReadExchange() throws IOException {
		boolean received = false;
		String data = main.net.read();
		if (null != data) {
			if (!data.startsWith("exchange")) {
				throw new IOException();
			}

			String[] val = data.split(":");
			int direction = btGetDirection(val[1]);
			int[] key = Common.splitToIntegerArray(val[2], ",");

			direction = btGetShiftPlayer(direction);

			synchronized (this) {
				checkExchange(direction, key);
			}

			received = true;
		}
		return received;
	}

	/**
	 * Sends the card's key, not its slot, so the receiver finds the card by value with
	 * getHandIndexFromKey.
	 */
	void btWriteTrick(int i) throws IOException {
		int key = main.engine.getHandKeyFromIndex(i);
		main.net.write("trick" + ":" + key);
	}

	/**
	 * Replays a remote card through clickTrickCard, which checks the rules and animates it as a
	 * local play would; checkBluetoothWrite is false for a remote seat's turn, so it is not sent
	 * back.
	 */
	boolean btReadTrick() throws IOException {
		boolean received = false;
		String data = main.net.read();
		if (null != data) {
			if (!data.startsWith("trick")) {
				throw new IOException();
			}

			String[] val = data.split(":");
			int key = Integer.parseInt(val[1]);
			int index = main.engine.getHandIndexFromKey(key);

			clickTrickCard(index);
			received = true;
		}
		return received;
	}

	/**
	 * The shooting-the-moon choice goes out as "smoon:add" or "smoon:deduct".
	 */
	void btWriteAdd() throws IOException {
		main.net.write("smoon" + ":" + "add");
	}

	void btWriteDeduct() throws IOException {
		main.net.write("smoon" + ":" + "deduct");
	}

	/**
	 * Applies the shooter's choice; any other message throws IOException.
	 */
	boolean btReadShootingMoon() throws IOException {
		String data = main.net.read();
		boolean received = false;
		if (null != data) {
			if (data.equals(("smoon" + ":" + "add"))) {
				clickAdd();
			} else if (data.equals(("smoon" + ":" + "deduct"))) {
				clickDeduct();
			} else {
				throw new IOException();
			}
			received = true;
		}
		return received;
	}

	/**
	 * The deal runs in three steps. Step 0 pops CARD_COUNT cards from the pile, round robin from
	 * the seat after the dealer. South's cards go to successive slots, and each other seat's cards
	 * fly to one spot for a single-card hand. Step 1 turns south's hand face up. Step 2 sorts
	 * south's hand.
	 */
	void setAnimationDeal() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {
			initDeal();

			final int size = GameEngine.CARD_COUNT;

			Card[] mCard = new Card[size];
			DrawBitmap[] mBmpFrom = new DrawBitmap[size];
			DrawBitmap[] mBmpTo = new DrawBitmap[size];
			boolean[] mRotation = new boolean[size];
			float[] mAngleFrom = new float[size];
			float[] mAngleTo = new float[size];
			int[] mPlayer = new int[size];

			int[] mPosHandX = new int[GameEngine.MAX_PLAYER_COUNT];
			int[] mPosHandY = new int[GameEngine.MAX_PLAYER_COUNT];
			int[] mPosHandMargin = new int[GameEngine.MAX_PLAYER_COUNT];

			int player = main.engine.getDealer();
			int[] playerIndex = new int[GameEngine.MAX_PLAYER_COUNT];
			for (int i = 0; i < playerIndex.length; i++) {
				playerIndex[i] = 0;
			}

			int index = 0;
			for (int i = 0; i < mCard.length; i++) {
				player = main.engine.getNextPlayer(player);

				mCard[index] = layout.getPile().popCard();

				mBmpFrom[index] = bmpAreaPile;
				mAngleFrom[index] = 0;

				if (player == GameEngine.PLAYERS) {
					int pi = playerIndex[GameEngine.PLAYERS];
					mBmpTo[index] = bmpAreaHandS[pi];
					mRotation[index] = getBitmapRotationByPlayer(GameEngine.PLAYERS);
					mAngleTo[index] = getBitmapAngleByPlayer(GameEngine.PLAYERS);
					mPlayer[index] = GameEngine.PLAYERS;
					playerIndex[GameEngine.PLAYERS]++;
				} else if (player == GameEngine.PLAYERW) {
					int py = getHandMarginPos(posHandWY, posHandVMargin, 1);
					mBmpTo[index] = getBitmapArea(posHandWX, py);
					mRotation[index] = getBitmapRotationByPlayer(GameEngine.PLAYERW);
					mAngleTo[index] = getBitmapAngleByPlayer(GameEngine.PLAYERW);
					mPlayer[index] = GameEngine.PLAYERW;
				} else if (player == GameEngine.PLAYERN) {
					int px = getHandMarginPos(posHandNX, posHandHMargin, 1);
					mBmpTo[index] = getBitmapArea(px, posHandNY);
					mRotation[index] = getBitmapRotationByPlayer(GameEngine.PLAYERN);
					mAngleTo[index] = getBitmapAngleByPlayer(GameEngine.PLAYERN);
					mPlayer[index] = GameEngine.PLAYERN;
				} else if (player == GameEngine.PLAYERE) {
					int py = getHandMarginPos(posHandEY, posHandVMargin, 1);
					mBmpTo[index] = getBitmapArea(posHandEX, py);
					mRotation[index] = getBitmapRotationByPlayer(GameEngine.PLAYERE);
					mAngleTo[index] = getBitmapAngleByPlayer(GameEngine.PLAYERE);
					mPlayer[index] = GameEngine.PLAYERE;
				}

				index++;
			}

			// Hand origins and spacing are passed already scaled, indexed 0 to 3 for south, west,
			// north and east.
			mPosHandX[0] = (int) (posHandSX * main.getRatioX());
			mPosHandY[0] = (int) (posHandSY * main.getRatioY());
			mPosHandMargin[0] = (int) (posHandSMargin * main
					.getRatioX());

			mPosHandX[1] = (int) (posHandWX * main.getRatioX());
			mPosHandY[1] = (int) (posHandWY * main.getRatioY());
			mPosHandMargin[1] = (int) (posHandVMargin * main
					.getRatioY());

			mPosHandX[2] = (int) (posHandNX * main.getRatioX());
			mPosHandY[2] = (int) (posHandNY * main.getRatioY());
			mPosHandMargin[2] = (int) (posHandHMargin * main
					.getRatioX());

			mPosHandX[3] = (int) (posHandEX * main.getRatioX());
			mPosHandY[3] = (int) (posHandEY * main.getRatioY());
			mPosHandMargin[3] = (int) (posHandVMargin * main
					.getRatioY());

			setMotionDeal(mCard, mBmpFrom, mBmpTo, mPlayer, mPosHandX, mPosHandY,
					mPosHandMargin, 0, true, mRotation,
					mAngleFrom, mAngleTo);

			anmManager.init(AC_DEAL, 1);
		} else if (motionSeq == 1) {
			Card[] handS = layout.getHandByPlayer(GameEngine.PLAYERS);
			setMotionFlipAll(handS, bmpAreaHandS, 2);
			anmManager.init(AC_DEAL, 3);
		} else if (motionSeq == 2) {
			Card[] handS = layout.getHandByPlayer(GameEngine.PLAYERS);
			Card[] sortedHandS = main.engine.getSortedHand(handS);
			DrawBitmap[] bmpFrom = new DrawBitmap[sortedHandS.length];
			DrawBitmap[] bmpTo = new DrawBitmap[sortedHandS.length];
			// For each sorted position i, the card's current slot j is found by key, so it moves
			// from slot j to slot i.
			for (int i = 0; i < sortedHandS.length; i++) {
				bmpTo[i] = bmpAreaHandS[i];
				for (int j = 0; j < handS.length; j++) {
					if (handS[j] != null) {
						if (sortedHandS[i].getKey() == handS[j].getKey()) {
							bmpFrom[i] = bmpAreaHandS[j];
						}
					}
				}
			}
			// The hand is emptied while the sort runs so the cards are drawn only by the
			// animation; the exit step puts them back in sorted order.
			for (int i = 0; i < handS.length; i++) {
				handS[i] = null;
			}
			setMotionMoveAll(sortedHandS, bmpFrom, bmpTo);
			anmManager.init(AC_DEAL, 6);
		}

		startAnimation();
	}

	/**
	 * Ends one deal step. Step 0 hands out the animated cards with the same round robin as
	 * setAnimationDeal, so each hand matches what was shown. Step 1 turns south's cards face up.
	 * Step 2 stores the sorted hand and starts play: straight to the first trick when this deal
	 * has no pass, otherwise to south's card selection.
	 */
	void exitAnimationDeal() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {
			int player = main.engine.getDealer();
			int[] playerIndex = new int[GameEngine.MAX_PLAYER_COUNT];
			for (int i = 0; i < playerIndex.length; i++) {
				playerIndex[i] = 0;
			}

			int index = 0;
			for (int i = 0; i < mDeal.card.length; i++) {
				player = main.engine.getNextPlayer(player);
				Card[] hand = layout.getHandByPlayer(player);

				int pi = playerIndex[player];
				hand[pi] = mDeal.card[index];
				playerIndex[player]++;
				index++;
			}
			motionSeq++;
		} else if (motionSeq == 1) {
			Card[] handS = main.engine.getHandByPlayer(GameEngine.PLAYERS);
			for (int i = 0; i < handS.length; i++) {
				if (handS[i] != null) {
					handS[i].setReverse(false);
				}
			}
			motionSeq++;
		} else if (motionSeq == 2) {
			Card[] handS = main.engine.getHandByPlayer(GameEngine.PLAYERS);
			for (int i = 0; i < mMoveAll.card.length; i++) {
				handS[i] = mMoveAll.card[i];
			}

			if (main.engine.getExchangePlayer() == GameEngine.NOPLAYER) {
				setTurn(main.engine.getFirstPlayer());
				main.engine.setState(GameEngine.STATE_TRICK);
			} else {
				setTurn(GameEngine.PLAYERS);
				main.engine.setState(GameEngine.STATE_SELECT);
			}
			nextState = getThinkState();

			initMotionLayout();
			drawView();
			anmManager.stop();
			return;
		}
		setAnimationDeal();
	}

	/**
	 * Moving a card to passing slot motionExchangeIndex is step 0, and step 1 re-sorts the hand.
	 * With an empty slot, the other cards slide left to close the gap; in tap control the card
	 * also flies to the slot, while in drag control it was dropped there and is placed at once,
	 * one card fewer. With a full slot, tap control swaps both cards in a two-card move, and drag
	 * control swaps them at once and animates only the displaced card into the hand.
	 */
	void setAnimationSelect() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {
			if (main.settings.getControl() == GameSettings.CONTROL_TAP_AND_DRAG) {
				main.soundManager.play(SoundManager.SOUND_CARD);
			}

			Card[] hand = layout.getHandByPlayer(GameEngine.PLAYERS);
			Card[] exchange = layout.getExchange();

			if (exchange[motionExchangeIndex] == null) {
				motionSelectMoveEmpty = true;
			} else {
				motionSelectMoveEmpty = false;
			}

			if (motionSelectMoveEmpty) {
				int count = main.engine.getHandCount(hand);
				if (main.settings.getControl() == GameSettings.CONTROL_TAP_AND_DRAG) {
					count--;
				}
				Card[] mCard = new Card[count];
				DrawBitmap[] mBmpFrom = new DrawBitmap[count];
				DrawBitmap[] mBmpTo = new DrawBitmap[count];
				int index = 0;
				for (int i = 0; i < hand.length; i++) {
					if (hand[i] != null && motionSelectedCardIndex != i) {
						mCard[index] = hand[i];
						mBmpFrom[index] = bmpAreaHandS[i];
						mBmpTo[index] = bmpAreaHandS[index];
						index++;
					}
				}
				if (main.settings.getControl() == GameSettings.CONTROL_TAP) {
					mCard[index] = hand[motionSelectedCardIndex];
					mBmpFrom[index] = bmpAreaHandS[motionSelectedCardIndex];
					mBmpTo[index] = bmpAreaExchange[motionExchangeIndex];
					index++;
				} else {
					exchange[motionExchangeIndex] = hand[motionSelectedCardIndex];
					hand[motionSelectedCardIndex] = null;
				}
				setMotionMoveAll(mCard, mBmpFrom, mBmpTo, 2);
				anmManager.init(AC_SELECT, 6);
			} else {
				if (main.settings.getControl() == GameSettings.CONTROL_TAP) {
					Card[] mCard = new Card[2];
					DrawBitmap[] mBmpFrom = new DrawBitmap[2];
					DrawBitmap[] mBmpTo = new DrawBitmap[2];
					mCard[0] = hand[motionSelectedCardIndex];
					mCard[1] = exchange[motionExchangeIndex];
					mBmpFrom[0] = bmpAreaHandS[motionSelectedCardIndex];
					mBmpFrom[1] = bmpAreaExchange[motionExchangeIndex];
					mBmpTo[0] = mBmpFrom[1];
					mBmpTo[1] = mBmpFrom[0];
					exchange[motionExchangeIndex] = null;
					setMotionMoveAll(mCard, mBmpFrom, mBmpTo, 2);
					anmManager.init(AC_SELECT, 6);
				} else {
					Card mCard = exchange[motionExchangeIndex];
					DrawBitmap mBmpFrom = bmpAreaExchange[motionExchangeIndex];
					DrawBitmap mBmpTo = bmpAreaHandS[motionSelectedCardIndex];
					exchange[motionExchangeIndex] = hand[motionSelectedCardIndex];
					hand[motionSelectedCardIndex] = mCard;
					setMotionMove(mCard, mBmpFrom, mBmpTo, 2);
					anmManager.init(AC_SELECT, 5);
				}
			}
		} else if (motionSeq == 1) {
			Card[] hand = layout.getHandByPlayer(GameEngine.PLAYERS);
			Card[] order = main.engine.getSortedHand(hand);

			DrawBitmap[] bmpFrom = new DrawBitmap[hand.length];
			DrawBitmap[] bmpTo = new DrawBitmap[hand.length];

			for (int i = 0; i < order.length; i++) {
				bmpTo[i] = bmpAreaHandS[i];
				for (int j = 0; j < hand.length; j++) {
					if (hand[j] != null) {
						if (order[i].getKey() == hand[j].getKey()) {
							bmpFrom[i] = bmpAreaHandS[j];
						}
					}
				}
			}
			for (int i = 0; i < hand.length; i++) {
				hand[i] = null;
			}
			setMotionMoveAll(order, bmpFrom, bmpTo);
			anmManager.init(AC_SELECT, 6);
		}

		startAnimation();
	}

	/**
	 * Ends a select step. In tap control, step 0 commits the move the animation showed; then the
	 * hand is packed left, for example [A, empty, C, D] becomes [A, C, D, empty]. In a tap swap,
	 * moving card 0 came from the hand and card 1 came from the slot. Step 1 stores the sorted
	 * hand and returns to selection.
	 */
	void exitAnimationSelect() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {
			if (main.settings.getControl() == GameSettings.CONTROL_TAP) {
				main.soundManager.play(SoundManager.SOUND_CARD);
			}

			Card[] hand = layout.getHandByPlayer(GameEngine.PLAYERS);
			Card[] exchange = layout.getExchange();

			if (motionSelectMoveEmpty) {
				if (main.settings.getControl() == GameSettings.CONTROL_TAP) {
					exchange[motionExchangeIndex] = hand[motionSelectedCardIndex];
					hand[motionSelectedCardIndex] = null;
				}
				int index = 0;
				for (int i = 0; i < hand.length; i++) {
					if (hand[i] != null) {
						hand[index] = hand[i];
						index++;
					}
				}
				for (int i = index; i < hand.length; i++) {
					hand[i] = null;
				}
			} else {
				if (main.settings.getControl() == GameSettings.CONTROL_TAP) {
					hand[motionSelectedCardIndex] = mMoveAll.card[1];
					exchange[motionExchangeIndex] = mMoveAll.card[0];
				}
			}
			motionSeq++;
		} else if (motionSeq == 1) {
			Card[] hand = layout.getHandByPlayer(GameEngine.PLAYERS);
			for (int i = 0; i < mMoveAll.card.length; i++) {
				hand[i] = mMoveAll.card[i];
			}

			main.engine.setState(GameEngine.STATE_SELECT);
			nextState = getThinkState();

			initMotionLayout();
			drawView();
			anmManager.stop();
			return;
		}

		setAnimationSelect();
	}

	/**
	 * The exchange runs in four steps. Step 0 turns south's passed cards face down. Step 1 moves
	 * every seat's passed cards into the receiving seat's last slots, taking south's from the
	 * passing area and others' from where checkExchange put them. Step 2 turns south's new cards
	 * face up, and step 3 sorts south's hand.
	 */
	void setAnimationExchange() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {
			Card[] exchange = layout.getExchange();
			setMotionFlipAll(exchange, bmpAreaExchange, 2);
			anmManager.init(AC_EXCHANGE, 3);
		} else if (motionSeq == 1) {
			final int size = 12;

			Card[] mCard = new Card[size];
			DrawBitmap[] mBmpFrom = new DrawBitmap[size];
			DrawBitmap[] mBmpTo = new DrawBitmap[size];
			boolean[] mRotation = new boolean[size];
			float[] mAngleFrom = new float[size];
			float[] mAngleTo = new float[size];

			int index = 0;
			int[] player = main.engine.getPlayerList();
			// The loop fills three entries per seat into a twelve-entry array, and
			// exitAnimationExchange reads them back in the same order.
			for (int p = 0; p < player.length; p++) {
				int exchangePlayer = main.engine.getExchangePlayerByPlayer(p);
				DrawBitmap[] exchangeArea = getBitmapAreaHandByPlayer(exchangePlayer);

				int angleFrom = getBitmapAngleFromByPlayer(p, exchangePlayer);
				int angleTo = getBitmapAngleByPlayer(exchangePlayer);
				boolean rotation = getBitmapRotation2ByPlayer(p, exchangePlayer);

				// the passed cards occupy the last three slots of the hand
				int indexStart = 10;

				if (p == GameEngine.PLAYERS) {
					Card[] exchange = layout.getExchange();
					for (int i = 0; i < GameEngine.CARD_EXCHANGE_COUNT; i++) {
						mCard[index] = exchange[i];
						mBmpFrom[index] = bmpAreaExchange[i];
						mBmpTo[index] = exchangeArea[indexStart + i];
						mRotation[index] = rotation;
						mAngleFrom[index] = angleFrom;
						mAngleTo[index] = angleTo;
						exchange[i] = null;
						index++;
					}
				} else {
					Card[] hand = layout.getHandByPlayer(p);
					DrawBitmap[] area = getBitmapAreaHandByPlayer(p);
					for (int i = 0; i < GameEngine.CARD_EXCHANGE_COUNT; i++) {
						mCard[index] = hand[indexStart + i];
						mBmpFrom[index] = area[indexStart + i];
						mBmpTo[index] = exchangeArea[indexStart + i];
						mRotation[index] = rotation;
						mAngleFrom[index] = angleFrom;
						mAngleTo[index] = angleTo;
						hand[indexStart + i] = null;
						index++;
					}
				}
			}

			setMotionMoveAll(mCard, mBmpFrom, mBmpTo, 0,
					true, mRotation, mAngleFrom, mAngleTo);
			anmManager.init(AC_EXCHANGE, 6);
		} else if (motionSeq == 2) {
			final int size = GameEngine.CARD_EXCHANGE_COUNT;
			Card[] mCard = new Card[size];
			DrawBitmap[] mBmp = new DrawBitmap[size];
			Card[] hand = layout.getHandByPlayer(GameEngine.PLAYERS);
			DrawBitmap[] area = getBitmapAreaHandByPlayer(GameEngine.PLAYERS);
			int indexStart = 10;
			for (int i = 0; i < GameEngine.CARD_EXCHANGE_COUNT; i++) {
				mCard[i] = hand[indexStart + i];
				mBmp[i] = area[indexStart + i];
			}
			setMotionFlipAll(mCard, mBmp, 2);
			anmManager.init(AC_EXCHANGE, 3);
		} else if (motionSeq == 3) {
			Card[] hand = layout.getHandByPlayer(GameEngine.PLAYERS);
			Card[] order = main.engine.getSortedHand(hand);
			DrawBitmap[] bmpFrom = new DrawBitmap[hand.length];
			DrawBitmap[] bmpTo = new DrawBitmap[hand.length];
			for (int i = 0; i < order.length; i++) {
				bmpTo[i] = bmpAreaHandS[i];
				for (int j = 0; j < hand.length; j++) {
					if (hand[j] != null) {
						if (order[i].getKey() == hand[j].getKey()) {
							bmpFrom[i] = bmpAreaHandS[j];
						}
					}
				}
			}
			for (int i = 0; i < hand.length; i++) {
				hand[i] = null;
			}
			setMotionMoveAll(order, bmpFrom, bmpTo);
			anmManager.init(AC_EXCHANGE, 6);
		}

		startAnimation();
	}

	/**
	 * Ends an exchange step. Step 1 writes the moved cards into each receiver's last slots in
	 * exactly the order setAnimationExchange queued them, three per seat. After step 3, the first
	 * player of the deal leads the first trick.
	 */
	void exitAnimationExchange() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {
			Card[] exchange = layout.getExchange();
			for (int i = 0; i < exchange.length; i++) {
				if (exchange[i] != null) {
					exchange[i].setReverse(true);
				}
			}
			motionSeq++;
		} else if (motionSeq == 1) {
			int index = 0;
			int[] player = main.engine.getPlayerList();
			for (int p = 0; p < player.length; p++) {
				int exchangePlayer = main.engine.getExchangePlayerByPlayer(p);
				Card[] exchangeHand = layout.getHandByPlayer(exchangePlayer);

				int indexStart = 10;

				for (int i = 0; i < GameEngine.CARD_EXCHANGE_COUNT; i++) {
					exchangeHand[indexStart + i] = mMoveAll.card[index];
					index++;
				}
			}
			motionSeq++;
		} else if (motionSeq == 2) {
			Card[] hand = layout.getHandByPlayer(GameEngine.PLAYERS);

			int indexStart = 10;
			for (int i = 0; i < GameEngine.CARD_EXCHANGE_COUNT; i++) {
				hand[indexStart + i].setReverse(false);
			}
			motionSeq++;
		} else if (motionSeq == 3) {
			Card[] hand = layout.getHandByPlayer(GameEngine.PLAYERS);
			for (int i = 0; i < mMoveAll.card.length; i++) {
				hand[i] = mMoveAll.card[i];
			}

			setTurn(main.engine.getFirstPlayer());
			main.engine.setState(GameEngine.STATE_TRICK);
			nextState = getThinkState();

			initMotionLayout();
			drawView();
			anmManager.stop();
			return;
		}

		setAnimationExchange();
	}

	/**
	 * South's card comes from a fixed slot in south's view; other seats' cards come from a packed,
	 * face-down hand and need a flip, so the two cases use separate step pairs.
	 */
	void setAnimationTrick() {
		if (main.engine.getTurn() == GameEngine.PLAYERS) {
			setAnimationTrick1();
		} else {
			setAnimationTrick2();
		}
	}

	void exitAnimationTrick() {
		if (main.engine.getTurn() == GameEngine.PLAYERS) {
			exitAnimationTrick1();
		} else {
			exitAnimationTrick2();
		}
	}

	/**
	 * South's card moves from its hand slot to south's trick frame; the animation type differs
	 * between drag and tap control.
	 */
	void setAnimationTrick1() {
		if (motionSeq == 0) {
			Card[] hand = main.engine.getHandByPlayer(GameEngine.PLAYERS);
			Card mCard = hand[motionSelectedCardIndex];
			DrawBitmap mBmpFrom = bmpAreaHandS[motionSelectedCardIndex];
			DrawBitmap mBmpTo = bmpAreaCardS;

			setMotionMove(mCard, mBmpFrom, mBmpTo, 2);

			if (main.settings.getControl() == GameSettings.CONTROL_TAP_AND_DRAG) {
				anmManager.init(AC_TRICK, 0);
			} else {
				anmManager.init(AC_TRICK, 5);
			}
		}

		startAnimation();
	}

	/**
	 * Commits south's play: the card leaves the hand and enters the trick, and the first card of a
	 * trick sets the lead. A flagged card stops the trick for the revoke display. Otherwise an
	 * unfinished trick passes the turn; a full trick is judged by checkTrick and then either
	 * collected at once (auto face-down) or waits for south to tap, with the turn set to south so
	 * clickEvent accepts it.
	 */
	void exitAnimationTrick1() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {
			main.soundManager.play(SoundManager.SOUND_CARD);
			Card[] hand = main.engine.getHandByPlayer(GameEngine.PLAYERS);
			hand[motionSelectedCardIndex] = null;

			main.engine.setTrickCard(GameEngine.PLAYERS, mMove.card);

			if (main.engine.getLeadPlayer() == GameEngine.NOPLAYER) {
				main.engine.setLeadPlayer(main.engine.getTurn());
			}

			if (flgRevoke) {
				initMotionLayout();
				drawView();

				main.engine.setState(GameEngine.STATE_TRICK_CHECK);
				motionSeq = 0;
				setAnimationRevoke();
			} else {
				if (!layout.checkTrickFull()) {
					changeTurn();
					main.engine.setState(GameEngine.STATE_TRICK);
				} else {
					main.engine.checkTrick();

					if (main.settings.getAutoFaceDown()) {
						initMotionLayout();
						drawView();
						clickTrickCheckArrow();
						return;
					}

					main.engine.setTurn(GameEngine.PLAYERS);
					main.engine.setState(GameEngine.STATE_TRICK_CHECK);
				}

				nextState = getThinkState();

				initMotionLayout();
				drawView();
				anmManager.stop();
			}
		} else {
			setAnimationTrick1();
		}
	}

	/**
	 * Plays another seat's card. The card flips and flies from its packed hand position to that
	 * seat's trick spot, and the remaining cards close up. Each remaining card moves from its
	 * position in a hand of size cards to its position in a hand of size - 1 with the played slot
	 * skipped. With no cards counted, only the flip and move run.
	 */
	void setAnimationTrick2() {
		if (motionSeq == 0) {
			int player = main.engine.getTurn();
			int cardIndex = motionSelectedCardIndex;
			Card[] hand = main.engine.getHandByPlayer(player);
			int size = main.engine.getHandCountByPlayer(player);

			Card mCard = hand[motionSelectedCardIndex];
			DrawBitmap mBmpFrom = getBitmapAreaHand(player, cardIndex, size, -1);
			DrawBitmap mBmpTo = getBitmapAreaCard(player);
			float mAngle = getBitmapAngleByPlayer(player);
			boolean mRotation = getBitmapRotationByPlayer(player);

			if (size != 0) {
				Card[] mCardHand = new Card[size - 1];
				DrawBitmap[] mBmpFromHand = new DrawBitmap[size - 1];
				DrawBitmap[] mBmpToHand = new DrawBitmap[size - 1];

				int index = 0;
				for (int i = 0; i < hand.length; i++) {
					if (motionSelectedCardIndex != i && hand[i] != null) {
						mCardHand[index] = hand[i];
						mBmpFromHand[index] = getBitmapAreaHand(player, i, size,
								-1);
						mBmpToHand[index] = getBitmapAreaHand(player, i,
								size - 1, cardIndex);
						index++;
					}
				}

				setMotionPlayCardFlip(mCard, mBmpFrom, mBmpTo, 2,
						mRotation, mAngle, mAngle, mCardHand, mBmpFromHand,
						mBmpToHand, mRotation, mAngle);
				anmManager.init(AC_TRICK, 14);
			} else {
				setMotionFlipAndMove(mCard, mBmpFrom, mBmpTo, 2,
						mRotation, mAngle, mAngle);
				anmManager.init(AC_TRICK, 10);
			}
		}

		startAnimation();
	}

	/**
	 * Same commit as exitAnimationTrick1 for another seat; the played card is also turned face up,
	 * since it left a face-down hand.
	 */
	void exitAnimationTrick2() {
		CardLayout layout = main.engine.getCardLayout();

		if (motionSeq == 0) {
			main.soundManager.play(SoundManager.SOUND_CARD);
			int player = main.engine.getTurn();
			Card[] hand = main.engine.getHandByPlayer(player);
			hand[motionSelectedCardIndex] = null;

			main.engine.setTrickCard(player, mFlipAndMove.card);
			mFlipAndMove.card.setReverse(false);

			if (main.engine.getLeadPlayer() == GameEngine.NOPLAYER) {
				main.engine.setLeadPlayer(main.engine.getTurn());
			}

			if (flgRevoke) {
				initMotionLayout();
				drawView();

				main.engine.setState(GameEngine.STATE_TRICK_CHECK);
				motionSeq = 0;
				setAnimationRevoke();
			} else {
				if (!layout.checkTrickFull()) {
					changeTurn();
					main.engine.setState(GameEngine.STATE_TRICK);
				} else {
					main.engine.checkTrick();

					if (main.settings.getAutoFaceDown()) {
						initMotionLayout();
						drawView();
						clickTrickCheckArrow();
						return;
					}

					main.engine.setTurn(GameEngine.PLAYERS);
					main.engine.setState(GameEngine.STATE_TRICK_CHECK);
				}

				nextState = getThinkState();

				initMotionLayout();
				drawView();
				anmManager.stop();
			}
		} else {
			setAnimationTrick2();
		}
	}

	/**
	 * Trick collection runs in three steps. Step 0 lets the brains remember the trick: in a
	 * network game only the server's hosted AI brains, offline every brain. It then either waits
	 * TIME_WAIT_TRICK (auto face-down) or moves on. Step 1 moves the four cards from the lead
	 * onward to the winner's waste pile, and step 2 flips them there.
	 */
	void setAnimationTrickCheck() {
		if (motionSeq == 0) {
			if (checkNet() && checkBluetoothServer()) {
				int count = main.net.getAICount();
				for (int i = 0; i < count; i++) {
					int brainPlayer = btGetAIDirectionByIndex(i);
					BrainManager brain = getBrainManager(brainPlayer);
					brain.memoryTrick();
				}
			} else {
				for (int i = 0; i < main.brain.length; i++) {
					main.brain[i].memoryTrick();
				}
			}

			if (main.settings.getAutoFaceDown()) {
				drawView();
				setMotionWait(TIME_WAIT_TRICK, true);
				anmManager.init(AC_TRICK_CHECK, 4);
			} else {
				anmManager.init(AC_TRICK_CHECK, 0);
			}
		} else if (motionSeq == 1) {
			final int playerCount = GameEngine.MAX_PLAYER_COUNT;

			Card[] mCard = new Card[playerCount];
			DrawBitmap[] mBmpFrom = new DrawBitmap[playerCount];
			DrawBitmap[] mBmpTo = new DrawBitmap[playerCount];
			boolean[] mRotation = new boolean[playerCount];
			float[] mAngleFrom = new float[playerCount];
			float[] mAngleTo = new float[playerCount];

			int winner = main.engine.getTrickWinner();

			int player = main.engine.getLeadPlayer();
			for (int i = 0; i < playerCount; i++) {
				if (player >= playerCount) {
					player = GameEngine.PLAYERS;
				}

				mCard[i] = main.engine.getTrickCard(player);

				mBmpFrom[i] = getBitmapAreaCardByPlayer(player);
				mBmpTo[i] = getBitmapAreaWasteByPlayer(winner);
				mAngleFrom[i] = getBitmapAngleFromByPlayer(player, winner);
				mAngleTo[i] = getBitmapAngleByPlayer(winner);
				mRotation[i] = getBitmapRotation2ByPlayer(player, winner);
				player++;
			}

			// The trick spots are cleared before the move so the cards are drawn only by the
			// animation.
			main.engine.setTrickCard(GameEngine.PLAYERS, null);
			main.engine.setTrickCard(GameEngine.PLAYERW, null);
			main.engine.setTrickCard(GameEngine.PLAYERN, null);
			main.engine.setTrickCard(GameEngine.PLAYERE, null);

			setMotionMoveAll(mCard, mBmpFrom, mBmpTo, 0,
					true, mRotation, mAngleFrom, mAngleTo);
			anmManager.init(AC_TRICK_CHECK, 6);
		} else if (motionSeq == 2) {
			final int playerCount = GameEngine.MAX_PLAYER_COUNT;
			Card[] mCard = new Card[playerCount];
			DrawBitmap[] mBmp = new DrawBitmap[playerCount];
			boolean[] mRotation = new boolean[playerCount];
			float[] mAngleFrom = new float[playerCount];
			float[] mAngleTo = new float[playerCount];

			int winner = main.engine.getTrickWinner();

			for (int i = 0; i < playerCount; i++) {
				mCard[i] = mMoveAll.card[i];

				mBmp[i] = getBitmapAreaWasteByPlayer(winner);

				mRotation[i] = getBitmapRotationByPlayer(winner);
				mAngleFrom[i] = getBitmapAngleByPlayer(winner);
				mAngleTo[i] = getBitmapAngleByPlayer(winner);
			}
			setMotionFlipAll(mCard, mBmp, 0, mRotation, mAngleFrom,
					mAngleTo);
			anmManager.init(AC_TRICK_CHECK, 3);
		}

		startAnimation();
	}

	/**
	 * Ends a collection step; steps 0 and 1 only advance. Step 2 turns the four cards face down
	 * and pushes them onto the winner's waste in lead order, and the winner leads next. If the
	 * deal is over, penalty cards are recorded, and either the shooter chooses add or deduct (when
	 * that rule is on) or the deal is scored at once; otherwise the next trick starts.
	 */
	void exitAnimationTrickCheck() {
		if (motionSeq == 0) {
			motionSeq++;
		} else if (motionSeq == 1) {
			motionSeq++;
		} else if (motionSeq == 2) {
			for (int i = 0; i < mFlipAll.card.length; i++) {
				mFlipAll.card[i].setReverse(true);
			}

			int winner = main.engine.getTrickWinner();
			CardPile waste = main.engine.getWasteByPlayer(winner);
			waste.pushCard(mFlipAll.card[0]);
			waste.pushCard(mFlipAll.card[1]);
			waste.pushCard(mFlipAll.card[2]);
			waste.pushCard(mFlipAll.card[3]);

			setTurn(winner);

			if (main.engine.checkTrickEnd()) {
				initMotionLayout();
				drawView();
				main.engine.setPenaltyCardList();

				if (main.settings.getBtShootingMoon() == GameSettings.SHOOTING_MOON_ADD_OR_DEDUCT
						&& main.engine.checkShootingMoonPlayer() != GameEngine.NOPLAYER) {
					main.engine.setTurn(main.engine.checkShootingMoonPlayer());
					main.engine.setState(GameEngine.STATE_SHOOTING_MOON);
					nextState = getThinkState();

					drawView();
					anmManager.stop();
					return;
				}

				nextState = -1;
				state = 0;

				drawView();
				anmManager.stop();

				clickTrickEnd();

				return;
			}

			main.engine.initTrick();
			main.engine.setState(GameEngine.STATE_TRICK);
			nextState = getThinkState();

			initMotionLayout();
			drawView();
			anmManager.stop();

			return;
		}

		setAnimationTrickCheck();
	}

	/**
	 * Shows the flagged play. If south played it, nothing is revealed and the step ends at once.
	 * For another seat, its hand is sorted ascending, packed to the front, and flipped face up at
	 * packed positions so south can see the cards it held.
	 */
	void setAnimationRevoke() {
		if (motionSeq == 0) {
			revokingPlayer = main.engine.getTurn();

			if (revokingPlayer == GameEngine.PLAYERS) {
				anmManager.init(AC_REVOKE, 0);
				startAnimation();
				return;
			}

			Card[] hand = main.engine.getHandByPlayer(revokingPlayer);
			Card[] order = main.engine.getSortedHand(hand,
					GameSettings.SORT_ASCENDING, false);
			for (int i = 0; i < hand.length; i++) {
				if (i < order.length) {
					hand[i] = order[i];
				} else {
					hand[i] = null;
				}
			}

			int size = main.engine.getHandCount(hand);
			Card[] mCard = new Card[size];
			DrawBitmap[] mBmp = new DrawBitmap[size];
			boolean[] mRotation = new boolean[size];
			float[] mAngleFrom = new float[size];
			float[] mAngleTo = new float[size];

			int index = 0;
			for (int i = 0; i < hand.length; i++) {
				if (hand[i] != null) {
					mCard[index] = hand[i];
					mBmp[index] = getBitmapAreaHand(revokingPlayer, index, size,
							-1);
					mRotation[index] = getBitmapRotationByPlayer(revokingPlayer);
					mAngleFrom[index] = getBitmapAngleByPlayer(revokingPlayer);
					mAngleTo[index] = getBitmapAngleByPlayer(revokingPlayer);
					index++;
				}
			}

			setMotionFlipAll(mCard, mBmp, 2, mRotation, mAngleFrom,
					mAngleTo);
			anmManager.init(AC_REVOKE, 3);
		}

		startAnimation();
	}

	/**
	 * Leaves the revealed cards face up and gives the turn to south in the revoke state, where
	 * drawMessageButton shows the Revoke button that clickRevoke answers.
	 */
	void exitAnimationRevoke() {
		if (motionSeq == 0) {
			if (revokingPlayer != GameEngine.PLAYERS) {
				for (int i = 0; i < mFlipAll.card.length; i++) {
					mFlipAll.card[i].setReverse(false);
				}
			}

			main.engine.setTurn(GameEngine.PLAYERS);
			main.engine.setState(GameEngine.STATE_REVOKE);
			nextState = getThinkState();

			initMotionLayout();
			drawView();
			anmManager.stop();
		} else {
			setAnimationRevoke();
		}
	}
}
