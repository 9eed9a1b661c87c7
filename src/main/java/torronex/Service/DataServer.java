/*
 * Serves one text request per TCP connection: run() sends START, reads up to the first carriage
 * return, and handleRequest() dispatches it to a handler that either answers directly or builds a
 * device job. Job output flows back to the client through the listener callbacks write() and
 * writeError(), which print to the PrintWriter out. Handlers that go through startJob() end with
 * DS_READY, or with DS_BREAK when active is false. Switching a source group reserves each of its
 * channels in the static groupObjectList, which all server threads share, so another connection
 * finds those channels busy and gets DS_BREAK; reservations expire after 100 seconds.
 */
package torronex.Service;

import torronex.Device.Common.BasicDevice;
import torronex.IPortReader;
import torronex.Modem;
import torronex.Port;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.StateListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;
import torronex.job.ABB.ABBJob;
import torronex.job.ABB.DBABBDevice;
import torronex.job.AD08.AD08Job;
import torronex.job.AD08.DBAD08Device;
import torronex.job.BasicJob;
import torronex.job.DBDevice;
import torronex.job.EABox.DBEABoxDevice;
import torronex.job.EABox.EABoxJob;
import torronex.job.EBox.DBEBoxDevice;
import torronex.job.EBox.EBoxJob;
import torronex.job.EDL.DBEDLDevice;
import torronex.job.EDL.EDLJob;
import torronex.job.EHZ.DBEHZDevice;
import torronex.job.EHZ.EHZJob;
import torronex.job.JobControl;
import torronex.job.JobMain;
import torronex.job.JobMainWatchDog;
import torronex.job.JobStarterThread;
import torronex.job.MBus.DBMBusDevice;
import torronex.job.MBus.MBusJob;
import torronex.job.MBusCynox.DBMBusCynoxDevice;
import torronex.job.MBusCynox.MBusCynoxJob;
import torronex.job.MBusSocomec.DBMBusSocomecDevice;
import torronex.job.MBusSocomec.MBusSocomecJob;
import torronex.job.MSL.DBMSLDevice;
import torronex.job.MSL.MSLJob;
import torronex.job.MSL2.DBMSL2Device;
import torronex.job.MSL2.MSL2Job;
import torronex.job.MSL3.DBMSL3Device;
import torronex.job.MSL3.MSL3Job;
import torronex.job.ModBus.DBModBusDevice;
import torronex.job.ModBus.ModBusJob;
import torronex.job.OPC.DBOPCDevice;
import torronex.job.OPC.OPCJob;
import torronex.job.OptoLog.DBOptoLogDevice;
import torronex.job.OptoLog.OptoLogJob;
import torronex.job.SML.DBSMLDevice;
import torronex.job.SML.SMLJob;
import torronex.job.SV9.DBSV9Device;
import torronex.job.SV9.SV9Job;
import torronex.job.SV9.SV9ReadRelaisJob;
import torronex.job.SV9.SV9ReadSourceGroupJob;
import torronex.job.SV9.SV9SetRelaisJob;
import torronex.job.SV9.SV9SourceGroupJob;
import torronex.job.U1600.DBU1600Device;
import torronex.job.U1600.U1600Job;
import torronex.job.Vida.DBVidaDevice;
import torronex.job.Vida.VidaJob;
import torronex.job.Vida84.DBVida84Device;
import torronex.job.Vida84.Vida84Job;

import frontoffice.Database.AddressBook.AddressDataSource;
import frontoffice.Database.AddressBook.SourceGroup;
import frontoffice.Database.AddressBook.SourceObject;
import frontoffice.Database.Communication.Channel;
import frontoffice.Database.DBObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;

public class DataServer extends Thread implements WriteListener, ErrorListener, ReceiveListener, StateListener {
  private Socket            socket         = null;
  /**
   * Created in run() before any handler runs; write() and writeError() skip output while it is
   * still null.
   */
  PrintWriter               out            = null;

  /**
   * Device resolved by the last device handler; getFile() reads its name, so one of those handlers
   * must have run before getFile() is called.
   */
  DBDevice                  dbDevice       = null;

