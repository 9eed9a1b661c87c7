/*
 * Polls one M-Bus device through the MSL3 by writing its baud, parity and address to ADDRESS_MBUS
 * and parsing the M-Bus frame that comes back. The isInit flag given at construction shapes the
 * request and is passed to the end finder and to mBusDevice.init. A valid frame updates the M-Bus
 * device, and the MSL3 device then notifies listeners with CHANGE_MBUS.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.MBus.MBusData;
import torronex.Device.Common.MBus.MBusParser;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.MSL3MBusDevice;
import torronex.EndFinder;

public class MSL3MBusReader extends MSL3BasicReader {
	public MSL3MBusReader(MSL3MBusDevice mBusDevice, boolean isInit) {
		super(mBusDevice.getMSL3Device(), "MSL3MBusReader_"+mBusDevice.getName());
		this.mBusDevice=mBusDevice;
		setTryCount(1);
		this.isInit=isInit;
	}
	MSL3MBusDevice mBusDevice=null;
	boolean isInit=false;
	public EndFinder getEndFinder() {
		// Built on first use from the device's M-Bus timeout and the isInit flag, then reused.
		if(endFinder==null) endFinder=new MBusEndFinder(this, device.getMBusTimeOut(), isInit);
		return endFinder;
	}
	
	public ModbusRequest getSequence(){
		ModbusWriteMultipleRegisters para=null;
		if(isInit){
				para=new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_MBUS, 3);
				para.setValue(0, mBusDevice.getBaud());
				para.setValue(1, mBusDevice.getParity());
				para.setValue(2, mBusDevice.getAddress());
		}else{
				// The non-init request writes 5 registers, repeating baud and address in registers
				// 3 and 4.
				para=new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_MBUS, 5);
				para.setValue(0, mBusDevice.getBaud());
				para.setValue(1, mBusDevice.getParity());
				para.setValue(2, mBusDevice.getAddress());
			    para.setValue(3, mBusDevice.getBaud());
			    para.setValue(4, mBusDevice.getAddress());
		}
		return para;
	}

	public void deviceReceive(byte[] data) {
		if(!active) return;
		device.getPort().setTimeOutListener(null);
		if(data!=null && data.length>10){
			try{
				int start=0;
				// start stays 0 when no 0x68 byte is found, so the whole reply then goes to the
				// parser.
				for(int i=0; i<data.length; i++){
					if(data[i]==0x68){ // start
						start=i;
						break;
					}
				}

				// Everything from the first 0x68 to the end of the reply is passed on, not just
				// one frame's length.
				byte[] rawData=new byte[data.length-start];
				System.arraycopy(data, start, rawData, 0, rawData.length);
				MBusParser parser=new MBusParser(mBusDevice.getAddress(), rawData);
    			if(parser.isValid()) {
   	    	      mBusDevice.init(new MBusData(parser.getMBusHeader(), parser.values(), parser.getData()), isInit);
    	          // Update
    	          device.dataChanged(this, MSL3Device.CHANGE_MBUS);
    	          dataOK =true;
    	        }else {
    	    	  dataOK=false;
    	    	  writeError(this, 0, "CRC-Error\r\n");
    	        }
			}catch(Exception ex){
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}	
		}else if(data!=null && data.length>3){
			try{
				ModbusResponseRegister para = new ModbusResponseRegister(device, data);
				if(isEcho(data))
					writeError(this, 0, "Error echo!");
				else if(para.isError()){
					lastError = para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());
				}
			}catch(Exception e){
				writeError(this, 0, "Init data failed");
			}
		}else{
			writeError(this, 0, "No data");			
		}
		received=true;
	}
}
