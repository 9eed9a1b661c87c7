package torronex.Device.PWMBox;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Tools.DebugListener;

/**
 * Schreibt die PWM-Daten in die Box
 * <p>
 */
public class PWMBoxBasicDataWriter extends BasicWriter{
	/** Referenz zum device */
	PWMBoxDevice device = null;
	/** Listener welschem die Befehle zum hochladen uebergeben werden */
	DebugListener debugListener = null;
	/** Maximale Wartezeit fuer write-Befehle */
	public static final long MAX_WAIT = 10000;
	/** gibt an das der Wert korrekt uebernommen wurde */ 
	public static final int WRITE_OK = 0xE5;
	
	PWMBoxPara devicePara = null;
	
	/** Debug-Modus */ 
	public boolean debug = false;
	
	/**
	 * Konstruktor 
	 * @param device PWMBoxDevice
	 */ 
	public PWMBoxBasicDataWriter(PWMBoxDevice device){
		super(device, "PWMBoxBasicDataWriter");
		this.device = device;
	}
	
	/**
	 * aktiviert bzw deaktiviert das Debugging
	 * @param debug true/false
	 */	
	public void setDebug(boolean debug){
		this.debug = debug;
	}
	
	/**
	 * setzt die Klasse welche die Befehle bzum hochladen empfängt
	 * @param listener Hochlade-Listener
	 */	
	public void setDebugListener(DebugListener listener){
		this.debugListener = listener;
	}
	
	/**
	 * schreibt alle empfangen Werte
	 */
	public void startWriting(){
		try{
			byte[] seq = null;
			received = false;
			seq = getSequence();			
			write("\r\nSend sequence. Wait...(max 10sec)");
			received = false;			
			device.send(seq, new PWMBoxWriteEndFinder(this));
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Runs even after an exception. Any processed reply gives 0 and no reply gives 9999.
			if (received == false){
				device.dataChanged(this,BasicDevice.CHANGE_FAILED);
			}else{
				device.dataChanged(this,0);				
			}			
		}
	}
	
	/**
	 * erstellt und liefert die Sequenz zum Schreiben
	 * @return Sequenz zum senden
	 */
	public byte[] getSequence(){
		// Each PWMData adds three bytes at pos 0, 3, 6, and two zero bytes follow the last entry.
		// With 3 entries the payload is 11 bytes and the frame 18. The 250-entry cap gives at most
		// 752 payload bytes.
		PWMBoxPara para = new PWMBoxPara();
		para.setCommand(PWMBoxPara.WRITE_DATA);
		int pos = 0;
		for(PWMData d : device.pwmData()){
			 // setBytes takes the first two bytes of getBytes(), setByte the third (kl.15), the
			 // 3-byte step that initPWMData reads back.
			 para.setBytes(pos,d.getBytes());
			 para.setByte(pos+2,d.getBytes()[2]);
			 pos +=3;
		}
		byte dummy [] = new byte[2];
		para.setBytes(pos,dummy);
		return para.getData();
	}
	
	/**
	 * interpretiert die Rückmeldung vom Device
	 * @param data empfangene Daten
	 */
	public void deviceReceive(byte[] data){
		devicePara = new PWMBoxPara(data);
		if (devicePara == null){
			writeError(this,0,"No data received");
		}else{
			if ((data == null)||
			    (uInt(data[0])!=WRITE_OK)){			       
				writeError(this,0,"failed to write Data");
			}else{
				write("\r\nOK");
			}
		}
		received = true;				
	}
}