  /**
   * Reset by each handler and set by stateChanged() when a job reports BasicJob.READY.
   */
  boolean                   jobReady       = false;
  /**
   * Reset to zero whenever write() or writeError() forwards text.
   */
  int                       jobWaitCount   = 0;
  /**
   * Cleared only by a BREAK request on this instance; startJob() then stops waiting for a port and
   * answers DS_BREAK instead of running the job.
   */
  boolean                   active         = true;

  /**
   * Static, so channel reservations are visible to every DataServer thread; every access
   * synchronizes on the list object itself.
   */
  public static ArrayList<GroupObject> groupObjectList = new ArrayList<GroupObject>();

  public DataServer(DataSocket dataSocket, Socket socket) {
    super("DataServer");
    this.socket = socket;
    try {
      // Blocking reads give up after 130 s; the resulting exception ends run() and the finally
      // block closes the connection.
      this.socket.setSoTimeout(130000);
    }
    catch (SocketException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void run() {
    BufferedReader in = null;
    try {
      in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      String request = new String();
      char[] buf = new char[4000];
      int length = 0;
      int index = 0;
      boolean ok = true;
      int toRead = 100;

      out = new PrintWriter(socket.getOutputStream());
      // The greeting is flushed before any read, so the client receives it before it sends its
      // request.
      out.print("START\r\n");
      out.flush();

      ok = false;
      request = "";
      String line = "";
      // Reads chunks of at most toRead (100) chars into line until a carriage return appears; the
      // text before it becomes the request and ok ends the loop, so only one request is handled
      // per connection. Anything after the first CR, such as a trailing LF, is discarded; for
      // example, the input "ABC\r\n" gives the request "ABC".
      while ( !ok && (length = in.read(buf, 0, toRead)) != -1) {
        line += new String(buf, 0, length);
        index = line.indexOf('\r');
        if (index >= 0) {
          request = line.substring(0, index);
          line = line.substring(index + 1);
          handleRequest(out, request);
          ok = true;
        }
      }
    }
    catch (SocketException se) {
      System.err.println("DataServer : " + se.getMessage());
      se.printStackTrace();
    }
    catch (Exception e) {
      e.printStackTrace();
      String t = "";
      for (StackTraceElement element : e.getStackTrace()) {
        t +=  "\n" + element.toString() ;
      }
    }
    finally {
      // Runs whether the request succeeded or failed, so every connection ends after its single
      // request.
      try {
        out.flush();
        out.close();
        in.close();
        socket.close();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }
  }


  public void handleRequest(PrintWriter out, String request) throws Exception {
    // Reservations older than 100 s are purged on every request, before dispatching.
    clearGroupList();
    WebRequest r = new WebRequest(request);

    if (r.getType() == WebRequest.READ_DATA) {
      handleReadDevicedata(r);
    }
    else if (r.getType() == WebRequest.TEST) {
      handleTest(r);
    }
    else if (r.getType() == WebRequest.SET_RELAIS) {
      handleSetRelais(r);
    }
    else if (r.getType() == WebRequest.SET_SOURCEGROUP_ON) {
      handleSetSourceGroupON(r);
    }
    else if (r.getType() == WebRequest.SET_SOURCEGROUP_OFF) {
      handleSetSourceGroupOFF(r);
    }
    else if (r.getType() == WebRequest.READ_SOURCEGROUP) {
      handleReadSourceGroup(r);
    }
    else if (r.getType() == WebRequest.GET_RELAIS) {
      handleGetRelais(r);
    }
    else if (r.getType() == WebRequest.GET_DEVICE_LIST) {
      handleGetDeviceList(out);
    }
    else if (r.getType() == WebRequest.RESTART) {
      handleRestart(out);
    }
    else if (r.getType() == WebRequest.BREAK) {
      // Sets only this instance's flag, which startJob() reads; nothing is written back for this
      // request.
      active = false; // no statements behind !!!
    }
  }

  public void handleRestart(PrintWriter out){
    out.print("RESTART\r\n");
    // The restart runs on its own thread after a 1 s pause, so this method returns at once and
    // run() can flush RESTART and close the socket before JobMainWatchDog.restart() is called.
    Thread t = new Thread(){
      @Override
      public void run(){
        try {
          sleep(1000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        JobMainWatchDog.restart();
      }
    };
    t.start();
  }

  public void handleGetDeviceList(PrintWriter out){
    // Writes one line per device in the form "name;deviceID", with the name trimmed; no DS_READY
    // follows.
    for (BasicDevice d:BasicDevice.list()){
      out.print(d.getName().trim() + ";" + d.getDeviceID() + "\r\n");
    }
  }

  public void handleReadDevicedata(WebRequest r) throws Exception {
    // waitTime is in seconds and becomes the join timeout in startJob(). It defaults to 200 s, is
    // 1800 s for MSL3 and AD08, and for Vida84 and U1600 is a device-computed value added to 300 s
    // or 200 s.
    int waitTime = 200;
    dbDevice = JobControl.getDBDevice(r.getID());

    jobReady = false;
    BasicJob job = null;
    // Branches are tested in order and the first matching instanceof wins, so if one device class
    // extends another listed class, its branch must stay above the parent's. A device matching no
    // branch leaves job null, and the client receives nothing beyond START.
    if (dbDevice instanceof DBABBDevice) {
      job = new ABBJob((DBABBDevice)dbDevice, r.getFrom(), r.getTill());
    }
    else if (dbDevice instanceof DBEHZDevice) {
      job = new EHZJob((DBEHZDevice)dbDevice, r.getFrom(), r.getTill());
    }
    else if (dbDevice instanceof DBSMLDevice) {
      job = new SMLJob((DBSMLDevice)dbDevice, r.getFrom(), r.getTill());
    }
    else if (dbDevice instanceof DBEABoxDevice) {
      job = new EABoxJob((DBEABoxDevice)dbDevice, r.getFrom(), r.getTill());
    }
    else if (dbDevice instanceof DBOptoLogDevice) {
      job = new OptoLogJob((DBOptoLogDevice)dbDevice, r.getFrom(), r.getTill());
    }
    else if (dbDevice instanceof DBMSLDevice) {
      // A dataType above zero turns gap reading on; zero or a negative value leaves it off.
      job = new MSLJob((DBMSLDevice)dbDevice, r.getFrom(), r.getTill());
      ((MSLJob)job).setReadGaps(r.getDataType()>0);
    }
    else if (dbDevice instanceof DBMSL2Device) {
      job = new MSL2Job((DBMSL2Device)dbDevice, r.getFrom(), r.getTill());
    }
    else if (dbDevice instanceof DBEDLDevice) {
      job = new EDLJob((DBEDLDevice)dbDevice, r.getFrom(), r.getTill());
    }
    else if (dbDevice instanceof DBMSL3Device) {
      job = new MSL3Job((DBMSL3Device)dbDevice, r.getFrom(), r.getTill());
      waitTime = 30 * 60;
    }
    else if (dbDevice instanceof DBEBoxDevice) {
      job = new EBoxJob((DBEBoxDevice)dbDevice, r.getFrom(), r.getTill());
      ((EBoxJob)job).setReadGaps(r.getDataType()>0);
    }
    else if (dbDevice instanceof DBSV9Device) {
      job = new SV9Job((DBSV9Device) dbDevice, r.getFrom(), r.getTill());
    }
    else if (dbDevice instanceof DBAD08Device) {
      job = new AD08Job((DBAD08Device) dbDevice, r.getFrom(), r.getTill());
      waitTime = 30 * 60;
    }
    else if (dbDevice instanceof DBMBusCynoxDevice) {
      // The request's data type and channel to mark are passed to the job as they are.
      job = new MBusCynoxJob( (DBMBusCynoxDevice) dbDevice, r.getFrom(), r.getTill());
      ((MBusCynoxJob)job).setDataType(r.getDataType());
      ((MBusCynoxJob)job).setChannelToMark(r.getChannelToMark());
    }
    else if (dbDevice instanceof DBMBusSocomecDevice) {
      job = new MBusSocomecJob((DBMBusSocomecDevice) dbDevice, r.getFrom(), r.getTill());
    }
    else if (dbDevice instanceof DBMBusDevice) {
      job = new MBusJob((DBMBusDevice) dbDevice, r.getFrom(), r.getTill());
      ((MBusJob)job).setDataType( r.getDataType() );
      ((MBusJob)job).setChannelToMark(r.getChannelToMark());
    }
    else if (dbDevice instanceof DBModBusDevice) {
      job = new ModBusJob((DBModBusDevice) dbDevice, r.getFrom(), r.getTill());
    }
    else if (dbDevice instanceof DBOPCDevice) {
      job = new OPCJob( (DBOPCDevice) dbDevice, r.getFrom(), r.getTill());
    }
    else if (dbDevice instanceof DBVidaDevice) {
      job = new VidaJob((DBVidaDevice) dbDevice, r.getFrom(), r.getTill());
    }
    else if (dbDevice instanceof DBVida84Device) {
      job = new Vida84Job((DBVida84Device) dbDevice, r.getFrom(), r.getTill());
      waitTime = 300 + ((DBVida84Device)dbDevice).getWaitTime(r.getFrom(), r.getTill());
    }
    else if (dbDevice instanceof DBU1600Device) {
      job = new U1600Job((DBU1600Device) dbDevice, r.getFrom(), r.getTill());
      waitTime = 200 + ((DBU1600Device) dbDevice).getWaitTime(r.getFrom(), r.getTill());
    }
    if (job != null) {
      // The long cast makes the multiplication 64-bit, so a large device wait time cannot overflow
      // int; for example, 1800 s becomes 1,800,000 ms.
      startJob(job, ((long) waitTime * 1000L));
    }
  }

  public void handleSetRelais(WebRequest r) throws Exception {
    dbDevice = JobControl.getDBDevice(r.getID());

    jobReady = false;
    BasicJob job = null;
    if (dbDevice instanceof DBSV9Device) {
      // Only SV9 devices get a relay job; for any other device nothing is started and nothing is
      // written back.
      job = new SV9SetRelaisJob((DBSV9Device) dbDevice, r.getDBUserID(), r.getRelaisIndex(), r.getRelaisValue());
    }
    if (job != null) {
      // Waits at most 200000 ms, that is 200 s, for the relay job.
      startJob(job, 200000);
    }
  }

  public void handleReadSourceGroup(WebRequest r) throws Exception {
    SourceGroup sourceGroup = SourceGroup.get(JobControl.getDBFactory(), r.getID());

    jobReady = false;

    // Reading a group does not reserve its channels in groupObjectList, unlike switching it on or
    // off.
    SV9ReadSourceGroupJob groupJob = new SV9ReadSourceGroupJob(sourceGroup, r.getDBUserID());
    groupJob.setWriteListener(this);
    groupJob.setErrorListener(this);
    groupJob.addStateListener(this);

    Thread t = new Thread(groupJob);
    t.start();
    // Waits at most 100 s and then returns even if the job thread is still running; no DS_READY is
    // written.
    t.join(100000);
    groupJob.removeStateListener(this);

    groupJob = null;
    t = null;
    System.gc();
  }

  /**
   * Returns false as soon as any reservation holds an equal Channel; the scan holds the list lock
   * throughout.
   */
  public boolean channelIsFree(Channel channel) {
    boolean ret = true;
    synchronized (groupObjectList) {
      for (GroupObject g : groupObjectList) {
        if (g.getChannel().equals(channel)) {
          ret = false;
          break;
        }
      }
    }
    return ret;
  }

  public boolean groupIsFree(SourceGroup sourceGroup) {
    boolean ret = true;
    AddressDataSource s = null;
    // Every sub-object is cast to SourceObject, so a group holding anything else throws
    // ClassCastException. The first busy channel ends the scan with false, and an empty group
    // counts as free.
    for (DBObject o : sourceGroup.allSubObjects()) {
      s = ((SourceObject)o).getAddressDataSource();
      if (!channelIsFree(s.getChannel())) {
        ret = false;
        break;
      }
    }
    return ret;
  }

  public synchronized void setGroupFree(SourceGroup sourceGroup) {
    AddressDataSource s = null;
    Channel channel = null;
    // Matches are collected first and removed afterwards, because removing from the list while
    // iterating it would throw ConcurrentModificationException. Every reservation for a matching
    // channel is removed, whichever job made it.
    ArrayList<GroupObject> tempList = new ArrayList<GroupObject>();
    synchronized (groupObjectList) {
      for (DBObject o : sourceGroup.allSubObjects()) {
        s = ((SourceObject)o).getAddressDataSource();
        channel = s.getChannel();
        for (GroupObject g : groupObjectList) {
          if (g.getChannel().equals(channel)) {
            tempList.add(g);
          }
        }
      }
      groupObjectList.removeAll(tempList);
    }
  }

  public synchronized void clearGroupList() {
    synchronized (groupObjectList) {
      // Iterates from the end so that remove(i) does not shift entries that have not been visited
      // yet.
      for (int i=groupObjectList.size()-1; i>=0; i--) {
        if (groupObjectList.get(i).toRemove()) {
          groupObjectList.remove(i);
        }
      }
    }
  }

  public void handleSetSourceGroupON(WebRequest r) throws Exception {
    SourceGroup sourceGroup = SourceGroup.get(JobControl.getDBFactory(), r.getID());
    // If any channel of the group is reserved, the client gets DS_BREAK and no job runs.
    if (groupIsFree(sourceGroup)) {
      jobReady = false;
      SV9SourceGroupJob groupJob = new SV9SourceGroupJob(sourceGroup, r.getDBUserID(), true);
      runSourceGroupJob(sourceGroup, groupJob);
    }
    else {
      write(this, "DS_BREAK\r\n");
    }
  }

  public void handleSetSourceGroupOFF(WebRequest r) throws Exception {
    SourceGroup sourceGroup = SourceGroup.get(JobControl.getDBFactory(), r.getID());
    if (groupIsFree(sourceGroup)) {
      jobReady = false;

      SV9SourceGroupJob groupJob = new SV9SourceGroupJob(sourceGroup, r.getDBUserID(), false);
      runSourceGroupJob(sourceGroup, groupJob);
    }
    else {
      write(this, "DS_BREAK\r\n");
    }
  }

  public void runSourceGroupJob(SourceGroup sourceGroup, SV9SourceGroupJob groupJob) {
    AddressDataSource s = null;
    // Each member channel is reserved before the job starts, so concurrent groupIsFree() calls see
    // it as busy.
    for (DBObject o : sourceGroup.allSubObjects()) {
      s = ((SourceObject)o).getAddressDataSource();
      synchronized (groupObjectList) {
        groupObjectList.add(new GroupObject(s.getChannel()));
      }
    }
    groupJob.setWriteListener(this);
    groupJob.setErrorListener(this);
    groupJob.addStateListener(this);
    // groupJob is itself a thread; it runs at maximum priority and is waited on for at most 100 s.
    groupJob.setPriority(Thread.MAX_PRIORITY);
    groupJob.start();

    try {
      groupJob.join(100000);
    }
    catch (InterruptedException e) {
      e.printStackTrace();
    }
    groupJob.removeStateListener(this);
    groupJob = null;
    groupJob = null;

    // Reservations are released after the wait even if the job is still running.
    setGroupFree(sourceGroup);
    System.gc();
  }

  public void handleGetRelais(WebRequest r) throws Exception {
    dbDevice = JobControl.getDBDevice(r.getID());

    jobReady = false;
    BasicJob job = null;
    if (dbDevice instanceof DBSV9Device) {
      job = new SV9ReadRelaisJob( (DBSV9Device) dbDevice, r.getDBUserID());
    }
    if (job != null) {
      startJob(job, 200000);
    }
  }

  public void handleTest(WebRequest r) throws Exception {
    jobReady = false;
    write(this, "Test 1\r\n");
    Thread.sleep(500L);
    write(this, "Test 2\r\n");
    Thread.sleep(500L);
    write(this, "Test 3\r\n");
    Thread.sleep(500L);
    write(this, "Test READY\r\n");
  }

  boolean writeComLog = true;

  public void startJob(BasicJob job, long waitTime) {
    // When the device talks through a Modem, write() hides the output of port readers from the
    // client.
    writeComLog = true;
    BasicDevice d = job.getDevice();
    if (d != null && d.getPort() != null && d.getPort() instanceof Modem) {
      writeComLog = false;
    }
    job.setWriteListener(this);
    job.setErrorListener(this);
    job.addStateListener(this);
    // Sets the next run time one second in the past, so the job is due at once.
    job.setNextTime(System.currentTimeMillis() - 1000L);

    JobMain jobMain = JobMain.getDefault();

    boolean portOK = true;
    // Without a JobMain or JobControl, portOK stays true and the job starts with no port check.
    if (jobMain != null) {
      JobControl jobControl = JobMain.getDefault().getJobControl();
      if (jobControl != null) {
        // externWait stays true while this method polls for the port and is cleared afterwards.
        jobControl.setExternWait(true);

        int count = 0;
        Port p = job.getDevice().getPort();
        boolean checkPort = jobControl.checkPort(job);
        // Polls up to 20 times with 2 s sleeps, about 40 s, and reports each wait to the client,
        // naming the current owner when one is known. A BREAK on this instance also ends the loop,
        // and the last checkPort result decides portOK.
        while (!checkPort && active && count++ < 20) {
          portOK = false;
          if (p != null) {
            if (p.getPortOwner() != null) {
              write(this, "wait for port:" + p.getName() + " (in use by " + p.getPortOwner().getOwnerName() + ")\r\n");
            }
            else {
              write(this, "wait for port:" + p.getName() + "\r\n");
            }
          }
          else {
            write(this, "wait for port\r\n");
          }

          checkPort = jobControl.checkPort(job);
          try {
            sleep(2000);
          }
          catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        if (checkPort) {
          portOK = true;
        }
        jobControl.setExternWait(false);
      }
    }
    if (active) {
      if (portOK) {
        JobStarterThread t = new JobStarterThread(job);
        t.start();
        try {
          // The job runs on a JobStarterThread and is waited on for up to waitTime ms; afterwards
          // its listeners are removed, so later output no longer reaches this client.
          t.join(waitTime);
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
        job.removeListener();
        job.removeStateListener(this);
        job = null;
      }
      else {
        write(this, "wait for port\r\n");
      }
      // DS_READY is sent whether the job finished, timed out or never got its port.
      write(this, "DS_READY\r\n");
    }
    else {
      write(this, "DS_BREAK\r\n");
    }
  }

  @Override
  public void receive(byte[] data) {
  }

  @Override
  public void stateChanged(int type) {
    // Only the READY state is acted on; every other state type is ignored.
    if (type == BasicJob.READY) {
      jobReady = true;
    }
  }

  public File getFile() {
    File file = null;
    // Creates the data folder under the work path if it is missing; the returned zip file itself
    // is not created. Its name is the current year, an underscore, the device name and ".zip".
    file = new File(Toolbox.getWorkPath() + File.separator + "data");
    if (!file.exists()) {
      file.mkdir();
    }

    file = new File(Toolbox.getWorkPath() + File.separator + "data" + File.separator +
                    Toolbox.getCurrentTimeString("yyyy_") + dbDevice.getDevice().getName() + ".zip");
    return file;
  }

  public String rep(String o) {
    // Makes line endings visible in one-line text: "A\r\n" becomes "A$#".
    String r = o.replace('\n', '#');
    r = r.replace('\r', '$');
    return r;
  }

  @Override
  public void write(Object source, String text) {
    jobWaitCount = 0;
    // Forwards text unless writeComLog is off and the source is an IPortReader; each write is
    // flushed at once, so the client sees progress as it happens.
    if (out != null && (writeComLog || !(source instanceof IPortReader))) {
      out.write(text);
      out.flush();
    }
  }

  @Override
  public void writeError(Object source, int type, String text) {
    jobWaitCount = 0;
    // Errors are always forwarded regardless of writeComLog, and the error type itself is not
    // written.
    if (out != null) {
      out.write(text);
      out.flush();
    }
  }

}
