// Stand-in for the pen vendor SDK's entity class (not served): a pen seen in a BLE advert, built by
// BluetoothLeOperation.ScanCallbackImpl from the first manufacturer entry. Holds only the members
// the app reads; two adverts of one address are one device (equals/hashCode by address).
package com.torsatec.penblesdk.entity;

public class BleDevice {
    public String name;
    public String address;
    public int rssi;
    public int pid;
    public long headValue;
    /** Letter + 4 digits, e.g. "A0007". */
    public String typeCode;
    public String serialNumber;
    public long bindTime;
    public int version;

    public BleDevice(String name, String address, int rssi, int manufacturerId, long headValue,
                     String typeCode, String payloadText, long tailValue, int shortValue) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
        this.pid = manufacturerId;
        this.headValue = headValue;
        this.typeCode = typeCode;
        this.serialNumber = payloadText;
        this.bindTime = tailValue;
        this.version = shortValue;
    }

    /** One pen, one device: adverts of the same address are the same pen. */
    @Override
    public boolean equals(Object o) {
        return o instanceof BleDevice && java.util.Objects.equals(address, ((BleDevice) o).address);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(address);
    }

    @Override
    public String toString() {
        return "BleDevice{name=" + name + ", address=" + address + ", rssi=" + rssi + ", sn=" + serialNumber
                + ", version=" + version + ", pid=" + pid + ", bindTime=" + bindTime + "}";
    }
}
