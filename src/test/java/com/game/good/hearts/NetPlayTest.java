/*
 * Tests two Hearts activities in one process playing over TCP/IP on the loopback address, where
 * one hosts and one joins. connect() launches the host first and opens its wait dialog, then
 * launches the client and has it join, and it returns only once both report connected with engine
 * state 0. act() drives one seat a step at a time, so the tests call it repeatedly inside
 * TestApp.waitFor polls. Both controllers are kept in fields so tearDown can destroy them after
 * each test.
 */
package com.game.good.hearts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Two Hearts activities play over TCP/IP on 127.0.0.1: one hosts, the other joins by typing the
 * address. The two seats not taken by players are the host's AIs.
 */
@RunWith(RobolectricTestRunner.class)
public class NetPlayTest {
	/**
	 * Null until launch runs for that side, which lets tearDown skip a side that was never
	 * started.
	 */
	ActivityController<Hearts> hostController;
	ActivityController<Hearts> clientController;

	/**
	 * Destroys the client before the host, and skips a null controller, as in
	 * busyPortShowsErrorThenRetries where only the host exists.
	 */
	@After
	public void tearDown() {
		// Destroying must not hang on network threads.
		for (ActivityController<Hearts> c : new ActivityController[] { clientController, hostController }) {
			if (c != null) {
				c.pause().stop().destroy();
			}
		}
	}

	/**
	 * Both activities read the same default preferences, so the values written here are the ones
	 * in place when this activity is built and focused.
	 */
	static ActivityController<Hearts> launch(int port, String name) {
		TestApp.prefs().edit().putString("opponent", "3").putString("port", String.valueOf(port))
				.putString("animation", "4").putString("player_name", name).commit();
		ActivityController<Hearts> c = Robolectric.buildActivity(Hearts.class).setup();
		TestApp.focus(c);
		return c;
	}

	/**
	 * Host and client connect and finish the handshake.
	 */
	Hearts[] connect() throws Exception {
		// Binding port 0 lets the system pick a free port, and the socket is closed at once so the
		// host can bind the same number.
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		hostController = launch(port, "Host");
		final Hearts host = hostController.get();
		assertTrue(TestApp.waitFor(() -> host.main.tcpip.dialog != null, 5000));
		// Item 0 hosts, and the host's wait dialog keeps its positive (start) button disabled
		// until a client has joined.
		shadowOf(host.main.tcpip.dialog).clickOnItem(0);
		assertTrue(TestApp.waitFor(() -> host.main.tcpip.waitDialog != null, 5000));
		Button start = host.main.tcpip.waitDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(!start.isEnabled());

		clientController = launch(port, "Guest");
		final Hearts client = clientController.get();
		assertTrue(TestApp.waitFor(() -> client.main.tcpip.dialog != null, 5000));
		shadowOf(client.main.tcpip.dialog).clickOnItem(1);
		// The dialog field is read after the click, and its view is the address field, which must
		// start empty.
		AlertDialog join = client.main.tcpip.dialog;
		EditText edit = (EditText) shadowOf(join).getView();
		assertEquals("", edit.getText().toString());
		edit.setText("127.0.0.1");
		join.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Start turns enabled only once the join reaches the host, and after the click both sides
		// must be connected with engine state 0.
		assertTrue(TestApp.waitFor(() -> start.isEnabled(), 5000));
		start.performClick();
		assertTrue(TestApp.waitFor(() -> host.main.tcpip.isConnected() && client.main.tcpip.isConnected()
				&& host.main.engine.getState() == 0 && client.main.engine.getState() == 0, 10000));
		return new Hearts[] { host, client };
	}

