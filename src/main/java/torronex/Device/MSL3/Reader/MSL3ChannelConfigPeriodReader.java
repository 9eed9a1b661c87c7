/*
 * Reads the single holding register 1700 as the channel configuration period, stores it in the
 * device's channel configuration and notifies the device with CHANGE_CHANNELCONFIG.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;

public class MSL3ChannelConfigPeriodReader extends MSL3BasicReader {

	public MSL3ChannelConfigPeriodReader(MSL3Device device) {
		super(device,"MSL3ChannelConfigPeriodReader"+device.getName());
	}

	@Override
	public ModbusRequest getSequence() {
		return new ModbusReadHoldingRegister(device,1700,1);
	}

	@Override
	public void deviceReceive(byte[] data) {
		if (!active) return;
		if (data!=null && data.length>3) {
			try {
				ModbusResponseRegister para = new ModbusResponseRegister(device,data);
				if (isEcho(data)) {
					writeError(this,0,"Error echo!");
					// An echoed request calls stopIt rather than only being logged.
					stopIt();
				} else if (para.isError()) {
					lastError = para.getErrorCode();
					writeErrorModbus(this,para.getErrorCode());
				} else if (para.checkCRC()) {
					// The raw register value is used with no scaling or range check.
					int period=para.getRegister(0);
					device.getChannelConfig().setPeriod(period);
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
		// Cleared again here so failed replies also remove the listener.
		device.getPort().setTimeOutListener(null);
	}

}
