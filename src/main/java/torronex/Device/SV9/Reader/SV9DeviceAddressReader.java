/*
 * Reads the device address with a read-holding-registers request built from 327 and 1. A reply
 * that passes the CRC check has its first register passed to device.setDeviceAddress;
 * CHANGE_DEVICEADDRESS is then reported and dataOK ends the inherited retry loop.
 */
package torronex.Device.SV9.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.SV9.SV9Device;

public class SV9DeviceAddressReader extends SV9BasicReader {

	public SV9DeviceAddressReader(SV9Device device) {
		super(device, "SV9DeviceAddressReader_" + device.getName());
	}
	
	public byte[] getSequence() {
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, 327, 1);

		return para.getData();
	}

	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		ModbusResponseRegister para = null;
		if (data != null && data.length > 3) {
			try {
				para = new ModbusResponseRegister(device, data);
				if (isEcho(data)) {
					writeError(this, 0, "Error echo!");
					// Here stopIt is called on an echo, unlike the Modbus error and CRC branches,
					// which only report.
					stopIt();
				} else if (para.isError()) {
					writeErrorModbus(this, para.getErrorCode());
				} else {
					if (para.checkCRC()) {
						// The address is the register's value, as SV9AddressWriter writes it.
						device.setDeviceAddress(para.getRegister(0));
						device.dataChanged(this, SV9Device.CHANGE_DEVICEADDRESS);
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
		// received is set on every path, whatever the outcome.
		received = true;
		device.getPort().setTimeOutListener(null);
	}
}
