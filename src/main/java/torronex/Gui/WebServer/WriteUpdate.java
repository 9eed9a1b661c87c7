/*
 * Builds firmware-update archives from a software folder and a customer folder, then sends them to
 * a device over TFTP, all on its own thread. run calls createVersion and, only if that returns
 * true, transferVersion and ready. createVersion reuses existing .cob files when they are at least
 * as new as the newest .gz input; otherwise it rebuilds them through cmd and web2cob: .gz files go
 * into cob1 to cob5 of at most 2^16 bytes each, and customer web files go into cob6. Progress goes
 * out through write as status texts plus INIT/STEP signals, paired with the step and anzSteps
 * counters. stopIt clears active, which the packing and reading loops check.
 */
package torronex.Gui.WebServer;

import torronex.Debug;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import org.apache.commons.net.tftp.TFTP;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class WriteUpdate extends Thread {
    /**
     * INIT and STEP are progress signals for the listener; write keeps only these two out of the
     * debug echo in p.
     */
    static final String INIT = "init";
    static final String STEP = "step";
    static final String READY = "Fertig";
    static final String CREATE = "Versionserstellung";
    static final String TRANSFER = "Transfer";
    static final String ERROR = "Fehler:";
    String path_allg = null;
    String path_kunde = null;
    String ip = null;
    WriteListener listener = null;
    /**
     * step counts finished work units; anzSteps is the expected total, so a listener can show
     * step/anzSteps.
     */
    int step = 0;
    int anzSteps = 0;
    /**
     * Number of the last numbered archive; transferVersion sends web1 to web<cobIndex> and then
     * web6.
     */
    int cobIndex = 1;
    FileList list = new FileList();
    /**
     * Size limit of 65536 bytes, used both for the input files in one cob directory and for each
     * generated .cob file.
     */
    double max = Math.pow(2, 16);
    /**
     * Cleared by stopIt; the packing loops skip their remaining work and execTFTP stops waiting
     * once it is false.
     */
    boolean active = true;

    public WriteUpdate(WriteListener listener, String path_allg, String path_kunde, String ip) {
        this.listener = listener;
        this.path_allg = path_allg;
        this.path_kunde = path_kunde;
        this.ip = ip;
    }

    public boolean createVersion() {
        long lastModGz = list.getLastModified(path_allg, ".gz");
        long lastModWeb = list.getLastModified(path_kunde + "\\web", ".cob");
        // Rebuild only when some .gz input is newer than the newest .cob. With web1.cob, web2.cob
        // and web6.cob present the count is 3, so cobIndex becomes 2 and web6 is left out of the
        // numbered range.
        if (lastModWeb >= lastModGz) {
            cobIndex = list.getFiles(path_kunde + "\\web", ".cob").length - 1;
            return true;
        }
        else cobIndex = 1;
        String userDir = System.getProperty("user.dir");
        // setAnzSteps also resets step to 0; the total is only an estimate, because each exec and
        // copy call adds one step.
        setAnzSteps(2 + list.getDirs(path_allg).length + 4 + 10);
        write(CREATE);
        write(INIT);
        // Old cob* and web folders are removed so that no archive from an earlier build is left
        // behind.
        for (File f: list.getDirs(path_kunde)) {
            if (f.getName().startsWith("cob") || f.getName().compareTo("web") == 0) exec("cmd /c rmdir /s /q \"" + f.getPath() + "\"");
        }
        exec("cmd /c mkdir \"" + path_kunde + "\\web\"");
        // mimetype.ini is copied into the working directory for the build and deleted again once
        // cob6 is packed.
        if (!copy(path_allg + "\\mimetype.ini", userDir + "\\mimetype.ini")) return false;
        int cobSize = 0;
        File fileListGz[] = list.getFiles(path_allg, ".gz");
        if (fileListGz.length == 0) {
            write(ERROR + "Keine Systemsoftware in Verzeichnis vorhanden!");
            return false;
        }
        // Greedy packing in listing order: with files of 40000 and 30000 bytes, the first fills
        // cob1 to 40000, and the second would reach 70000 > 65536, so cob1 is packed and the
        // second starts cob2.
        for (File f: fileListGz) {
            // continue rather than break, so a stop request simply lets the loop run out without
            // copying.
            if (!active) continue;
            if (cobSize + f.length() > max) {
                makeCob(cobIndex);
                cobSize = 0;
                cobIndex++;
                // At most five numbered archives fit; one more overflow resets step to 0 and
                // aborts the build.
                if (cobIndex > 5) {
                  write(ERROR + "Fehler maximale Kapazität überschritten!");
                  step = 0;
                  write(STEP);
                  return false;
                }
            }
            // A new cob directory is created just before its first file is copied into it.
            if (cobSize == 0) exec("cmd /c mkdir \"" + path_kunde + "\\cob" + cobIndex + "\"");
            cobSize += f.length();
            exec("cmd /c copy \"" + f.getPath() + "\" \"" + path_kunde + "\\cob" + cobIndex + "\"");
          }
          // The last, partly filled directory still has to be packed.
          makeCob(cobIndex);
          // The input sizes do not bound the size of the generated .cob files, so each output is
          // checked against max as well.
          if (!checkCobs()) {
              step = 0;
              write(STEP);
              return false;
          }
          exec("cmd /c mkdir \"" + path_kunde + "\\cob6\"");
          String extensions[] = { ".html", ".png", ".jpg", ".bmp", ".gif", ".tif", ".jpeg", ".js" };
          boolean bExec = false;
          // bExec records whether any customer file type was found; makeCob(6) still runs when
          // none was.
          for (int i = 0; i < extensions.length; i++) {
              if (!active || list.getFiles(path_kunde, extensions[i]).length <= 0) continue;
              exec("cmd /c copy \"" + path_kunde + "\\*" + extensions[i] + "\" \"" + path_kunde + "\\cob6\"");
              bExec = true;
          }
          makeCob(6);
          if (!bExec) {
            write(ERROR +
                           "Keine kundenspez. Dateien vorhanden!");
            return false;
          }
          list.delete(userDir + "\\mimetype.ini");
          return true;
        }


    /**
     * Runs web2cob from path_allg with /d pointing at the source directory cob<N> and /o at
     * web\web<N>.cob.
     */
    public void makeCob(int cobIndex) {
        // The outer pair of quotes is removed by cmd /c, the inner ones keep each path whole.
        exec("cmd /c \"\"" + path_allg + "\\web2cob\" /d \"" + path_kunde
                      + "\\cob" + cobIndex + "\" /o \"" + path_kunde + "\\web\\web" + cobIndex + ".cob\"\"");
    }

    /**
     * Returns false at the first .cob file in web larger than max, after reporting its name.
     */
    public boolean checkCobs() {
        for (File f: list.getFiles(path_kunde + "\\web", ".cob")) {
            if (f.length() > max) {
                write(ERROR + f.getName() + " hat maximale Kapazität überschritten!");
                return false;
            }
        }
        return true;
    }


    /**
     * Each numbered archive counts three steps, and web6 counts two more; with cobIndex 2 that
     * makes anzSteps 9 and step ends at 8. Files go out under the remote names WEB1, WEB2 and
     * WEB6.
     */
    public void transferVersion() {
        setAnzSteps((cobIndex + 1) * 3);
        write(TRANSFER);
        write(INIT);
        try {
            for (int i = 1; i <= cobIndex; i++) {
                step++;
                write(STEP);
                Debug.println("i " + i + " cobIndex " + cobIndex + " ip " + ip);
                Tftp tftp = new Tftp(TFTP.OCTET_MODE, ip, path_kunde + "\\web\\web" + i + ".cob", "WEB" + i );
                step++;
                write(STEP);
                // A failed send stops the whole transfer; exceptions are only printed, so run
                // still calls ready afterwards.
                if (!tftp.sendFile()) {
                    write("Transfer abgebrochen (TFTP)");
                    return;
                }
                step++;
                write(STEP);
            }
            Tftp tftp = new Tftp(TFTP.OCTET_MODE, ip, path_kunde + "\\web\\web6.cob", "WEB6");
            step++;
            write(STEP);
            if (!tftp.sendFile()) {
                write("Transfer abgebrochen (TFTP)");
                return;
            }
            step++;
            write(STEP);
          } catch (Exception e) {
            e.printStackTrace();
          }
    }

    public void ready() {
        write(READY);
    }


    /**
     * On failure step is reset to 0 and false is returned, which ends createVersion.
     */
    public boolean copy(String input, String output) {
        if (!list.copy(input, output)) {
            write("Kopierfehler: " + input);
            step = 0;
            write(STEP);
            return false;
        }
        step++;
        write(STEP);
        Debug.println("copy: " + input + " to " + output);
        return true;
    }


    public void exec(String command) {
      String ret = "";
      // The step is counted before the command runs, so progress advances even when the command
      // throws.
      step++;
      try {
        ret = Toolbox.exec(command);
      }
      catch (IOException e) {
        e.printStackTrace();
      }
      write(STEP);
      Debug.println("exec: " + command + " " + ret + " " + step);
    }


    /**
     * Waits up to 15 one-second polls for the first output of the command, advancing step each
     * second. It then reads both streams into lastOutput until nothing more arrives within one
     * second or ten waits have passed.
     */
    public String execTFTP(String cmd) throws IOException {
      Debug.println("execTFTP-Start: " + cmd + " " + step);
      step++;
      write(STEP);
      InputStream inputStream = null;
      InputStream errorStream = null;
      String lastOutput = "";
      Runtime myRuntime = Runtime.getRuntime();
      Process p = myRuntime.exec(cmd);
      errorStream = p.getErrorStream();
      inputStream = p.getInputStream();
      final int BUFFER = 1028;
      int x = 0;
      int y = 0;
      byte eData[] = new byte[BUFFER];
      byte tData[] = new byte[BUFFER];
      int count = 0;

      while (active && errorStream.available() == 0 && inputStream.available() == 0 &&
             count++ < 15) {
        try { Thread.currentThread().sleep(1000);
          step++;
          write(STEP);
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      if (errorStream.available() > 0 || inputStream.available() > 0) {
        count = 0;
        while (true) {
          // x and y hold the byte counts of the last reads and are reset to 0 after appending, so
          // an old count is never applied to the next round.
          if (active && (errorStream.available() > 0 && (x = errorStream.read(eData, 0, BUFFER)) > -1 ||
                         inputStream.available() > 0 && (y = inputStream.read(tData, 0, BUFFER)) > -1)) {
            if (x > 0) lastOutput += new String(eData, 0, x);
            if (y > 0) lastOutput += new String(tData, 0, y);
            x = 0;
            y = 0;
            continue;
          }
          try {
            Thread.sleep(1000);
          }
          catch (InterruptedException e2) {
            e2.printStackTrace();
          }
          if (!active || (errorStream.available() <= 0 && inputStream.available() <= 0) ||
              count++ >= 10) break;
        }
      }
      write(STEP);
      Debug.println("execTFTP: " + cmd + " " + lastOutput);
      return lastOutput;
    }


    /**
     * With no listener the text goes straight to Debug; anything other than INIT and STEP is
     * echoed again through p.
     */
    public void write(String text) {
        if (listener != null) listener.write(this, text);
        else Debug.println(text);
        if (!text.equals(INIT) && !text.equals(STEP)) p(text);
    }



    /**
     * Manual run without a listener; createVersion overwrites the preset cobIndex in both of its
     * branches.
     */
    public static void main(String[] args) {
        WriteUpdate writeUpdate = new WriteUpdate(null, "C:\\web2cob", "C:\\web2cob\\FW", "192.168.0.71");
        writeUpdate.cobIndex = 2;
        writeUpdate.start();
    }

    public void run() {
        if (createVersion()) {
            transferVersion();
            ready();
        }

    }

    /**
     * Only when Debug.show() is true; line feeds become 'E' and carriage returns 'R', so command
     * output logs on a single line.
     */
    public void p(String text) {
    	if(Debug.show())
    		Debug.println(text.replace('\n', 'E').replace('\r', 'R'));
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getAnzSteps() {
        return anzSteps;
    }

    public void setAnzSteps(int anzSteps) {
        this.step = 0;
        this.anzSteps = anzSteps;
    }
    
    /**
     * The interrupt breaks any current sleep, and the cleared flag ends the loops that check
     * active.
     */
    public void stopIt(){
      active = false;
      this.interrupt();
    }


}
