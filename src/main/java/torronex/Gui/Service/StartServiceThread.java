/*
 * Installs the Windows service comserver when it is not yet registered, and then starts it, all on
 * a background thread. The console output of each command run through exec goes to a WriteListener
 * or, when none is set, to Debug. run first checks the default ServicePara host and user. It then
 * asks serviceStarted, which reads the sc service listings, whether the service is known. Only
 * when it is not found does run fix the wrapper log path with checkLog and run the two wrapper
 * commands. After that it runs net start, writes the FERTIG marker, tells the frame it is ready
 * and asks LogPanel to recheck the service.
 */
package torronex.Gui.Service;

import torronex.Debug;
import torronex.DoFirst;
import torronex.Log.Gui.LogPanel;
import torronex.Tools.LineReader;
import torronex.Tools.MyTokenizer;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * implements Methods to Access the Service thru the command line
 *
 */
public class StartServiceThread extends Thread {

    /**
     * Receives all text produced by write; when null, that text goes to Debug.println instead.
     */
    WriteListener listener = null;
    /**
     * Frame that is told through isReady once run has finished its commands; only the two-argument
     * constructor sets it.
     */
    ServiceFrame serviceFrame = null;

    public StartServiceThread() {
    }

    /**
     * Constructor with WriteListener
     *
     * @param serviceFrame ServiceFrame
     * @param listener WriteListener
     */
    public StartServiceThread(ServiceFrame serviceFrame, WriteListener listener) {

        this.serviceFrame = serviceFrame;
        this.listener = listener;
    }

    /**
     * Main Method.
     *
     * In the case you want to install and start the service.
     */
    public void run() {
        try {
            // Host and user must both be non-empty; if either is missing, the error and the
            // offending value (possibly null) are written and run ends before any command is
            // started.
            ServicePara servicePara = ServicePara.getDefault();
            if (servicePara.getHost() == null || servicePara.getHost().length() == 0) {
                write(this, "\nERROR IN SERVICE CONFIGURATION: HOST:" + servicePara.getHost());
                return;
            }
            if (servicePara.getUser() == null || servicePara.getUser().length() == 0) {
                write(this, "\nERROR IN SERVICE CONFIGURATION: USER:" + servicePara.getUser());
                return;
            }

            // serviceStarted is true when comserver appears in either the active or the inactive
            // sc listing, so this block runs only for a service that is not registered at all. It
            // also always runs on Linux or Windows XP, where serviceStarted returns false without
            // querying.
            if (!serviceStarted("comserver")) {

                // The log path in wrapperserver.conf is corrected before the next two wrapper
                // commands read that file.
                checkLog();

                // -r runs before -i on the same configuration file; each exec blocks until its
                // command's output ends, so the steps run strictly one after another.
                exec("wrapper -r wrapperserver.conf");

                exec("wrapper -i wrapperserver.conf");
            }

            // Runs whether or not the install block ran, so a service that is already registered
            // is simply started.
            exec("net start comserver");

            // Completion marker, written before serviceFrame.isReady is called.
            write(this, "\nFERTIG");
            serviceFrame.isReady();
            LogPanel.checkServiceExtern();

        } catch (IOException ex) {
            // Only an IOException from exec is caught; it is printed, and the frame is then not
            // told that the work is done.
            ex.printStackTrace();
        }
    }

