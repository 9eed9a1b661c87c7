package torronex.Device.PWMBox;

import torronex.EndFinder;

/**
 * Der PWMBoxTextEndFinder ueberprueft ob das letzte oder vorletzte Byte 
 * der Antwort 10 (\n) = 0xA ist
 * <p>
 */
public class PWMBoxTextEndFinder extends EndFinder {
	/** zu suchender EndByte */
	byte endByte = 0;

	public PWMBoxTextEndFinder(Object owner){
		super(owner);
		endByte = 10; //\n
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
		// Complete once at least 3 bytes arrived and '\n' is the last or second-to-last byte. One
		// byte after the newline, such as '\r', is therefore still accepted.
		boolean ret = false;

		//mindestens 3 Zeichen
		if ((data != null)&&(data.length >2)&&
		    ((data[data.length-1]==endByte)||
		     (data[data.length-2]==endByte))){
			ret  = true;	
		}
		return ret;
	}
}
