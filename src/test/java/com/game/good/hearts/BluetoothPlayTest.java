/*
 * Checks Bluetooth games without a radio: two tests cover a turn-on request that is refused or
 * reaches an instance holding no game, and one plays a whole deal between a host and a guest
 * activity. The activities for game play are built by launch, which writes preferences before
 * setup. In the full game the host listens, the guest joins, and two pump threads cross the shadow
 * sockets so each side's output feeds the other's input. Both controllers are fields so tearDown
 * can destroy them after each test.
 */
package com.game.good.hearts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Bluetooth games with Robolectric's shadows in place of the radio.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPlayTest {
	/**
	 * Kept in fields so tearDown still closes them when an assertion fails part way; a test that
	 * never launches one leaves it null.
	 */
	ActivityController<Hearts> hostController;
	ActivityController<Hearts> clientController;

	@After
	public void tearDown() {
		// The guest is taken down before the host; null entries are skipped because only the full
		// game sets clientController.
		for (ActivityController<Hearts> c : new ActivityController[] { clientController, hostController }) {
			if (c != null) {
				c.pause().stop().destroy();
			}
		}
	}

	/**
	 * Preferences are committed before setup so the new activity reads them as it starts; the
	 * controller then goes to TestApp.focus.
	 */
	static ActivityController<Hearts> launch(String name) {
		TestApp.prefs().edit().putString("opponent", "2").putBoolean("turning_on", true)
				.putString("animation", "4").putString("player_name", name).commit();
		ActivityController<Hearts> c = Robolectric.buildActivity(Hearts.class).setup();
		TestApp.focus(c);
		return c;
	}

	@Test
	public void refusedTurnOnShowsError() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		hostController = launch("Host");
		Hearts a = hostController.get();
		ShadowActivity sa = shadowOf(a);
		// With the adapter off, starting the app must ask for Bluetooth to be enabled; the test
		// answers that request with RESULT_CANCELED.
		ShadowActivity.IntentForResult request = sa.getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
		sa.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals(a.getString(R.string.bt_err_turn_on), NetPlayTest.message());
	}

	/**
	 * The result can reach an instance that only asked for the saved orientation and holds no
	 * game; it still shows the error.
	 */
	@Test
	public void turnOnResultWithoutGameShowsError() {
		TestApp.prefs().edit().putString("screen_orientation", "2").commit();
		hostController = Robolectric.buildActivity(Hearts.class).setup();
		Hearts a = hostController.get();
		assertNull(a.main);
		// Even RESULT_OK for the enable request yields the turn-on error when main is null.
		a.onActivityResult(GeneralActivity.REQUEST_ENABLE_BT, Activity.RESULT_OK, null);
		assertEquals(a.getString(R.string.bt_err_turn_on), NetPlayTest.message());
	}

	// Copies one socket's output into the other's input, as the radio would.
	static void pump(InputStream in, OutputStream out) {
		// The loop ends when read returns -1 or throws; the IOException is swallowed, and either
		// way the output goes to NetService.close.
		Thread t = new Thread(() -> {
			byte[] b = new byte[1024];
			int n;
			try {
				while ((n = in.read(b)) > 0) {
					out.write(b, 0, n);
					out.flush();
				}
			} catch (IOException e) {
			}
			NetService.close(out);
		});
		// A daemon thread still blocked in read cannot keep the JVM running after the test ends.
		t.setDaemon(true);
		t.start();
	}

	@Test
	public void playsOneDealOverBluetooth() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Adapter on and discoverable, with a single bonded device named Host.
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
		BluetoothDevice hostDevice = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(hostDevice).setName("Host");
		shadowOf(adapter).setBondedDevices(Collections.singleton(hostDevice));

		hostController = launch("Host");
		Hearts host = hostController.get();
		assertTrue(TestApp.waitFor(() -> host.main.bluetooth.dialog != null, 5000));
		shadowOf(host.main.bluetooth.dialog).clickOnItem(0);
		assertTrue(TestApp.waitFor(() -> host.main.bluetooth.waitDialog != null, 5000));
		// Item 0 of the host's dialog brings up the wait dialog; the listener it opened is used
		// below as the server socket.
		BluetoothServerSocket server = (BluetoothServerSocket) host.main.bluetooth.listener;

		clientController = launch("Guest");
		Hearts client = clientController.get();
		assertTrue(TestApp.waitFor(() -> client.main.bluetooth.dialog != null, 5000));
		shadowOf(client.main.bluetooth.dialog).clickOnItem(1);
		shadowOf(client.main.bluetooth.dialog).clickOnItem(0);
		assertTrue(TestApp.waitFor(() -> client.main.bluetooth.getJoinedCount() == 1, 5000));

		// The host's accept returns the other end of the client's socket.
		BluetoothSocket c = (BluetoothSocket) client.main.bluetooth.links.get(0).socket;
		// deviceConnected gives s, the host end, while c is the guest end; the two pumps copy s's
		// output into c's input and c's output into s's input.
		BluetoothSocket s = shadowOf(server).deviceConnected(adapter.getRemoteDevice("66:77:88:99:AA:BB"));
		pump(shadowOf(s).getOutputStreamSink(), shadowOf(c).getInputStreamFeeder());
		pump(shadowOf(c).getOutputStreamSink(), shadowOf(s).getInputStreamFeeder());

		assertTrue(TestApp.waitFor(() -> host.main.bluetooth.getJoinedCount() == 1, 5000));
		host.main.bluetooth.waitDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Both sides are driven through NetPlayTest.act on each poll until each shows a score
		// dialog, all within 30 s.
		assertTrue(TestApp.waitFor(() -> {
			NetPlayTest.act(host);
			NetPlayTest.act(client);
			return host.main.vPanel.dialogScore != null && client.main.vPanel.dialogScore != null;
		}, 30000));

		int dir = client.main.vPanel.btPlayerDirection;
		for (int i = 0; i < 4; i++) {
			// Each side numbers seats from itself, so host seat i is guest seat (i - dir + 4) % 4,
			// the + 4 keeping it non-negative; with dir 2, host seat 1 is guest seat 3.
			assertEquals(host.main.engine.getTotalScore(i), client.main.engine.getTotalScore((i - dir + 4) % 4));
		}
	}
}
