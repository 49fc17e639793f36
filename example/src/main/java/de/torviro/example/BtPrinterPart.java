/*
 * Simulates a paired printer called "Torviro POS-58" with Robolectric's Bluetooth shadows. It
 * connects by name, sends text, sends larger text and prints a PNG, hex-dumping the bytes the
 * socket receives after each step. It also draws the image's raster rows as dots. The
 * paired-devices event stops the printer and sets done.
 */
package de.torviro.example;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Set;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;

import anywheresoftware.b4a.objects.collections.List;
import de.torviro.btprinter;

/** 009: a paired printer simulated with Robolectric's Bluetooth shadows; prints the bytes it receives. */
public class BtPrinterPart extends MainActivity.Part {
	private final btprinter printer = new btprinter();
	private InputStream sink;

	@Override
	protected void start() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(device).setName("Torviro POS-58");
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setBondedDevices(Set.of(device));
		// The sink of this device's shadow socket is taken before connecting; received() reads the
		// printer's bytes from it.
		sink = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
		printer.Initialize(ba, "printer");
		printer.connectByName("Torviro POS-58");
		printer.sendMessage("Hello printer", "UTF-8");
		print("sendMessage: " + hex(received()));
		printer.sendMessage2("BIG", "UTF-8");
		print("sendMessage2: " + hex(received()));
		File file = File.createTempFile("logo", ".png");
		Files.write(file.toPath(), UilPart.png(12, 3, 0x000000));
		printer.printImage(file.getPath());
		byte[] image = received();
		print("printImage: " + image.length + " bytes, header " + hex(java.util.Arrays.copyOf(image, 8)));
		// Header byte 6 holds the row count and byte 4 the bytes per row.
		for (int row = 0; row < image[6]; row++) {
			StringBuilder dots = new StringBuilder();
			// i/8 picks the byte and 0x80 >> i%8 picks the bit, highest bit first. Shift binds
			// tighter than &, so pixel 9 tests byte 1 with mask 0x40. Only the first 16 dots of
			// each row are drawn.
			for (int i = 0; i < 16; i++) dots.append((image[8 + row * image[4] + i / 8] & 0x80 >> i % 8) != 0 ? '#' : '.');
			print("  row " + row + ": " + dots);
		}
		printer.getPairedDevices();
	}

	private byte[] received() throws IOException {
		return sink.readNBytes(sink.available());
	}

	private static String hex(byte[] bytes) {
		StringBuilder s = new StringBuilder();
		// Negative bytes print as their unsigned value, so -1 becomes "ff".
		for (byte b : bytes) s.append(String.format("%02x ", b));
		return s.toString().trim();
	}

	/**
	 * Raised after getPairedDevices; the printer stops here and the part ends.
	 */
	public void _printer_paireddevices(List names, List macs) {
		print("printer_paireddevices " + names.getObject() + " " + macs.getObject());
		printer.stop();
		print("stop");
		done = true;
	}
}
