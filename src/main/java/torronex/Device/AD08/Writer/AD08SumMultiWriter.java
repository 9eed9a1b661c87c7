/*
 * Copies the eight summands and eight multipliers from the device's AnalogValue into one
 * 32-register Modbus write. It then processes the reply the same way as the other AD08 register
 * writers. On a reply that passes the CRC check, it sets dataOK and fires CHANGE_DATA_WRITE. On an
 * error code, a short reply or a parse exception, it reports through writeError.
 */
package torronex.Device.AD08.Writer;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.AnalogValue;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD08SumMultiWriter extends AD08BasicWriter {

    public AD08SumMultiWriter(AD08Device device) {
	super(device, "AD08SumMultiWriter" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
	AnalogValue analogInput = device.getAnalogValue();
	// Values are placed with a stride of two registers. Summands fill offsets 0 to 15 and
	// multipliers fill 16 to 31; for example, index 3 puts its summand at 6 and its multiplier at
	// 22.
	ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, AD08Device.ADDRESS_SUM_MULTI, 32);
	// Both arrays must hold at least 8 entries, or this throws while the request is being built.
	for (int index = 0; index < 8; index++) {
	    para.setValue(0 + index * 2, analogInput.getSummand()[index]);
	    para.setValue(16 + index * 2, analogInput.getMultiplikator()[index]);
	}
	return para;
    }

    @Override
    public void deviceReceive(byte[] data) {
	// Replies of three bytes or fewer count as a checksum failure, and received is left false.
	if (data != null && data.length > 3) {
	    received = true;
	    try {
		ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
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
		writeError(this, 0, "init failed\r\n");
		ex.printStackTrace();
	    }
	} else {
	    writeError(this, 0, "CheckSum failed\r\n");
	}
	device.getPort().setTimeOutListener(null);
    }

}
