/*
 * Appends timestamped log entries to one of three rotating files, log/EABoxLogFile1.log to
 * EABoxLogFile3.log, under the working directory. writeLog asks getLogFile for the current file on
 * every call, so the size limit is checked before each entry is written.
 */
package torronex;

import torronex.Tools.Toolbox;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class LogWriter{

  // File for saving logs
  static   File logFile = null;
  // the default LogWriter
  static LogWriter defaultLogWriter = null;
  
  
  private LogWriter() {
  }


  /**
   * returns the default LogWriter
   *
   * @return LogWriter
   */
  
  
  public static LogWriter getDefault() {
    if (defaultLogWriter == null) {
      defaultLogWriter = new LogWriter();
    }
    return defaultLogWriter;
  }

  
  public static File getLogFile() {
    // On the first call only, this picks the first of the three files that is not above 10,000,000
    // bytes; a missing file has length 0. Example: file 1 at 12 MB and file 2 at 3 MB selects file
    // 2.
    if (logFile == null) {
      // check for the folder log
      File f = new File("." + File.separator + "log");
      if (!f.exists()) {
        f.mkdirs();
      }
      // use the first log file that is not yet full
      logFile = new File("." + File.separator + "log" +
                         File.separator + "EABoxLogFile1.log");
      if (logFile.length() > 10000000) {
        logFile = new File("." + File.separator + "log" +
                           File.separator + "EABoxLogFile2.log");
      }
      if (logFile.length() > 10000000) {
        logFile = new File("." + File.separator + "log" +
                           File.separator + "EABoxLogFile3.log");
      }
      
    } else {
      // log file is 10 MB; shift the files
      if (logFile.length() > 10000000) {
        try {
          new File("." + File.separator + "log" +
                   File.separator + "EABoxLogFile1.log").delete();
          Thread.sleep(500);
          Toolbox.rename(new File("." + File.separator + "log" +
                                  File.separator + "EABoxLogFile2.log"),
                         "." + File.separator + "log" +
                         File.separator + "EABoxLogFile1.log");
          Toolbox.rename(new File("." + File.separator + "log" +
                                  File.separator + "EABoxLogFile3.log"),
                         "." + File.separator + "log" +
                         File.separator + "EABoxLogFile2.log");
          logFile = new File("." + File.separator + "log" +
                             File.separator + "EABoxLogFile3.log");
        }
        catch (Exception e) {
        }
      }
    }
    return logFile;
  }

  public static void writeLog(String text) {
    try{
      File file = getLogFile();
    
      // Opened in append mode; each entry is a time line followed by the text line, both ending in
      // CRLF.
      BufferedWriter f = new BufferedWriter(new FileWriter(file,true));

      f.write(Toolbox.getTimeString(System.currentTimeMillis()) + "\r\n");
      f.write(text + "\r\n");
      f.close();
      }catch (Exception ex) {
        ex.printStackTrace();
      } 
  }
}
