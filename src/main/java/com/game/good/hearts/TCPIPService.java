/*
 * Sets up a TCP/IP game on top of NetService's links: the player picks host or join, and the
 * blocking bind, accept or connect runs on the NetService worker thread. Hosting binds a server
 * socket on the settings port, shows the waiting dialog with this device's IPv4 addresses and
 * passes each accepted socket to addClient until it reports no room. Joining connects with a
 * timeout and passes the socket to connectServer. A failure shows an error only while its worker
 * is still current, and Retry restarts hosting or reopens the join dialog with the typed address.
 */
package com.game.good.hearts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network game over TCP/IP. The host listens on the port from the settings; the others join by
 * typing the host's address.
 */
public class TCPIPService extends NetService {

	static final int CONNECT_TIMEOUT = 10000;

	Main main;

	public TCPIPService(Main main) {
		super(main.context);
		this.main = main;
	}

	public void showTCPIPDialog() {
		showChoiceDialog(R.string.net_tcpip_title, new Runnable() {
			public void run() {
				host();
			}
		}, new Runnable() {
			public void run() {
				showJoinDialog("");
			}
		});
	}

	/**
	 * Listens and accepts up to three clients until Start or Cancel.
	 */
	void host() {
		// Drops any earlier role, links and worker first, so a Retry starts from nothing.
		releaseConnection();
		final int port = main.settings.getPort();
		startWorker(new Runnable() {
			public void run() {
				ServerSocket server = null;
				try {
					// Port 0 would pick a random port no one can find.
					if (port < 1) {
						throw new IllegalArgumentException();
					}
					server = new ServerSocket();
					// Set before bind so a quick re-host can rebind the port while an earlier
					// connection lingers in TIME_WAIT.
					server.setReuseAddress(true);
					server.bind(new InetSocketAddress(port));
				} catch (IOException | IllegalArgumentException e) {
					close(server);
					// After Cancel or a newer attempt this thread is no longer the worker, so no
					// error is shown.
					if (isWorker()) {
						showError(R.string.net_tcpip_title,
								context.getString(R.string.net_err_port, port), new Runnable() {
									public void run() {
										host();
									}
								});
					}
					return;
				}
				// Registered so Start or Cancel can close it; that makes accept below throw and
				// ends the loop.
				if (!hold(server)) {
					return;
				}
				showWaitingDialog(context.getString(R.string.net_tcpip_waiting, getLocalAddress(), port));
				try {
					boolean more = true;
					while (more) {
						Socket s = server.accept();
						// Each message is a short line, so it is sent at once instead of waiting
						// to be batched.
						s.setTcpNoDelay(true);
						// False once three clients have joined or the worker was cancelled, which
						// stops accepting.
						more = addClient(s, s.getInputStream(), s.getOutputStream(),
								s.getInetAddress().getHostAddress());
					}
				} catch (IOException e) {
				}
			}
		});
	}

	/**
	 * Asks for the host's address; the field starts as given.
	 */
	void showJoinDialog(final String address) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				final EditText edit = new EditText(context);
				edit.setSingleLine();
				edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
				edit.setHint(R.string.net_address_hint);
				edit.setText(address);
				showDialog(new AlertDialog.Builder(context)
						.setTitle(R.string.net_join)
						.setView(edit)
						.setPositiveButton(R.string.net_connect,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface d, int which) {
										dialog = null;
										join(edit.getText().toString().trim());
									}
								})
						.setNegativeButton(R.string.net_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface d, int which) {
										dialog = null;
									}
								}));
			}
		});
	}

	void join(final String address) {
		releaseConnection();
		final Runnable retry = new Runnable() {
			public void run() {
				showJoinDialog(address);
			}
		};
		if (address.length() == 0) {
			showError(R.string.net_tcpip_title, context.getString(R.string.net_err_address), retry);
			return;
		}
		final int port = main.settings.getPort();
		showProgressDialog(context.getString(R.string.net_connecting, address));
		startWorker(new Runnable() {
			public void run() {
				Socket s = new Socket();
				// Held before connecting so Cancel can close the socket and break the wait.
				if (!hold(s)) {
					return;
				}
				try {
					// Waits at most 10 s; an unknown host or out-of-range port throws and leads to
					// the error.
					s.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT);
					s.setTcpNoDelay(true);
					connectServer(s, s.getInputStream(), s.getOutputStream());
				} catch (IOException | IllegalArgumentException e) {
					close(s);
					if (isWorker()) {
						showError(R.string.net_tcpip_title,
								context.getString(R.string.net_err_connect, address, port), retry);
					}
				}
			}
		});
	}

	/**
	 * This device's IPv4 addresses, for the players who join.
	 */
	static String getLocalAddress() {
		StringBuilder sb = new StringBuilder();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					// Loopback and IPv6 are skipped; several addresses are joined with commas, and
					// none or an error gives an empty string.
					if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
						sb.append(sb.length() > 0 ? ", " : "").append(a.getHostAddress());
					}
				}
			}
		} catch (SocketException e) {
		}
		return sb.toString();
	}
}
