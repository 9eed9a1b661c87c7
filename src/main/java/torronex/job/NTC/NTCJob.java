/*
 * Reads every NTC module among the registered devices in turn, checks each temperature against its
 * limits and stores the values every quarter hour. startReading opens the current module's port
 * and starts a reader. The reader's dataChanged callback closes that port, marks the module's data
 * valid or invalid, advances to the next module, checks limits and starts the next read, so reads
 * chain without a loop. run starts the first read and then stays alive, moving on when a port
 * fails to open. After the first full pass, startStoring launches a second thread that calls save.
 */
package torronex.job.NTC;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.NTCModul.NTCDeviceReader;
import torronex.Device.NTCModul.NTCModulDevice;
import torronex.Port;
import torronex.PortOwner;
import torronex.SMS.SMSMessage;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;
import torronex.job.ModemJob;

import frontoffice.Database.Communication.DataPackage;
import frontoffice.Database.Communication.DataPackageRow;
import frontoffice.Database.DBFactory;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Liest die NTC-Module reihum aus, prüft die Grenzwerte und speichert die Temperaturen
 */
public class NTCJob extends Thread implements WriteListener,ErrorListener,DataChangeListener,PortOwner{
	/**
	 * Filled once in the constructor; currentIndex points into it and wraps to 0 after the last
	 * module.
	 */
	ArrayList<DBNTCDevice> deviceList = new ArrayList<DBNTCDevice>();
	boolean active = true;
	/**
	 * Makes sure startStoring runs once, at the end of the first full pass.
	 */
	boolean first = true;
	DBFactory factory = null;
	NTCDeviceReader reader = null;
	DBNTCDevice currentDevice = null;
	int currentIndex = 0;
	/**
	 * Set by startReading, which also runs from the dataChanged callback, and read and cleared by
	 * the run loop.
	 */
	volatile boolean openFailed = false;
	
	@Override
	public String getOwnerName(){return "NTCJob";}
	
	public NTCJob(DBFactory factory){
		super("NTCJob");
		this.factory = factory;
		DBNTCDevice dbDevice = null;
		for(BasicDevice d:BasicDevice.list()){
			if(d instanceof NTCModulDevice){
				dbDevice = new DBNTCDevice((NTCModulDevice)d,factory);
				dbDevice.getNTCModuleDevice().addChangeListener(this);
				deviceList.add(dbDevice);
			}
		}
	}
	
