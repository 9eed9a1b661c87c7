/*
 * One-shot thread that reads a device's load profile for a time range and writes it to a text
 * file. execute opens the device and asks it for the profile. It polls until the device's
 * CHANGE_LP callback sets lpIsReceived, closes the device and saves the rows. Then it tells its
 * listeners CHANGE_OK or CHANGE_ERROR.
 */
package torronex.job.MSLFile;

import torronex.DataRow;
import torronex.Device.MSL.MSLDevice;
import torronex.Port;
import torronex.PortOwner;
import torronex.TCPPort;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;
import torronex.job.JobException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MSLJobDaily extends Thread implements WriteListener, ErrorListener, DataChangeListener, PortOwner {
	// globale variable
	public static final int CHANGE_OK=1;
	public static final int CHANGE_ERROR=2;

	WriteListener writeListener=null;
	ErrorListener errorListener=null;
	ArrayList<DataChangeListener> changeListenerList=null;
	
	
	
	public static final long MAXDIF = 9999999000L;

	long from=0;
	long till=0;

	int year=0;
	int month=0;

	MSLDevice device=null;
	String errorLogText=null;

	boolean lpIsReceived=false;
	File file=null;
	
	
	public MSLJobDaily(MSLDevice device,File _file,long _from,long _till) {
		super("MSLJobDaily_" + device.getName());
		this.device = device;
		from=_from;
		till=_till;
		file=_file;
	}

	public String getOwnerName() {
		return "MSLJobDaily_" + device.getName();
	}

	public void setWriteListener(WriteListener writeListener) {
		this.writeListener = writeListener;
	}
	

	public void setErrorListener(ErrorListener errorListener) {
		this.errorListener = errorListener;
	}
	
	public void write(Object source, String text) {
		if (writeListener != null) writeListener.write(source, text);
	}

	public void writeError(Object source, int typ, String text) {
		if (errorListener != null) errorListener.writeError(source, typ,text);		
	}
	
	/**
	 * Duplicates are skipped, and past 100 entries the oldest is dropped. Only the list creation
	 * depends on the null check.
	 */
	public void addChangeListener(DataChangeListener listener) {
		if (changeListenerList == null)
			changeListenerList = new ArrayList<DataChangeListener>();
			if(!changeListenerList.contains(listener)){
				changeListenerList.add(listener);
			}
			if(changeListenerList.size()>100){
				changeListenerList.remove(0);
			}
	}

	/**
	 * CHANGE_LP is kept here and never forwarded to listeners.
	 */
	public void dataChanged(Object source,int type) {
		// 10: Lastprofil empfangen
		if(type==MSLDevice.CHANGE_LP){
			this.lpIsReceived =true;	
		}
		else
		if (changeListenerList != null) for (DataChangeListener l : changeListenerList) l.dataChanged(source,type);	
	}

	
	
	public void run() {
		try{
			execute();
		}
		catch(Exception ex){
			// Failures reach only the error listener, which stays null unless setErrorListener was
			// called.
			writeError(this, 5,ex.getMessage() );
		}
	}


	
	public void execute() throws Exception{

		lpIsReceived=false;
		// Keeps the outer finally from closing the device again once the inner finally has closed
		// it.
		boolean isClosed=false;
		try {
		device.reload();
		boolean wasOK = true;
		errorLogText = "";
		device.setWriteListener(this);
		device.setErrorListener(this);
		device.addChangeListener(this);
		try {
			if(device.open(this)==Port.PORT_OK){
				errorLogText = "";
				readLP();
			}
			else {
				wasOK = false;
			}
		} 
		catch (Exception e) {
			// An exception from readLP, including its timeout, leaves before any CHANGE_ERROR is
			// sent.
			throw e;
		} finally {
			device.close(this);
			isClosed=true;
		}
		if (!wasOK) {
			dataChanged(this, CHANGE_ERROR);
			throw new JobException(errorLogText); 
		}
		if(!lpIsReceived) {
			dataChanged(this, CHANGE_ERROR);
			throw new JobException(errorLogText); 
		}
		
		save();
		
		dataChanged(this, CHANGE_OK);

		}
		finally{
			if(!isClosed){
				device.close(this);	
			}
		}
		
	}
		
	public void readLP() throws Exception{
		
		// ausser bei TCP ab 10 Tagen das ganze Lastprofil lesen
		if(device.getPort() instanceof TCPPort||till-from<864000000L){
			device.readLP(this, this, from, till+9*10000000);	
		}
		else{
			device.readLP(this, this);
		}
		
		int i=0;
		int waitTime=getWaitTime();
		while(!lpIsReceived&&i++<waitTime){   // Warte bis zu waitTime Sekunden
			sleep(1000);
		}

		if(!lpIsReceived) throw new JobException("Timeout: "+waitTime);
			
	}
	
	/**
	 * Allows 50 seconds per day of the range, by day of year. The default is 100 when from or till
	 * is 0 or both fall on the same day. Across a year end, day 360 to day 5 gives (366-360+5)*50
	 * = 550.
	 */
	public int getWaitTime(){
		int ret=100;
		if(from>0&&till>0){
			Calendar cFrom=Calendar.getInstance();
			cFrom.setTimeInMillis(from);	
			Calendar cTill=Calendar.getInstance();
			cTill.setTimeInMillis(till);	
			cFrom.after(cFrom);
			int dayFrom=cFrom.get(Calendar.DAY_OF_YEAR);
			int dayTill=cTill.get(Calendar.DAY_OF_YEAR);
			if(dayTill>dayFrom){
				ret=(dayTill-dayFrom)*50;
			}
			else if(dayTill<dayFrom){
				ret=(366-dayFrom+dayTill)*50;
			}
		}	
		return ret;
	}
	
	/**
	 * Sets till to now with seconds zeroed, and from to 40 days earlier.
	 */
	public void tcpTime(){
		Calendar c=Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.SECOND,00);
		till=c.getTimeInMillis();
		c.add(Calendar.DAY_OF_YEAR,-40);
		from=c.getTimeInMillis();		
	}
	
	
	
	public void save() throws Exception{
		write(this,"SAVE");
		
		
		// Overwrites the file. Each row is the GMT time as dd.MM.yyyy;HH:mm, then each value
		// prefixed with ";", ending in CRLF.
		BufferedWriter f=new BufferedWriter(new FileWriter(file));
		
		String text="";
		
		if(device.mslData()!=null){
			for (DataRow r: device.mslData(from, till)) {
				f.write(Toolbox.getGMTTimeString("dd.MM.yyyy;HH:mm",r.getTime())) ;
				text="";
				for(int i=0;i<r.size();i++){
					text+=";"+formatNumber(r.getDouble(i));
				}
				f.write(text+"\r\n");

			}
		}
		f.close();
	}

	protected synchronized String formatNumber(double n) {
		// The default locale picks the decimal separator. In an English locale 1234.567 becomes
		// 1234.57.
		NumberFormat nf=NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		nf.setMaximumFractionDigits(2);
		return nf.format(n);
	}
	

	/**
	 * Returns from and till to 0, the unset case of getWaitTime.
	 */
	public void reset(){
		from=0;
		till=0;
		year=0;
		month=0;
		errorLogText=null;
		lpIsReceived=false;
	}
	
}
