package com.game.good.hearts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Transport-independent part of a network game: links with a reader and a sender thread each,
 * the incoming message queue, the server's relay, player types and the shared dialogs. Each
 * message is one line of UTF-8 text. BluetoothService and TCPIPService add the sockets.
 */
public abstract class NetService {

	static final int CONNECTION_NONE = -1;
	static final int CONNECTION_SERVER = 0;
	static final int CONNECTION_CLIENT = 1;

	static final int MAX_CLIENT = 3;

	Hearts context;

	int connectionType = CONNECTION_NONE;
	// Seats in server numbering: 1 server, 2-4 clients 0-2, 5-6 AIs hosted by the server
	int[] playerType = new int[4];

	// Server: clients in accept order; client: the server only
	ArrayList<Link> links = new ArrayList<Link>();
	// Whole messages from every link, oldest first
	LinkedList<Packet> inbox = new LinkedList<Packet>();

	// Background accept or connect thread and the socket it blocks on
	Thread worker;
	Closeable listener;

	AlertDialog dialog;
	AlertDialog waitDialog;
	String waitHeader;

	NetService(Hearts context) {
		this.context = context;
	}

	public int getConnectionType() {
		return connectionType;
	}

	public synchronized int getClientCount() {
		return connectionType == CONNECTION_SERVER ? links.size() : 0;
	}

	public int getAICount() {
		return MAX_CLIENT - getClientCount();
	}

	/**
	 * The live array: the handshake shuffles it in place.
	 */
	public int[] getPlayerType() {
		return playerType;
	}

	public int getPlayerType(int player) {
		return (player >= 0 && player < playerType.length) ? playerType[player] : 0;
	}

	public synchronized boolean isConnected() {
		if (connectionType == CONNECTION_NONE || links.isEmpty()) {
			return false;
		}
		for (Link link : links) {
			if (link.lost) {
				return false;
			}
		}
		return true;
	}

	public boolean checkAllConnect() throws IOException {
		return isConnected();
	}

	/**
	 * Next game message from any link, or null. The server passes it on unchanged to every other
	 * client, since only the server sees all of them.
	 */
	public synchronized String read() throws IOException {
		checkLost();
		Packet p = inbox.poll();
		if (p == null) {
			return null;
		}
		if (connectionType == CONNECTION_SERVER) {
			for (Link link : links) {
				if (link != p.link) {
					link.send(p.text);
				}
			}
		}
		return p.text;
	}

	/**
	 * Server: to every client. Client: to the server. Only queues, so the UI thread may call it.
	 */
	public synchronized void write(String text) throws IOException {
		checkLost();
		for (Link link : links) {
			link.send(text);
		}
	}

	public String readFromServer() throws IOException {
		return readFromClient(0);
	}

	public void writeToServer(String text) throws IOException {
		writeToClient(0, text);
	}

	/**
	 * No relay: handshake messages are point to point.
	 */
	public synchronized String readFromClient(int index) throws IOException {
		checkLost();
		if (index >= links.size()) {
			return null;
		}
		Link link = links.get(index);
		for (Packet p : inbox) {
			if (p.link == link) {
				inbox.remove(p);
				return p.text;
			}
		}
		return null;
	}

	public synchronized void writeToClient(int index, String text) throws IOException {
		checkLost();
		if (index < links.size()) {
			links.get(index).send(text);
		}
	}

