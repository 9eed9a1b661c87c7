/*
 * Stops the Windows service comserver on a background thread by running net stop, and passes the
 * command's console output to a WriteListener or, when none is set, to Debug. After the command's
 * output ends it writes the FERTIG marker, calls isReady on the frame and asks LogPanel to recheck
 * the service.
 */
package torronex.Gui.Service;

import torronex.Debug;
import torronex.Log.Gui.LogPanel;
import torronex.Tools.WriteListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * implementation to stop the service
 *
 */
public class StopServiceThread extends Thread{

    WriteListener listener = null;
    ServiceFrame serviceFrame = null;

    public StopServiceThread() {
    }

    public StopServiceThread(ServiceFrame serviceFrame, WriteListener listener) {

        this.serviceFrame = serviceFrame;
        this.listener = listener;
    }


    public void run() {
        try {
            // exec returns only when the command's output has ended, so the marker below comes
            // after all of that output.
            exec("net stop comserver");


             write(this,"\nFERTIG");
             serviceFrame.isReady();
             LogPanel.checkServiceExtern();
         } catch (IOException ex) {
             // Only an IOException is caught; it is printed, and the frame is then not told.
             ex.printStackTrace();
         }
    }

    public void exec(String cmd) throws IOException {
        InputStream inputStream = null;
        InputStream errorStream = null;
        // Error output is merged into standard output, so the error stream reads as ended at once,
        // and the loop forwards output in chunks of up to 1028 bytes until its end.
        Process p = new ProcessBuilder(cmd.trim().split("\\s+")).redirectErrorStream(true).start();
       errorStream = p.getErrorStream();
        inputStream = p.getInputStream();
        int BUFFER = 1028;
        int x=0,y=0;
        byte[] eData = new byte[BUFFER];
        byte[] tData = new byte[BUFFER];

        while ((x = errorStream.read(eData, 0, BUFFER))>-1
                ||((y = inputStream.read(tData, 0, BUFFER))>-1)) {
            if (x>0) {
                write(this,new String(eData,0,x));
            }
            if (y>0) {
                write(this,new String(tData,0,y));
            }
        }
     }


    public void write(Object source, String text) {
        // Without a listener the text goes to Debug.println.
        if (listener == null) {
            Debug.println(text);
        } else {
            listener.write(source, text);
        }
    }

     public static void main(String[] args) {
        StopServiceThread stopservicethread = new StopServiceThread();

        stopservicethread.start();
    }


}
