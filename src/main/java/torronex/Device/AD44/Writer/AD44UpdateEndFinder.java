/*
 * Decides when a reply during an AD44 update is complete. A chunk ends the read if it holds byte
 * 229 anywhere, or if its text contains "SV9", a newline or "!". The timeouts are 5 s for the
 * first data, 500 ms between chunks and 50 s in total.
 */
package torronex.Device.AD44.Writer;

import torronex.EndFinder;
import torronex.Tools.Toolbox;


public class AD44UpdateEndFinder extends EndFinder {
	
	byte endByte = 0;

	public AD44UpdateEndFinder(Object owner) {
		super(owner);
		endByte = (byte) 229;
	}
	
	@Override
	public long getStartTimeOut() {
		return 5000;
	}

	@Override
	public long getDataTimeOut() {
		return 500;
	}

	@Override
	public long getMaxTimeOut() {
		return 50000;
	}

	@Override
	public boolean isEnd(byte[] data) {	
		boolean ret = false;
		
		// Null or empty data never ends the read.
		if ((data != null) && (data.length > 0)) {				
			for (byte b: data) {
				if (b == endByte) {
					ret = true;
					break;
				}	
			}
			
			// The text checks run only when no 229 byte was found, and they use the default
			// charset.
			if (!ret) {
				String txt = new String(data, Toolbox.getDefaultCharset());
				if (txt.indexOf("SV9")>= 0) {
					return true;
				}
   			if (txt.indexOf("\n")>= 0) {
   				return true;
   			}		
   			if (txt.indexOf("!")>= 0) {
   				return true;
   			}					
			}
			
		}
		return ret;
	}

}
