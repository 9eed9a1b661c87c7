/*
 * Reads up to 40 holding registers from 1701 that hold the type values of the digital and analog
 * channels, and passes them as a list to the device's channel configuration before notifying the
 * device with CHANGE_CHANNELCONFIG.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;

import java.util.ArrayList;

public class MSL3ChannelConfigDigitaAnalogReader extends MSL3BasicReader {

	public MSL3ChannelConfigDigitaAnalogReader(MSL3Device device) {
		super(device,"MSL3ChannelConfigDigitaAnalogReader"+device.getName());
	}

	@Override
	public ModbusRequest getSequence() {
		return new ModbusReadHoldingRegister(device,1701,40);
	}

	@Override
	public void deviceReceive(byte[] data) {
		if (!active) return;
		if (data!=null && data.length>3) {
			try {
				ModbusResponseRegister para = new ModbusResponseRegister(device,data);
				if (isEcho(data)) {
					writeError(this,0,"Error echo!");
					// An echoed request also calls stopIt, unlike the analog readers, which only
					// log it.
					stopIt();
				} else if (para.isError()) {
					lastError = para.getErrorCode();
					writeErrorModbus(this,para.getErrorCode());
				} else if (para.checkCRC()) {
					ArrayList<Integer> list = new ArrayList<Integer>();
					int tv=0;
					for (int i=0;i<40;i++) {
						tv=para.getRegister(i);
						// The list ends at the first zero register: registers 5, 7, 0, 9 give [5,
						// 7], and a leading zero gives an empty list.
						if (tv==0) break;
						list.add(tv);
					}
					device.getChannelConfig().setTypeValuesDigitalAnalog(list);
					device.dataChanged(this,MSL3Device.CHANGE_CHANNELCONFIG); 
					dataOK=true;
					device.getPort().setTimeOutListener(null);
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
		// The timeout listener is cleared on every reply, failed ones included.
		device.getPort().setTimeOutListener(null);
	}

}
