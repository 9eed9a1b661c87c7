/*
 * Runs the wrapper commands for wrapperjsonserver.conf and starts the Windows service
 * JSonComServer on a background thread. The console output of each exec call goes to a
 * WriteListener or, when none is set, to Debug. run calls the wrapper with -r and then -i, then
 * net start, writes the FERTIG marker and calls isReady on its JSonServiceFrame. serviceStarted
 * uses execRet to tell whether a name is in the list of started services; run does not call it.
 */
package torronex.Gui.ServiceJSon;

import torronex.Debug;
import torronex.Tools.LineReader;
import torronex.Tools.MyTokenizer;
import torronex.Tools.WriteListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * implements Methods to Access the Service thru the command line
 *
 */
public class StartJSonServiceThread extends Thread {

    /**
     * Receives all text produced by write; when null, that text goes to Debug.println.
     */
    WriteListener listener = null;
    /**
     * Frame told through isReady after the commands; only the two-argument constructor sets it.
     */
    JSonServiceFrame serviceFrame = null;

    public StartJSonServiceThread() {
    }

    /**
     * Constructor with WriteListener
     *
     * @param serviceFrame ServiceFrame
     * @param listener WriteListener
     */
    public StartJSonServiceThread(JSonServiceFrame serviceFrame, WriteListener listener) {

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

            // No installed check or configuration check comes first; -r always runs before -i, and
            // each exec blocks until its output ends.
            exec("wrapper -r wrapperjsonserver.conf");

            exec("wrapper -i wrapperjsonserver.conf");


            // Runs even if a wrapper step printed an error, because exec does not look at exit
            // codes.
            exec("net start JSonComServer");


            write(this, "\nFERTIG");
            serviceFrame.isReady();

        } catch (IOException ex) {
            // Only an IOException is caught; it is printed, and isReady is not called.
            ex.printStackTrace();
        }
    }

    /**
     * Checks if service is installed and started
     * @param name String name of the service
     * @return true if service is started
     */
    public static boolean serviceStarted(String name) {
        String s = null;
        boolean ret = false;

        try {
            // Without arguments, net start lists the started services, one indented name per line.
            s = execRet("cmd /c net start");

            LineReader l = new LineReader(s);
            String service = null;
            while ((service = l.next()) != null) {
                // Only lines shorter than 30 characters before trimming are considered; "
                // JSonComServer" (16 characters) trims to a match, while a line of 30 or more
                // characters never matches, nor does a name of two characters or fewer.
                if (service.length() < 30) {
                    service = service.trim();
                    if (service.length() > 2 &&
                        service.equalsIgnoreCase(name)) {
                        ret = true;
                    }
                }
            }
        } catch (Exception e) {
            // Failures are printed and the value found so far is returned.
            e.printStackTrace();
        }
        return ret;
    }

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
        // Each line is echoed to System.out as it is read, then trimmed and joined with CRLF;
        // standard output is read to its end before standard error.
        while ((line = br.readLine()) != null) {
            System.out.println(line);
            lastOutput = lastOutput + line.trim() + "\r\n";
        }

        while ((line = errbr.readLine()) != null) {
            System.out.println(line);
            lastOutput = lastOutput + line.trim() + "\r\n";
        }


        return lastOutput.trim();


    }

    public void exec(String cmd) throws IOException {
        InputStream inputStream = null;
        InputStream errorStream = null;
        // Splits on whitespace and merges error output into standard output.
        Process p = new ProcessBuilder(cmd.trim().split("\\s+")).redirectErrorStream(true).start();
        errorStream = p.getErrorStream();
        inputStream = p.getInputStream();
        int BUFFER = 1028;
        int x = 0, y = 0;
        byte[] eData = new byte[BUFFER];
        byte[] tData = new byte[BUFFER];

        // The merged error stream reads as ended at once, so x stays -1 and output is forwarded in
        // chunks of up to 1028 bytes until its end of stream.
        while ((x = errorStream.read(eData, 0, BUFFER)) > -1 ||
                ((y = inputStream.read(tData, 0, BUFFER)) > -1)) {
            if (x > 0) {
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

        // Splitting on whitespace passes the quotes around cmd literally and spreads a cmd with
        // spaces over several arguments.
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
            // Waits another 500 ms after the output ends.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //passes the string to the listener, or prints it if there is none
    public void write(Object source, String text) {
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
        StartJSonServiceThread startservicethread = new StartJSonServiceThread();

        startservicethread.start();
    }

}
