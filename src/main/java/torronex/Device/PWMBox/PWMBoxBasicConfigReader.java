/*
 * Reads the box's configuration: startReading sends a READ_CONFIG frame with a PWMBoxEndFinder.
 * deviceReceive passes the reply to device.init, which checks the checksum and stores the values.
 * If received is still false when send returns, the device gets CHANGE_FAILED.
 */
package torronex.Device.PWMBox;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;

public class PWMBoxBasicConfigReader extends BasicReader {
	PWMBoxDevice device = null;
	int tryCount = 0;
	
	/**
	 * Konstruktor
	 * @param device PWMBoxDevice
	 */
	public PWMBoxBasicConfigReader(PWMBoxDevice device){
		super(device, "PWMBoxBasicConfigReader");
		this.device = device;
	}
	
	/**
	 * startet den Lesevorgang
	 */
	public void startReading(){
		try{
			write("\r\nSend readsequence. Wait...(max 10sec)");
			// Reset before sending, because deviceReceive sets the flag and the check below reads
			// it.
			received = false;
			device.send(getSequence(), getEndFinder());
			if (received == false){
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public PWMBoxEndFinder getEndFinder(){
		return new PWMBoxEndFinder(this);
	}
	
	/**
	 * erstellt und liefert die Sequenz zum Lesen
	 * @return Sequenz zum senden
	 */
	public byte[] getSequence(){
		PWMBoxPara para = new PWMBoxPara();
		para.setCommand(PWMBoxPara.READ_CONFIG);
		return para.getData();
	}
	
	public void deviceReceive(byte[] data){
		if(device.init(data)==true){
			write("\r\nOK");
		}else{
			writeError(this,0,"\r\nCheckSum failed");
		}
		// Set even on a checksum error, so a bad reply is logged but does not also trigger
		// CHANGE_FAILED.
		received = true;		
	}
}
