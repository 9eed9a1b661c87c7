/*
 * Keeps the local clock in step with a time server: a thread asks the server for its time once per
 * pause and, when the answer is usable and the clock is off by a moderate amount, sets date and
 * time through Windows shell commands. readTime fills the fields that setTime then reads, so they
 * must run in that order.
 */
package torronex.job.SyncTime;

import torronex.Config;
import torronex.Debug;
import torronex.Tools.Toolbox;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;

public class SyncTimeJob extends Thread
{
  boolean active=true;
 
  String server="192.168.0.122";
  int port=6301;
  long pause=3600000;
  long aktTime=0;
  long diffLong=0;
  long devicetime=0;
  long timeToSet=0;
  
  public void run()
  {
     int p=0;
     port=Config.getDefault().getTimeSyncPort();
     // Read once here, so a stopIt call made before run starts is overwritten.
     active=Config.getDefault().isTimeSyncActive();
     server=Config.getDefault().getTimeSyncServer();
     
     while(active)
     {
     	try{
     		  if(readTime())setTime();
     	    // The one-hour pause is slept in one-second steps; active is checked only after the
     	    // whole pause.
     	    for(p=0;p<pause;p+=1000)
     		    sleep(1000);
     	}
     	catch(Exception e){e.printStackTrace();}
     }	  
  }
  
  public void stopIt()
  {
  	active=false;
  }
  
  public boolean readTime()
  {
  	boolean ok=false;
  	aktTime=0;
  	devicetime=0;
  	diffLong=0;
  	try{
  		Socket socket=new Socket();
		  socket.connect(new InetSocketAddress(server,port),1000);
		  socket.setSoTimeout(10000);
		  socket.getOutputStream().write("{GetAktTime}".getBytes());
		  socket.getOutputStream().flush();

			int i=0;
			// Waits up to 100 times 100 ms for reply bytes, then parses anyway; a parse failure is
			// caught and returns false.
			while(socket.getInputStream().available()==0)
			{
		    if(i++ < 100)sleep(100);
		    else break;
		  }
			
			JSONTokener t =new JSONTokener(socket.getInputStream());
		  JSONObject result=new JSONObject(t);
		  aktTime=result.getLong("akttime");
		  devicetime=result.getLong("devicetime");
		  diffLong=1000*result.getLong("diff");
		  timeToSet=devicetime;
		  if(timeToSet>0)ok=true;
		  socket.close();
    }
  	catch(Exception e){ok=false;e.printStackTrace();}
  	return ok;
  }
  
  public void setTime()
  {
  	long currentTime=System.currentTimeMillis();
  	long dif=Math.abs(timeToSet-currentTime);
  	// Only a drift over 2 s and under 3,000,000 ms (50 minutes) either way is corrected: 5 s off
  	// is set, 90 minutes off is ignored.
  	if(dif > 2000 && timeToSet > (currentTime-3000000) && timeToSet < (currentTime+3000000))
  	{
	  	String timestr="";
	  	String datestr="";
	  	
	  	try{
	  		// The shell date command takes the locale's date order, so German locales get the
	  		// day-first format and all others month-first.
	  		if(!Locale.getDefault().equals(Locale.GERMAN) && !Locale.getDefault().equals(Locale.GERMANY))
	  		{
	  			timestr=Toolbox.getTimeString("HH:mm:ss",timeToSet);
	  			datestr=Toolbox.getTimeString("MM/dd/yyyy",timeToSet);
	  			Toolbox.exec("cmd /C date "+datestr);
		  		Toolbox.exec("cmd /C time "+timestr);
		  		System.out.println("Set PCP-Time: "+datestr+" "+timestr);
	  		}
	  		else
	  		{
	  			timestr=Toolbox.getTimeString("HH:mm:ss",timeToSet);
	  			datestr=Toolbox.getTimeString("dd.MM.yyyy",timeToSet);
	  			Toolbox.exec("cmd /C date "+datestr);
		  		Toolbox.exec("cmd /C time "+timestr);
		  		System.out.println("Set PCP-Time: "+datestr+" "+timestr);
	  		}
	  	}
	  	catch(Exception e){e.printStackTrace();}
  	}
  }
  
  public static void main(String[] args)
  {
  	try{
	  	Debug.init();
	  	SyncTimeJob j=new SyncTimeJob();
	  	j.start();
	  	// Waits at most 5 s, then exit ends the process along with the sync thread.
	  	j.join(5000);
	  }
	  catch(Exception e){e.printStackTrace();}
	  System.exit(0);
  }
}
