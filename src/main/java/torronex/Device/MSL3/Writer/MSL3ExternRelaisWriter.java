/*
 * Sends the device's external relay flags as a Modbus write-multiple-coils request at
 * ADDRESS_EXTERN_RELAIS and checks the reply. getSequence packs the boolean flags eight to a byte
 * and reverses the byte order before handing quantity and bytes to ModbusWriteMultipleCoils.
 * deviceReceive parses the reply as a plain ModbusResponse and reports OK and notifies the device
 * when the CRC is valid. Every other outcome is reported as a relay failure, and lastError is not
 * set.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponse;
import torronex.Device.Common.Modbus.ModbusWriteMultipleCoils;
import torronex.Device.MSL3.MSL3Device;

public class MSL3ExternRelaisWriter extends MSL3BasicWriter {

    public MSL3ExternRelaisWriter(MSL3Device device) {
        super(device, "SequencerExternRelaisWriter_" + device.getName());
    }

    /**
     * Same as the other constructor, but also stores the given address in the inherited
     * deviceAddress field.
     */
    public MSL3ExternRelaisWriter(MSL3Device device, char deviceAddress) {
        super(device, "SequencerExternRelaisWriter_" + device.getName());
        this.deviceAddress = deviceAddress;
    }

    @Override
    public ModbusRequest getSequence() {

        int quantity = device.getExternRelaisFlags().length;
        byte[] status = new byte[1];
        int k = 0;

        // pack the relay flags into bytes, growing the buffer every 8 flags
        for (int i = 0; i < quantity; i++) {
            if (device.getExternRelaisFlags()[i]) {
                // Shift binds looser than subtraction, so flag i sets bit i - 8*k of byte k; flag
                // 9, for example, sets bit 1 of status[1].
                status[k] |= 1 << i - (k * 8);
            }
            // After every eighth flag a copy one byte larger replaces status, so exactly 8 flags
            // leave one spare trailing byte.
            if ((i + 1) % 8 == 0) {
                k++;
                byte[] buffer = new byte[k + 1];
                System.arraycopy(status, 0, buffer, 0, status.length);
                status = buffer;
            }
        }

        // reverse the byte order and drop the unused trailing byte
        int n = (quantity + 7) / 8;
        // Example: 10 flags with flags 0 and 9 set give status {0x01, 0x02}, n = 2 and d = {0x02,
        // 0x01}. With no flags, n is 0 and d is empty.
        byte[] d = new byte[n];
        for (int i = 0; i < n; i++) {
            d[i] = status[(n - i) - 1];
        }

        return new ModbusWriteMultipleCoils(device, MSL3Device.ADDRESS_EXTERN_RELAIS, quantity, d);
    }

    @Override
    public void deviceReceive(byte[] data) {
        if (data != null && data.length > 3) {
            received = true;
            try {
                ModbusResponse para;
                para = new ModbusResponse(device, data);
                if (para.isError()) {
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC()) {
                    dataOK = true;
                    write("OK\r\n");
                    device.dataChanged(this, MSL3Device.CHANGE_DATA_WRITE);
                } else {
                    writeError(this, 0, "set relay failed\r\n");
                }
            } catch (Exception ex) {
                writeError(this, 0, "set relay failed\r\n");
                ex.printStackTrace();
            }
        } else {
            writeError(this, 0, "set relay failed\r\n");
        }
        device.getPort().setTimeOutListener(null);

    }
}
