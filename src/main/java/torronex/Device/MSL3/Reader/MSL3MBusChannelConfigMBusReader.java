/*
 * Collects M-Bus channel type values from holding registers at 3300 onward, 120 per request, into
 * a list that startReading creates and deviceReceive fills. startReading resets the shared flags
 * and then requests blocks in turn. It stops when deviceReceive sets mbReady at an end marker,
 * when timeouts pile up, or after 10 blocks. If any reply passed its CRC, the list goes to the
 * device's channel config before CHANGE_CHANNELCONFIGMBUS is sent.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;
import torronex.TimeOutException;

import java.util.ArrayList;

public class MSL3MBusChannelConfigMBusReader extends MSL3BasicReader {

	public MSL3MBusChannelConfigMBusReader(MSL3Device device){
		super(device, "MSL3MBusChannelConfigMBusReader"+device.getName());
	}
	boolean mbReady=false, doBreak =false;
	ArrayList<Integer> list=null;
	int oldAddress=-1, index=-1;

	public void startReading() {
		try{
			list=new ArrayList<>();
			received=false; tryCount=0; dataOK =false; int i=0, timeOutCount=0;
			oldAddress=-1; index=-1;
			mbReady=false; doBreak =false;
			while(true){
				ModbusRequest request=getSequence(i++);
				seq= request.getData();
				write("Send sequence ["+request.getStartingAddress()+"/"+request.getQuantity()+"]. Wait...(max " +(getEndFinder().getMaxTimeOut()/1000)+"sec)\r\n");
				try{
					device.send(seq, getEndFinder());
				}catch(TimeOutException t){
					System.err.println("Reader:"+getName());
					t.printStackTrace();
					// The third timeout ends the loop; a timeout of type 99 also clears active, so
					// deviceReceive ignores any later reply.
					if(++timeOutCount>2) doBreak =true;
					if(active) writeError(this, 0, "Error:"+t.getMessage()+"\r\n");
					if(t.getType()==99) active=false;
				}
				// stop after the end marker, repeated timeouts or 10 blocks
				if(mbReady || doBreak || i>=10){
					if(dataOK)
						device.getChannelConfig().setTypeValuesMBus(list);
					device.dataChanged(this, MSL3Device.CHANGE_CHANNELCONFIGMBUS);
					break;
				}
			}
		}catch(Exception e){
			write("Error:"+e.getMessage()+"\r\n");
			e.printStackTrace();
		}finally {
			device.getPort().setTimeOutListener(null);
			if(!dataOK && active) device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			else if(active) write("OK\r\n");
		}
	}

	public ModbusRequest getSequence(){
		return new ModbusReadHoldingRegister(device, 3300, 120);
	}
	public ModbusRequest getSequence(int requestIndex){
		// Block n starts at 3300+120*n: n=0 gives 3300 and n=2 gives 3540, and with at most 10
		// blocks the last one starts at 4380.
		return new ModbusReadHoldingRegister(device, 3300+120*requestIndex, 120);
	}

	public void deviceReceive(byte[] data) {
		if(!active) return;
		if(data!=null && data.length>3){
			try{
				ModbusResponseRegister para = new ModbusResponseRegister(device, data);
				if(isEcho(data)){
					writeError(this, 0, "Error echo!");
					stopIt();
				}else if(para.isError()){
					lastError = para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());
				}else if(para.checkCRC()){
					int tv=0, lastTv=-1;
					for(int i=0; i<120; i++){
						tv=para.getRegister(i);
						// Stops at a zero that opens a three-value group or at two zeros in a row;
						// for example, values 5,0,0 stop at index 2 with the list holding 5,0.
						if(tv==0 && i%3==0 || (tv==0 && lastTv==0)){
							mbReady=true;
							break;
						}
						list.add(tv);
						lastTv=tv;
					}
					// Trailing zeros are then dropped while the list length is not a multiple of
					// 3, so 5,0 becomes 5.
					while(list.size()>0 && list.size() % 3!=0 && mbReady && list.get(list.size()-1)==0)
						list.remove(list.size()-1);
					// A block that leaves the list empty, as when the very first register read is
					// zero, also ends the reading.
					if(list.size()==0) mbReady=true;
					dataOK =true;
					device.getPort().setTimeOutListener(null);
				} else writeError(this, 0, "CheckSum failed");
			}catch(Exception ex){
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}
		} else writeError(this, 0, "CheckSum failed");
		received=true;
		device.getPort().setTimeOutListener(null);
	}
}