	@Override
	public void run(){
		startReading();
		// run only starts the first read. Later reads are chained from dataChanged, and this loop
		// keeps the thread alive until stopIt. If a port could not be opened, it moves on to the next module.
		while(active){
			try{
				sleep(1000);
				if(openFailed){
					openFailed = false;
					dataChanged(this,0);
				}
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Startet den Thread, der kurz nach jeder Viertelstunde speichert
	 */
	public void startStoring(){
		Thread storeThread = new Thread("NTCStore"){
			int time = 0;
			int min = 0;
			Calendar c = Calendar.getInstance();
			
			@Override
			public void run(){
				while(active){
					try{
						c.setTimeInMillis(System.currentTimeMillis());
						min = c.get(Calendar.MINUTE);
						// Saves in minutes 1–4, 16–19, 31–34 and 46–49. After a save it sleeps 6
						// minutes plus the usual minute, so the next check falls past the window:
						// a save at minute 2 is next checked near minute 9, giving one save per
						// quarter.
						if(min>0&&min<5){save();sleep(360000);}
						else if(min>15&&min<20){save();sleep(360000);}
						else if(min>30&&min<35){save();sleep(360000);}
						else if(min>45&&min<50){save();sleep(360000);}
						sleep(60000);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		};
		storeThread.start();
	}
	
	/**
	 * Prüft ob die Temperaturen innerhalb der erlaubten Grenzen liegen
	 */
	public void checkData(){
		NTCModulDevice device = null;  
		int  []temperatur = null;
		int []minTemperatur=null;
		int []maxTemperatur=null;
		boolean [] present=null;
		
		for(DBNTCDevice d:deviceList){
			device = d.getNTCModuleDevice();
			device.getPresent();
			temperatur = device.getTemperatur();
			minTemperatur = device.getMinTemperatur();
			maxTemperatur = device.getMaxTemperatur();
			present = device.getPresent();
			
			// Each module is treated as eight sensors. An SMS goes out only for a present sensor
			// outside its min–max range, numbered from 1.
			for(int i=0;i<8;i++){
				if (present[i] && (temperatur[i]<minTemperatur[i] || temperatur[i] > maxTemperatur[i])){
					sendSMS(device,i+1,temperatur[i]);
				}
			}
		}
	}
	
	/**
	 * Warnt vor Gefahr  
	 * @param device
	 * @param index
	 * @param temp
	 */
	public void sendSMS(NTCModulDevice device,int index,int temp){
		// The raw reading is converted with getRealValue and cut to whole degrees for the message,
		// e.g. sensor 3 at 21.7 gives "3: 21 °C".
		int value = (int)device.getRealValue(temp);
		SMSMessage sms = new SMSMessage(device.getSmsTelephone(),device.getSmsText()+"\r\n"+index+": "+(value)+" \u00B0C");
		ModemJob.getDefault().add(sms);
	}
	
	/**
	 * Abspeichern der Daten 
	 * @throws Exception
	 */
	public void save() throws Exception{
		// Saves every module whose last read was marked valid.
		for(DBNTCDevice d:deviceList){
		if(d.getNTCModuleDevice().isDataValid()){//Dürfen Daten abgespeichert werden 
			//Zeitstempel auf die Viertelstunde abrunden
			Calendar c = Calendar.getInstance();
			c.set(Calendar.MILLISECOND,0);
			c.set(Calendar.SECOND,0);
			int min = c.get(Calendar.MINUTE);
			// Rounds the minute down to the quarter hour, e.g. 37 becomes 30, so each save lands
			// on its slot.
			if(min>=0&&min<15)c.set(Calendar.MINUTE,0);
			else if(min>=15&&min<30)c.set(Calendar.MINUTE,15);
			else if(min>=30&&min<45)c.set(Calendar.MINUTE,30);
			else if(min>=45)c.set(Calendar.MINUTE,45);			
			
			DataPackage dataPackage = DataPackage.create(d.getDBDevice());
			DataPackageRow row = null; 
			row = dataPackage.createRow(c.getTimeInMillis());
			double[]realTemperature;
			realTemperature=d.getNTCModuleDevice().getRealTemperatur();
			// One row per module holds all its real temperatures in sensor order.
			for(int i=0;i<realTemperature.length;i++)row.add(realTemperature[i]);
			d.getDBDevice().getDBFactory().storeDataPackage(dataPackage);
		}
		else{
			Debug.println("INVALID DATA (SAVE)");
		}
		}
	}

	public DBNTCDevice getCurrentDevice(){
		// Falls back to the first module; with no modules it returns null.
		if(currentDevice == null && deviceList.size()>0)currentDevice=deviceList.get(0);
		return currentDevice;
	}
	
	public void startReading(){
		//Starte Device
		if(reader != null)reader.stopIt();//Alten beenden
		reader = new NTCDeviceReader(getCurrentDevice().getNTCModuleDevice());
		getCurrentDevice().getNTCModuleDevice().setWriteListener(this);
		getCurrentDevice().getNTCModuleDevice().setErrorListener(this);
		// The reader starts only on an open port. Otherwise openFailed lets run move to the next
		// module within about a second.
		if(getCurrentDevice().getNTCModuleDevice().open(this) == Port.PORT_OK){
			BasicReader.startReader(this, this, reader);
		}
		else openFailed = true;
	}
	
	@Override
	public void  dataChanged(Object source,int type){
		//Port schliessen
		getCurrentDevice().getNTCModuleDevice().close(this);
		//Nun kommt das nächste Device dran 
		currentIndex++; 
		if(currentIndex>=deviceList.size()){
			currentIndex = 0;
			if(first){
				startStoring();//Speichern nach dem ersten Durchlauf starten
				first = false;
			}
		}
		// Validity is set on the module just read, because currentDevice is switched to the next
		// module only afterwards; this order must hold.
		if(type==NTCModulDevice.CHANGE_TEMPERATURE){
			getCurrentDevice().getNTCModuleDevice().setDataValid(true);
		}
		else getCurrentDevice().getNTCModuleDevice().setDataValid(false);
		currentDevice = deviceList.get(currentIndex);
		// Limits are checked for all modules after each single read, then the next module's read
		// starts.
		checkData();
		startReading();
	}
	

	@Override
	public void write(Object source,String text){
		// Write and error text only go to the debug output.
		Debug.println(source+" "+text);
	}
	
	@Override
	public void writeError(Object source,int type,String text){
		write(source,text);
	}
	
	public void stopIt(){
		// Both the run loop and the store thread stop at their next check of active.
		active = false;
	}
	
	public static void main(String []args){
	}
}
