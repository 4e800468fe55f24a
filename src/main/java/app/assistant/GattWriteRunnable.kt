/*
 * Each step sends over the GATT device's address through the controller. Step 0 schedules step 1
 * after 300 ms, and step 1 schedules step 2 after 400 ms, on the controller's handler.
 */
package app.assistant

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import app.compat2.CompatDecoder

/**
 * Sends the device setup commands in steps, each step posting the next one after a delay.
 */
internal class GattWriteRunnable(
    private val controller: BleManager,
    private val gatt: BluetoothGatt,
    private val step: Int
) : Runnable {
    @SuppressLint("MissingPermission")
    override fun run() {
        when (step) {
            0 -> {
                controller.sendTo(gatt.device.address, "gnss enable\r\n".toByteArray())
                controller.handler.postDelayed(GattWriteRunnable(controller, gatt, 1), 300)
            }
            1 -> {
                controller.sendTo(gatt.device.address, "KISS\r\n".toByteArray())
                controller.handler.postDelayed(GattWriteRunnable(controller, gatt, 2), 400)
            }
            else -> {
                // Any step other than 0 or 1 ends up here. It posts nothing further, so the chain
                // ends after these three frames, which are sent in this order.
                val pkt1 = CompatDecoder.encodeFrame(9.toByte(), byteArrayOf(1))
                val pkt2 = CompatDecoder.encodeFrame(9.toByte(), byteArrayOf(2))
                val pkt3 = CompatDecoder.encodeFrame(9.toByte(), byteArrayOf(0))

                controller.sendTo(gatt.device.address, pkt1)
                controller.sendTo(gatt.device.address, pkt2)
                controller.sendTo(gatt.device.address, pkt3)
            }
        }
    }
}
