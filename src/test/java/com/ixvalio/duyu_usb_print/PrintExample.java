/*
 * Replaces USB hardware with Robolectric shadows and builds the pieces the tests share. The
 * Printer shadow records bulk transfers and closing in static fields. plug registers a fake device
 * with the shadow UsbManager. start creates a Main that holds the application Context and calls
 * initUsbDevice. The tests always call plug before start. The print test sends hex text taken from
 * a system property and prints what arrived.
 */
package com.ixvalio.duyu_usb_print;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.facebook.common.util.Hex;

import io.dcloud.feature.uniapp.common.UniSDKInstance;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintExample.Printer.class)
public class PrintExample {

    // Stand-in for the USB printer.
    @Implements(UsbDeviceConnection.class)
    public static class Printer extends ShadowUsbDeviceConnection {
        /**
         * Holds the buffer array itself, not a copy, from the latest transfer, or null if its
         * endpoint was not OUT. It is static and never reset, so its value carries over between
         * calls.
         */
        static byte[] received;
        /**
         * Set on any close() and never cleared.
         */
        static boolean closed;

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            // Direction comes from bit 7 of the endpoint address. Address 1 from plug gives 0,
            // which is USB_DIR_OUT.
            received = endpoint.getDirection() == UsbConstants.USB_DIR_OUT ? buffer : null;
            // Reports every byte as sent, whatever the buffer holds.
            return length;
        }

        @Implementation
        protected void close() {
            closed = true;
        }
    }

    static void plug(String name, int interfaceClass, boolean permission) {
        UsbInterface usbInterface = new UsbInterface(0, 0, name, interfaceClass, 0, 0);
        // Address 1 makes this an OUT endpoint. It is bulk, with 64-byte packets and interval 0.
        usbInterface.setEndpoints(new Parcelable[] {new UsbEndpoint(1, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, name, 0, 0);
        configuration.setInterfaces(new Parcelable[] {usbInterface});
        UsbDevice device = new UsbDevice.Builder(name, 0, 0, 0, 0, 0, name, name, name,
                new UsbConfiguration[] {configuration}, name, false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
        // The permission flag decides whether UsbManager reports access to this device.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, permission);
    }

    static Main start() {
        Main main = new Main();
        // Set before initUsbDevice so the module already has the application Context when it
        // initializes.
        main.mUniSDKInstance = new UniSDKInstance(RuntimeEnvironment.getApplication());
        main.initUsbDevice();
        return main;
    }

    @Test
    public void print() {
        plug("printer", UsbConstants.USB_CLASS_PRINTER, true);
        // The hex text to send comes from the system property named data.
        start().write(System.getProperty("data"));
        System.out.println(Hex.encodeHex(Printer.received, false));
    }
}
