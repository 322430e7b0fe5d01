package com.game.good.hearts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads the card and button images and scales them to the layout of main.size() times the
 * ratio. Cards, backs, faces and the highlighted front share one size; labels share the size of
 * bmpBtn1, arrows the size of bmpBtnArrow, and the game buttons one size of their own.
 */
public class BitmapManager {
	/**
	 * Sizes in the unscaled layout for size() 1 to 4. BTN_H is also the side of the square arrow
	 * button.
	 */
	static final int[] CARD_W = {42, 68, 110, 164};
	static final int[] CARD_H = {61, 97, 159, 238};
	static final int[] BTN_W = {122, 186, 308, 454};
	static final int[] BTN_H = {37, 57, 93, 140};
	static final int[] SCORE_W = {33, 51, 78, 116};
	static final int[] SCORE_H = {39, 59, 87, 136};
	static final int[] GAME_W = {40, 60, 100, 150};
	static final int[] GAME_H = {17, 26, 43, 64};
	/**
	 * File letter for suit 1 to 4.
	 */
	static final String SUIT = "shdc";

	Main main;

	Bitmap bmpCard0;	// blank front
	Bitmap bmpCard1;	// back
	Bitmap[][] bmpCard = new Bitmap[4][13];	// face overlays [suit - 1][rank - 1]
	Bitmap bmpCard2;	// empty slot
	Bitmap bmpCard3;	// highlighted front
	Bitmap bmpScore;
	Bitmap bmpBtn1;
	Bitmap bmpBtnDeal;
	Bitmap bmpBtnPass;
	Bitmap bmpBtnDeduct;
	Bitmap bmpBtnAdd;
	Bitmap bmpBtnRevoke;
	Bitmap bmpBtnArrow;
	Bitmap bmpBtnArrowS;
	Bitmap bmpBtnArrowW;
	Bitmap bmpBtnArrowN;
	Bitmap bmpBtnArrowE;
	Bitmap bmpBtnNewgame;
	Bitmap bmpBtnOptions;
	Bitmap bmpBtnQuit;

	public BitmapManager(Main m) {
		main = m;
		int s = main.size() - 1;
		bmpCard0 = load("card_front", CARD_W[s], CARD_H[s]);
		bmpCard2 = load("card_frame", CARD_W[s], CARD_H[s]);
		bmpCard3 = load("card_select", CARD_W[s], CARD_H[s]);
		initCardImages();
		initButtonImages();
	}

	/**
	 * Reloads the back and the faces chosen in the settings. The old bitmaps are left to the
	 * garbage collector, as the panel may still be drawing them.
	 */
	public void initCardImages() {
		int s = main.size() - 1;
		bmpCard1 = load("back" + main.settings.getCardBack(), CARD_W[s], CARD_H[s]);
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 13; j++) {
				bmpCard[i][j] = load("f" + main.settings.getCardFace() + "_" + SUIT.charAt(i) + (j + 1),
						CARD_W[s], CARD_H[s]);
			}
		}
	}

	/**
	 * Without the button area, bmpBtn1 and bmpBtnArrow are transparent, so only the label or
	 * arrow shows, while the hit area keeps its size.
	 */
	public void initButtonImages() {
		int s = main.size() - 1;
		boolean area = main.settings.getButtonArea();
		bmpScore = load("btn_score", SCORE_W[s], SCORE_H[s]);
		bmpBtn1 = load(area ? "btn_frame" : null, BTN_W[s], BTN_H[s]);
		bmpBtnDeal = load("btn_deal", BTN_W[s], BTN_H[s]);
		bmpBtnPass = load("btn_pass", BTN_W[s], BTN_H[s]);
		bmpBtnDeduct = load("btn_deduct", BTN_W[s], BTN_H[s]);
		bmpBtnAdd = load("btn_add", BTN_W[s], BTN_H[s]);
		bmpBtnRevoke = load("btn_revoke", BTN_W[s], BTN_H[s]);
		bmpBtnArrow = load(area ? "btn_arrow" : null, BTN_H[s], BTN_H[s]);
		bmpBtnArrowS = load("arrow_s", BTN_H[s], BTN_H[s]);
		bmpBtnArrowW = load("arrow_w", BTN_H[s], BTN_H[s]);
		bmpBtnArrowN = load("arrow_n", BTN_H[s], BTN_H[s]);
		bmpBtnArrowE = load("arrow_e", BTN_H[s], BTN_H[s]);
		bmpBtnNewgame = load("btn_newgame", GAME_W[s], GAME_H[s]);
		bmpBtnOptions = load("btn_options", GAME_W[s], GAME_H[s]);
		bmpBtnQuit = load("btn_quit", GAME_W[s], GAME_H[s]);
	}

	/**
	 * Decodes the drawable of that name unscaled by density and scales it to the layout size
	 * (w, h) times the ratio. A null name gives a transparent bitmap of that size.
	 */
	Bitmap load(String name, int w, int h) {
		w = (int) (w * main.getRatioX());
		h = (int) (h * main.getRatioY());
		Bitmap bmp;
		if (name == null) {
			bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		} else {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inScaled = false;
			int id = main.getResources().getIdentifier(name, "drawable", main.getContext().getPackageName());
			Bitmap src = BitmapFactory.decodeResource(main.getResources(), id, opt);
			bmp = Bitmap.createScaledBitmap(src, w, h, true);
			if (bmp != src) {
				src.recycle();
			}
		}
		// Drawn pixel for pixel, whatever the density of the canvas.
		bmp.setDensity(Bitmap.DENSITY_NONE);
		return bmp;
	}

	public void recycleAll() {
		Bitmap[] list = {bmpCard0, bmpCard1, bmpCard2, bmpCard3, bmpScore, bmpBtn1, bmpBtnDeal,
				bmpBtnPass, bmpBtnDeduct, bmpBtnAdd, bmpBtnRevoke, bmpBtnArrow, bmpBtnArrowS,
				bmpBtnArrowW, bmpBtnArrowN, bmpBtnArrowE, bmpBtnNewgame, bmpBtnOptions, bmpBtnQuit};
		for (Bitmap b : list) {
			b.recycle();
		}
		for (Bitmap[] row : bmpCard) {
			for (Bitmap b : row) {
				b.recycle();
			}
		}
	}
}
