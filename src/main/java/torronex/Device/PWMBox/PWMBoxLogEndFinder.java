package torronex.Device.PWMBox;

import torronex.Device.Common.BitTool;
import torronex.EndFinder;

/**
 * Der PWMBoxLogEndFinder überprüft ob das letzte Byte 
 * der Antwort 10 (\n) = 0xA ist
 * <p>
 */
public class PWMBoxLogEndFinder extends EndFinder {
	/** zu suchender EndByte */
	byte endByte = 0;

	public PWMBoxLogEndFinder(Object owner){
		super(owner);
		endByte = BitTool.convertToByte('\n'); 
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
		return 12000;
	}
	/*
	 * (non-Javadoc)
	 * @see torronex.EndFinder#isEnd(byte[])
	 */
	public boolean isEnd(byte[] data){
		// Complete once at least 5 bytes arrived and the last one is '\n'. A shorter reply ending
		// in '\n' is not accepted and the finder keeps waiting.
		boolean ret = false;

		//mindestens 5 Zeichen
		if ((data != null)&&(data.length >4)&&
		    (data[data.length-1]==endByte)){
		    	ret = true;
		}
		return ret;
	}
}
