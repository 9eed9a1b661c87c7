/*
 * Reads the same 122 M-Bus configuration registers as the general M-Bus reader but stores the
 * collected list only for the one M-Bus device given to the constructor, through
 * setTypeValuesOneMBus. Echoed requests call stopIt; error replies and bad CRCs are only logged.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.MSL3MBusDevice;

import java.util.ArrayList;

public class MSL3ChannelConfigOneMBusReader extends MSL3BasicReader {
	/**
	 * Target device whose type values are replaced by this read.
	 */
	MSL3MBusDevice msl3MBusDevice=null;
	public MSL3ChannelConfigOneMBusReader(MSL3Device device,MSL3MBusDevice msl3MBusDevice) {
		super(device,"MSL3ChannelConfigOneMBusReader"+device.getName());
		this.msl3MBusDevice=msl3MBusDevice; 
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
						// Stops at a zero where a three-register group would start or at a second
						// consecutive zero: 4, 1, 2, 0, 9 gives [4, 1, 2].
						if (tv==0 && lastTv==0 || i%3==0 && tv==0) break;
						list.add(tv);
						lastTv=tv;
					}
					while (list.size()>2 && list.get(list.size()-1)==0 && list.get(list.size()-2)==0) {
						list.remove(list.size()-1);
						list.remove(list.size()-1);
					}
					// Unlike the general M-Bus reader, nothing checks here that the list length is
					// a multiple of three.
					device.getChannelConfig().setTypeValuesOneMBus(msl3MBusDevice,list);  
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
		// Cleared on every reply, failed ones included.
		device.getPort().setTimeOutListener(null);
	}

}
