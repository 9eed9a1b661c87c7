/*
 * Sends the AD44 a reset command and records the result. getSequence builds a ModbusUserRequest
 * with the arguments 101 and 2 and fills both registers with 0x0101. deviceReceive parses the
 * reply as a write-multiple-register response. On a valid CRC it sets dataOK and signals
 * CHANGE_SYSTEM_RESET, without writing any "OK" text.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusUserRequest;

public class AD44SystemResetWriter extends AD44BasicWriter {

	public AD44SystemResetWriter(AD44Device device) {
		super(device, "AD44SystemResetWriter_" + device.getName());
	}

	@Override
	public ModbusRequest getSequence() {
		ModbusUserRequest seq = new ModbusUserRequest(device, 101, 2);
		seq.setRegister(0, 0x0101);
		seq.setRegister(1, 0x0101);
		return seq;
	}

	@Override
	public void deviceReceive(byte[] data) {
		
		// Replies under four bytes skip parsing and leave received false.
		if ((data == null) || (data.length < 4)) {
			writeError(this, 0, "CheckSum failed");
		} else {
			received = true;
			try {						
				ModbusResponseWriteMultipleRegister resp = new ModbusResponseWriteMultipleRegister(device, data);
		
				if (resp.isError()) {
					lastError = resp.getErrorCode();
					writeErrorModbus(this, resp.getErrorCode());
				} else  if (resp.checkCRC()) {
					dataOK = true;
					device.dataChanged(this, AD44Device.CHANGE_SYSTEM_RESET);
				} else {
					writeError(this, 0, "CheckSum failed\r\n");
				}
			} catch (Exception ex) {
				writeError(this, 0, "init failed\r\n");			
				ex.printStackTrace();
			}
		}
		// Runs after success, rejection and exceptions alike, so no timeout listener stays set
		// once a reply has been handled.
		AD44SystemResetWriter.this.device.getPort().setTimeOutListener(null);
	}
}
