package app.assistant;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Runnable that continues a characteristic write at the next index.
 */
public final class CharacteristicWriteTask implements Runnable {
    /**
     * index is the chunk just written, and run continues at index + 1. The whole value and the
     * chunk count go with every task.
     */
    public final int index;
    public final byte[] value;
    public final BleManager writer;
    public final GattHolder gattCallback;
    public final BluetoothGattCharacteristic characteristic;
    public final int total;

    public CharacteristicWriteTask(int i, int n, GattHolder gattHolder, BleManager gattController, BluetoothGattCharacteristic bluetoothGattCharacteristic, byte[] byArray) {
        this.index = i;
        this.value = byArray;
        this.writer = gattController;
        this.gattCallback = gattHolder;
        this.characteristic = bluetoothGattCharacteristic;
        this.total = n;
    }

    @Override
    public final void run() {
        int nextIndex = this.index + 1;
        BluetoothGattCharacteristic characteristic = this.characteristic;
        int totalChunks = this.total;
        byte[] fullValue = this.value;
        BleManager controller = this.writer;
        GattHolder gattHolder = this.gattCallback;
        // writeChunk takes total first, then the next index, holder, controller, characteristic
        // and value. This differs from the constructor's order.
        BleManager.Companion.writeChunk(totalChunks, nextIndex, gattHolder, controller, characteristic, fullValue);
    }
}
