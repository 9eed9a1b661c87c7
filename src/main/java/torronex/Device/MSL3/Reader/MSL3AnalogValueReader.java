/*
 * Reads the current analog measurement values as 12 input registers from address 1000 and stores
 * them in the device's analog value array, also handing each value to addAnalogValue. Replies pass
 * the same echo, error and CRC checks as in the other MSL3 readers before any value is stored.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;

public class MSL3AnalogValueReader extends MSL3BasicReader {

	public MSL3AnalogValueReader(MSL3Device device) {
		super(device,"MSL3AnalogValueReader_"+device.getName());
	}

	@Override
	public ModbusRequest getSequence() {
		return new ModbusReadInputRegister(device,1000,12);
	}

	@Override
	public void deviceReceive(byte[] data) {
		if (!active) return;
		device.getPort().setTimeOutListener(null);
		if (data!=null && data.length>3) {
			try {
				ModbusResponseRegister para = new ModbusResponseRegister(device,data);
				if (isEcho(data)) {
					writeError(this,0,"Error echo!");
				} else if (para.isError()) {
					lastError = para.getErrorCode();
					writeErrorModbus(this,para.getErrorCode());
				} else if (para.checkCRC()) {
					// Register i goes to input i; inputs at or beyond getAnalogCount keep their
					// previous values.
					for (int i=0;i<device.getAnalogValue().length;i++) {
						if (i<device.getAnalogCount()) {
							// The array slot is written first, so addAnalogValue receives the
							// value just stored.
							device.getAnalogValue()[i]=para.getRegister(i);
							device.addAnalogValue(i,device.getAnalogValue()[i]);
						}
					}
					device.dataChanged(this,MSL3Device.CHANGE_ANALOG_VALUE); // AnalogData
					dataOK=true;
				} else {
					writeError(this,0,"CheckSum failed");
				}
			} catch (Exception ex) {
				writeError(this,0,"init failed");
				ex.printStackTrace();
			} 
		} else {
			writeError(this,0,"CheckSum failed");
		}
		received = true;
	}

}
