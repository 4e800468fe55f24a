/*
 * Thin static wrappers over Android platform calls: back-callback registration, typed
 * PackageManager flag objects, GATT writes that take the value as an argument, and a typed USB
 * device extra. Each method forwards to a single platform call and does no version check of its
 * own, so callers need a device whose API level has these overloads.
 */
package app.assistant;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class ApiCompatKt {

    // ── OnBackInvokedCallback ──

    /**
     * Registers the callback at overlay priority.
     */
    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        // The dispatcher calls the highest-priority callback first, so overlay priority puts this
        // one ahead of default-priority callbacks.
        dispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_OVERLAY,
                callback
        );
    }

    public static OnBackInvokedCallback asOnBackInvokedCallback(Object callback) {
        // Throws ClassCastException if the object is not an OnBackInvokedCallback.
        return (OnBackInvokedCallback) callback;
    }

    // ── PackageManager flag wrappers — API 33 adds typed flag objects ──

    /**
     * Flags requesting the application's meta-data.
     */
    public static PackageManager.ApplicationInfoFlags appInfoFlags() {
        // GET_META_DATA makes the returned ApplicationInfo carry its metaData bundle.
        return PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA);
    }

    /**
     * Empty package info flags.
     */
    public static PackageManager.PackageInfoFlags packageInfoFlags() {
        // Zero asks for none of the optional PackageInfo fields.
        return PackageManager.PackageInfoFlags.of(0L);
    }

    // ── GATT write wrappers — API 33 adds value-passing overloads ──

    public static void writeDescriptorCompat(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                             byte[] value) {
        // The value is passed as an argument instead of being set on the descriptor first.
        gatt.writeDescriptor(descriptor, value);
    }

    public static void writeCharacteristicCompat(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                                 byte[] value, int writeType) {
        gatt.writeCharacteristic(characteristic, value, writeType);
    }

    // ── USB device extra — API 33 adds typed parcelable getters ──

    public static Object getUsbDeviceExtra(Intent intent) {
        return intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice.class);
    }
}
