/*
 * Background thread that keeps a list of scheduled special jobs, loads it from specialjob.ini at
 * construction and checks once a minute for due jobs, running them in turn. Each entry is
 * identified by its job type together with its job object's ID. addOrChange and
 * remove(BasicDevice, int) edit the list and rewrite the file. run works on a copy of the list
 * taken under the object lock, so edits can happen while jobs run.
 */
package torronex.job.Special;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.U1600.U1600Device;
import torronex.Tools.MyTokenizer;
import torronex.Tools.Toolbox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;

public class SpecialJobMain extends Thread {
    boolean active=true;
    /**
     * Single shared instance, created lazily by getDefault.
     */
    static SpecialJobMain specialJobMain=null;
    ArrayList<SpecialJob> list=new ArrayList<SpecialJob>();
    /**
     * Relative path, so it resolves against the process working directory.
     */
    File file=new File("specialjob.ini");


    public SpecialJobMain() {
        // Without the file the list stays empty. A failed load is printed, and any entries read
        // before the failure remain.
        if (file.exists()) {
            try {
                this.init();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    public static SpecialJobMain getDefault(){
        if (specialJobMain==null){
            specialJobMain=new SpecialJobMain();
        }
        return specialJobMain;
    }
    public void run() {
        try {
            // With no jobs at start the thread ends at once, so jobs added later are not run by
            // this thread.
            if (list.size()==0){//keine Jobs da abbruch!
                active=false;
            }
            while (active){
                ArrayList<SpecialJob> jobs;
                synchronized (this) {
                    jobs=new ArrayList<SpecialJob>(list);
                }
                for (SpecialJob job:jobs){
                    if (job.toStart()){
                        //job starten
                        job.setLastStart(System.currentTimeMillis());
                        // Jobs run one after another on this thread, so a long job delays every
                        // later job until it returns.
                        job.execute();
                        // A successful run clears the retry count.
                        if (job.getErrorText()==null){
                            job.setTryCount(0);
                        }

                    }
                }
                //warte
                sleep(60000);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } 
    }
    public void stopIt(){
        // Ends the loop after the current pause. It does not interrupt a running job or the sleep.
        active=false;
    }
    /**
     * Each line holds type;id;period;day;hour;minute;lastStart, the layout save writes. For
     * example, 1;42;1;0;6;30;0 is a daily type-1 job for object 42 at 06:30 that has never run.
     */
    public void init() throws Exception {
        System.setProperty("file.encoding","ISO-8859-15");
        String line=null;
        Charset charSet=Toolbox.getDefaultCharset();
        FileInputStream inputStream= new FileInputStream(file);
        InputStreamReader reader=new InputStreamReader(inputStream,charSet);
        BufferedReader bufferedReader=new BufferedReader(reader);
        MyTokenizer tokenizer=null;

        int type=0;
        long id=0;
        int period=0;	//1=Tag,2=Woche,3=Monat,0=Minuten
        int day=0;		//1..7 Wochentag
        // oder 1..31 Tag im Monat
        int hour=0;
        int minute=0;	// 0-59
        long laststart=0;
        SpecialJob specialJob=null;
        ISpecialJob iSpecialJob=null;

        while ((line=bufferedReader.readLine())!=null){
            line=line.trim();
            // Only lines with a semicolon after the first character are parsed; blank and other
            // lines are skipped.
            if (line.indexOf(";")>0){ //sieht nach korrekten Zeile aus
                tokenizer=new MyTokenizer(line);
                type=tokenizer.getInt(0);
                id=tokenizer.getLong(1);
                period=tokenizer.getInt(2);
                day=tokenizer.getInt(3);
                hour=tokenizer.getInt(4);
                minute=tokenizer.getInt(5);
                laststart=tokenizer.getLong(6);
                iSpecialJob=findJob(type,id);
                // Entries whose type is unknown or whose device is not found are dropped, and they
                // vanish from the file at the next save.
                if (iSpecialJob!=null){
                    specialJob=new SpecialJob(iSpecialJob,period,day,hour,minute,laststart);
                    list.add(specialJob);
                }
            }
        }
        reader.close();
        bufferedReader.close();
    }
    /**
     * Rewrites the whole file from the list, one CRLF-terminated line per job, in the layout init
     * reads back.
     */
    public synchronized void save() throws Exception{
        Charset charSet=Charset.forName("ISO-8859-1");
        CharsetEncoder encoder= charSet.newEncoder();
        FileOutputStream outputStream=new FileOutputStream(file);
        OutputStreamWriter writer=new OutputStreamWriter(outputStream,encoder);


        for (SpecialJob j:list){
            writer.write(j.getJobObject().getSpecialJobType()+";"+j.getJobObject().getJobObjectID()
                    +";"+j.getPeriod()
                    +";"+j.getDay()
                    +";"+j.getHour()
                    +";"+j.getMinute()
                    +";"+j.getLastStart()+"\r\n");
        }
        writer.close();
    }
    public void addOrChange(BasicDevice basicDevice, int jobType, int period, int day, int hour, int minute) {
        ISpecialJob iSpecialJob=null;
        // Only a U1600 device paired with the U1600 command type builds a job; any other pair is
        // ignored.
        if ((basicDevice instanceof U1600Device) && (jobType==SpecialJob.TYPE_U1600_COMMAND)){
            iSpecialJob=new U1600CommandJob((U1600Device)basicDevice);
            addOrChange(iSpecialJob,period,day,hour,minute);
        }
    }
    /**
     * An existing entry with the same object ID and type keeps its job object and takes the new
     * schedule. Otherwise a new entry with lastStart 0 is added, so its first slot comes from day,
     * hour and minute. Either way the file is rewritten, and save errors are only printed.
     */
    public synchronized void addOrChange(ISpecialJob iSpecialJob, int period, int day, int hour, int minute) {
        boolean ok=true;
        for (SpecialJob j:list){
            if (j.getJobObject().getJobObjectID()==iSpecialJob.getJobObjectID() 
                    && j.getJobObject().getSpecialJobType()==iSpecialJob.getSpecialJobType()){//gefunden
                j.setPeriod(period);
                j.setDay(day);
                j.setHour(hour);
                j.setMinute(minute);
                j.calcNextStartTime();
                try {
                    Debug.println("save");
                    save();
                } catch(Exception e) {
                    e.printStackTrace();
                }
                ok=false;
                break;
            }
        }
        if (ok){ //hinzufügen
            SpecialJob specialJob=new SpecialJob(iSpecialJob,period,day,hour,minute,0);
            list.add(specialJob);
            try {
                save();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Matches the device ID against the job object ID. When nothing matches the list is unchanged,
     * but the file is still rewritten.
     */
    public synchronized void remove(BasicDevice basicDevice, int jobType) {
        SpecialJob specialJob=null;
        for (SpecialJob j:list){
            if (j.getJobObject().getJobObjectID()==basicDevice.getDeviceID() 
                    && j.getJobObject().getSpecialJobType()==jobType){
                specialJob=j;
                break;
            }
        }
        list.remove(specialJob);
        try {
            Debug.println("save");
            //save
            save();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null when no entry matches.
     */
    public synchronized SpecialJob get(BasicDevice basicDevice, int jobType) {
        SpecialJob specialJob=null;
        for (SpecialJob j:list){
            if (j.getJobObject().getJobObjectID()==basicDevice.getDeviceID() 
                    && j.getJobObject().getSpecialJobType()==jobType){
                specialJob=j;
                break;
            }
        }
        return specialJob;
    }
    /**
     * Unlike remove(BasicDevice, int), this does not rewrite the file.
     */
    public synchronized void remove(ISpecialJob iSpecialJob) {
        SpecialJob specialJob=null;
        for (SpecialJob j:list){
            if (j.getJobObject().getJobObjectID()==iSpecialJob.getJobObjectID() 
                    && j.getJobObject().getSpecialJobType()==iSpecialJob.getSpecialJobType()){//gefunden
                specialJob=j;
                break;
            }
        }
        list.remove(specialJob);
    }
    /**
     * Only TYPE_U1600_COMMAND is known here, and the device found by ID is cast to U1600Device.
     */
    private ISpecialJob findJob(int type,long id){
        ISpecialJob iSpecialJob=null;
        if (type==SpecialJob.TYPE_U1600_COMMAND){
            U1600Device device=(U1600Device)find(id);
            if (device!=null){
                iSpecialJob=new U1600CommandJob(device);
            }
        }
        return iSpecialJob;
    }
    protected BasicDevice find(long id){
        BasicDevice ret=null;
        // Linear search over all devices; the first matching ID wins, or null if none matches.
        for (BasicDevice d:BasicDevice.list()){
            if (d.getDeviceID()==id){
                ret=d;
                break;
            }
        }
        return ret;
    }

    public static void main(String args[]) {
        // Starts the scheduler and ends the process after 1,000,000 ms, about 16.7 minutes.
        getDefault().start();
        try {
            Thread.currentThread().sleep(1000000);
        } catch(InterruptedException e) {
            e.printStackTrace();
        }
        System.exit(0);
    }


}
