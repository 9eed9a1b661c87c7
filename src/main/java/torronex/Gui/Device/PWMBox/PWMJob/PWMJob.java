/*
 * Runs one logging session. run starts a PWMDeviceJob thread for each device in the list, idles in
 * 500 ms steps until stopIt clears active, then stops every started device job, closes all log
 * files and reports START and END through the write listener. Device jobs call write and writeLog
 * from their own threads. Each log is a CSV writer created on first use for each device name and
 * kept in map until closeLogs.
 */
package torronex.Gui.Device.PWMBox.PWMJob;

import torronex.Device.PWMBox.PWMBoxDevice;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.io.BufferedWriter;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PWMJob extends Thread {
	WriteListener writeListener = null;
	
	ArrayList<PWMBoxDevice> valueList=null;
	boolean active = true;
	
	String folderName = null;
	
	File logFolder = null;
	BufferedWriter logWriter = null;
	int intervall = 0;
	
	HashMap<String, BufferedWriter> map = new HashMap<String, BufferedWriter>();
	ArrayList<PWMDeviceJob> jobList = new ArrayList<PWMDeviceJob>();
	
	public PWMJob (WriteListener writeListener,	ArrayList<PWMBoxDevice> valueList, String folderName, int intervall) {
		this.valueList = valueList;
		this.intervall = intervall;
		this.writeListener = writeListener;
		this.folderName = folderName;
		
		logFolder = new File(folderName);
		if (!logFolder.exists()) {
			logFolder.mkdirs();
		}
	}
	
	public void run() {
		PWMDeviceJob job = null;
		writeListener.write(this, "START " +Toolbox.getCurrentTimeString("dd.MM.yyyy HH:mm:ss")+"\r\n");

		for (PWMBoxDevice d: valueList) {
			// A stop requested while jobs are still being started leaves the remaining devices
			// unstarted.
			if (active) {
			job = new PWMDeviceJob (this, d, intervall);
				job.start();
				jobList.add(job);
			}
		}
		
		while (active) {
			try {
				sleep(500);
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}
		}
		
		for (PWMDeviceJob j: jobList) {
			j.stopIt();
		}
		
		closeLogs();
		writeListener.write(this, "END " +Toolbox.getCurrentTimeString("dd.MM.yyyy HH:mm:ss")+"\r\n");
	}
	
    public void stopIt() {
    	active = false;
    }
	
	public static void main(String[] args) {
	}
	
	public void write (Object source, String text) {
		writeListener.write(source, text);
	}

	
	public WriteListener getWriteListener() {
		return writeListener;
	}

	public void setWriteListener(WriteListener writeListener) {
		this.writeListener = writeListener;
	}

	public File getLogFolder() {
		return logFolder;
	}
	
	public BufferedWriter getLog(String name){
		BufferedWriter ret = null;
		try {
			ret = map.get(name);
			
			if (ret == null){
				String t = Toolbox.getCurrentTimeString("yyyyMMddHHmmss");
				// The file name is the device name, an underscore, the creation time as
				// yyyyMMddHHmmss and .csv, inside the log folder.
				File file = new File(getLogFolder().getAbsolutePath()+File.separator+name+"_"+t+".csv");
				
				ret = new BufferedWriter(Toolbox.getFileWriter(file, false));
				map.put(name, ret);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        return ret;
    }
	
	public void closeLogs() {
		try {
			for (String name : map.keySet()) {
				map.get(name).close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Synchronized because several device job threads write here; flushing after each line keeps
	 * the file current while the job runs.
	 */
	synchronized public void writeLog (String name, String text) {
		try {
			getLog(name).write (text);
			getLog(name).flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


}
