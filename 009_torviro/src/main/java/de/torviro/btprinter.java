/*
 * Wraps a Bluetooth printer service from com.zj.btsdk for a B4A app. Initialize builds the service
 * with a Handler that shows toasts, and starts the service if Bluetooth is open. The connect,
 * print and send methods and getPairedDevices all dereference mService, so they need Initialize
 * first and cannot be used after stop. Text is sent newline-terminated, and images are rendered by
 * PrintPic into bytes before writing.
 */
package de.torviro;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import com.zj.btsdk.BluetoothService;
import com.zj.btsdk.PrintPic;

import java.util.Set;

@BA.Version(0.1f)
@BA.ShortName("BTPrinter")
public class btprinter {
    BluetoothService mService = null;
    BluetoothDevice con_dev = null;
    private BA ba;
    private String eventName;

    public void Initialize(BA ba, String eventName) {
        this._initialize(ba, null, eventName);
    }

    @BA.Hide
    public void _initialize(final BA ba, final Object optionalTarget, final String eventName) {
        // Lowercased with BA.cul so the raised name, eventName plus "_paireddevices", matches the
        // handler B4A looks up.
        this.eventName = eventName.toLowerCase(BA.cul);
        this.ba = ba;


        mService = new BluetoothService(ba.context, new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // A lost or failed connection only shows a toast. No event is raised to the caller.
                switch (msg.what) {
                    case BluetoothService.MESSAGE_STATE_CHANGE:
                        switch (msg.arg1) {

                        }
                        break;
                    case BluetoothService.MESSAGE_CONNECTION_LOST:
                        Toast
                                .makeText(ba.context, "Device connection was lost",
                                        Toast.LENGTH_SHORT).show();
                        break;
                    case BluetoothService.MESSAGE_UNABLE_CONNECT:

                        Toast
                                .makeText(ba.context, "Unable to connect device",
                                        Toast.LENGTH_SHORT).show();
                        break;
                }
            }

        });

        // If Bluetooth is off at this point, the service is created but never started here.
        if (mService.isBTopen()) {
            mService.start();
        }


    }


    public void connectByMac(String my_mac) {
        // The looked-up device is kept in con_dev and passed straight to connect.
        con_dev = mService.getDevByMac(my_mac);
        mService.connect(con_dev);
    }

    public void connectByName(String my_name) {
        con_dev = mService.getDevByName(my_name);
        mService.connect(con_dev);
    }


    // Sammelt Namen und Adressen der gekoppelten Geräte
    public void getPairedDevices() {

        Set<BluetoothDevice> pairedDevices = mService.getPairedDev();
        List paired = new List();
        List macs = new List();

        paired.Initialize();
        macs.Initialize();

        // With no paired devices the loop is skipped, but the event below still fires with two
        // empty lists.
        if (pairedDevices.size() > 0) {
            // Loop through paired devices
            for (BluetoothDevice device : pairedDevices) {
                paired.Add(device.getName());
                macs.Add(device.getAddress());
            }
        }
        // Both lists are filled in the same loop, so index i in paired and index i in macs
        // describe the same device.
        ba.raiseEvent(this, eventName + "_paireddevices", paired, macs);

    }


    public void stop() {
        // Diese stoppt alles

        if (mService != null) mService.stop();
        mService= null;

    }



    public void printImage(String filename) {
        PrintPic pg = new PrintPic();
        pg.initCanvas(384);
        pg.initPaint();
        // Draws the file at the canvas origin; printDraw then turns the whole canvas into the
        // bytes written to the printer.
        pg.drawImage(0, 0, filename);
        byte[] sendData = pg.printDraw();
        mService.write(sendData);
    }

    public void sendMessage(String message, String charset) {



        // An empty message sends nothing, and a non-empty one always gets a trailing newline.
        if (message.length() > 0) {

                mService.sendMessage(message + "\n", charset);

        }

    }



    // Versuch die Schriftgröße zu regeln
    public void sendMessage2(String message, String charset) {
        // A new array starts zeroed, so after the OR below the third byte is exactly 0x10.
        byte[] sendData = new byte[3];

                // ESC ! mit gesetztem Bit 0x10 (doppelte Höhe)
                sendData[0] = 0x1B;
                sendData[1] = 0x21;
                sendData[2] |= 0x10;
                mService.write(sendData);

                mService.sendMessage(message + "\n", charset);


                // Bit 0x10 wieder löschen
                sendData[2] &= 0xEF;
                // 0x10 & 0xEF gives 0x00, so this second write sends ESC ! 0, clearing every mode
                // bit, not only the height bit.
                mService.write(sendData);


    }

}
