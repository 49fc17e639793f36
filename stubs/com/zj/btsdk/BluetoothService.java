// Stand-in for the Bluetooth printer SDK's BluetoothService (com.zj.btsdk, not served): over Android's Bluetooth API.
package com.zj.btsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps at most one RFCOMM socket, closed before each connect, and posts each state change to the
 * handler as what=1 with the state in arg1; connect and write block the calling thread and end in
 * STATE_LISTEN on failure.
 */
public class BluetoothService {
	public static final int MESSAGE_STATE_CHANGE = 1, MESSAGE_CONNECTION_LOST = 5, MESSAGE_UNABLE_CONNECT = 6;
	public static final int STATE_NONE = 0, STATE_LISTEN = 1, STATE_CONNECTING = 2, STATE_CONNECTED = 3;
	private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final Handler handler;
	private BluetoothSocket socket;

	public BluetoothService(Context context, Handler handler) {
		this.handler = handler;
	}

	private void setState(int state) {
		handler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	private void close() {
		try {
			if (socket != null) socket.close();
		} catch (IOException e) {
		}
		socket = null;
	}

	public boolean isBTopen() {
		return adapter.isEnabled();
	}

	/** Drops any connection and waits for the next connect. */
	public void start() {
		close();
		setState(STATE_LISTEN);
	}

	public BluetoothDevice getDevByMac(String mac) {
		return adapter.getRemoteDevice(mac);
	}

	public BluetoothDevice getDevByName(String name) {
		for (BluetoothDevice device : adapter.getBondedDevices())
			if (name.equals(device.getName())) return device;
		return null;
	}

	public Set<BluetoothDevice> getPairedDev() {
		return adapter.getBondedDevices();
	}

	/** Opens an RFCOMM socket to the device's serial port; what=6 when that fails. */
	public void connect(BluetoothDevice device) {
		close();
		setState(STATE_CONNECTING);
		try {
			socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
			socket.connect();
			setState(STATE_CONNECTED);
		} catch (IOException e) {
			close();
			handler.obtainMessage(MESSAGE_UNABLE_CONNECT).sendToTarget();
			setState(STATE_LISTEN);
		}
	}

	/** Sends the bytes to the printer; what=5 when the connection is lost. */
	public void write(byte[] data) {
		try {
			socket.getOutputStream().write(data);
		} catch (IOException e) {
			close();
			handler.obtainMessage(MESSAGE_CONNECTION_LOST).sendToTarget();
			setState(STATE_LISTEN);
		}
	}

	public void sendMessage(String message, String charset) {
		write(message.getBytes(Charset.forName(charset)));
	}

	public void stop() {
		close();
		setState(STATE_NONE);
	}
}
