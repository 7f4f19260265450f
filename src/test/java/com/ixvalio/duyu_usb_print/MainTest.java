package com.ixvalio.duyu_usb_print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
        Main.printDevice = null;
        PrintExample.Printer.received = null;
        PrintExample.plug("keyboard", UsbConstants.USB_CLASS_HID);
        PrintExample.start().write("1B 40");
        assertNull(Main.printDevice);
        assertNull(PrintExample.Printer.received);

        PrintExample.plug("printer", UsbConstants.USB_CLASS_PRINTER);
        PrintExample.start().write("1B 40\t4f 4B0A");
        assertEquals("printer", Main.printDevice.getDeviceName());
        assertArrayEquals(new byte[] {0x1B, 0x40, 0x4F, 0x4B, 0x0A}, PrintExample.Printer.received);
    }
}
