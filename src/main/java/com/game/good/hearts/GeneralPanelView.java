package com.game.good.hearts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

/**
 * The panel thread: runs the view-state machine, steps the animations, draws the frames and
 * handles the game buttons. PanelView supplies the game through the hooks at the end.
 *
 * View states: 0 idle, 4 animation, 5 AI or remote turn, 6 local turn, 7 end of the thread,
 * 9 start of the network handshake, 10 handshake.
 */
abstract class GeneralPanelView extends Thread {

	/**
	 * Time of one card's move or flip at medium speed, and the gap between cards that set off one
	 * after another. Slow doubles them and fast halves them.
	 */
	static final long TIME_MOVE = 300;
	static final long TIME_GAP = 30;
	static final long TIME_SLEEP = 15;

	/**
	 * Unscaled position of the first game button and the step down to the next, for size() 1 to
	 * 4: the free corner between the west hand and waste and the north hand.
	 */
	static final int[] GAME_BTN_X = {35, 49, 87, 131};
	static final int[] GAME_BTN_Y = {2, 3, 4, 5};
	static final int[] GAME_BTN_STEP = {19, 29, 48, 72};

	Main main;
	Handler handler;

	volatile int state;
	volatile int nextState;
	AnimationManager anmManager;

	volatile boolean animationFlg;
	volatile boolean drawFlg;
	volatile boolean pauseFlg;
	volatile boolean initFlg;
	volatile boolean saveFlg;
	volatile boolean zoomFlg;
	volatile boolean initDrawViewFlg;
	volatile boolean tapAndDragFlg;
	Object tapAndDragObj;

	DrawBitmap bmpCard0;
	DrawBitmap bmpCard1;
	DrawBitmap[][] bmpCard;
	DrawBitmap bmpBtnNewgame;
	DrawBitmap bmpBtnOptions;
	DrawBitmap bmpBtnQuit;

	MotionMove mMove;
	MotionMoveAll mMoveAll;
	MotionMoveAll mMoveAllTypeB;
	MotionMoveAll mMoveAllTypeC;
	MotionFlipAndMove mFlip;
	MotionFlipAll mFlipAll;
	MotionFlipAndMove mFlipAndMove;
	MotionDeal mDeal;

	MoveLayout mMoveLayout;
	MoveAllLayout mMoveAllLayout;
	FlipLayout mFlipLayout;
	FlipAllLayout mFlipAllLayout;

	/**
	 * Length of the wait motion, and whether it also waits with animations off.
	 */
	long waitTime;
	boolean waitFlg;
	/**
	 * Elapsed time of the frame being drawn.
	 */
	long anmElapsed;
	/**
	 * Off-screen buffer holding the last frame drawn.
	 */
	Bitmap bmpView;

	/**
	 * Runs inside Main's constructor on the UI thread, before the engine, the brains and the
	 * bitmaps exist.
	 */
	GeneralPanelView(Main m) {
		main = m;
		handler = new Handler(Looper.getMainLooper());
		anmManager = new AnimationManager();
		tapAndDragObj = new Object();
		state = 0;
		nextState = -1;

		mMove = new MotionMove();
		mMoveAll = new MotionMoveAll();
		mMoveAllTypeB = new MotionMoveAll();
		mMoveAllTypeC = new MotionMoveAll();
		mFlip = new MotionFlipAndMove();
		mFlipAll = new MotionFlipAll();
		mFlipAndMove = new MotionFlipAndMove();
		mDeal = new MotionDeal();

		mMoveLayout = new MoveLayout();
		mMoveAllLayout = new MoveAllLayout();
		mFlipLayout = new FlipLayout();
		mFlipAllLayout = new FlipAllLayout();
	}

