/*
 * Reads the first-period time with a read-holding-registers request built from 304 and 2. A reply
 * that passes the CRC check has its first register time passed to device.setFirstPeriod;
 * CHANGE_FIRSTPERIOD is then reported and dataOK ends the inherited retry loop.
 */
package torronex.Device.SV9.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.SV9.SV9Device;

public class SV9FirstPeriodReader extends SV9BasicReader {

	public SV9FirstPeriodReader(SV9Device device) {
		super(device, "SV9FirstPeriodReader_" + device.getName());
	}
	
	public byte[] getSequence() {
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, 304, 2);

		return para.getData();
	}

	public void deviceReceive(byte[] data) {
		ModbusResponseRegister para = null;
		// A null reply, or one of 3 bytes or fewer, is reported as a checksum failure without
		// being parsed.
		if (data != null && data.length > 3) {
			try {
				para = new ModbusResponseRegister(device, data);
				// An echo stops the reader, and the error and CRC checks below are skipped for
				// the same data.
				if (isEcho(data)) {
					writeError(this, 0, "Error echo!");
					stopIt();
				} else if (para.isError()) {
					writeErrorModbus(this, para.getErrorCode());
				} else {
					if (para.checkCRC()) {
						device.setFirstPeriod(para.getRegisterTime(0));
						device.dataChanged(this, SV9Device.CHANGE_FIRSTPERIOD);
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
		
		// The timeout listener is cleared only here, after handling, whereas the date and diag
		// readers clear it first.
		received = true;
		device.getPort().setTimeOutListener(null);
	}
}
