/*
 * Changes the AD08's Modbus device address. The constructor stores the new address, getSequence
 * writes it as one register at ADDRESS_DEVICE_ADDRESS, and deviceReceive checks the reply. On
 * success deviceReceive sets dataOK and reports CHANGE_DEVICEADDRESS, a distinct change code, to
 * the device.
 */
package torronex.Device.AD08.Writer;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD08DeviceAddressWriter extends AD08BasicWriter {

    /**
     * Set by the constructor and read by getSequence. As an unsigned 16-bit char it spans 0 to
     * 65535, the range of one register.
     */
    char newAddress = 0;

    public AD08DeviceAddressWriter(AD08Device device, char address) {
        super(device,"AD08DeviceAddressWriter_"+device.getName());
        newAddress = address;
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusWriteMultipleRegisters para =
                new ModbusWriteMultipleRegisters(device, AD08Device.ADDRESS_DEVICE_ADDRESS, 1);
        // Written at offset 0, the only register of this block.
        para.setValue(0, newAddress);

        return para;
    }

    /**
     * Diese Funktion wird von der Port-Funktion aufgerufen, wenn Daten vom devic
     * empfangen wurden
     * @param data
     */
    @Override
    public void deviceReceive(byte[] data) {

        // Null replies, or replies of three bytes or fewer, are reported as a checksum failure and
        // leave received false.
        if (data != null && data.length > 3) {
            received = true;
            ModbusResponseWriteMultipleRegister para;
            try {
                para = new ModbusResponseWriteMultipleRegister(device, data);

                // An exception reply stores its code in lastError. Only a non-error reply whose
                // CRC matches counts as success.
                if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
                } else if (para.checkCRC()) {
                    dataOK = true;
                    device.dataChanged(this, AD08Device.CHANGE_DEVICEADDRESS);
                } else {
                    writeError(this, 0, "CheckSum failed\r\n");
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        } else {
            writeError(this, 0, "CheckSum failed\r\n");
        }
        // Cleared after every branch so the port's timeout handling ends for this request.
        device.getPort().setTimeOutListener(null);
    }
}
