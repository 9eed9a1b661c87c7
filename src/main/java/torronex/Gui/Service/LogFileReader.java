/*
 * Polls the server log file ./log/wrapperserver.log on a background thread and passes new lines to
 * a LogViewerDialog. run checks the file length every pause milliseconds. When the length changes,
 * read rescans the whole file and keeps only the lines past currentLine, and the refilled list
 * goes to the dialog's addLines. If the file shrinks, currentLine is reset so the whole file is
 * sent again. stopIt ends the loop within one 500 ms sleep step.
 */
package torronex.Gui.Service;

import torronex.Tools.Toolbox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class LogFileReader extends Thread{
	File file=null;
	long pause=0;
	LogViewerDialog frame=null;
	boolean active=true;
	ArrayList<String> list=null;
	long lastSize=-1;
	/**
	 * Number of lines already delivered; -1 means none yet, so the first read keeps every line.
	 */
	int currentLine=-1;
	public LogFileReader(LogViewerDialog frame){
		this.frame=frame;
		this.pause=10000;
		
	}
	public void run(){
		file=new File("."+File.separator+"log"+File.separator+"wrapperserver.log");
		list=new ArrayList<>();
		try {
			sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println("File:"+file.getAbsolutePath());
		while(active){
			try {
				if(file.exists()){
					if(file.length()!=lastSize){
						if(file.length()<lastSize) currentLine=-1;
						lastSize=file.length();
						read();
						frame.addLines(list);
					}
				}
				long x=pause;
				// Sleeping in 500 ms slices lets stopIt take effect quickly; the default 10000 ms
				// pause is 20 slices.
				while(x>0&&active){
					x=x-500;
					sleep(500);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void read(){
		list.clear();
		try{
			String line=null;
			Charset charSet=Toolbox.getDefaultCharset();
			FileInputStream fileStream=new FileInputStream(file);
			InputStreamReader streamReader=new InputStreamReader(fileStream,charSet);
			BufferedReader lines=new BufferedReader(streamReader);
			int count=0;
			while ((line=lines.readLine())!=null){
				count++;
				if(count>currentLine){
					line=line.trim();
					// Once a batch passes 8000 lines, the oldest are dropped down to 7000, which
					// bounds memory on a large first read.
					if(list.size()>8000){
						while(list.size()>7000) list.remove(0);
					}
					list.add(line);
				}
			}
			currentLine=count;
			streamReader.close();
			lines.close();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	public void stopIt(){
		active=false;
	}
	public long getPause() {
		return pause;
	}
	public void setPause(long pause) {
		this.pause = pause;
	}
}
