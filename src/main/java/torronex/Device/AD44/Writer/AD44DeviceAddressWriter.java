/*
 * Writes a new device address into register 198 with a one-register Modbus write, and handles the
 * reply. The address passed to the constructor is kept in newAddress, and getSequence sends it as
 * the only register value. deviceReceive, after a confirmed write, fires CHANGE_DEVICEADDRESS on
 * the device.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44DeviceAddressWriter extends AD44BasicWriter {
    /**
     * Defaults to 0 and is set only by the constructor.
     */
    char newAddress = 0;

    public AD44DeviceAddressWriter(AD44Device d, char addr) {
        super(d, "AD44DeviceAddressWriter_" + d.getName());
        newAddress = addr;
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(
                device, 198, 1);
        // The char is written as the numeric register value; an address of 5, for example, is sent
        // as 5.
        para.setValue(0, newAddress);
        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {
        // Null or short replies of three bytes or fewer are reported as a checksum failure without
        // setting received.
        if (data != null && data.length > 3) {
            received = true;
            try {
                ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(
                        device, data);

                // The error flag is examined before the CRC, so an exception reply sets lastError
                // without its CRC being checked.
                if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC()) {
                    dataOK = true;
                    device.dataChanged(this, AD44Device.CHANGE_DEVICEADDRESS);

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

        // Clears the port's timeout listener whether the write succeeded, failed or threw.
        device.getPort().setTimeOutListener(null);
    }

}
