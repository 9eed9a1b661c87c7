package torronex.Device.OptoLog.Reader;

import torronex.EndFinder;

/**
 * EndFinder fuer das OptoLog-Protokoll
 */
public class OptoLogEndFinder extends EndFinder{
    /**
     * The byte that must appear at index length+5 for a frame to count as complete. It is set to
     * 0x16 in the constructor.
     */
    byte endByte = (byte)0x00;

	public OptoLogEndFinder(Object owner){
		super(owner);
        endByte = 0x16;
    }
   
    /**
	 * Gibt die Wartezeit  in Millisekunden zurueck, wenn kein Zeichen mehr
	 * erkannt wird. Der EndFinder breicht dann Aktionen ab.
	 * @return long
	 */
	public  long getStartTimeOut(){
		return 5000l;
	}

    /**
	 * Gibt die Wartezeit  in Millisekunden zurueck, wenn kein Zeichen mehr
	 * erkannt wird und schon Daten empfangen wurden
	 * Der EndFinder brichet dann Aktionen ab.
	 * @return long
	 */
	public  long getDataTimeOut(){
		return 1200l;
	}


    /**
	 * Gibt die Wartezeit  in Millisekunden zurueck, die der EndFinder eine
     * Antwort abwartet. Der EndFinder briechet dann Aktionen ab.
	 * @return long
	 */
	public  long getMaxTimeOut(){
		return 12000l;
	}



    /**
	 * Prueft, ob ein Protokollende gefunden wurde.
     */
    public  boolean isEnd(byte[] data){
        // The length is the unsigned byte after the start position from getStart(data,104). The
        // end index is counted from the array start, not from start. For example, a length of 10
        // requires byte 15 to equal endByte, so at least 16 bytes.
        boolean ret = false;
        int length = 0;
        int start = getStart(data,104);
        if (start >= 0 && data != null && data.length > (start+1)){
            length = uInt(data[start+1]);

            if (data.length > length+5 && data[length+5] == endByte){
                ret = true;
            }
        }
        return ret;
    }



    
}
