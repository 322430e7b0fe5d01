package com.game.good.hearts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Game play (issues 3, 4) driven by touches on the screen as a player makes them: Deal, passing,
 * playing cards, the trick arrow, the score dialogs, the game buttons and the menus.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamePlayTest {
	Hearts a;
	boolean drag;
	/**
	 * Last score dialog seen: trick scores, totals, rank and winner texts, by seat.
	 */
	String[] score = new String[4];
	String[] total = new String[4];
	String[] rank = new String[4];
	String[] winner = new String[4];

	@Before
	public void prefs() {
		// Animations off and the trick arrow instead of auto face-down keep whole games short.
		TestApp.prefs().edit().putString("animation", "4").putBoolean("face_down", false).commit();
	}

	@After
	public void close() {
		if (TestApp.controller != null && !TestApp.controller.get().isDestroyed()) {
			TestApp.controller.pause().stop().destroy();
		}
		TestApp.controller = null;
	}

	void start() {
		a = TestApp.start();
		drag = a.main.settings.getControl() == 2;
	}

	PanelView v() {
		return a.main.vPanel;
	}

	GameEngine e() {
		return a.main.engine;
	}

	/**
	 * A copy of the last frame the panel drew.
	 */
	Bitmap frame() {
		synchronized (a.main.getHolder()) {
			return v().bmpView.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	// Screen point inside an area: 3 px in from its left edge (hand cards overlap to the right)
	int x(DrawBitmap b) {
		return b.getPosX() + a.main.startPosX + 3;
	}

	int y(DrawBitmap b) {
		return b.getPosY() + a.main.startPosY + b.bmp.getHeight() / 2;
	}

	void tap(DrawBitmap b) {
		TestApp.tap(a, x(b), y(b));
	}

	// Drag mode: press on one area, slide, let go on another
	void dragTo(DrawBitmap from, DrawBitmap to) {
		TestApp.touch(a, MotionEvent.ACTION_DOWN, x(from), y(from));
		TestApp.touch(a, MotionEvent.ACTION_MOVE, x(to), y(to));
		TestApp.touch(a, MotionEvent.ACTION_UP, x(to), y(to));
	}

	// The local player may act: own turn, view state 6, nothing moving
	boolean myTurn() {
		return v().state == 6 && e().getTurn() == 0 && !v().animationFlg && !v().pauseFlg;
	}

	String status() {
		return "view " + v().state + " engine " + e().getState() + " turn " + e().getTurn()
				+ " anm " + v().animationFlg + "/" + v().anmManager.getType() + " pause " + v().pauseFlg
				+ " hand " + e().getHandCountByPlayer(0) + " dialog " + v().dialogScore;
	}

	void waitIdle() {
		assertTrue("panel stuck: " + status(), TestApp.waitFor(
				() -> v().dialogScore != null || myTurn() || v().state == 0 && e().getState() == 0,
				20000));
	}

	void deal() {
		tap(v().bmpAreaBtn1);
		waitIdle();
	}

	/**
	 * Passes the first three cards of the hand: tap mode selects a card and taps a slot, drag mode
	 * drags it there; then Pass.
	 */
	void pass() {
		for (int k = 0; k < 3; k++) {
			if (drag) {
				dragTo(v().bmpAreaHandS[0], v().bmpAreaExchange[k]);
			} else {
				tap(v().bmpAreaHandS[0]);
				tap(v().bmpAreaExchange[k]);
			}
			waitIdle();
			assertNotNull(e().layout.getExchange()[k]);
		}
		tap(v().bmpAreaBtn1);
		waitIdle();
	}

	// First card of the hand the rules allow (legal) or refuse (illegal); -1 if none
	int findCard(boolean legal) {
		Card[] hand = e().getHandByPlayer(0);
		for (int i = 0; i < hand.length; i++) {
			if (hand[i] != null && (e().enableCardTrick(i) == GameEngine.ENABLE_OK) == legal) {
				return i;
			}
		}
		return -1;
	}

	void play(int i) {
		if (drag) {
			dragTo(v().bmpAreaHandS[i], v().bmpAreaCardS);
		} else {
			tap(v().bmpAreaHandS[i]);
			tap(v().bmpAreaCardS);
		}
	}

	/**
	 * Reads the score dialog and closes it with its button.
	 */
	void closeScore() {
		AlertDialog d = v().dialogScore;
		int[][] id = {
				{R.id.score2_score_s, R.id.score2_score_w, R.id.score2_score_n, R.id.score2_score_e},
				{R.id.score2_total_s, R.id.score2_total_w, R.id.score2_total_n, R.id.score2_total_e},
				{R.id.score2_rank_s, R.id.score2_rank_w, R.id.score2_rank_n, R.id.score2_rank_e},
				{R.id.score2_winner_s, R.id.score2_winner_w, R.id.score2_winner_n, R.id.score2_winner_e}};
		String[][] out = {score, total, rank, winner};
		for (int k = 0; k < id.length; k++) {
			for (int p = 0; p < 4; p++) {
				out[k][p] = ((TextView) d.findViewById(id[k][p])).getText().toString();
			}
		}
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle(20);
	}

	/**
	 * One local action, whatever the game waits for; false when it waits for the computer.
	 */
	boolean step() {
		if (v().dialogScore != null) {
			closeScore();
			return true;
		}
		if (v().state == 0 && e().getState() == 0) {
			deal();
			return true;
		}
		if (!myTurn()) {
			return false;
		}
		switch (e().getState()) {
		case 2:
			pass();
			return true;
		case 6:
			play(findCard(true));
			waitIdle();
			return true;
		case 8:
			tap(v().bmpAreaArrow);
			waitIdle();
			return true;
		case 10:
		case 12:
			// Shot the moon: Add; revoked: Revoke. Both are button 1.
			tap(v().bmpAreaBtn1);
			waitIdle();
			return true;
		}
		return false;
	}

	/**
	 * Plays until the score dialog of a deal is up, and leaves it open.
	 */
	void playDeal() {
		long end = System.currentTimeMillis() + 60000;
		while (v().dialogScore == null) {
			assertTrue("deal did not end: " + status(), System.currentTimeMillis() < end);
			if (!step()) {
				TestApp.idle(5);
			}
		}
	}

	/**
	 * Plays deals until the game ends, then checks the ranking dialog, the stats and the new game.
	 */
	void playGame() {
		start();
		GameStats stats = a.main.stats;
		int id = stats.getPlayerID(a.main.settings);
		long total0 = stats.getTotal(id);
		long wins0 = stats.getWins(id);
		int deals = 0;
		boolean end = false;
		while (!end) {
			playDeal();
			deals++;
			end = e().checkGameEnd();
			int[] totals = new int[4];
			for (int p = 0; p < 4; p++) {
				totals[p] = e().getTotalScore(p);
			}
			int[] ranking = e().getGameRanking();
			int w = e().checkGameWinner(ranking);
			closeScore();
			// Every deal hands out 26 points, or -26 to one player, or +26 to three when shot.
			int sum = 0;
			for (int p = 0; p < 4; p++) {
				assertEquals(String.valueOf(totals[p]), total[p]);
				sum += Integer.parseInt(score[p]);
			}
			assertTrue(String.valueOf(sum), sum == 26 || sum == -26 || sum == 78);
			if (end) {
				System.out.println((drag ? "drag" : "tap") + " game: " + deals + " deals, totals S/W/N/E "
						+ String.join("/", total) + ", ranks " + String.join("/", rank)
						+ ", winner seat " + w);
				for (int p = 0; p < 4; p++) {
					assertEquals(w == p, !winner[p].isEmpty());
					assertFalse(rank[p].isEmpty());
				}
				assertEquals(total0 + 1, stats.getTotal(id));
				assertEquals(wins0 + (w == 0 ? 1 : 0), stats.getWins(id));
			}
		}
		// A new game is laid out, waiting for Deal.
		assertTrue(TestApp.waitFor(() -> e().getState() == 0 && v().state == 0, 2000));
		assertEquals(0, e().getTotalScore(0) + e().getTotalScore(1) + e().getTotalScore(2)
				+ e().getTotalScore(3));
	}

	@Test
	public void wholeGameByTaps() {
		playGame();
	}

	@Test
	public void wholeGameByDragging() {
		TestApp.prefs().edit().putString("control", "2").commit();
		playGame();
	}

	/**
	 * A damaged stats file (a cut line, a bad number, a ninth line) reads as no stats, and the app
	 * still starts.
	 */
	@Test
	public void damagedStatsFile() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), GameStats.FILENAME);
		for (String text : new String[] { "3:5\n2\n", "3:x\n", "1:1\n1:1\n1:1\n1:1\n1:1\n1:1\n1:1\n1:1\n1:1\n" }) {
			Files.write(file.toPath(), text.getBytes());
			GameStats stats = new GameStats(RuntimeEnvironment.getApplication());
			stats.load();
			assertEquals(text, 0, stats.getTotal(0));
		}
		start();
		assertEquals(0, a.main.stats.getTotal(0));
	}

	/**
	 * The deal animation: the cards fly one after another and are drawn by the panel while the
	 * hands are still empty; then the hand turns over and is sorted. Auto face-down collects a
	 * trick after a pause.
	 */
	@Test
	public void dealAnimationAndAutoFaceDown() {
		TestApp.prefs().edit().putString("animation", "2").putBoolean("face_down", true).commit();
		start();
		int bg = frame().getPixel(x(v().bmpAreaHandS[0]) + 5, y(v().bmpAreaHandS[0]));
		tap(v().bmpAreaBtn1);
		TestApp.idle(700);
		assertEquals(4, v().state);
		assertEquals(1, v().anmManager.getType());
		assertEquals(0, e().getHandCount(e().getHandByPlayer(0)));
		// Half way through, south's first card has landed and is drawn.
		assertNotEquals(bg, frame().getPixel(x(v().bmpAreaHandS[0]) + 5, y(v().bmpAreaHandS[0])));
		waitIdle();
		for (int p = 0; p < 4; p++) {
			assertEquals(13, e().getHandCountByPlayer(p));
		}
		Card[] hand = e().getHandByPlayer(0);
		Card[] sorted = e().getSortedHand(hand);
		for (int i = 0; i < 13; i++) {
			assertFalse(hand[i].getReverse());
			assertEquals(sorted[i].getKey(), hand[i].getKey());
		}
		assertEquals(2, e().getState());

		// Pass, then play until the first trick is full: it stays a second, then goes face down.
		pass();
		assertEquals(6, e().getState());
		play(findCard(true));
		assertTrue(status(), TestApp.waitFor(() -> v().state == 4 && v().anmManager.getType() == 4,
				10000));
		long t0 = System.currentTimeMillis();
		for (int p = 0; p < 4; p++) {
			assertNotNull(e().getTrickCard(p));
		}
		assertTrue(TestApp.waitFor(() -> e().getWasteByPlayer(e().getTrickWinner())
				.getCardList().length == 4, 3000));
		assertTrue(System.currentTimeMillis() - t0 >= 700);
		assertNull(e().getTrickCard(0));
	}

	/**
	 * With revoking off (the default), each refused card shows its own message and stays in the
	 * hand.
	 */
	@Test
	public void illegalCardsAreRefused() {
		start();
		String[] msg = {null, null, "You must follow the suit led.",
				"The two of clubs must lead the first trick.",
				"No hearts or queen of spades on the first trick.", "Hearts have not been broken yet."};
		int refused = 0;
		deal();
		pass();
		long end = System.currentTimeMillis() + 60000;
		while (v().dialogScore == null && System.currentTimeMillis() < end) {
			if (myTurn() && e().getState() == 6 && findCard(false) != -1) {
				int i = findCard(false);
				Card c = e().getHandByPlayer(0)[i];
				int code = e().enableCardTrick(i);
				play(i);
				TestApp.idle(50);
				assertEquals(msg[code], ShadowToast.getTextOfLatestToast());
				assertEquals(c, e().getHandByPlayer(0)[i]);
				assertEquals(6, e().getState());
				refused++;
			}
			if (!step()) {
				TestApp.idle(5);
			}
		}
		assertTrue(refused > 0);
	}

	/**
	 * South holds every spade and leads all 13 tricks (forehand leads, no passing), so it takes all
	 * hearts and the queen: Add gives the others 26, Deduct takes 26 from south.
	 */
	void shootTheMoon(boolean add) {
		TestApp.prefs().edit().putString("first_trick", "2").putString("exchange", "5")
				.putString("first_dealer", "5").commit();
		start();
		deal();
		assertTrue(myTurn());
		// Deal the spades to south, the rest round the others.
		synchronized (a.main.getHolder()) {
			Card[] all = new Card[52];
			int n = 0;
			for (int p = 0; p < 4; p++) {
				for (Card c : e().getHandByPlayer(p)) {
					all[n++] = c;
				}
			}
			int[] count = new int[4];
			for (Card c : all) {
				int p = c.getSuit() == Card.SUIT_SPADE ? 0 : 1 + (n++ % 3);
				while (p != 0 && count[p] == 13) {
					p = p % 3 + 1;
				}
				c.setReverse(p != 0);
				e().getHandByPlayer(p)[count[p]++] = c;
			}
		}
		long end = System.currentTimeMillis() + 30000;
		while (e().getState() != 10) {
			assertTrue(System.currentTimeMillis() < end);
			if (!step()) {
				TestApp.idle(5);
			}
		}
		assertTrue(TestApp.waitFor(this::myTurn, 2000));
		tap(add ? v().bmpAreaBtn1 : v().bmpAreaBtn2);
		assertTrue(TestApp.waitFor(() -> v().dialogScore != null, 2000));
		closeScore();
		String[] expected = add ? new String[] {"0", "+26", "+26", "+26"}
				: new String[] {"-26", "0", "0", "0"};
		for (int p = 0; p < 4; p++) {
			assertEquals(expected[p], score[p]);
		}
	}

	@Test
	public void shootTheMoonAdd() {
		shootTheMoon(true);
	}

	@Test
	public void shootTheMoonDeduct() {
		shootTheMoon(false);
	}

	/**
	 * With revoking allowed (setting 1), an illegal card is played; the Revoke button then ends
	 * the deal with 26 points for south.
	 */
	@Test
	public void revokeEndsTheDeal() {
		TestApp.prefs().edit().putString("revoke", "1").commit();
		start();
		deal();
		pass();
		long end = System.currentTimeMillis() + 60000;
		// An illegal card other than a wrong first lead (always refused).
		while (!(myTurn() && e().getState() == 6 && findCard(false) != -1
				&& e().enableCardTrick(findCard(false)) != GameEngine.ENABLE_NG_FIRST)) {
			assertTrue(System.currentTimeMillis() < end);
			if (!step()) {
				TestApp.idle(5);
			}
		}
		play(findCard(false));
		assertTrue(TestApp.waitFor(() -> myTurn() && e().getState() == 12, 3000));
		assertEquals(0, v().revokingPlayer);
		tap(v().bmpAreaBtn1);
		assertTrue(TestApp.waitFor(() -> v().dialogScore != null, 2000));
		closeScore();
		assertEquals("+26", score[0]);
		assertEquals("26", total[0]);
	}

	/**
	 * The Score button opens the running totals even in the middle of a deal.
	 */
	@Test
	public void scoreInfoDialog() {
		start();
		deal();
		tap(v().bmpAreaScore);
		AlertDialog d = v().dialogInfo;
		assertNotNull(d);
		assertTrue(d.isShowing());
		assertEquals("You", ((TextView) d.findViewById(R.id.score1_name_s)).getText().toString());
		assertEquals("0", ((TextView) d.findViewById(R.id.score1_total_w)).getText().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle(20);
		assertNull(v().dialogInfo);
		assertFalse(d.isShowing());
	}

	/**
	 * Closing the app saves the game, even in the middle of the deal animation (it is played to its
	 * end first); starting again resumes it and removes the save.
	 */
	@Test
	public void saveAndResume() {
		TestApp.prefs().edit().putString("animation", "1").commit();
		start();
		tap(v().bmpAreaBtn1);
		TestApp.idle(300);
		assertEquals(4, v().state);
		PanelView old = v();
		TestApp.controller.pause().stop().destroy();
		assertFalse(old.isAlive());
		File save = a.getFileStreamPath(GameSave.FILENAME);
		assertTrue(save.exists());

		start();
		assertFalse(save.exists());
		assertEquals(2, e().getState());
		assertTrue(TestApp.waitFor(this::myTurn, 2000));
		for (int p = 0; p < 4; p++) {
			assertEquals(13, e().getHandCountByPlayer(p));
		}
		for (Card c : e().getHandByPlayer(0)) {
			assertFalse(c.getReverse());
		}
		TestApp.prefs().edit().putString("animation", "4").commit();
		a.main.settings.load();
		pass();
		assertEquals(6, e().getState());
	}

	/**
	 * Pass with fewer than three cards is refused with its warning.
	 */
	@Test
	public void passNeedsThreeCards() {
		start();
		deal();
		tap(v().bmpAreaBtn1);
		TestApp.idle(50);
		assertEquals(a.getString(R.string.str_warning5), ShadowToast.getTextOfLatestToast());
		assertEquals(2, e().getState());
	}

	/**
	 * A score dialog open when the app closes is shown again when the saved game comes back.
	 */
	@Test
	public void openScoreComesBack() {
		start();
		playDeal();
		TestApp.controller.pause().stop().destroy();
		start();
		assertTrue(TestApp.waitFor(() -> v().dialogScore != null, 3000));
		closeScore();
		assertTrue(TestApp.waitFor(() -> e().getState() == 2, 5000));
	}

	/**
	 * The Quit game button: with confirmation, No keeps playing and Yes ends the activity and the
	 * panel thread.
	 */
	@Test
	public void quitButtonWithConfirm() {
		start();
		PanelView p = v();
		tap(p.bmpBtnQuit);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertTrue(p.pauseFlg);
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApp.idle(50);
		assertFalse(p.pauseFlg);
		assertFalse(a.isFinishing());

		tap(p.bmpBtnQuit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		TestApp.idle(50);
		assertTrue(a.isFinishing());
		assertFalse(p.isAlive());
	}

	@Test
	public void quitButtonWithoutConfirm() {
		TestApp.prefs().edit().putBoolean("confirm", false).commit();
		start();
		PanelView p = v();
		tap(p.bmpBtnQuit);
		assertEquals(Main.VIEW_FINISH, a.main.viewState);
		assertTrue(a.isFinishing());
		assertFalse(p.isAlive());
	}

	/**
	 * A network game whose link is gone: the error is shown once and the panel drops to state 0
	 * instead of polling the dead link on every pass.
	 */
	@Test
	public void lostConnectionIsReportedOnce() {
		start();
		deal();
		a.main.net = a.main.tcpip;
		assertTrue(TestApp.waitFor(() -> v().state == 0, 2000));
		TestApp.idle(200);
		int shown = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && "The connection was lost."
					.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				shown++;
			}
		}
		assertEquals(1, shown);
		assertEquals(0, e().getState());
	}

	/**
	 * New game asks first: No keeps the deal, Yes starts over. Options opens the settings screen.
	 */
	@Test
	public void newGameAndOptionsButtons() {
		start();
		deal();
		tap(v().bmpBtnNewgame);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)
				.performClick();
		TestApp.idle(50);
		assertEquals(2, e().getState());

		tap(v().bmpBtnNewgame);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		assertTrue(TestApp.waitFor(() -> e().getState() == 0 && v().state == 0 && !v().pauseFlg,
				2000));
		assertEquals(0, e().getHandCountByPlayer(0));

		tap(v().bmpBtnOptions);
		assertEquals(Preferences.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
