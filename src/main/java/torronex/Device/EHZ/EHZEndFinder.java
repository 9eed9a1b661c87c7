package torronex.Device.EHZ;

import torronex.EndFinder;

public class EHZEndFinder extends EndFinder {
	/**
	 * EHZEndFinder Constructor comment.
	 * @param owner java.lang.Object
	 */

	public EHZEndFinder(Object owner) {
		super(owner);
	}


	/**
	 * Start Long Time Out (first data from the device)
	 * @return long
	 */
	public long getStartTimeOut() {
		return 4000;
	}

	/**
	  * Data Time Out (between the data from the device)
	  * @return long
	  */
	public long getDataTimeOut() {
		return 4000;
	}


	/**
	 * @see EndFinder for more description
	 * Return the max. Time the data receiving are
	 * @return long
	 */
	public long getMaxTimeOut() {
		return 60000;
	}

	/**
	 * Return true if the last received packet is the last
	 * chain of a receiving
	 * @return boolean
	 * @param data byte[]
	 */
	public boolean isEnd(byte[] data) {
		boolean ret=false;
		// A reply counts as complete only when it is longer than 10 bytes and holds two '!' marks;
		// anything else keeps waiting until one of the time-outs above ends the receive.
		if(data!=null && data.length>10) {
			String t=new String(data);
			int p1=t.indexOf("!");
			if(p1>=0) {
				t=new String(data);
				int p2=t.indexOf("!",p1+1);
				if(p2>0) {
					ret=true;
				}
			}
		}
		return ret;
	}


}