    /**
     * Checks if service is installed and started
     * @param name String name of the service
     * @return true if service is installed
     */
    public static boolean serviceStarted(String name) {

        String s = null;
        boolean ret = false;

        // On Linux and on Windows XP no query is made and the method reports false.
        if (Toolbox.isLinux()) return ret;
        if (Toolbox.isWindowsXP()) return ret;
        try {
            // The separate tokens "type=" and "service" follow the sc syntax, which needs a space
            // after the equals sign; without a state option sc lists only active services.
            s = execRet("sc query type= service");

            LineReader l = new LineReader(s);
            String service = null;

            while ((service = l.next()) != null) {
                // A line such as "SERVICE_NAME: comserver" yields "comserver" after the first
                // colon and the trim; names of two characters or fewer never match, and case is
                // ignored.
                if (service.trim().startsWith("SERVICE_NAME")) {
                    int pos = service.indexOf(":");
                    if (pos > 0) {
                        service = service.substring(pos + 1).trim();
                        if (service.length() > 2 && service.equalsIgnoreCase(name)) {
                            ret = true;
                        }
                    }
                }
            }

            // A second query adds the inactive services, so ret ends true for a registered service
            // whether it runs or not; nothing resets ret to false between the two passes.
            s = execRet("sc query type= service state= inactive");

            l = new LineReader(s);
            service = null;

            while ((service = l.next()) != null) {
                if (service.trim().startsWith("SERVICE_NAME")) {
                    int pos = service.indexOf(":");
                    if (pos > 0) {
                        service = service.substring(pos + 1).trim();
                        if (service.length() > 2 && service.equalsIgnoreCase(name)) {
                            ret = true;
                        }
                    }
                }
            }

            return ret;
        } catch (Exception e) {
            // Any failure, such as sc not starting, is printed and the value found so far is
            // returned.
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Runs a command
     * @param cmd String command
     * @return String response from console
     * @throws IOException
     */
    public static String execRet(String cmd) throws IOException {

        // The tokens MyTokenizer produces for a space delimiter become the process arguments.
        MyTokenizer t = new MyTokenizer(cmd, " ");

        Process process = new ProcessBuilder(t.values()).start();

        InputStream is = process.getInputStream();
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);

        InputStream erris = process.getErrorStream();
        InputStreamReader errsr = new InputStreamReader(erris);
        BufferedReader errbr = new BufferedReader(errsr);

        String line = null;
        String lastOutput = "";
        // Standard output is read to its end before standard error is read; each line is trimmed
        // and ended with CRLF, so output lines " A " and "B" give "A\r\nB" after the final trim.
        while ((line = br.readLine()) != null) {
            lastOutput = lastOutput + line.trim() + "\r\n";
        }

        while ((line = errbr.readLine()) != null) {
            lastOutput = lastOutput + line.trim() + "\r\n";
        }


        return lastOutput.trim();
    }

    /**
     * Runs a command
     * @param cmd String
     * @throws IOException
     */
    public void exec(String cmd) throws IOException {
        InputStream inputStream = null;
        InputStream errorStream = null;


        // Splits on runs of whitespace after trimming, so "net start comserver" becomes three
        // arguments; error output is merged into the input stream.
        Process p = new ProcessBuilder(cmd.trim().split("\\s+"))
                .redirectErrorStream(true).start();
        errorStream = p.getErrorStream();
        inputStream = p.getInputStream();
        int BUFFER = 1028;
        int x = 0, y = 0;
        byte[] eData = new byte[BUFFER];
        byte[] tData = new byte[BUFFER];

        // With merged error output the error stream is at its end from the start, so x is always
        // -1 and the right-hand read runs on every pass. The loop forwards standard output in
        // chunks of up to 1028 bytes and stops at its end of stream, without waiting for the exit
        // code.
        while ((x = errorStream.read(eData, 0, BUFFER)) > -1 ||
                ((y = inputStream.read(tData, 0, BUFFER)) > -1)) {
            if (x > 0) {
                // Each chunk is decoded with the platform default charset and passed on as it is,
                // so a line or a multi-byte character may be split across two writes.
                write(this, new String(eData, 0, x));
            }
            if (y > 0) {
                write(this, new String(tData, 0, y));
            }
        }
    }

    public void execx(String cmd, String password) throws IOException {
        InputStream inputStream = null;
        InputStream errorStream = null;

        // The logged copy masks the password; the real one goes only into the process arguments.
        Debug.p("runasspc /program:\"" + cmd +
                "\" domain:localhost /user:Administrator /password:****");

        // The whole string is split on whitespace, so the quotes around cmd are passed as literal
        // characters and a cmd that contains spaces spreads over several arguments.
        Process p = new ProcessBuilder((
                "runasspc /program:\"" + cmd +
                "\" domain:localhost /user:Administrator /password:" +
                password).trim().split("\\s+")).redirectErrorStream(true).start();
        errorStream = p.getErrorStream();
        inputStream = p.getInputStream();

        int BUFFER = 1028;
        int x = 0, y = 0;
        byte[] eData = new byte[BUFFER];
        byte[] tData = new byte[BUFFER];

        while ((x = errorStream.read(eData, 0, BUFFER)) > -1 ||
                ((y = inputStream.read(tData, 0, BUFFER)) > -1)) {
            if (x > 0) {
                write(this, new String(eData, 0, x));
            }
            if (y > 0) {
                write(this, new String(tData, 0, y));
            }
        }
        try {
            // After the output ends the thread waits another 500 ms before returning.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the Logfile entry of the wrapper conf file
     */
    public void checkLog() {
        try {
            // Resolved against the working directory; if the file is missing, FileReader throws
            // and the catch below leaves everything unchanged.
            File myIni = new File("wrapperserver.conf");
            String line = null;
            BufferedReader f = new BufferedReader(new FileReader(myIni));
            // The rewritten copy goes to a sibling file named by the absolute path with "x"
            // appended, and that file later replaces the original.
            File target = new File(myIni.getAbsolutePath() + "x");
            BufferedWriter fw = new BufferedWriter(Toolbox.getFileWriter(target));
            // Backslashes become slashes, so C:\app gives C:/app, which is the form both searched
            // for and written.
            String workPath = Toolbox.getWorkPath().replace('\\', '/');
            boolean ok = false;
            while ((line = f.readLine()) != null) {
                line = line.trim();
                // Only a logfile line that does not already contain workPath is replaced; with
                // workPath C:/app, "wrapper.logfile=logs/w.log" becomes
                // "wrapper.logfile=C:/app/log/wrapperserver.log". Every line is trimmed and
                // written with CRLF, so leading spaces are lost even on unchanged lines.
                if (line.toLowerCase().startsWith("wrapper.logfile=") &&
                    (line.indexOf(workPath) < 0)) {
                    fw.write("wrapper.logfile=" + workPath +
                             "/log/wrapperserver.log\r\n");
                    ok = true;
                } else {
                    fw.write(line + "\r\n");
                }
            }
            f.close();
            fw.close();
            // Replace Files
            String p = myIni.getAbsolutePath();
            // The original is deleted first so that the rename onto its path can take place.
            myIni.delete();
            rename(target, p);
            File exe = new File("jre\\bin\\comserver.exe");
            // DoFirst is started on the executable only when a log line was rewritten and
            // jre\bin\comserver.exe exists relative to the working directory.
            if (ok && exe.exists()) {
                DoFirst d = new DoFirst(exe);
                d.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Renames a File
     * @param oldFile File
     * @param name String
     * @return File
     */
    public static synchronized File rename(File oldFile, String name) {
        // The returned File names the new path whatever renameTo reports, so the result does not
        // show whether the rename happened.
        File ret = new File(name);
        oldFile.renameTo(ret);
        return ret;
    }

    /**
     * passes the string to the listener, or prints it if there is none
     * @param source Object
     * @param text String
     */
    public void write(Object source, String text) {
        // Text goes to the listener when one was given, otherwise to Debug.println.
        if (listener == null) {
            Debug.println(text);
        } else {
            listener.write(source, text);
        }
    }

    /**
     * Starts the thread without a frame or listener.
     */
    public static void main(String[] args) {
        // Created without a frame or listener, so its output goes to Debug.
        StartServiceThread startservicethread = new StartServiceThread();
        startservicethread.start();
    }

}
