/*
 * Reads the list of telephone entries from an MSL2 device. After the length and checksum checks,
 * byte 6 of the reply separates data from an error. For data, readData splits the payload from
 * byte 7 on at each ';' and the strings go to device.initTelephone. For 0xff, byte 7 holds an
 * error code that is written out. Timeouts retry once after eight seconds.
 */
package torronex.Device.MSL2.Reader;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Para;
import torronex.Device.MSL2.MSL2Request;
import torronex.Tools.Toolbox;

public class MSL2TelephoneReader extends MSL2BasicReader {
	
	boolean checkSumError=false;
	int currentPos=0;
	
	MSL2Device device = null;

	public MSL2TelephoneReader(MSL2Device aDevice) {
		super(aDevice,"MSLTelephoneReader_"+aDevice.getName());
		device = aDevice;
	}
	
	public void onPortTimeOut() {
		device.getPort().setTimeOutListener(null);
	    writeError(this,0,"timeout");
	    tryCount++;
		if(tryCount<2) {
		  try { sleep(8000);} catch(InterruptedException e) {}
	      run();
		}else stopIt();
	}
	
	public byte[] getSequence() {
		char[] readSequence    = new char[3];
		readSequence[0]        = 'S';
		readSequence[2]        = '1';

		MSL2Request para       = new MSL2Request(readSequence);
		return para.getData();
	}
	
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		if(data!=null&&data.length>5) {
			try {
				MSL2Para para           = new MSL2Para(data,device);
				if(para.checkCRC_FW()) {
					// Byte 6 is read as an unsigned char value, so the 0xff marker compares as
					// 255.
					int type              = para.getByteAsChar(6);
					received              = true;
					// Any value other than 0xff is treated as a data reply; 0xff marks an error
					// whose code is in byte 7.
					if(type!=0xff) {
						device.initTelephone(readData(para));
						device.dataChanged(this,MSL2Device.CHANGE_TELEPHONE);
					}else {
						int error = para.getByteAsChar(7);
						switch(error) {
						// Codes 3 and 4 have fixed texts; any other code is written as its number.
						case 3: write("Zeitstempel nicht plausibel");break;
						case 4: write("Kein Wert vorhanden");break;
						default: write("Fehlernr.:"+error);
						}
					}
				}else {
					writeError(this,0,"CheckSum failed");
					checkSumError     = true;
				}
			}catch(Exception ex) {
				writeError(this,0,"init failed");
    			ex.printStackTrace();
				checkSumError         = true;
			}
		}else {
			writeError(this,0,"no data received");
			checkSumError             = true;
		}
	}
	
	/**
	 * Returns four slots, and entries that are not found stay null; if the data length minus 4 is
	 * not positive, the list is returned empty.
	 */
	private String[] readData(MSL2Para para) {
		String[] list = new String[4];
		String s      = null;
		int length    = para.getDataLength()-4;

		if(length>0) {
			byte[] data   = para.getData();
			byte[] d = new byte[16];
			int x         = 0;
			int l         = 0;
			int index     = 0;
			int start=7;
			// entries from byte 7 on, each terminated by ';'
			while((x=find(start,data))>0) {
				l=x-start;
				d= new byte[l];
				System.arraycopy(data,start,d,0,l);
				// Bytes are decoded with Toolbox's default charset.
				s=new String(d,0,l,Toolbox.getDefaultCharset());
				list[index]=s;
				index++;
				start=x+1;
			}
			return list;
		}else return list;
	}
	
	/**
	 * Returns the index of the first ';' at or after start, or -1 when there is none.
	 */
	public int find(int start,byte[] data) {
		int ret=-1;
		for(int i=start;i<data.length;i++) {
			if(data[i]==';') {
				ret=i;
				break;
			}
		}
		return ret;
	}

	
}
