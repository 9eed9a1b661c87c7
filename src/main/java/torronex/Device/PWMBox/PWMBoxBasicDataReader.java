package torronex.Device.PWMBox;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;

/**
 * Liest die PWM-Daten der Box
 */
public class PWMBoxBasicDataReader extends BasicReader {
	PWMBoxDevice device = null;
	int tryCount = 0;
	
	/**
	 * Konstruktor
	 * @param device PWMBoxDevice
	 */
	public PWMBoxBasicDataReader(PWMBoxDevice device){
		super(device, "PWMBoxBasicDataReader");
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
			// 9999 is reported only when no reply was processed. Success is signalled by
			// initPWMData through CHANGE_PWMDATA.
			if (received == false){
				device.dataChanged(this, BasicDevice.CHANGE_FAILED);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * wird vom DevicePort aufgrund eines Fehlers oder eines Timeouts aufgerufen
	 */
	public void onPortTimeOut(){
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
	
	public PWMBoxEndFinder getEndFinder(){
		return new PWMBoxEndFinder(this);
	}
	
	/**
	 * erstellt und liefert die Sequenz zum Lesen
	 * @return Sequenz zum senden
	 */
	public byte[] getSequence(){
		PWMBoxPara para = new PWMBoxPara();
		para.setCommand(PWMBoxPara.READ_DATA);
		return para.getData();
	}
	
	public void deviceReceive(byte[] data){
		if (device.initPWMData(data)==true){
			write("\r\nOK");
		}else{
			writeError(this,0,"\r\nCheckSum failed");
		}
		received = true;
	}
}