	/**
	 * Acts for the local player once it is its turn: passes the first cards, plays the first
	 * legal card, collects the trick and takes the defaults of the other choices.
	 */
	static void act(Hearts a) {
		// Does at most one action per call and does nothing unless the panel is in state 6 with no
		// animation running, so callers must poll it.
		PanelView v = a.main.vPanel;
		GameEngine e = a.main.engine;
		if (v.state != 6 || v.animationFlg) {
			return;
		}
		// Dealing happens whatever the turn, but every later action needs turn 0.
		if (e.getState() == 0 && v.btFirstDealer == 0) {
			v.clickDeal();
		} else if (e.getTurn() != 0) {
			return;
		} else if (e.getState() == 2) {
			CardLayout layout = e.layout;
			// Moves the first card still in hand into the first empty exchange slot, one card per
			// call, and once every slot is full it passes instead.
			if (layout.checkExchangeFull()) {
				v.clickPass();
				return;
			}
			Card[] hand = layout.getHandByPlayer(0);
			Card[] slot = layout.getExchange();
			for (int i = 0; i < hand.length; i++) {
				if (hand[i] != null) {
					for (int k = 0; k < slot.length; k++) {
						if (slot[k] == null) {
							v.clickHand(i);
							v.clickExchangeFrame(k);
							return;
						}
					}
				}
			}
		} else if (e.getState() == 6) {
			Card[] hand = e.getHand();
			for (int i = 0; i < hand.length; i++) {
				// Cards the engine does not rate ENABLE_OK are skipped, and the first accepted
				// card is played.
				if (hand[i] != null && e.enableCardTrick(i) == GameEngine.ENABLE_OK) {
					v.clickTrickCard(i);
					return;
				}
			}
		} else if (e.getState() == 8) {
			v.clickTrickCheckArrow();
		} else if (e.getState() == 10) {
			v.clickAdd();
		} else if (e.getState() == 12) {
			v.clickRevoke();
		}
	}

	@Test
	public void playsOneDealOverTcp() throws Exception {
		Hearts[] p = connect();
		Hearts host = p[0], client = p[1];
		// Each poll acts for both devices, so whichever side holds the turn moves, and the wait
		// ends when both show the score dialog.
		assertTrue(TestApp.waitFor(() -> {
			act(host);
			act(client);
			return host.main.vPanel.dialogScore != null && client.main.vPanel.dialogScore != null;
		}, 30000));

		// Seats are numbered from each device's own seat.
		int dir = client.main.vPanel.btPlayerDirection;
		int sum = 0;
		for (int s = 0; s < 4; s++) {
			// The +4 keeps the index non-negative because Java's % keeps the sign; with dir 3,
			// host seat 1 maps to client seat (1 - 3 + 4) % 4 = 2.
			assertEquals(host.main.engine.getTotalScore(s), client.main.engine.getTotalScore((s - dir + 4) % 4));
			sum += host.main.engine.getTrickScore(s);
		}
		// The trick scores of the four seats must total 26 or three times that, 78.
		assertTrue(sum == 26 || sum == 78);
	}

	@Test
	public void lostLinkShowsError() throws Exception {
		Hearts[] p = connect();
		Hearts host = p[0], client = p[1];
		// Only the host acts here, so it deals, and the wait ends when the client's engine reaches
		// state 2.
		assertTrue(TestApp.waitFor(() -> {
			act(host);
			return client.main.engine.getState() == 2;
		}, 5000));

		// The client's socket dies mid-game.
		NetService.close(client.main.tcpip.links.get(0).socket);
		String lost = host.getString(R.string.net_err_lost);
		// message() reads the newest dialog of either activity, and both sides must also fall back
		// to connection type -1.
		assertTrue(TestApp.waitFor(() -> lost.equals(message())
				&& host.main.tcpip.getConnectionType() == -1 && client.main.tcpip.getConnectionType() == -1, 5000));
	}

	@Test
	public void busyPortShowsErrorThenRetries() throws Exception {
		// The socket stays open so the host cannot bind this port, and the expected error text is
		// formatted with the port number.
		ServerSocket busy = new ServerSocket(0);
		int port = busy.getLocalPort();
		hostController = launch(port, "Host");
		Hearts host = hostController.get();
		assertTrue(TestApp.waitFor(() -> host.main.tcpip.dialog != null, 5000));
		shadowOf(host.main.tcpip.dialog).clickOnItem(0);
		String err = host.getString(R.string.net_err_port, port);
		assertTrue(TestApp.waitFor(() -> err.equals(message()), 5000));

		// Once the port is free, Retry hosts.
		busy.close();
		// The positive button of the dialog retries, and with the port now released the host gets
		// its wait dialog.
		host.main.tcpip.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestApp.waitFor(() -> host.main.tcpip.waitDialog != null, 5000));
	}

	/**
	 * Returns the message of the newest alert dialog Robolectric recorded, or null if none was
	 * shown.
	 */
	static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}
}
