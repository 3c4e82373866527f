/*
 * Holds the reply of order submission: the new order's id and, nested under it, the car's
 * Bluetooth name, address and door commands. All of these are read through getters only.
 */
package com.dalribex.template.bean;

/**
 * Reply of /order/submitNewOrder: the new order and the car's Bluetooth key.
 */
public class CreateNewOrderTwoBean {

    private String code;
    private String message;
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String orderId;
        /**
         * Stays null unless the reply set it, so check it before reading the plate, address or
         * commands.
         */
        private BluetoothCmdEntity bluetoothCmd;

        public String getOrderId() {
            return orderId;
        }

        public BluetoothCmdEntity getBluetoothCmd() {
            return bluetoothCmd;
        }

        /** The car's Bluetooth name (its plate), address and the open and close commands. */
        public static class BluetoothCmdEntity {

            private String plateNumber;
            private String btMac;
            /**
             * The open and close commands are held as strings and returned as stored, with no
             * parsing or checking here.
             */
            private String openDoor;
            private String closeDoor;

            public String getPlateNumber() {
                return plateNumber;
            }

            public String getBtMac() {
                return btMac;
            }

            public String getOpenDoor() {
                return openDoor;
            }

            public String getCloseDoor() {
                return closeDoor;
            }
        }
    }
}
