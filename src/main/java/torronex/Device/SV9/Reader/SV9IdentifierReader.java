/*
 * Reads the device identifier with a read-holding-registers request built from 307 and 16.
 * getRegisterText(0, 15) turns a reply that passes the CRC check into text for
 * device.setIdentifier. CHANGE_IDENTIFIER is then reported and dataOK ends the inherited retry
 * loop.
 */
package torronex.Device.SV9.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.SV9.SV9Device;

public class SV9IdentifierReader extends SV9BasicReader {

	public SV9IdentifierReader(SV9Device device) {
		super(device, "SV9IdentifierReader_" + device.getName());
	}
	
	public byte[] getSequence() {
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, 307, 16);

		return para.getData();
	}

	public void deviceReceive(byte[] data) {
		ModbusResponseRegister para = null;
		if (data != null && data.length > 3) {
			try {
				para = new ModbusResponseRegister(device, data);
				if (isEcho(data)) {
					writeError(this, 0, "Error echo!");
					stopIt();
				} else if (para.isError()) {
					writeErrorModbus(this, para.getErrorCode());
				} else {
					if (para.checkCRC()) {
						String id = para.getRegisterText(0, 15);
						device.setIdentifier(id);
						device.dataChanged(this, SV9Device.CHANGE_IDENTIFIER);
						dataOK = true;
						// On success the listener is cleared here and again at the end, where it
						// is cleared on every path.
						device.getPort().setTimeOutListener(null);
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
		device.getPort().setTimeOutListener(null);
	}
}
