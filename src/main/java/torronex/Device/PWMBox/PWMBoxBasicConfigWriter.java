package torronex.Device.PWMBox;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Tools.DebugListener;

/**
 *  Speichert die Grundeinstellungen in der Box
 * <p>
 */
public class PWMBoxBasicConfigWriter extends BasicWriter{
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
	public PWMBoxBasicConfigWriter(PWMBoxDevice device){
		super(device, "PWMBoxBasicConfigWriter");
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
			// Runs even after an exception. Any processed reply gives 0, including a rejected
			// write, and no reply gives 9999.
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
		// Each set call inserts, so the payload order follows the ascending positions: frequenz (2
		// bytes), polarity 0/1, period, ruhestrom, correctValue and two zero bytes. That is 8
		// payload bytes in a 15-byte frame.
		PWMBoxPara d = new PWMBoxPara();
		d.setCommand(PWMBoxPara.WRITE_CONFIG);
		d.setChar(0,device.getFrequenz());
		if (device.getPolaritaet()){ 
			d.setByte(2,1);	 
		}else{
			d.setByte(2,0);
		}		
		d.setByte(3,device.getPeriod());
		d.setByte(4,device.getRuhestrom());
		// Sent as a signed byte, so -2 becomes 0xFE. init(byte[]) reads it back signed.
		d.setByte(5,(byte)device.getCorrectValue());
		d.setByte(6,0);
		d.setByte(7,0);
		return d.getData();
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
		// Set on every reply, failures included, so startWriting only tells a reply from no reply.
		received = true;
	}
}
