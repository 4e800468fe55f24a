package app.assistant;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Runnable that continues a characteristic write at the next index.
 */
public final class CharacteristicWriteTask implements Runnable {
    /**
     * index is the chunk just written, and run continues at index + 1. The whole value and the
     * write type go with every task.
     */
    public final int index;
    public final byte[] value;
    public final BleManager bleManager;
    public final GattHolder gattHolder;
    public final BluetoothGattCharacteristic characteristic;
    public final int writeType;

    public CharacteristicWriteTask(int index, int writeType, GattHolder gattHolder, BleManager bleManager, BluetoothGattCharacteristic characteristic, byte[] value) {
        this.index = index;
        this.value = value;
        this.bleManager = bleManager;
        this.gattHolder = gattHolder;
        this.characteristic = characteristic;
        this.writeType = writeType;
    }

    @Override
    public final void run() {
        int nextIndex = this.index + 1;
        // writeChunk takes writeType first, then the next index, holder, manager, characteristic
        // and value. This differs from the constructor's order.
        BleManager.Companion.writeChunk(writeType, nextIndex, gattHolder, bleManager, characteristic, value);
    }
}
