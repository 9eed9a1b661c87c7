package torronex.Device.PWMBox;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.BitTool;

/**
 * Liest die Logfunktion der Box
 */
public class PWMBoxLogReader extends BasicReader {
	PWMBoxDevice device = null;
	int tryCount = 0;
	
	/**
	 * Konstruktor
	 * @param device PWMBoxDevice
	 */
	public PWMBoxLogReader(PWMBoxDevice device){
		super(device, "PWMBoxLogReader");
		this.device = device;
	}
	
	/**
	 * startet den Lesevorgang
	 */
	public void startReading(){
		try{
			write("\r\nSend readsequence. Wait...(max 10sec)");
			received = false;
			device.send(getSequence(), getEndFinder());
			if (received == false){
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
		}catch(Exception e){
			write("" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * wird vom DevicePort aufgrund eines Fehlers oder eines Timeouts aufgerufen
	 */
	public void onPortTimeOut(){
		// Retries only once. The first timeout waits 1 s and runs the read again. tryCount is
		// never reset, so later timeouts stop the reader.
		writeError(this,0,"timeout");
		tryCount++;
		if (tryCount <2){
			try{
				sleep(1000);
			}catch(InterruptedException ie){}
			run();
		}else{
			stopIt();
		}
	}
	
	public PWMBoxLogEndFinder getEndFinder(){
		return new PWMBoxLogEndFinder(this);
	}
	
	/**
	 * erstellt und liefert die Sequenz zum Lesen
	 * @return Sequenz zum senden
	 */
	public byte[] getSequence(){
		// The log is requested with the single byte 'i', without the PWMBoxPara frame, check sum
		// or end byte.
		byte[] b = new byte[1];
		b[0] = BitTool.convertToByte('i');
		return b;
	}
	
	public void deviceReceive(byte[] data){
		if (device.initPWMLog(data)==true){
			write("\r\nOK");
		}else{
			writeError(this,0,"\r\nCheckSum failed");
		}
		received = true;
	}
}
