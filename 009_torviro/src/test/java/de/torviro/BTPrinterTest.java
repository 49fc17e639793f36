/*
 * Robolectric tests for btprinter against a shadowed Bluetooth adapter with two bonded devices.
 * Bytes the printer sends are read back from the shadow socket for MAC, and toasts are read after
 * idling the main looper. setUp connects nothing; each test connects by MAC or by name itself.
 */
package de.torviro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

@RunWith(RobolectricTestRunner.class)
public class BTPrinterTest {
	private static final String MAC = "00:11:22:33:44:55";
	private final btprinter printer = new btprinter();
	/**
	 * Filled by _bt_paireddevices with device name as key and MAC as value.
	 */
	private final Map<Object, Object> paired = new HashMap<>();
	private BluetoothSocket socket;

	/**
	 * The two lists are parallel: name i belongs to MAC i.
	 */
	public void _bt_paireddevices(List names, List macs) {
		for (int i = 0; i < names.getObject().size(); i++) paired.put(names.getObject().get(i), macs.getObject().get(i));
	}

	private BluetoothDevice device(String mac, String name) {
		BluetoothDevice d = ShadowBluetoothDevice.newInstance(mac);
		shadowOf(d).setName(name);
		return d;
	}

	@Before
	public void setUp() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setBondedDevices(Set.of(device(MAC, "Printer"), device("AA:BB:CC:DD:EE:FF", "Other")));
		// The tests read the written bytes and the connection state from this socket for MAC.
		socket = adapter.getRemoteDevice(MAC).createRfcommSocketToServiceRecord(UUID.randomUUID());
		printer.Initialize(new BA(activity, this), "BT");
	}

	private byte[] received() throws IOException {
		InputStream sink = shadowOf(socket).getOutputStreamSink();
		// Reads only what is already buffered, so it never blocks.
		return sink.readNBytes(sink.available());
	}

	private String toast() {
		// Runs posted work first so a toast raised from the printer is visible.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void failedConnectShowsToast() throws Exception {
		shadowOf(socket).setConnectException(new IOException("off"));
		socket.close();
		printer.connectByMac(MAC);
		assertEquals("Unable to connect device", toast());
	}

	@Test
	public void sendMessagesWriteTextInCharsetAndLostConnectionShowsToast() throws Exception {
		printer.connectByMac(MAC);
		printer.sendMessage("Grüße", "ISO-8859-1");
		// An empty message adds nothing to the expected bytes below.
		printer.sendMessage("", "UTF-8");
		printer.sendMessage2("Hi", "UTF-8");
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		expected.write("Grüße\n".getBytes("ISO-8859-1"));
		// sendMessage2 wraps the text and a newline between the byte pairs 0x1B 0x21 0x10 and 0x1B
		// 0x21 0.
		expected.write(new byte[] {0x1B, 0x21, 0x10, 'H', 'i', '\n', 0x1B, 0x21, 0});
		assertArrayEquals(expected.toByteArray(), received());
		assertNull(toast());
		// Closing the sink makes the next write fail, which shows the lost-connection toast.
		shadowOf(socket).getOutputStreamSink().close();
		printer.sendMessage("x", "UTF-8");
		assertEquals("Device connection was lost", toast());
	}

	@Test
	public void printImageSendsDarkPixelsAsRasterBits() throws Exception {
		// Row 0 has 8 black pixels, then 8 white ones. Row 1 has 8 light-grey pixels (0xC0C0C0),
		// then 8 dark-grey ones (0x404040). Only the dark pixels become set bits.
		BufferedImage image = new BufferedImage(16, 2, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++) {
			image.setRGB(x, 0, x < 8 ? 0 : 0xFFFFFF);
			image.setRGB(x, 1, x < 8 ? 0xC0C0C0 : 0x404040);
		}
		File file = File.createTempFile("img", ".png");
		ImageIO.write(image, "png", file);
		printer.connectByName("Printer");
		printer.printImage(file.getPath());
		// An 8-byte header, then 2 rows of 48 bytes each. The header gives the row width 48 and
		// the height 2 as low/high byte pairs. The 16 pixels fill the first two bytes of a row,
		// and the rest stay 0.
		byte[] expected = new byte[8 + 2 * 48];
		System.arraycopy(new byte[] {0x1D, 'v', '0', 0, 48, 0, 2, 0}, 0, expected, 0, 8);
		expected[8] = (byte) 0xFF;
		// Row 1 starts at offset 8 + 48. Its second byte holds pixels 8 to 15, the dark ones.
		expected[8 + 48 + 1] = (byte) 0xFF;
		assertArrayEquals(expected, received());
	}

	@Test
	public void pairedDevicesRaisesNamesWithTheirMacsAndStopCloses() throws Exception {
		printer.getPairedDevices();
		assertEquals(Map.of("Printer", MAC, "Other", "AA:BB:CC:DD:EE:FF"), paired);
		printer.connectByMac(MAC);
		assertTrue(socket.isConnected());
		printer.stop();
		assertFalse(socket.isConnected());
	}
}