	/**
	 * Called on the panel thread once the handshake is done.
	 */
	public void showConnected() {
		context.runOnUiThread(new Runnable() {
			public void run() {
				closeDialog();
				Toast.makeText(context, R.string.net_connected, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void closeDialog() {
		context.runOnUiThread(new Runnable() {
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
				dialog = null;
				waitDialog = null;
			}
		});
	}

	/**
	 * Closes sockets and threads and forgets the role. The activity keeps running.
	 */
	public void releaseConnection() {
		stopWorker();
		synchronized (this) {
			for (Link link : links) {
				link.close();
			}
			links = new ArrayList<Link>();
			inbox.clear();
			connectionType = CONNECTION_NONE;
		}
	}

	/**
	 * Like releaseConnection, but waits for the threads to end. Does not finish the activity.
	 */
	public void stop() {
		ArrayList<Link> old;
		Thread t;
		synchronized (this) {
			old = links;
			t = worker;
		}
		releaseConnection();
		closeDialog();
		try {
			if (t != null) {
				t.join(1000);
			}
			for (Link link : old) {
				link.reader.join(1000);
				link.writer.join(1000);
			}
		} catch (InterruptedException e) {
		}
	}

	public void clean() {
		releaseConnection();
		closeDialog();
	}

	// A network game is running but a link has gone: tell the panel.
	void checkLost() throws IOException {
		if (connectionType == CONNECTION_NONE) {
			return;
		}
		for (Link link : links) {
			if (link.lost) {
				throw new IOException("connection lost");
			}
		}
	}

	/**
	 * Runs a blocking accept or connect off the UI thread. A newer call or stopWorker cancels it.
	 */
	synchronized void startWorker(Runnable r) {
		stopWorker();
		worker = new Thread(r);
		worker.setDaemon(true);
		worker.start();
	}

	synchronized void stopWorker() {
		close(listener);
		listener = null;
		if (worker != null) {
			worker.interrupt();
		}
		worker = null;
	}

	synchronized boolean isWorker() {
		return worker == Thread.currentThread();
	}

	/**
	 * Keeps the socket the worker is about to block on, so Cancel can close it. False (and the
	 * socket closed) if the worker was cancelled meanwhile.
	 */
	synchronized boolean hold(Closeable c) {
		if (!isWorker()) {
			close(c);
			return false;
		}
		listener = c;
		return true;
	}

	static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Accept thread: one more client joined. Returns false when no more may join.
	 */
	boolean addClient(Closeable socket, InputStream in, OutputStream out, String label) {
		synchronized (this) {
			if (!isWorker() || links.size() >= MAX_CLIENT) {
				close(socket);
				return false;
			}
			Link link = new Link(socket, in, out, label);
			links.add(link);
			link.start();
		}
		context.runOnUiThread(new Runnable() {
			public void run() {
				updateWaitingDialog();
			}
		});
		return getJoinedCount() < MAX_CLIENT;
	}

	synchronized int getJoinedCount() {
		return links.size();
	}

	/**
	 * Connect thread: the link to the server is up, so the handshake can begin.
	 */
	void connectServer(final Closeable socket, InputStream in, OutputStream out) {
		final Link link = new Link(socket, in, out, "");
		final Thread t = Thread.currentThread();
		context.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (NetService.this) {
					if (worker != t) {
						// cancelled while connecting
						close(socket);
						return;
					}
					worker = null;
					listener = null;
					links.add(link);
					playerType = new int[4];
					connectionType = CONNECTION_CLIENT;
					link.start();
				}
				closeDialog();
				context.startBluetooth();
			}
		});
	}

	/**
	 * Start pressed: no more clients; AIs fill the free seats.
	 */
	void startServer() {
		stopWorker();
		synchronized (this) {
			int n = links.size();
			playerType = (n == 1) ? new int[] { 1, 2, 5, 6 }
					: (n == 2) ? new int[] { 1, 2, 3, 5 } : new int[] { 1, 2, 3, 4 };
			connectionType = CONNECTION_SERVER;
		}
		context.startBluetooth();
	}

	/**
	 * Host dialog: shows who joined; Start needs at least one client.
	 */
	void showWaitingDialog(final String header) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				waitHeader = header;
				showDialog(new AlertDialog.Builder(context)
						.setTitle(R.string.net_waiting_title)
						.setMessage(header)
						.setPositiveButton(R.string.net_start,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface d, int which) {
										dialog = null;
										waitDialog = null;
										startServer();
									}
								})
						.setNegativeButton(R.string.net_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface d, int which) {
										dialog = null;
										waitDialog = null;
										releaseConnection();
									}
								}));
				waitDialog = dialog;
				updateWaitingDialog();
			}
		});
	}

	void updateWaitingDialog() {
		if (waitDialog == null) {
			return;
		}
		StringBuilder sb = new StringBuilder(waitHeader);
		synchronized (this) {
			sb.append("\n\n").append(context.getString(R.string.net_joined, links.size()));
			for (Link link : links) {
				sb.append("\n").append(link.label);
			}
			waitDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!links.isEmpty());
		}
		waitDialog.setMessage(sb.toString());
	}

	/**
	 * Connecting dialog; Cancel stops the attempt.
	 */
	void showProgressDialog(final String message) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				showDialog(new AlertDialog.Builder(context)
						.setMessage(message)
						.setNegativeButton(R.string.net_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface d, int which) {
										dialog = null;
										releaseConnection();
									}
								}));
			}
		});
	}

	/**
	 * Error with Retry and Cancel; may be called from any thread.
	 */
	void showError(final int title, final String message, final Runnable retry) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				showDialog(new AlertDialog.Builder(context)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton(R.string.net_retry,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface d, int which) {
										dialog = null;
										retry.run();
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

	/**
	 * Host or join, on the UI thread.
	 */
	void showChoiceDialog(final int title, final Runnable host, final Runnable join) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				String[] items = { context.getString(R.string.net_host),
						context.getString(R.string.net_join) };
				showDialog(new AlertDialog.Builder(context)
						.setTitle(title)
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								dialog = null;
								if (which == 0) {
									host.run();
								} else {
									join.run();
								}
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

	// UI thread: replaces the open dialog.
	void showDialog(AlertDialog.Builder builder) {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;
		waitDialog = null;
		if (context.isFinishing()) {
			return;
		}
		dialog = builder.setCancelable(false).show();
	}

	static class Packet {
		Link link;
		String text;

		Packet(Link link, String text) {
			this.link = link;
			this.text = text;
		}
	}

	/**
	 * One connection. The reader thread queues whole lines into the inbox; the sender thread
	 * writes the outbox, so callers never touch the socket.
	 */
	class Link {
		Closeable socket;
		InputStream in;
		OutputStream out;
		String label;
		LinkedBlockingQueue<String> outbox = new LinkedBlockingQueue<String>();
		volatile boolean lost = false;
		Thread reader;
		Thread writer;

		Link(Closeable socket, InputStream in, OutputStream out, String label) {
			this.socket = socket;
			this.in = in;
			this.out = out;
			this.label = label;
			reader = new Thread(new Runnable() {
				public void run() {
					read();
				}
			});
			writer = new Thread(new Runnable() {
				public void run() {
					write();
				}
			});
			reader.setDaemon(true);
			writer.setDaemon(true);
		}

		void start() {
			reader.start();
			writer.start();
		}

		// A line break would split the message in two.
		void send(String text) {
			outbox.add(text.replace('\r', ' ').replace('\n', ' '));
		}

		void read() {
			try {
				BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				String s;
				while ((s = r.readLine()) != null) {
					synchronized (NetService.this) {
						inbox.add(new Packet(this, s));
					}
				}
			} catch (IOException e) {
			}
			lost = true;
		}

		void write() {
			try {
				Writer w = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
				while (true) {
					w.write(outbox.take());
					w.write('\n');
					w.flush();
				}
			} catch (IOException e) {
			} catch (InterruptedException e) {
			}
			lost = true;
		}

		void close() {
			lost = true;
			// Closing the streams too ends the peer's read where a socket close alone does not.
			NetService.close(out);
			NetService.close(in);
			NetService.close(socket);
			reader.interrupt();
			writer.interrupt();
		}
	}
}
