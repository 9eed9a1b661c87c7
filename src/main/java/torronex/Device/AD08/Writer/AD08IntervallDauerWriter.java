/*
 * Writes the AD08's interval duration as a four-byte integer across two registers at
 * ADDRESS_INTERVALLDAUER and then checks the reply. A second constructor lets the caller send
 * Integer.MAX_VALUE instead of the device's configured interval. deviceReceive reports
 * CHANGE_DATA_WRITE once a non-error reply passes the CRC check.
 */
package torronex.Device.AD08.Writer;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD08IntervallDauerWriter extends AD08BasicWriter {

    /**
     * Fixed at construction and read only by getSequence. The one-argument constructor leaves it
     * false.
     */
    boolean stopReading = false;

    public AD08IntervallDauerWriter(AD08Device device) {
        super(device, "AD08IntervallDauerWriter_" + device.getName());

    }
    public AD08IntervallDauerWriter(AD08Device device, boolean stopReading) {
        super(device, "AD08IntervallDauerWriter_" + device.getName());
        this.stopReading = stopReading;
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusWriteMultipleRegisters para =
                new ModbusWriteMultipleRegisters(device, AD08Device.ADDRESS_INTERVALLDAUER, 2);
        // With stopReading set, the value sent is Integer.MAX_VALUE (2147483647), the largest int
        // the two registers can carry. Otherwise device.getIntervallDauer() is cast to int before
        // it is written.
        if(stopReading) {
            para.setValueInt4(0, Integer.MAX_VALUE);
        } else {
            para.setValueInt4(0, (int) device.getIntervallDauer());
        }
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

                // An exception reply stores its code in lastError. Success needs a non-error reply
                // with a matching CRC.
                if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
                } else if (para.checkCRC()) {
                    dataOK = true;
                    device.dataChanged(this, AD08Device.CHANGE_DATA_WRITE);
                } else {
                    writeError(this, 0, "CheckSum failed\r\n");
                }
            } catch (Exception ex) {
                // A reply that cannot be parsed or checked is logged as init failed, and dataOK
                // stays false.
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        } else {
            writeError(this, 0, "CheckSum failed\r\n");
        }
        // Cleared after every branch, ending the port's timeout watch for this request.
        device.getPort().setTimeOutListener(null);
    }
}
