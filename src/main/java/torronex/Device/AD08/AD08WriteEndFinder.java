/*
 * Decides when a device's reply to a write has fully arrived, using fixed start, data and overall
 * timeouts and an end test on the received bytes.
 */
package torronex.Device.AD08;

import torronex.EndFinder;
import torronex.Tools.Toolbox;

public class AD08WriteEndFinder extends EndFinder{
 byte endByte=0;	
	public AD08WriteEndFinder(Object owner) {
		super(owner);
		endByte=(byte)0x16;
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
		return 12000;
	}

	// the answer is complete once it contains "ok"
	@Override
	public boolean isEnd(byte[] data) {
		boolean ret=false;
		// Replies of 10 bytes or fewer never count as complete, and an "ok" found only at index 0
		// does not match.
		if(data!=null && data.length>10)
		{
			String s=new String(data,Toolbox.getDefaultCharset());
			if(s.indexOf("ok")>0)
				ret=true;
		}
		return ret;
	}

}
