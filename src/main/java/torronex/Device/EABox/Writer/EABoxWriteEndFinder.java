package torronex.Device.EABox.Writer;

import torronex.EndFinder;

/**
 * Endfinder for EABox
 *
 */
public class EABoxWriteEndFinder extends EndFinder {
	byte endByte = 0;

	public EABoxWriteEndFinder(Object owner) {
		super(owner);
		endByte = (byte)0xe5; // akzeptiert
	}
	
	/**
	 * Time out for get first char
	 */
	public long getStartTimeOut(){
		// All timeouts here are in milliseconds.
		return 5000;
	}
	
	/**
	 * Time out for get next char
	 */
	public long getDataTimeOut(){
		return 1000; // Timeout 1 Sekunde
	}
	
	/**
	 * Maximal Time out
	 */
	public long getMaxTimeOut(){
		return 12000; // Max. 12 Sekunden zum Programmieren
	}

	
	/**
	 * Check if data is end
	 */
	public boolean isEnd(byte[] data){
		boolean ret = false;
		if(data != null && data.length>0){
			for(byte element:data){
				if(element==endByte){
					ret = true;
					break;
				}
			}
		} // End if
		return ret;
	} // End isEnd

	
	
}
