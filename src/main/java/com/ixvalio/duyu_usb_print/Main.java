/*
 * Finds a USB printer and sends it bytes given as a hex string from JavaScript through the uni-app
 * module. initUsbDevice must run first: it stores the UsbManager and the first printer-class
 * device in static fields that every instance shares, and asks for permission if it is missing.
 * write then decodes the hex, opens the device, claims interface 0, picks a bulk OUT endpoint and
 * sends the bytes in one transfer.
 */
package com.ixvalio.duyu_usb_print;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.facebook.common.util.Hex;

import java.util.HashMap;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class Main extends UniModule {

    String TAG = "DUYU_USB_PRINT";

    public static int REQUEST_CODE = 1000;

    public static UsbManager usbManager;

    public static UsbDevice printDevice;

    public static UsbEndpoint outputEndPoint;

    @UniJSMethod(uiThread = true)
    public void initUsbDevice() {
        //创建usbManger。
        usbManager = (UsbManager) mUniSDKInstance.getContext().getSystemService(Context.USB_SERVICE);
        //获取设备列表.
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        // Only interface 0 of each device is checked for the printer class, and the first match is
        // used.
        Object[] objects =  deviceList.values().stream().filter(device -> device.getInterface(0).getInterfaceClass()== UsbConstants.USB_CLASS_PRINTER).toArray();
        // With no printer attached, printDevice keeps whatever an earlier call stored.
        if (objects.length<=0){
            return;
        }
        //赋值给当前打印机对象
        printDevice = (UsbDevice) objects[0];
        //检查权限
        boolean hasPermission = usbManager.hasPermission(printDevice);

        // The permission request is answered asynchronously, so write checks permission again
        // itself.
        if(!hasPermission){
            PendingIntent permissionIntent = PendingIntent.getBroadcast(mUniSDKInstance.getContext(),0, new Intent("com.android.example.USB_PERMISSION"), PendingIntent.FLAG_IMMUTABLE);
            usbManager.requestPermission(printDevice,permissionIntent);
        }
    }

    @UniJSMethod(uiThread = true)
    public void write(String data){

        // Until a printer is found and permission is granted, write silently does nothing.
        if (printDevice == null || !usbManager.hasPermission(printDevice)){
            return;
        }

        // Spaces and tabs are removed before decoding, so "1B 40" becomes "1B40", which decodes to
        // the two bytes 0x1B and 0x40.
        data = data.replaceAll(" ","");
        data = data.replaceAll("\t","");
        byte[] result = Hex.decodeHex(data);

        UsbDeviceConnection usbDeviceConnection = usbManager.openDevice(printDevice);
        UsbInterface usbInterface = printDevice.getInterface(0);
        usbDeviceConnection.claimInterface(usbInterface, true);

        // If several bulk OUT endpoints exist, the last one in the list is kept.
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            if (usbInterface.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && usbInterface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_OUT) {
                outputEndPoint = usbInterface.getEndpoint(i);
            }
        }

        // The transfer waits up to 4000 milliseconds.
        usbDeviceConnection.bulkTransfer(outputEndPoint, result, result.length, 4000);
        usbDeviceConnection.close();
    }

}
