/*
 * Drives one Bluetooth GATT exchange as a chain of callbacks. sendCommand closes any earlier
 * connection and connects, and a successful connection starts service discovery. Discovery picks
 * the first writable and the first notifying characteristic across all services. The command is
 * then written either at once or after the notification descriptor write returns. gatt, command
 * and writeCharacteristic are shared between these steps, so a new sendCommand replaces them.
 * Outcomes reach the caller only through Callback, on the Bluetooth callback thread rather than
 * the main thread.
 */
package com.dalribex.template.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.UUID;

/**
 * The car's Bluetooth key. sendCommand connects to the key at the given address, turns on the
 * key's notifications, writes the command (the open or close code) to its writable
 * characteristic and reports the write; what the key sends back comes to onDataReceived as text.
 */
public class BleClient {

    public interface Callback {
        void onSendSuccess();

        void onSendError();

        void onDataReceived(String data);
    }

    /** The standard descriptor that switches a characteristic's notifications on. */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final Callback callback;
    private BluetoothGatt gatt;
    /**
     * Set before connecting, because the connection is asynchronous and the command is only
     * written later from gattCallback.
     */
    private String command;
    private BluetoothGattCharacteristic writeCharacteristic;

    public BleClient(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void sendCommand(String address, String command) {
        // Closing first keeps at most one connection open, so callbacks of an old link cannot mix
        // with the new one.
        release();
        this.command = command;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothDevice device = manager.getAdapter().getRemoteDevice(address);
        // autoConnect false asks for a direct connection now; every later step happens in
        // gattCallback.
        gatt = device.connectGatt(context, false, gattCallback);
    }

    /**
     * close ends the link and frees its resources; nothing in this class closes it after a write,
     * so the owner calls this when done.
     */
    public void release() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    private void writeCommand(BluetoothGatt gatt) {
        // The command is turned into bytes with the platform default charset; for example, a
        // four-letter ASCII command becomes four bytes.
        writeCharacteristic.setValue(command.getBytes());
        // false means the write could not even be queued; a queued write reports its result later
        // in onCharacteristicWrite.
        if (!gatt.writeCharacteristic(writeCharacteristic)) {
            callback.onSendError();
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (status != BluetoothGatt.GATT_SUCCESS) {
                callback.onSendError();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            writeCharacteristic = null;
            BluetoothGattCharacteristic notifyCharacteristic = null;
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    int properties = characteristic.getProperties();
                    // Both write and write-without-response qualify, and the first match in
                    // service order wins.
                    if (writeCharacteristic == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        writeCharacteristic = characteristic;
                    }
                    if (notifyCharacteristic == null && (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        notifyCharacteristic = characteristic;
                    }
                }
            }
            // Checked after the scan, so a failed discovery and a key with nothing writable end
            // the same way.
            if (status != BluetoothGatt.GATT_SUCCESS || writeCharacteristic == null) {
                callback.onSendError();
                return;
            }
            if (notifyCharacteristic != null) {
                // This only turns notifications on locally; the key sends them once the config
                // descriptor below has been written.
                gatt.setCharacteristicNotification(notifyCharacteristic, true);
                BluetoothGattDescriptor config = notifyCharacteristic.getDescriptor(CLIENT_CONFIG);
                if (config != null) {
                    // The command is written once the key has taken the notification switch.
                    config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(config);
                    return;
                }
            }
            // Reached when there is no notify characteristic or it has no config descriptor; the
            // command is then written straight away.
            writeCommand(gatt);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Follows the descriptor write started in onServicesDiscovered. Its status is not
            // looked at, so the command is written in every case.
            writeCommand(gatt);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Success means the key accepted the bytes; any answer from the key arrives separately
            // in onCharacteristicChanged.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                callback.onSendSuccess();
            } else {
                callback.onSendError();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The bytes are decoded with the platform default charset.
            callback.onDataReceived(new String(characteristic.getValue()));
        }
    };
}