	/**
	 * Resumes a saved game or starts a new one, then polls the view state until state 7, destroy or a
	 * save request.
	 */
	@Override
	public void run() {
		boolean load = false;
		if (main.settings.getSave() && main.settings.getOpponent() == GameSettings.OPPONENT_AI
				&& main.save.existData()) {
			synchronized (main.getHolder()) {
				load = main.save.loadData();
			}
			main.save.deleteData();
		}
		if (load) {
			// The motions are not saved, so a saved animation state cannot go on.
			if (state == 4) {
				state = getThinkState();
			}
			// The game end shows the interstitial, which only a new game loads otherwise.
			if (main.settings.getAdvertising() == GameSettings.ADVERTISING_INTERSTITIAL) {
				handler.post(new Runnable() {
					public void run() {
						main.context.loadInterstitial();
					}
				});
			}
			drawView();
		} else {
			handler.post(new Runnable() {
				public void run() {
					main.context.initGame();
				}
			});
		}

		// clean() sets state 7 from another thread, and a network step here may overwrite it, so
		// destroy ends the loop too.
		while (state != 7 && !main.destroy) {
			if (saveFlg) {
				saveGame();
				break;
			}
			if (pauseFlg) {
				waitFrame();
				continue;
			}
			if (zoomFlg) {
				zoomFlg = false;
				initFlg = true;
				main.resetZoom();
				initFlg = false;
			}
			synchronized (tapAndDragObj) {
				if (tapAndDragFlg) {
					tapAndDragFlg = false;
					drawView();
				}
			}
			switch (state) {
			case 4:
				stepAnimation();
				break;
			case 5:
				aiturn();
				break;
			case 6:
				myturn();
				break;
			case 9:
				doBluetooth();
				break;
			case 10:
				doBluetoothInit();
				break;
			}
			waitFrame();
		}
	}

