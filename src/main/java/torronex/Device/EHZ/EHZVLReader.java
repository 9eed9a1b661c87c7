package torronex.Device.EHZ;

import torronex.ControlChars;
import torronex.Device.Common.BasicReader;
import torronex.TimeOutException;
import torronex.Tools.Toolbox;

/**
 * This class will read the data from the device
 * the class has a interface to get the data
 * waitForReceive(); => wait for received data
 * isError()	=> check for error
 * getLastData() => get the last received Data
 */

public class EHZVLReader extends BasicReader implements ControlChars {

	// Main Device
	EHZDevice device=null;
	public static final int MAX_WAIT=10;

	// Last chunck got data
	protected byte[] lastData=null;

	RawData rawData=null;

	public EHZVLReader(EHZDevice device, RawData rawData) {
		super(device,"EHZVLReader");
		this.device=device;
		this.rawData=rawData;
	}

	public EHZVLReader(EHZDevice device) {
		super(device,"EHZVLReader");
		this.device=device;
	}

    public void startReading() {
		try {
			String command="";
			// An empty command is sent, and EHZEndFinder decides when the reply is complete. A
			// time-out is only printed, so the checks below decide on whatever arrived.
			device.send(command,new EHZEndFinder(this));
		} catch (TimeOutException ex) {
			ex.printStackTrace();
		}

		if(getLastData()==null || isError()) {
			write("no data");
			return;
		}

		// Search first ! sign
		int p1=-1;
		for(int i=0;i<lastData.length;i++) {
			if(lastData[i]=='!') {
				p1=i;
				break;
			}
		}

		// Drops bytes before the first '!'. If '!' is already at index 0 or is missing, lastData
		// is passed on unchanged.
		if(p1>0) {
 			byte[] b=new byte[lastData.length-p1];
			System.arraycopy( lastData,p1,b,0,b.length);
			lastData=b;
		}

		device.initVL(lastData);
		write(device.replace(getLastData())+"\r\n");
		write("OK");
    }

	/**
	 * Is ther an error
	 * @return
	 */
    public boolean isError() {
		boolean ret=false;

		// Now we have to check if the meter has resurce an error
		if(lastData!=null) {
			String s=getLastData();
			if(s.indexOf("ERROR")>=0) {
				writeError(this,0,device.replace(s));
				ret=true;
			}
		} else {
		   	writeError(this,0,"no data");
		}
		return ret;
	}

	/**
	 * waiting until some data is received
	 */
	public void waitForReceive(int sec) {
		lastData=null;
		int i=0;
		// Polls once a second for at most sec seconds and stops early once deviceReceive fills
		// lastData.
		while(lastData==null && i++<sec) {
			try {sleep(1000);} catch (InterruptedException ex) {}
		}
	}

	/**
	 * if some data is available return this data else
	 * return null
	 * @return
	 */
	public String getLastData() {
		String ret=null;
		if(lastData!=null) ret=new String(lastData,Toolbox.getDefaultCharset());

		return ret;
	}

	/**
	 * Device Data received (UpdateCall)
 	 * @param data
	 */
	public void deviceReceive(byte []data) {
		// Only the first chunk is kept; later chunks are ignored until waitForReceive clears
		// lastData.
		if(lastData==null) {
			lastData=new byte[data.length];
			System.arraycopy(data,0,lastData,0,data.length);
		}
	}

}//Ende class EHZVLReader
