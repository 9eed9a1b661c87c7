package torronex.Device.PWMBox;

import torronex.Address;
import torronex.Device.Common.BasicDevice;
import torronex.Tools.Toolbox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/** 
 * Device für die PWM-Box
 * <p>
 */
public class PWMBoxDevice extends BasicDevice {
	public static final int CHANGE_PWMCONFIG = 1;
	public static final int CHANGE_PWMDATA = 2;
	public static final int CHANGE_PWMLOG = 3;

	boolean dataValid = true;
	
	/** gibt an ob das jeweilige Characteristics-Device vorhanden ist oder nicht */
	boolean[] present = new boolean[8];
	
	/** Periodendauer in ns */
	int frequenz = 0;
	/** Korrekturwert
	 *  mehr Rechtslage == mehr Stromänderung / mehr effekt
	 *  Negativwert
	 */
	int correctValue = 0; 
	/** Polaritaet: false = Strom +/-; true: Strom -/+ */ 
	boolean polaritaet = false;
	/** Breite der Einschaltphase in ns */
	int period = 0; 
	/** Ruhestrom in mA */
	int ruhestrom = 0;
	
	/** Liste mit den PWMDatenzeilen */
	ArrayList<PWMData> pwmDataList = null;
	
	/** Programm-Datei */
	String programFile = null;
	
	/** geloggte Daten */
	String logData = null;
	
	/**
	 * PWMBox-Konstruktor
	 * @param address Adresse des Devices
	 * @param parentDevice BasicDevice
	 */
	protected PWMBoxDevice(Address address,BasicDevice parentDevice){
		super(address,parentDevice);
		init();
		deviceType = DEVICE_PWMBOX;
	}
		
	/**
	 * PWMBox-Konstruktor
	 * @param file Datei des Devices
	 * @param paraMap gespeicherte Daten des Devices
	 * @throws Exception falls etwas nicht stimmt...
	 */
	public PWMBoxDevice(File file,HashMap<String,String> paraMap) throws Exception{
		super(file,paraMap);
		init();
		paraMap.clear();
		paraMap = null;
		deviceType = DEVICE_PWMBOX;
	}

	
  	/**
	 * liefert eine Beschreibung/Name des Devices
  	 * @return Name ans JTree
  	 */
  	public String getDeviceTypeName(){
  		String ret = null;
  		ret = "PWM-Box";
 		return ret;
  	}

  	/**
  	 * Liefert die maximale Anzahl aufeinander folgender
  	 * TimeOut-Fehler zurueckliefert.
  	 * Zeigt ein Device nach dieser Zeit immer noch Fehler, wird das Device 
  	 * nicht mehr abgefragt
  	 * @return max Anzahl der aufeianderfolgenden Fehler
  	 */
  	public int getMaxTimeOutErrors(){
  		return 5;	
  	}
  	/**
  	 * weist darauf hin das der Benutzer eine 
  	 * gesonderte Deviceadresse einstellen kann
  	 * @return true/false
  	 */  
	public boolean needDeviceAddress(){
		return true;
	}
	/**
	 * teilt mit das dieses Device direkt ansprechbar ist
	 * und nicht nur ueber ein Hauptdevice angesprochen wird
	 * @return true
	 */  
	public boolean isDirectable(){
		return true;
	}
	/**
	 * teilt mit das dieses Device über Modem ansteuerbar ist
	 * @return true
	 */  
	public boolean isModemable(){
		return true;
	} 		 	
	/**
	 * teilt mit das dieses Device über TCP/IP ansteuerbar ist
	 * @return true
	 */  
	public boolean isTCPable(){
		return true;
	} 		 	 	
	
