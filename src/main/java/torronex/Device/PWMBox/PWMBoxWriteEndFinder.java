package torronex.Device.PWMBox;

import torronex.EndFinder;
import torronex.Tools.Toolbox;

/**
 * Der PWMBoxWriteEndFinder muss ueberprueft ob die Antwort 
 * "ok" beinhaltet
 * <p>
 */
public class PWMBoxWriteEndFinder extends EndFinder {
	/** zu suchender EndByte */
	byte endByte = 0;

	public PWMBoxWriteEndFinder(Object owner){
		super(owner);
		endByte = (byte)0xE5; // ok
	}
	
	/*
	 * (non-Javadoc)
	 * @see torronex.EndFinder#getStartTimeOut()
	 */
	public long getStartTimeOut(){
		return 5000;
	}

	/*
	 * (non-Javadoc)
	 * @see torronex.EndFinder#getDataTimeOut()
	 */
	public long getDataTimeOut(){
		return 500;
	}
	
	/*
	 * (non-Javadoc)
	 * @see torronex.EndFinder#getMaxTimeOut()
	 */
	public long getMaxTimeOut(){
		return 10000;
	}
	/*
	 * (non-Javadoc)
	 * @see torronex.EndFinder#isEnd(byte[])
	 */
	public boolean isEnd(byte[] data){
		// Complete once at least 11 bytes arrived and "ok" occurs after the first byte; "ok" at
		// index 0 does not match. The writers then also require the first byte to be 0xE5.
		boolean ret = false;

		//mindestens 11 Zeichen
		if ((data != null)&&(data.length >10)){
			String s = new String(data,Toolbox.getDefaultCharset());
			if (s.indexOf("ok") >0){
				ret = true;
			}
		}
		return ret;
	}
}
