/*
 * Reads one 122-register page of a text area, filters it to printable characters and stores it in
 * the device's TCP test data. Page 0 replaces the stored text and every later page is appended to
 * it. To rebuild the whole text, pages must be read in order from 0, and the change is signalled
 * under the area's base address.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.BitTool;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;
import torronex.Tools.Toolbox;

public class MSL3TCPTestReader extends MSL3BasicReader {
	/**
	 * Page number, which selects both the register window and whether text replaces or extends the
	 * stored data.
	 */
	int index = 0;
	
	public MSL3TCPTestReader(MSL3Device device,int index) {
		super(device, "MSL3TCPTestReader_"  +device.getName());
		this.index = index;
	}

	@Override
	public ModbusRequest getSequence() {
		// Pages sit back to back: index 2 gives delta 244 and a start of 0x12B4 + 244 = 0x13A8.
		int delta = index * 122; 
		return new ModbusReadHoldingRegister(device,0x12B4 + delta,122);
	}

	@Override
	public void deviceReceive(byte[] data) {
		if (!active) return;
		device.getPort().setTimeOutListener(null);
    	if (data != null && data.length > 3){
			try {
				ModbusResponseRegister para = new ModbusResponseRegister(device,data);
				if (isEcho(data)) {
					writeError(this,0,"Error echo!");
				} else if(para.isError() ) {
					lastError = para.getErrorCode();
					writeErrorModbus(this,para.getErrorCode());
				} else {
					if (para.checkCRC()) {
						byte[] b = para.getRegisterBytes(0, 122);
						
						// keep only printable ASCII plus tab, CR and LF
						byte[] r = new byte[b.length];
						int i = 0;
						int v = 0;
						// Bytes 32 to 127, tab, CR and LF are kept in order and the rest dropped;
						// i counts the kept bytes, so r may stay partly unused.
						for (byte x:b) {
							v=BitTool.uInt(x);
							if ((v>=32) && (v<128)) {
								r[i++]=x;
							} else if ((v==13) || (v==10)||(v==9)) {
								r[i++]=x;
							}
						}

						String text = new String(r,0,i,Toolbox.getDefaultCharset());
						text.trim();
						// For index 0 the text replaces the old value; for index 1 and up it is
						// appended to it.
						if (index==0) {
							device.setTcpTestData(text);
						} else {
							device.setTcpTestData(device.getTcpTestData() + text);	
						}
						
				    	device.dataChanged(this,0x12B4);
				    	dataOK = true;
					} else {
						writeError(this,0,"CheckSum failed");
					}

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

	public int getIndex() {
		return index;
	}

	/**
	 * A new index moves the window of the next getSequence call and changes whether the next reply
	 * replaces or appends.
	 */
	public void setIndex(int index) {
		this.index = index;
	}
}
