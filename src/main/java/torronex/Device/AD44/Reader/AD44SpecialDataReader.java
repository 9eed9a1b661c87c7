/*
 * Reads a special data record from the AD44 and stores it on the device as one line of text.
 * getSequence builds a ModbusSpecialRequest with the argument 17. deviceReceive decodes the reply
 * through ModbusResponseSpecial after the length, echo, Modbus-error and CRC checks. Replies are
 * handled only while the reader is active; otherwise it returns at once.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseSpecial;
import torronex.Device.Common.Modbus.ModbusSpecialRequest;

public class AD44SpecialDataReader extends AD44BasicReader {

    public AD44SpecialDataReader(AD44Device device) {
        super(device, "AD44SpecialDataReader_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusSpecialRequest request = new ModbusSpecialRequest(device,
                17);
        return request;
    }

    @Override
    public void deviceReceive(byte[] data) {
        // This early return leaves the timeout listener and received as they were.
        if (!this.active) {
            return;
        }
        device.getPort().setTimeOutListener(null);

        if (data == null || data.length <= 3) {
            this.writeError(this, 0, "CheckSum failed");
        } else {
            ModbusResponseSpecial response;
            try {
                response = new ModbusResponseSpecial(device, data);
                if (this.isEcho(data)) {
                    this.writeError(this, 0, "Error echo!");
                } else if (response.isError()) {
                    this.lastError = response.getErrorCode();
                    this.writeErrorModbus(this, response.getErrorCode());
                } else if (response.checkCRC()) {
                    int id = response.getByteFromIndex(0);
                    int state = response.getShortFromIndex(2);
                    // The stored line joins the byte at index 0 as id, the short at index 2 as
                    // state, and the text read by getTextFromIndex(4, 46), separated by spaces; id
                    // 5, state 1 and text ABC give "5 1 ABC".
                    device.setSpecialDataText(id + " " + state + " " + response.getTextFromIndex(4, 46));
                    device.dataChanged(this, AD44Device.CHANGE_SPEZIAL_DATA);
                    dataOK = true;
                } else {
                    this.writeError(this, 0, "CheckSum failed");
                }
            } catch (Exception ex) {
                this.writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        }
        received = true;
    }

}