	/**
 	 * Erzeugt ein neues PWMBoxDevice
 	 * @param address Device-Adresse
	 * @param parentDevice Referenz zum parentDevice
	 * @param name Name des Devices
 	 * @return PWMBoxDevice oder null
 	 */
	public static PWMBoxDevice createDevice(Address address, BasicDevice parentDevice, String name){
		PWMBoxDevice d = null;
		try{
	 		d = new PWMBoxDevice(address,parentDevice);
			d.setName(name);
			list().add(d);
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return d; 
	}

	/**
	 * interpretiert die KonfigurationsDaten der Box
	 * @param data zu interpretierende Informationen
	 * @return true, falls die Pruefsumme stimmt
	 */
	public boolean init(byte[] data){
		// Fields change only when the check sum matches; otherwise the values stay and no event
		// fires. Payload: bytes 0-1 frequenz, 2 polarity (only 0x01 is true), 3 period, 4
		// ruhestrom, 5 correctValue.
		PWMBoxPara para = new PWMBoxPara(data);
		if (para.checkCRC()==true){
			frequenz = para.getCharAsInt(0); 
			polaritaet = para.getByteAsChar(2) == 0x01;
			period = para.getByteAsChar(3); 
			ruhestrom = para.getByteAsChar(4);
			// getByte returns a signed byte, so 0xFE yields -2. This fits the negative values
			// noted on correctValue.
			correctValue = para.getByte(5);

			dataChanged(this,CHANGE_PWMCONFIG);
			return true;
		}
		return false;
	}
	
	/**
	 * Parses 3-byte records over the length taken from the header. The list is emptied before the
	 * check, so a frame that fails it leaves no entries and fires no event.
	 */
	public boolean initPWMData(byte[] data){
		PWMBoxPara para = new PWMBoxPara(data);
		pwmData().clear();
		if (para.checkCRC()==true){
			PWMData d = null;
			byte [] b = null;
			int length = para.getLength();
			for (int i=0; i < length; i += 3){
				b = para.getBytes(i,3);
				d = new PWMData(b); 
				// Entries past 250 are removed the next time pwmData() is called.
				pwmData().add(d);
			}
			dataChanged(this,CHANGE_PWMDATA);
			return true;
		}
		return false;
	}


	/**
	 * Always returns true, so PWMBoxLogReader never reports a check sum error. Null data keeps the
	 * previous log but still fires CHANGE_PWMLOG. trim() removes the trailing newline the end
	 * finder waits for.
	 */
	public boolean initPWMLog(byte[] data){
		if (data != null){
			logData = new String(data,Toolbox.getDefaultCharset()).trim();
		}
		dataChanged(this,CHANGE_PWMLOG);
		return true;
		 
	}
		
	/**
	 * Initialisieert das SubDeviceObject 
	 * */
	public void init(){
		super.init();
		programFile = getParaString("ProgramFile");
		frequenz = getParaInt("Frequenz");
		polaritaet = getParaBoolean("Polaritaet");
		period = getParaInt("Period");
		ruhestrom = getParaInt("Ruhestrom");
		correctValue = getParaInt("CorrectValue");
		// readFile() must come after programFile is loaded above.
		readFile();
	}
	
	/**
	 * If programFile is null or the file is missing, the current list is left untouched. Otherwise
	 * the list is replaced by the data lines. Lines shorter than 2 chars, starting with '#', or
	 * with no comma after the first char are skipped.
	 */
	public void readFile(){
		try{
			if ((programFile != null) && (new File(programFile).exists())){
				PWMData d = null;
				String line = null;
				pwmData().clear();
				BufferedReader f = new BufferedReader(new FileReader(programFile));
				try{
					while((line = f.readLine()) != null){
						line = line.trim();
						if ((line.length() >1) && 
						    (line.startsWith("#") == false) &&
						    (line.indexOf(",") >0)){
							d = new PWMData(line);
							pwmData().add(d);
						}
					}
				}finally{
					f.close();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void writeFile(){
		try{
			OutputStreamWriter f = Toolbox.getFileWriter(new File(programFile)); 
			// The first line is ";" plus the name. Then comes one entry per line via toString(),
			// all with CRLF line ends.
			f.write(";" + getName() + "\r\n");
			for(PWMData r : pwmData()){
				f.write(r.toString() + "\r\n");
			}
			f.flush();
			f.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * erzeugt die Daten die an den DS gesendet werden sollen
	 * @return die Daten
	 */
	public byte[] getData(){
		PWMBoxPara para = new PWMBoxPara();
		return para.getData();
	}
	
	
	/**
	 * speichert die Daten in einer Datei
	 */
	public synchronized void save() throws Exception {
		// A deleted device is never written.
		if (isDeleted == false){
			OutputStreamWriter f = null;
		
			try{
			  	Charset charSet = Toolbox.getDefaultCharset();
				CharsetEncoder encoder = charSet.newEncoder();
				FileOutputStream fo = new FileOutputStream(getFile());
				f = new OutputStreamWriter(fo,encoder);
				
				// These keys must match the names read in init(), or the value is lost on reload.
				HashMap<String,Object> map = new HashMap<String, Object>();
				map.put("ProgramFile",programFile);
				map.put("Frequenz",frequenz);
				map.put("Polaritaet",polaritaet);
				map.put("Period",period);
				map.put("Ruhestrom",ruhestrom);
				map.put("CorrectValue",correctValue);
				
				super.save(f,map);
			}catch(Exception e){
					e.printStackTrace();
					throw e;
			}finally{
				if (f != null){
					f.close();
				}
			}
		}
	}
	/*
	 * ///////////////////////////////////////////////////////////////////////////////
	 * Kommunikationsmethoden 
	 */
	public void ringReceived(){
	}        		
	
	public boolean isDataValid(){
		return dataValid;
	}
	
	public void setDataValid(boolean dataValid){
		this.dataValid = dataValid;
	}
	
	/**
	 * liefert die Periodendauer in ns
	 * @return Periodendauer
	 */
	public int getFrequenz(){
		return frequenz;
	}
	
	/**
	 * setzt die Periodendauer in ns
	 * @param frequenz Periodendauer
	 */
	public void setFrequenz(int frequenz){
		this.frequenz = frequenz;
	}
	
	/**
	 * liefert die Polaritaet
	 * @return Polaritaet
	 */
	public boolean getPolaritaet(){
		return polaritaet;
	}
	
	/**
	 * setzt die Ein/Ausschaltpolaritaet
	 * @param invertiert Polaritaet
	 */
	public void setPolaritaet(boolean invertiert){
		this.polaritaet = invertiert;
	}
	
	/**
	 * liefert Breite der Einschaltphase in ns
	 * @return Breite
	 */
	public int getPeriod(){
		return period;
	}
	
	/**
	 * setzt die Breite der Einschaltphase in ns
	 * @param period Breite
	 */
	public void setPeriod(int period){
		this.period = period;
	}
	
	/**
	 * liefert den Ruhestrom in mA
	 * @return Ruhestrom
	 */
	public int getRuhestrom(){
		return ruhestrom;
	}
	
	/**
	 * liefert den Korrekturwert für die Charakteristiken
	 * @return Korrekturwert
	 */
	public int getCorrectValue(){
		return correctValue;
	}
	
	/**
	 * setzt den Korrekturwert für die Charakteristiken
	 * @param correctValue Korrekturwert
	 */
	public void setCorrectValue(int correctValue){
		this.correctValue = correctValue;
	}
	
	/**
	 * setzt den Ruhestrom
	 * @param ruhestrom Ruhestrom in mA
	 */
	public void setRuhestrom(int ruhestrom){
		this.ruhestrom = ruhestrom;
	}
	
	/**
	 * liefert den Programdateinnamen 
	 * @return ProgramDateiname
	 */
	public String getProgramFile(){
		return programFile;
	}
	
	/**
	 * setzt den Programdateinamen 
	 * @param programFile ProgramDateiname
	 */
	public void setProgramFile(String programFile){
		this.programFile = programFile;
	}
	
	/**
	 * setzt die Liste mit den Programdaten
	 * @param list Liste mit PWM-Daten
	 */
	public void setPWMData(ArrayList<PWMData> list){
		// Stores a copy, so later changes to the caller's list do not reach the device.
		pwmDataList = new ArrayList<PWMData>(list);
	}
		
	/**
	 * liefert die ArrayListe der PWMData
	 * und sorgt dafür das diese max 250 Elemente beinhaltet
	 * @return Programdaten
	 */
	public ArrayList<PWMData> pwmData(){
		if (pwmDataList == null){
			pwmDataList = new ArrayList<PWMData>();
		}
		// Trims from the end on every call, so the returned list never holds more than 250
		// entries. This is the live list, not a copy.
		while (pwmDataList.size() > 250){
			pwmDataList.remove(pwmDataList.size() -1);
		}
		return pwmDataList;
	}
	
	/**
	 * liefert die geloggten Daten
	 * @return logData
	 */
	public String getLogData(){
		return logData;
	}
	
	/**
	 * setzt die geloggten Daten
	 * @param logData geloggte Daten
	 */
	public void setLogData(String logData){
		this.logData = logData;
	}
}
