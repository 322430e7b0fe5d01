/*
 * Bluetooth RFCOMM transport for the network game, built on NetService. A host picks the first
 * choice of showBluetoothDialog, which releases any connection and asks the activity for
 * discoverability; showServerWaitingDialog then opens a listening socket on a worker, shows the
 * waiting dialog and hands each accepted socket's streams to addClient. A joining player picks a
 * paired device in showDeviceDialog, and connect opens the socket on a worker and passes its
 * streams to connectServer. A failure shows an error whose retry runnable repeats the same step,
 * and only while isWorker() holds.
 */
package com.game.good.hearts;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Network game over Bluetooth RFCOMM. The host waits for paired devices to connect; the others
 * pick the host from their paired devices.
 */
public class BluetoothService extends NetService {

	static final String SERVICE_NAME = "Hearts";
	/**
	 * The host's service record and the client's socket are matched by this UUID, so both sides
	 * must use the same value.
	 */
	static final UUID SERVICE_UUID = UUID.fromString("5b0e6f1c-3a2d-4c8e-9f47-1d6a2b8c7e35");

	BluetoothAdapter adapter;

	/**
	 * Runs before Main is complete, so nothing is touched here.
	 */
	public BluetoothService(Hearts context) {
		super(context);
	}

	/**
	 * Null on a device without Bluetooth.
	 */
	public BluetoothAdapter getBluetoothAdapter() {
		// The adapter is cached once it is found; a null result is looked up again on the next
		// call.
		if (adapter == null) {
			adapter = BluetoothAdapter.getDefaultAdapter();
		}
		return adapter;
	}

	public boolean isEnabled() {
		BluetoothAdapter a = getBluetoothAdapter();
		return a != null && a.isEnabled();
	}

	/**
	 * Host goes through the discoverable request, which then calls showServerWaitingDialog.
	 */
	public void showBluetoothDialog() {
		showChoiceDialog(R.string.bt_title, new Runnable() {
			public void run() {
				releaseConnection();
				context.showDiscoverable();
			}
		}, new Runnable() {
			public void run() {
				showDeviceDialog();
			}
		});
	}

	/**
	 * Listens and accepts up to three clients until Start or Cancel.
	 */
	public void showServerWaitingDialog() {
		releaseConnection();
		startWorker(new Runnable() {
			public void run() {
				BluetoothServerSocket server = null;
				try {
					server = getBluetoothAdapter().listenUsingRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID);
				} catch (IOException e) {
					if (isWorker()) {
						showError(R.string.bt_title, context.getString(R.string.bt_err_listen),
								new Runnable() {
									public void run() {
										showServerWaitingDialog();
									}
								});
					}
					return;
				}
				// When hold refuses the socket, the worker ends before the waiting dialog is
				// shown.
				if (!hold(server)) {
					return;
				}
				// adapter is set here, because getBluetoothAdapter ran before
				// listenUsingRfcommWithServiceRecord.
				showWaitingDialog(context.getString(R.string.bt_waiting, adapter.getName()));
				try {
					boolean more = true;
					// Accepting goes on until addClient returns false; an IOException from accept,
					// as when the server socket is closed, ends the loop without a message.
					while (more) {
						BluetoothSocket s = server.accept();
						more = addClient(s, s.getInputStream(), s.getOutputStream(),
								getDeviceName(s.getRemoteDevice()));
					}
				} catch (IOException e) {
				}
			}
		});
	}

	/**
	 * Lists the paired devices; the player picks the host.
	 */
	void showDeviceDialog() {
		final ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>(
				getBluetoothAdapter().getBondedDevices());
		// With no paired device, the error's retry lists the devices again.
		if (devices.isEmpty()) {
			showError(R.string.bt_title, context.getString(R.string.bt_err_no_device), new Runnable() {
				public void run() {
					showDeviceDialog();
				}
			});
			return;
		}
		String[] items = new String[devices.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = getDeviceName(devices.get(i));
		}
		showDialog(new AlertDialog.Builder(context)
				.setTitle(R.string.bt_select_device)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// The click has already dismissed the dialog, so the reference is cleared
						// before connecting.
						dialog = null;
						connect(devices.get(which));
					}
				})
				.setNegativeButton(R.string.net_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								dialog = null;
							}
						}));
	}

	void connect(final BluetoothDevice device) {
		releaseConnection();
		final String name = getDeviceName(device);
		showProgressDialog(context.getString(R.string.net_connecting, name));
		startWorker(new Runnable() {
			public void run() {
				BluetoothSocket s = null;
				try {
					s = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
					if (!hold(s)) {
						return;
					}
					// Discovery slows a connection down.
					getBluetoothAdapter().cancelDiscovery();
					s.connect();
					connectServer(s, s.getInputStream(), s.getOutputStream());
				} catch (IOException e) {
					// s is still null if createRfcommSocketToServiceRecord threw.
					close(s);
					if (isWorker()) {
						showError(R.string.bt_title, context.getString(R.string.bt_err_connect, name),
								new Runnable() {
									public void run() {
										connect(device);
									}
								});
					}
				}
			}
		});
	}

	static String getDeviceName(BluetoothDevice device) {
		// getName can be null, and then the hardware address names the device.
		String name = device.getName();
		return (name != null) ? name : device.getAddress();
	}
}
