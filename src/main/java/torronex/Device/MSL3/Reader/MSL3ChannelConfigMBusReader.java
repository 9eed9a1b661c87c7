/*
 * Reads 122 holding registers at the M-Bus channel configuration address, collects the leading
 * non-zero entries as a list of values grouped in threes, and passes it to the channel
 * configuration. Echoed requests call stopIt; error replies and bad CRCs are only logged.
 */
package torronex.Device.MSL3.Reader;

import torronex.Debug;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;

import java.util.ArrayList;

public class MSL3ChannelConfigMBusReader extends MSL3BasicReader {

	public MSL3ChannelConfigMBusReader(MSL3Device device) {
		super(device,"MSL3ChannelConfigMBusReader"+device.getName());
	}

	@Override
	public ModbusRequest getSequence() {
		
		return new ModbusReadHoldingRegister(device,MSL3Device.ADDRESS_CHANNELCONFIG_MBUS,122);
	}

	@Override
	public void deviceReceive(byte[] data) {
		if (!active) return;
		if (data!=null && data.length>3) {
			try {
				ModbusResponseRegister para = new ModbusResponseRegister(device,data);
				if (isEcho(data)) {
					writeError(this,0,"Error echo!");
					stopIt();
				} else if (para.isError()) {
					lastError = para.getErrorCode();
					writeErrorModbus(this,para.getErrorCode());
				} else if (para.checkCRC()) {
					ArrayList<Integer> list = new ArrayList<Integer>();
					int tv=0;
					int lastTv=-1;
					for (int i=0;i<122;i++) {
						tv=para.getRegister(i);
						// Collection stops at a zero where a group of three would start or at a
						// second zero in a row: 4, 1, 2, 0 gives [4, 1, 2], and 4, 0, 0 gives [4,
						// 0].
						if (tv==0 && lastTv==0 || i%3==0 && tv==0) break;
						list.add(tv);
						lastTv=tv;
					}
					while (list.size()>2 && list.size()%3!=0 && list.get(list.size()-1)==0 && list.get(list.size()-2)==0) {
						list.remove(list.size()-1);
						list.remove(list.size()-1);
					}
					// An incomplete last group dumps the raw reply and the device name for
					// debugging, but the list is still stored.
					if (list.size()%3!=0) {
						BitTool.show(para.getBytes());
						Debug.p(">>>>>>>>><<Device:"+device.getName());
					}
					device.getChannelConfig().setTypeValuesMBus(list);
					device.dataChanged(this,MSL3Device.CHANGE_CHANNELCONFIGMBUS); 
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
		// Cleared here as well so the listener is removed after failed replies too.
		device.getPort().setTimeOutListener(null);
	}

}
