/*
 * Runs Main against three plugged devices in turn: a keyboard-class device, a printer without
 * permission, and a permitted printer. Only the last should receive bytes and have its connection
 * closed.
 */
package com.ixvalio.duyu_usb_print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintExample.Printer.class)
public class MainTest {

    @Test
    public void takesOnlyAPrinterAndSendsItTheDecodedBytes() {
        PrintExample.plug("keyboard", UsbConstants.USB_CLASS_HID, true);
        PrintExample.start();
        // A device of HID class is ignored even with permission, so no print device is chosen.
        assertNull(Main.printDevice);

        PrintExample.plug("printer", UsbConstants.USB_CLASS_PRINTER, false);
        PrintExample.start().write("1B 40");
        // Without permission no bulk transfer reaches the shadow, so the static received stays
        // null.
        assertNull(PrintExample.Printer.received);

        PrintExample.plug("printer", UsbConstants.USB_CLASS_PRINTER, true);
        // Tab and spaces are skipped, lowercase is accepted and 4B0A splits into pairs, giving 1B
        // 40 4F 4B 0A.
        PrintExample.start().write("1B 40\t4f 4B0A");
        assertArrayEquals(new byte[] {0x1B, 0x40, 0x4F, 0x4B, 0x0A}, PrintExample.Printer.received);
        assertTrue(PrintExample.Printer.closed);
    }
}
