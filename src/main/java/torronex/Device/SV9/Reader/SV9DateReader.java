/*
 * Reads the device clock. getSequence builds a read-holding-registers request with arguments 300
 * and 2. deviceReceive decodes the time in the reply's first register, passes it to device.setTime
 * and sets dataOK, which ends the inherited retry loop.
 */
package torronex.Device.SV9.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.SV9.SV9Device;

public class SV9DateReader extends SV9BasicReader {

	public SV9DateReader(SV9Device device) {
		super(device, "SV9Reader_" + device.getName());
	}
	
	public byte[] getSequence() {
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, 300, 2);

		return para.getData();
	}

	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		ModbusResponseRegister para = null;
		if (data != null && data.length > 3) {
			try {
				para = new ModbusResponseRegister(device, data);
				// The echo check comes before the Modbus error flag, so a reply equal to the
				// request is never taken as data.
				if (isEcho(data)) {
					writeError(this, 0, "Error echo!");
				} else if (para.isError()) {
					writeErrorModbus(this, para.getErrorCode());
				} else {
					if (para.checkCRC()) {
						device.setTime(para.getRegisterTime(0));
						device.dataChanged(this, SV9Device.CHANGE_TIME);
						dataOK = true;
					} else {
						writeError(this, 0, "CheckSum failed");
					}
				}
			} catch (Exception ex) {
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}
		} else {
			writeError(this, 0, "CheckSum failed");
		}
		
		received = true;
	}

}
