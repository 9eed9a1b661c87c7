package torronex.Device.PWMBox;

import torronex.EndFinder;

/**
 * Der PWMBoxEndFinder ueberprueft ob das letzte Byte 
 * der Antwort 0x16 ist
 * <p>
 */
public class PWMBoxEndFinder extends EndFinder {
	/** zu suchender EndByte */
	byte endByte = 0;

	public PWMBoxEndFinder(Object owner){
		super(owner);
		endByte = 0x16; //Ende der PWMBox-Daten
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
		// A reply is complete once it has at least 5 bytes and its last byte is 0x16, the end byte
		// PWMBoxPara puts on every frame.
		boolean ret = false;

		//mindestens 5 Zeichen
		if ((data != null)&&(data.length >4)&&
		    (data[data.length-1]==endByte)){
		    	ret = true;
		}
		return ret;
	}
}