	void waitFrame() {
		try {
			Thread.sleep(TIME_SLEEP);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * A running animation sequence is played to its end first: its cards are held only by the
	 * motions, which are not saved.
	 */
	void saveGame() {
		while (state == 4 && anmManager.isRunning()) {
			process();
			endAnimation();
		}
		if (state == 4) {
			state = getThinkState();
		}
		main.save.saveData();
		state = 7;
	}

	/**
	 * One frame of the running animation; at its end process() continues the sequence.
	 */
	void stepAnimation() {
		long e = anmManager.getElapsed();
		if (e < getAnimationTime()) {
			if (main.settings.getAnimation() != GameSettings.ANIMATION_OFF) {
				synchronized (main.getHolder()) {
					updateMotion(e);
				}
				drawView();
			}
			return;
		}
		process();
		endAnimation();
	}

	/**
	 * After process(): if it stopped the sequence, the state it chose is entered. -1 leaves the
	 * state as process() set it.
	 */
	void endAnimation() {
		if (!anmManager.isRunning()) {
			animationFlg = false;
			if (nextState != -1) {
				state = nextState;
			}
		}
	}

	long getSpeed(long time) {
		switch (main.settings.getAnimation()) {
		case GameSettings.ANIMATION_SLOW:
			return time * 2;
		case GameSettings.ANIMATION_FAST:
			return time / 2;
		case GameSettings.ANIMATION_OFF:
			return 0;
		}
		return time;
	}

	/**
	 * Length of the running animation in ms, by its type.
	 */
	long getAnimationTime() {
		long move = getSpeed(TIME_MOVE);
		long gap = getSpeed(TIME_GAP);
		switch (anmManager.getType()) {
		case 0:
			return 0;
		case 1:
			return mDeal.getTime(move, gap);
		case 4:
			// The wait is shown even with animations off when its flag is set, so the last card of a
			// trick stays visible before auto face-down collects it.
			return (move > 0 || waitFlg) ? waitTime : 0;
		case 6:
			return mMoveAll.getTime(move, gap);
		case 7:
			return mMoveAllTypeB.getTime(move, gap);
		case 8:
			return mMoveAllTypeC.getTime(move, gap);
		}
		return move;
	}

	/**
	 * Moves the layouts of the running animation type to elapsed time e.
	 */
	void updateMotion(long e) {
		long move = getSpeed(TIME_MOVE);
		long gap = getSpeed(TIME_GAP);
		float t = (move > 0 && e < move) ? (float) e / move : 1;
		anmElapsed = e;
		switch (anmManager.getType()) {
		case 2:
			mFlip.update(mFlipLayout, t);
			break;
		case 3:
			mFlipAll.update(mFlipAllLayout, t);
			break;
		case 5:
			mMove.update(mMoveLayout, t);
			break;
		case 6:
			mMoveAll.update(mMoveAllLayout, e, move, gap);
			break;
		case 7:
			mMoveAllTypeB.update(mMoveAllLayout, e, move, gap);
			break;
		case 8:
			mMoveAllTypeC.update(mMoveAllLayout, e, move, gap);
			break;
		case 10:
			mFlipAndMove.update(mFlipLayout, t);
			break;
		case 13:
			mMove.update(mMoveLayout, t);
			mMoveAll.update(mMoveAllLayout, e, move, 0);
			break;
		case 14:
			mFlipAndMove.update(mFlipLayout, t);
			mMoveAll.update(mMoveAllLayout, e, move, 0);
			break;
		}
	}

	/**
	 * The clock of the motion set up just before starts now; the loop plays it in state 4.
	 */
	void startAnimation() {
		anmManager.start();
		animationFlg = true;
		state = 4;
	}

	/**
	 * Clears the layouts, so PanelView draws every card at its own place again. The motions keep
	 * their cards, which the exit steps still read.
	 */
	void initMotionLayout() {
		synchronized (main.getHolder()) {
			mMoveLayout.card = null;
			mMoveAllLayout.card = new Card[0];
			mFlipLayout.card = null;
			mFlipAllLayout.card = new Card[0];
		}
	}

	void initAnimation() {
		anmManager.stop();
		animationFlg = false;
		nextState = -1;
		initMotionLayout();
	}

	void setMotionDeal(Card[] card, DrawBitmap[] from, DrawBitmap[] to, int[] player,
			int[] handX, int[] handY, int[] handMargin, int type, boolean sequence,
			boolean[] rotation, float[] angleFrom, float[] angleTo) {
		synchronized (main.getHolder()) {
			anmElapsed = 0;
			mDeal.set(card, from, to, player, handX, handY, handMargin, type, sequence,
					rotation, angleFrom, angleTo);
		}
	}

	void setMotionFlipAll(Card[] card, DrawBitmap[] at, int type) {
		setMotionFlipAll(card, at, type, new boolean[card.length], new float[card.length],
				new float[card.length]);
	}

	void setMotionFlipAll(Card[] card, DrawBitmap[] at, int type, boolean[] rotation,
			float[] angleFrom, float[] angleTo) {
		synchronized (main.getHolder()) {
			mFlipAll.set(card, at, type, rotation, angleFrom, angleTo);
			mFlipAll.update(mFlipAllLayout, 0);
		}
	}

	void setMotionMoveAll(Card[] card, DrawBitmap[] from, DrawBitmap[] to) {
		setMotionMoveAll(card, from, to, 0);
	}

	void setMotionMoveAll(Card[] card, DrawBitmap[] from, DrawBitmap[] to, int type) {
		setMotionMoveAll(card, from, to, type, false, new boolean[card.length],
				new float[card.length], new float[card.length]);
	}

	/**
	 * With sequence set, the cards set off one after another in array order.
	 */
	void setMotionMoveAll(Card[] card, DrawBitmap[] from, DrawBitmap[] to, int type,
			boolean sequence, boolean[] rotation, float[] angleFrom, float[] angleTo) {
		synchronized (main.getHolder()) {
			mMoveAll.set(card, from, to, type, sequence, rotation, angleFrom, angleTo);
			mMoveAll.update(mMoveAllLayout, 0, 1, 1);
		}
	}

	void setMotionMove(Card card, DrawBitmap from, DrawBitmap to, int type) {
		synchronized (main.getHolder()) {
			mMove.set(card, from, to, type, false, 0, 0);
			mMove.update(mMoveLayout, 0);
		}
	}

	void setMotionFlipAndMove(Card card, DrawBitmap from, DrawBitmap to, int type,
			boolean rotation, float angleFrom, float angleTo) {
		synchronized (main.getHolder()) {
			mFlipAndMove.set(card, from, to, type, rotation, angleFrom, angleTo);
			mFlipAndMove.update(mFlipLayout, 0);
		}
	}

	/**
	 * An opponent plays a card: it turns over on its way to the trick, while the rest of the hand
	 * closes up (handFrom to handTo) at the same time.
	 */
	void setMotionPlayCardFlip(Card card, DrawBitmap from, DrawBitmap to, int type,
			boolean rotation, float angleFrom, float angleTo, Card[] handCard,
			DrawBitmap[] handFrom, DrawBitmap[] handTo, boolean handRotation, float handAngle) {
		int n = handCard.length;
		boolean[] r = new boolean[n];
		float[] a = new float[n];
		for (int i = 0; i < n; i++) {
			r[i] = handRotation;
			a[i] = handAngle;
		}
		setMotionFlipAndMove(card, from, to, type, rotation, angleFrom, angleTo);
		setMotionMoveAll(handCard, handFrom, handTo, type, false, r, a, a);
	}

	void setMotionWait(long time, boolean flag) {
		waitTime = time;
		waitFlg = flag;
	}

	int getThinkState() {
		return main.engine.getTurn() == 0 ? 6 : 5;
	}

	/**
	 * Start of a centred hand of count cards in a row of 13 slots, margin apart.
	 */
	int getHandMarginPos(int pos, int margin, int count) {
		return pos + margin * (13 - count) / 2;
	}

	/**
	 * Draws the frame into the off-screen buffer, then shows the buffer when the surface gives a
	 * canvas. The frame is drawn even without one, since drawing places the hit areas.
	 */
	void drawView() {
		synchronized (main.getHolder()) {
			if (!initDrawViewFlg || main.bmpManager == null) {
				return;
			}
			drawFlg = true;
			if (bmpView == null || bmpView.getWidth() != main.width
					|| bmpView.getHeight() != main.height) {
				bmpView = Bitmap.createBitmap(main.width, main.height, Bitmap.Config.ARGB_8888);
				bmpView.setDensity(Bitmap.DENSITY_NONE);
			}
			drawFrame(new Canvas(bmpView));
			Canvas c = main.getHolder().lockCanvas();
			if (c != null) {
				c.drawBitmap(bmpView, 0, 0, null);
				main.getHolder().unlockCanvasAndPost(c);
			}
			drawFlg = false;
		}
	}

	/**
	 * Draws one frame: the background, the table, the cards of type 0 motions and the game
	 * buttons. The caller holds the holder lock.
	 */
	void drawFrame(Canvas c) {
		c.drawColor(Color.rgb(main.settings.getBackgroundColorRed(),
				main.settings.getBackgroundColorGreen(), main.settings.getBackgroundColorBlue()));

		drawLayout(c);

		if (state == 4 && anmManager.isRunning()
				&& main.settings.getAnimation() != GameSettings.ANIMATION_OFF) {
			drawMotion(c);
		}

		if (main.settings.getButtons()) {
			int s = main.size() - 1;
			main.drawBitmap(c, bmpBtnNewgame, GAME_BTN_X[s], GAME_BTN_Y[s]);
			main.drawBitmap(c, bmpBtnOptions, GAME_BTN_X[s], GAME_BTN_Y[s] + GAME_BTN_STEP[s]);
			main.drawBitmap(c, bmpBtnQuit, GAME_BTN_X[s], GAME_BTN_Y[s] + GAME_BTN_STEP[s] * 2);
		}
	}

	/**
	 * Cards of type 0 motions have left every card array, so only this draws them.
	 */
	void drawMotion(Canvas c) {
		int type = anmManager.getType();
		if (type == 1) {
			drawDeal(c);
		}
		if ((type == 5 || type == 13) && mMove.type == 0 && mMoveLayout.card != null) {
			MoveLayout l = mMoveLayout;
			drawMotionCard(c, l.card, l.posX, l.posY, l.rotation, l.angle, 1, l.card.getReverse());
		}
		if ((type == 6 || type == 13 || type == 14) && mMoveAll.type == 0
				|| type == 7 && mMoveAllTypeB.type == 0 || type == 8 && mMoveAllTypeC.type == 0) {
			MoveAllLayout l = mMoveAllLayout;
			for (int i = 0; i < l.card.length; i++) {
				drawMotionCard(c, l.card[i], l.posX[i], l.posY[i], l.rotation[i], l.angle[i], 1,
						l.card[i].getReverse());
			}
		}
		if ((type == 2 && mFlip.type == 0 || (type == 10 || type == 14) && mFlipAndMove.type == 0)
				&& mFlipLayout.card != null) {
			FlipLayout l = mFlipLayout;
			drawMotionCard(c, l.card, l.posX, l.posY, l.rotation, l.angle, l.rate, l.reverse);
		}
		if (type == 3 && mFlipAll.type == 0) {
			FlipAllLayout l = mFlipAllLayout;
			for (int i = 0; i < l.card.length; i++) {
				drawMotionCard(c, l.card[i], l.posX[i], l.posY[i], l.rotation[i], l.angle[i], l.rate,
						l.reverse);
			}
		}
	}

	/**
	 * The deal: cards still to go lie on the pile, cards in flight are drawn on their way, and
	 * each player's landed cards form a hand. South's go to their own slots; the other hands grow
	 * from the middle of their row, where each card lands.
	 */
	void drawDeal(Canvas c) {
		MotionDeal d = mDeal;
		long move = getSpeed(TIME_MOVE);
		long gap = getSpeed(TIME_GAP);
		int n = d.card.length;
		float[] t = new float[n];
		int[] count = new int[4];
		for (int i = 0; i < n; i++) {
			t[i] = d.getProgress(i, anmElapsed, move, gap);
			if (t[i] >= 1) {
				count[d.player[i]]++;
			}
		}
		int[] index = new int[4];
		int next = -1;
		for (int i = 0; i < n; i++) {
			int p = d.player[i];
			if (t[i] >= 1) {
				int x = d.toX[i];
				int y = d.toY[i];
				int pos = d.handMargin[p] * (13 - count[p]) / 2 + d.handMargin[p] * index[p];
				if (p == 2) {
					x = d.handX[p] + pos;
					y = d.handY[p];
				} else if (p != 0) {
					x = d.handX[p];
					y = d.handY[p] + pos;
				}
				index[p]++;
				drawMotionCard(c, d.card[i], x, y, d.rotation[i], d.angleTo[i], 1,
						d.card[i].getReverse());
			} else if (t[i] <= 0 && next == -1) {
				next = i;
			}
		}
		if (next != -1) {
			drawMotionCard(c, d.card[next], d.fromX[next], d.fromY[next], d.rotation[next],
					d.angleFrom[next], 1, d.card[next].getReverse());
		}
		for (int i = 0; i < n; i++) {
			if (t[i] > 0 && t[i] < 1) {
				float a = d.angleFrom[i] + (d.angleTo[i] - d.angleFrom[i]) * t[i];
				drawMotionCard(c, d.card[i], MotionMove.getPos(d.fromX[i], d.toX[i], t[i]),
						MotionMove.getPos(d.fromY[i], d.toY[i], t[i]), d.rotation[i], a, 1,
						d.card[i].getReverse());
			}
		}
	}

	/**
	 * Draws a card at scaled (x, y): its back when reverse, otherwise the blank front and the face.
	 * A rate below 1 narrows it for a flip.
	 */
	void drawMotionCard(Canvas c, Card card, int x, int y, boolean rotation, float angle,
			float rate, boolean reverse) {
		if (reverse) {
			drawMotionBitmap(c, bmpCard1, x, y, rotation, angle, rate);
		} else {
			drawMotionBitmap(c, bmpCard0, x, y, rotation, angle, rate);
			drawMotionBitmap(c, bmpCard[card.getSuit() - 1][card.getRank() - 1], x, y, rotation,
					angle, rate);
		}
	}

	void drawMotionBitmap(Canvas c, DrawBitmap b, int x, int y, boolean rotation, float angle,
			float rate) {
		if (rate < 1) {
			main.drawBitmapResizeWithoutRatio(c, b, x, y, rate, 1, rotation, angle);
		} else if (rotation) {
			main.drawBitmapRotateWithoutRatio(c, b, x, y, angle);
		} else {
			main.drawBitmapWithoutRatio(c, b, x, y);
		}
	}

	void pausePanelView() {
		pauseFlg = true;
		anmManager.pause();
	}

	void resumePanelView() {
		anmManager.resume();
		pauseFlg = false;
		drawView();
	}

	void initBitmap() {
		initBaseComponent();
		initComponent();
		initDrawViewFlg = true;
	}

	void initBaseComponent() {
		BitmapManager bm = main.bmpManager;
		bmpCard0 = new DrawBitmap(main, bm.bmpCard0);
		bmpCard1 = new DrawBitmap(main, bm.bmpCard1);
		bmpCard = new DrawBitmap[4][13];
		for (int i = 0; i < bmpCard.length; i++) {
			for (int j = 0; j < bmpCard[i].length; j++) {
				bmpCard[i][j] = new DrawBitmap(main, bm.bmpCard[i][j]);
			}
		}
		bmpBtnNewgame = new DrawBitmap(main, bm.bmpBtnNewgame);
		bmpBtnOptions = new DrawBitmap(main, bm.bmpBtnOptions);
		bmpBtnQuit = new DrawBitmap(main, bm.bmpBtnQuit);
	}

	void initBitmapButtonImages() {
		synchronized (main.getHolder()) {
			main.bmpManager.initButtonImages();
			initBaseComponent();
			initComponent();
			drawView();
		}
	}

	void initBitmapCardImages() {
		synchronized (main.getHolder()) {
			main.bmpManager.initCardImages();
			initBaseComponent();
			initComponent();
			drawView();
		}
	}

	boolean checkNet() {
		return main.net != null;
	}

	boolean checkNetConnection() {
		return main.net != null && main.net.isConnected();
	}

	/**
	 * Reports a lost connection once and drops to view state 0, so no turn polls the network
	 * again until a new connection starts the handshake.
	 */
	void errorNet() {
		state = 0;
		handler.post(new Runnable() {
			public void run() {
				main.context.showMessage(R.string.net_title, R.string.net_err_lost);
			}
		});
		main.net.releaseConnection();
		doBluetoothError();
	}

	void stopTCPIP() {
		if (main.tcpip != null) {
			main.tcpip.stop();
		}
	}

	/**
	 * Ends in main.finish() on the UI thread, which ends this thread too.
	 */
	void stopBluetooth() {
		if (main.bluetooth != null) {
			main.bluetooth.stop();
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			main.context.finishBluetooth();
		} else {
			handler.post(new Runnable() {
				public void run() {
					main.context.finishBluetooth();
				}
			});
		}
	}

	/**
	 * Starts a new game on the UI thread; network opponents first get their connection dialog.
	 */
	void newgame() {
		initAnimation();

		// initNewgame starts the handshake over, so a network game reconnects.
		if (main.net != null && main.net.isConnected()) {
			main.net.closeDialog();
			main.net.releaseConnection();
		}

		int opponent = main.settings.getOpponent();
		if (opponent == GameSettings.OPPONENT_TCPIP) {
			main.net = main.tcpip;
			if (!main.tcpip.isConnected()) {
				main.tcpip.showTCPIPDialog();
			}
		} else if (opponent == GameSettings.OPPONENT_BLUETOOTH) {
			main.net = main.bluetooth;
			if (!main.bluetooth.isConnected()) {
				if (main.bluetooth.getBluetoothAdapter() == null) {
					main.context.showMessage(R.string.bt_title, R.string.bt_err_not_supported);
				} else if (!main.bluetooth.isEnabled()) {
					if (main.settings.getTurningOn()) {
						main.context.showEnableBluetooth();
					} else {
						main.context.showMessage(R.string.bt_title, R.string.bt_err_turn_on);
					}
				} else {
					main.bluetooth.showBluetoothDialog();
				}
			}
		} else {
			main.net = null;
		}

		// Brains also play the AI seats a network server hosts. Difficulty 1 to 5 sets every
		// seat, 6 takes each seat's own level and 7 is random (BrainManager level 6).
		int difficulty = main.settings.getDifficulty();
		for (int i = 0; i < main.brain.length; i++) {
			if (difficulty == GameSettings.DIFFICULTY_CUSTOM) {
				main.brain[i].init(main.settings.getAILevel(i + 1));
			} else if (difficulty == GameSettings.DIFFICULTY_RANDOM) {
				main.brain[i].init(GameSettings.AI_LEVELX);
			} else {
				main.brain[i].init(difficulty);
			}
		}

		initNewgame();
		state = 0;
		drawView();
	}

	void clickNewgame(boolean confirm) {
		if (confirm && main.settings.getConfirm()) {
			main.context.showDialog(R.string.menu_restart, R.string.msg_newgame,
					GeneralActivity.MENU_NEWGAME);
		} else {
			newgame();
		}
	}

	void clickOptions() {
		main.context.showPreference();
	}

	/**
	 * Like the back key: with confirmation a dialog asks first.
	 */
	void clickQuit() {
		if (main.settings.getConfirm()) {
			main.context.showDialog(R.string.menu_quit, R.string.msg_quit, GeneralActivity.MENU_QUIT);
		} else {
			main.quit();
		}
	}

	/**
	 * A touch down: the game buttons first, then the table.
	 */
	int touchEvent(int x, int y) {
		if (main.settings.getButtons()) {
			if (bmpBtnNewgame.containsPos(x, y)) {
				clickNewgame(true);
				return Main.VIEW_NONE;
			} else if (bmpBtnOptions.containsPos(x, y)) {
				clickOptions();
				return Main.VIEW_SETTINGS;
			} else if (bmpBtnQuit.containsPos(x, y)) {
				boolean now = !main.settings.getConfirm();
				clickQuit();
				return now ? Main.VIEW_FINISH : Main.VIEW_NONE;
			}
		}
		return clickEvent(x, y) ? Main.VIEW_PANEL : Main.VIEW_NONE;
	}

	public abstract void initComponent();

	public abstract void initNewgame();

	abstract void process();

	abstract void aiturn();

	abstract void myturn();

	abstract boolean clickEvent(int x, int y);

	abstract void setTitleBar();

	abstract void drawLayout(Canvas c);

	abstract void doBluetooth();

	abstract void doBluetoothInit();

	abstract void doBluetoothError();
}
