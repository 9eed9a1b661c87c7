/*
 * Scheduled task that fetches a command answer from a U1600 device and writes it to a time-stamped
 * text file in the device's command folder. execute opens the device port itself, with retries,
 * while run expects the port to be open already. Both start a U1600CommandReader and poll once a
 * second until dataChanged reports data or an hour passes, then save the answer. Progress text
 * goes to an optional WriteListener, and an optional ReadyListener is told when either path ends.
 */
package torronex.job.Special;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.U1600.U1600CommandReader;
import torronex.Device.U1600.U1600Device;
import torronex.Port;
import torronex.PortOwner;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public class U1600CommandJob extends Thread implements ISpecialJob,WriteListener,ErrorListener,DataChangeListener,PortOwner {
    U1600Device device=null;
    String errorText=null;//wenn nicht Null hat es nicht geklappt
    /**
     * Set by dataChanged and polled by the waiting loops in execute and run.
     */
    boolean isOK=false;
    WriteListener listener=null;//hängende Anzeigen rausschreiben
    ReadyListener readyListener=null;//fertig Meldung

    public U1600CommandJob(U1600Device device) {
        this.device=device;
    }
    public int getSpecialJobType() {
    
        return SpecialJob.TYPE_U1600_COMMAND;
    }
    /**
     * Opens the port, reads the command answer and saves it.
     */

    public void execute() {
        try {
            // Cleared on each run so an earlier error does not carry into the result SpecialJob
            // reads.
            errorText=null;
            isOK=false;
            device.addChangeListener(this);

            int state=0;
            int count=0;
            // Tries to open the port up to six times, sleeping 10 s after each failure, so about
            // one minute passes before giving up.
            while (true){
                state=device.open(this);
                if (state!=Port.PORT_OK) {
                    sleep(10000);  //warte 10 s
                }
                if (state==Port.PORT_OK || count++>=5){ //max 5 Wiederholungen
                    break;
                }
            }
            
            if (state==Port.PORT_OK){
                
                 U1600CommandReader reader=new U1600CommandReader(device);
                
                BasicReader.startReader(this,this,reader);
                int wait=0;
                // Waits up to 3600 one-second sleeps. Whether isOK was set or the hour ran out,
                // the port is closed and the answer saved with errorText left null.
                while (wait++<3600 && !isOK){//1Std.
                    sleep(1000);
                }
                device.close(this);
                //write local file!!
                save();
            } else {// Port konnte nicht geöffnet werden
                errorText="U1600CommandJobError: Failed open port "+device.getPort()+ " Device:"+device.getName();
            }
        } catch(Exception e) {
            errorText="U1600CommandJobError: "+e.getMessage()+ " Device:"+device.getName();
            e.printStackTrace();
        } finally{
            try {
                // Closes the port on every exit path, including after a failed open or an
                // exception.
                if (!device.getPort().isClosed())
                    device.close(this);
            } catch(Exception e) {
                e.printStackTrace();
            }
            //inform ready
            if (readyListener!=null){
                try {
                    readyListener.isReady(this);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Reads the command answer on an already opened port and saves it.
     */
    public void run() {
        // Same read-and-save steps as execute but without opening or closing the port, so the port
        // must already be open. It runs when the job is started as a thread.
        try {
            device.addChangeListener(this);
            
            errorText=null;
            isOK=false;
            U1600CommandReader reader=new U1600CommandReader(device);
            
            BasicReader.startReader(this,this,reader);
            int wait=0;
            while (wait++<3600 && !isOK){//1Std.
                sleep(1000);
            }
            
            //write answer or error file
            save();

        } catch(Exception e) {
            errorText="U1600CommandJobError: "+e.getMessage()+ " Device:"+device.getName();
            e.printStackTrace();
        } finally{
            //inform ready
            if (readyListener!=null){
                try {
                    readyListener.isReady(this);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * @see torronex.job.Special.ISpecialJob#getErrorText()
     */
    public String getErrorText() {
    
        return errorText;
    }
    public long getJobObjectID() {
    
        return device.getDeviceID();
    }
    public void write(Object source, String s) {
        if (listener==null){
            // Without a listener, text goes to the debug output.
            Debug.println("U1600CommandJob write:"+s);
        } else {
            listener.write(source,s);
        } 
    }
    public void writeError(Object source, int type, String name) {
        // Error reports are passed on as plain text, and the type is dropped.
        write(source,name);
    }
    /**
     * shutdown the Reader
     */
    public void dataChanged(Object source, int type) {
        // Any data change, whatever its type, ends the wait in execute or run.
        isOK=true;
    }
    public void save() throws Exception{
        // Nothing is written when the device has no command folder set.
        if (device.getCommandFolder()!=null  && device.getCommandFolder().length()>0){
        File folder=new File(device.getCommandFolder());
        // muss Ordner?
        if (!folder.exists()){
            folder.mkdirs();
        }
        // The name has minute resolution, so a second save within the same minute overwrites the
        // first file.
        String name="M-" +Toolbox.getCurrentTimeString("yyyyMMdd_HHmm")+".txt";
        File file=new File(folder.getAbsolutePath()+File.separator+name);
        //speichern
        Charset charSet=Charset.forName("ISO-8859-1");
        CharsetEncoder encoder= charSet.newEncoder();
        FileOutputStream outputStream=new FileOutputStream(file);
        OutputStreamWriter writer=new OutputStreamWriter(outputStream,encoder);
        //schreiben in Stream 
        //Uhrzeit von PC vor dem Kommando erfassen
        writer.write("PC-Zeit:  "+Toolbox.getCurrentTimeString("dd.MM.yy / HH:mm:ss")+"\r\n");
        writer.write(device.getCommandAnswer());
        writer.close();
        }
    }

    /**
     * @see torronex.PortOwner#getOwnerName()
     */
    public String getOwnerName() {
    
        // Identifies this job as port owner, with the device name appended.
        return "U1600CommandJob"+device.getName();
    }

    public WriteListener getListener() {
        return listener;
    }
    public void setListener(WriteListener listener) {
        this.listener = listener;
    }
    public ReadyListener getReadyListener() {
        return readyListener;
    }
    public void setReadyListener(ReadyListener readyListener) {
        this.readyListener = readyListener;
    }

}
