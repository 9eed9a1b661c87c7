/*
 * Background thread that exports the load profiles of all active MSL devices into a folder for the
 * current day. It runs once a day at a set time, or every set number of minutes. Each run takes
 * its start time from the newest day folder and collects the devices. It then starts one
 * MSLJobDaily per device and waits for each in turn. The job reports through dataChanged, which
 * sets the shared jobState that startJob polls. The no-argument constructor reads the settings
 * from initmsl.txt.
 */
package torronex.job.MSLFile;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.LogWriter;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;
import torronex.job.IServiceable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class MSLFileJobDaily extends Thread implements WriteListener, ErrorListener, DataChangeListener, IServiceable {

	/**
	 * Static, so stopService ends the loops of every instance in this JVM.
	 */
	static boolean active=true;
	
	int startHour=0;
	int startMinute=0;
	long from=0;
	long till=0;
	long nextTime=0;
	ArrayList<MSLDevice> list=new ArrayList<MSLDevice>();

	
	/**
	 * 0 while a job runs. dataChanged sets it to CHANGE_OK or CHANGE_ERROR from the job's thread.
	 */
	int jobState=0;

	File dataFolder=null;
	LogWriter logWriter=null;
	
	String dataPath=null;
	
	/**
	 * Minutes between runs. 0 or less selects the daily start time.
	 */
	long intervall=0;
	
	public MSLFileJobDaily(int _startHour,int _startMinute) {
		startHour=_startHour;
		startMinute=_startMinute;
	}

	
	public MSLFileJobDaily() {
		try{
			readPara();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * nextTime starts at 0, so the first pass runs at once. After that the time is checked about
	 * once a minute. The one-second sleeps let a cleared active flag end the loop quickly.
	 */
	public void run() {
		logWriter=LogWriter.getDefault();
		int i=0;
		while(active){
			if(nextTime<System.currentTimeMillis()){
				runJobs();
				initNextTime();
			}
			try{
				for (i=0;active&&i<60;i++ ) {
					sleep(1000);
				}
			}
			catch (InterruptedException e) {
			}		
		}
	}


	/**
	 * Daily mode keeps the current seconds. With start 0:00 and a current time of 10:15, today's
	 * 0:00 has passed, so the next run is tomorrow at 0:00.
	 */
	public void initNextTime(){

		if(intervall>0){
			nextTime=System.currentTimeMillis()+1000*60*intervall;
		}
		else{
			Calendar c=Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY,startHour);
			c.set(Calendar.MINUTE,startMinute);
			nextTime=c.getTimeInMillis();
			if(nextTime<System.currentTimeMillis()){
				c.add(Calendar.DAY_OF_YEAR,1);
				nextTime=c.getTimeInMillis();
			}
		}		
	}
	
	
	public void runJobs(){
		initFromTill();
		initList();
		for (MSLDevice device:list) {	
			if(active){
				if(startJob(device)!=MSLJobDaily.CHANGE_OK ){
					writeError(this,jobState,"Error: "+device.getName());
				}
			}

		}		
	}
	
	
	/**
	 * Waits up to 200 seconds. If the job has not reported by then, 0 is returned and runJobs logs
	 * an error. The file in today's folder is named after the device, so a second run on the same
	 * day writes the same path.
	 */
	public int startJob(MSLDevice device){

		jobState=0;
		write(this,"START:"+device.getName());
		
		String fileName=null;
		if(intervall>0){
			fileName=getDayFolder().getAbsolutePath()+File.separator+device.getName()+".txt";
		}
		else{
			fileName=getDayFolder().getAbsolutePath()+File.separator+device.getName()+".txt";
		}
		File file=new File(fileName);

		MSLJobDaily job=new MSLJobDaily(device,file,from,till);
		job.addChangeListener(this);
		job.start();
		int i=0;
		while(i++<200&&jobState==0&&active){
			try{
				sleep(1000);
			}
			catch (InterruptedException e) {
			}
		}
		write(this,"END:"+device.getName());
		return jobState;
	}
	
	
	public void dataChanged(Object source, int type) {
		if(type==MSLJobDaily.CHANGE_OK||type==MSLJobDaily.CHANGE_ERROR ){
			jobState=type;
		}
	}


	/**
	 * Erzeugt eine Liste der aktiven Devices vom Typ MSL
	 */
	public void initList(){
		list.clear();
		for(BasicDevice d:BasicDevice.list()){
			if(d.getDeviceType()==BasicDevice.DEVICE_MSL&&d.isActive()){
				list.add((MSLDevice)d);
			}
		}
	}

	
	/**
	 * With no day folder, from is midnight 30 days ago in GMT+1 and till is one day later.
	 * Otherwise till is now.
	 */
	public void initFromTill(){

		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"),Locale.GERMANY);

		from=getLastTime();
		
		if(from==0){
			calendar.set(Calendar.HOUR_OF_DAY,00);
			calendar.set(Calendar.MINUTE,00);
			calendar.set(Calendar.SECOND,00);
			calendar.set(Calendar.MILLISECOND,00);
			calendar.add(Calendar.DAY_OF_YEAR,-30);
			from=calendar.getTimeInMillis();
			calendar.add(Calendar.DAY_OF_YEAR,1);			
		}
				
		till=calendar.getTimeInMillis();


	}
	
	/**
	 * Each folder named year_month_day gives midnight of the day before it, and the latest of
	 * these wins. Since startJob creates today's folder, the next run starts at midnight
	 * yesterday. A non-numeric part throws NumberFormatException.
	 */
	public long getLastTime(){
		long ret=0;		
		int day=0;
		int month=0;
		int year=0;
		
		if(getDataFolder().exists()){
			for(File element:getDataFolder().listFiles()){
				if(element.isDirectory()){
					String name=element.getName();
					int pos1=name.indexOf("_");
					int pos2=name.indexOf("_",pos1+1);
					if(pos1>0&&pos2>0){
						String y=name.substring(0,pos1);
						String m=name.substring(pos1 + 1,pos2);
						String d=name.substring(pos2 + 1);
						year=Integer.parseInt(y);
						month=Integer.parseInt(m)-1;
						day=Integer.parseInt(d);
						Calendar c=Calendar.getInstance();
						c.set(Calendar.YEAR,year);
						c.set(Calendar.MONTH,month);
						c.set(Calendar.DAY_OF_MONTH,day);
						c.set(Calendar.HOUR_OF_DAY,00);
						c.set(Calendar.MINUTE,00);
						c.set(Calendar.SECOND,00);
						c.set(Calendar.MILLISECOND,00);
						c.add(Calendar.DAY_OF_YEAR,-1);

						if(c.getTimeInMillis()>ret) ret=c.getTimeInMillis();
					}
				}
			}
		}
		return ret;
	}
	
	public void startService() throws Exception{

		Debug.init();
		
		MSLFileJobDaily main=new MSLFileJobDaily();
		main.start();	
	}
	
	public void stopService(){
		// Clears the static flag, then ends the whole JVM.
		active=false;
		System.exit(0);		
	}	
	
	
	public static void main(String[] args){

		MSLFileJobDaily jobdaily=new MSLFileJobDaily(0,0);
		jobdaily.start();
		
	}


	public void write(Object source, String text) {
		Debug.println("text:"+text);
		LogWriter.writeLog(text);
	}


	public void writeError(Object source, int typ, String text) {
		LogWriter.writeLog("Error["+typ+"]: "+text);		
	}
	
		
	public File getDataFolder() {

		if (dataFolder == null) {
			// A path of two characters or fewer falls back to msldata under the work path. mkdir
			// creates only the last level.
			if(dataPath!=null&&dataPath.length()>2){
				dataFolder =new File(dataPath);
			}
			else{
				
				dataFolder = new File(Toolbox.getWorkPath()+File.separator+"msldata");
			}
			if (!dataFolder.exists()){
				dataFolder.mkdir();
			}
		}
		return dataFolder;
	}

	
	public File getDayFolder() {
		
		String name=Toolbox.getCurrentTimeString("yyyy_MM_dd");

			File file=new File(getDataFolderPath()+File.separator+name);
			if (!file.exists()){
				file.mkdir();
			}
			return file;
	}

	public String getDataFolderPath() {
		return getDataFolder().getAbsolutePath();
	}

	
	public void readPara() throws Exception{
		
		// Read from the working directory. Lines of one character or less and lines starting with
		// # are skipped.
		if(new File("initmsl.txt").exists()){
			String line=null;
			BufferedReader f=new BufferedReader(new FileReader("initmsl.txt"));
			while((line=f.readLine())!=null){
				line=line.trim();
				if(line.length()>1&&!line.startsWith("#")){
					initPara(line);
				}
			}
		}
		
	}
	
	public void initPara(String line){
		// A line without "=" throws NoSuchElementException, which stops reading the rest of the
		// file. Keys are case-insensitive; unknown keys are ignored.
		StringTokenizer s=new StringTokenizer(line,"=");
		String name=s.nextToken().trim();
		String value=s.nextToken().trim();
		if(name.equalsIgnoreCase("hour")){
			startHour=Integer.parseInt(value);
		}
		else if(name.equalsIgnoreCase("minute")){
			startMinute=Integer.parseInt(value);
		}
		else if(name.equalsIgnoreCase("intervall")){
			intervall=Long.parseLong(value);
		}		
		else if(name.equalsIgnoreCase("datapath")){
			dataPath=value;
		}		
	}			
	
}
