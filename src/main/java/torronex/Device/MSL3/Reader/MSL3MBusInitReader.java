/*
 * Sends a three-register write to ADDRESS_MBUS and splits a long reply into M-Bus frames,
 * collecting each valid one in a list that getList returns. Unlike the attach variant, a frame
 * that fails to parse does not end the scan; the search moves on, and later frames can still be
 * found. A reply of 4 to 10 bytes is only checked for an echo or a Modbus exception.
 * CHANGE_MBUS_INIT is sent only when at least one frame was valid.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.BitTool;
import torronex.Device.Common.MBus.MBusParser;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;
import torronex.EndFinder;

import java.util.ArrayList;

public class MSL3MBusInitReader extends MSL3BasicReader {
	public MSL3MBusInitReader(MSL3Device msl3Device) {
		super(msl3Device, "MSL3MBusInitReader_"+msl3Device.getName());
		setTryCount(1);
	}

	ArrayList<MBusParser> list=null;
	public EndFinder getEndFinder() {
		// Created once and then reused, with a maximum wait of 3600*1000, which is 3,600,000.
		if(endFinder==null) endFinder=new MBusInitEndFinder(this, 3600*1000);
		return endFinder;
	}
	
	public ModbusRequest getSequence(){
		ModbusWriteMultipleRegisters para=null;
		para=new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_MBUS, 3);
		para.setValue(0, 2400);
		para.setValue(1, 0x45);
		para.setValue(2, 0x1FD);
		return para;
	}

	public void deviceReceive(byte[] data) {
		if(!active) return;
		device.getPort().setTimeOutListener(null);
		if(data!=null && data.length>10){
			 boolean hasNext=true;
			 list=new ArrayList<>();
			 try{
			  int start=0, begin=0;
			  while(hasNext){
		       // search for start of mbus frame
		       start=-1;
		       for(int i=begin; i<data.length; i++){
			      // The length check comes before bytes i+1 and i+3 are read, so those reads stay
			      // in bounds; a frame needs 0x68 at i and at i+3 and must fit whole, its size
			      // being the unsigned byte at i+1 plus 6, so 0x1F gives 37 bytes.
			      if(data[i]==0x68 && // start
					data.length>i+3 && // check if data.length is enough large
					data.length>=i+uInt(data[i+1])+6 && // check if distance is in data length
					data[i+3]==0x68) // second found of 0x68
				  {
					  start=i;
					  break;
				  }
		      } // end of start finding

		       if(start>=0){ // if start found 
		          // get length
		         length=uInt(data[start+1])+6;
		         byte[] rawData=new byte[length];
			     System.arraycopy(data, start, rawData, 0, rawData.length);
			     BitTool.show(rawData);
			     MBusParser parser=new MBusParser(0, rawData);
	    	     if(parser.isValid()) {
	    	    	 list.add(parser);
	    	    	 begin=start+length;
	    	     }else {
	    	    	 // After an invalid frame the search restarts two bytes past the previous
	    	    	 // search position, not past the bad frame, so it can find the same header
	    	    	 // again until begin moves beyond it.
	    	    	 begin+=2; 
	    	     }			      
		       }else {
		    	   hasNext=false;
		       } // end of start found
		      } // end of while
			  if(list.size()>0){
   	    	     device.dataChanged(this, MSL3Device.CHANGE_MBUS_INIT);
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
	} // end of deviceReceive
	public ArrayList<MBusParser> getList() {
		return list;
	}
}
