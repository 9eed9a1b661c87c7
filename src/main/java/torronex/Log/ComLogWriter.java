/*
 * Appends timestamped text to a log in the "log" folder under the work path, rotating over three
 * files of about 10,000,000 bytes each. getLogFile picks the current file and rotates when it is
 * full. writeLog calls it before every append, so rotation is checked on each write. All state
 * lives in static fields.
 */
package torronex.Log;

import torronex.Tools.Toolbox;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class ComLogWriter 
{
	static File logFile = null;
	static ComLogWriter defaultLogWriter = null;

	private ComLogWriter()
  {
		
	}
	
  public static ComLogWriter getDefault()
  {
   if (defaultLogWriter == null)
     defaultLogWriter = new ComLogWriter();
   return defaultLogWriter;
  }
  
  public static File getLogFile()
  {
    // On the first call this creates the log folder if needed and tries File1, then File2, then
    // File3, moving on while the file tried exceeds the limit. File3 is kept even if it is also
    // over.
    if (logFile == null)
    {
    	File f = new File(Toolbox.getWorkPath()+File.separator+"log");
    	if (f.exists() == false)
    		f.mkdirs();

    	logFile = new File(Toolbox.getWorkPath()+File.separator+"log"+File.separator+"ComServerLogFile1.log");
    	if (logFile.length() > 10000000)
    		logFile = new File(Toolbox.getWorkPath()+File.separator+"log"+File.separator+"ComServerLogFile2.log");
    	if (logFile.length() > 10000000)
    		logFile = new File(Toolbox.getWorkPath()+File.separator+"log"+File.separator+"ComServerLogFile3.log");
    }
    else
    {
    	// On later calls, once the current file passes the limit, File1 is deleted, File2 and
    	// File3 each move down one slot, and writing resumes on a fresh File3. Failures here are
    	// swallowed and the old file stays current.
    	if (logFile.length() > 10000000)
    	{
    		try
    		{
    			new File(Toolbox.getWorkPath()+File.separator+"log"+File.separator+"ComServerLogFile1.log").delete();
    			// Waits half a second after the delete before the renames start.
    			Thread.sleep(500);
    			Toolbox.rename(new File(Toolbox.getWorkPath()+File.separator+"log"+File.separator+"ComServerLogFile2.log"), "."+File.separator+"log"+File.separator+"ComServerLogFile1.log");
    			Toolbox.rename(new File(Toolbox.getWorkPath()+File.separator+"log"+File.separator+"ComServerLogFile3.log"), "."+File.separator+"log"+File.separator+"ComServerLogFile2.log");
    			logFile = new File(Toolbox.getWorkPath()+File.separator+"log"+File.separator+"ComServerLogFile3.log");
    		}
    		catch (Exception e)
    		{
    			
    		}

    	}
    	
    }
  	return logFile;
  }
  
  public static void writeLog(String text)
  {
  	 try
  	 {
   	 File file = getLogFile();
   	 // Opens the file in append mode on each call and writes a time line, then the text line, each
   	 // ending in CRLF.
   	 BufferedWriter f = new BufferedWriter(new FileWriter(file, true));
   	 f.write(Toolbox.getTimeString(System.currentTimeMillis())+"\r\n");
   	 f.write(text+"\r\n");
   	 f.close();
    }
  	 catch (Exception ex)
  	 {
  		 ex.printStackTrace();
  	 }
  }
  
}
