/*
 * Polls all SV9 devices on one port in a thread of its own. startPolling creates one PollJob for
 * each distinct port and a watchdog thread. Each pass of run lets runJobs start an SV9PollJob for
 * each device due for polling, then sleeps for the poll interval. startJob waits for the OK or
 * error notice that arrives through dataChanged. stopTemporary holds polling back for one
 * interval, and stopPolling ends all jobs.
 */
package torronex.job.SV9;

import torronex.Device.Common.BasicDevice;
import torronex.Device.SV9.SV9Device;
import torronex.Gui.Service.ServicePara;
import torronex.LogWriter;
import torronex.Port;
import torronex.PortOwner;
import torronex.TCPPort;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;
import torronex.job.JobControl;

import frontoffice.Database.DBFactory;

import java.io.File;
import java.util.ArrayList;

public class PollJob extends Thread
    implements WriteListener, ErrorListener, DataChangeListener, PortOwner {
  boolean active = true;
  DBFactory factory = null;
  ArrayList<DBSV9Device> list = null;
  int jobState = 0;
  File dataFolder = null;
  LogWriter logWriter = null;
  String dataPath = null;
  long intervall = 0l;
  int intervallSec = 0;
  long pause = 0l;
  Port port = null;
  boolean temporaryStopped = false;
  long temporaryTime = 0;
  /**
   * Shared by all instances; it holds every job started by startPolling until stopPolling clears
   * it.
   */
  static ArrayList<PollJob> pollJobList = new ArrayList<PollJob> ();
  public long lastStartTime = 0;
  public int currPos = 0;

  PoolJobPauseThread poolJobPauseThread = null;

  public PollJob(DBFactory factory, Port port) {
    super("PollJob_" + port.getName());
    this.port = port;
    this.factory = factory;
    lastStartTime = System.currentTimeMillis();
    // The interval is at least 60000 ms, and the pause between devices is one second per started
    // 30 s of interval, because of integer division. For example, a 90 s setting gives intervall
    // 90000, intervallSec 90 and pause 3000 ms, and a 30 s setting is raised to 60000 with a pause
    // of 2000 ms.
    intervall = ServicePara.getDefault().getPollIntervall() * 1000l;
    if (intervall < 60000l) {
      intervall = 60000l;
    }
    intervallSec = (int) (intervall / 1000l);
    pause = intervall / 30000l * 1000l;

  }

  public String getOwnerName() {
    return "PollJob_FREE_" + port.getName();
  }

  public Port getPort() {
    return port;
  }

  public static void stopTemporay(Port port) {
    for (PollJob pollJob: pollJobList) {
      if (pollJob.getPort().equals(port)) {
        pollJob.stopTemporary();
      }
    }
  }

  /**
   * Sets the stop flag, lets any running pause thread finish, then starts a new pause thread that
   * clears the flag again after one interval.
   */
  public synchronized void stopTemporary() {
    temporaryStopped = true;
    if (poolJobPauseThread != null) {
      poolJobPauseThread.stopIt();
      while (poolJobPauseThread.isActive()) {
        try {
          Thread.sleep(100);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      poolJobPauseThread = new PoolJobPauseThread(this, intervall);
    }
    else {
      poolJobPauseThread = new PoolJobPauseThread(this, intervall);
    }
    poolJobPauseThread.start();

  }

  public void setTemporaryStoped(boolean stoped) {
    temporaryStopped = stoped;
  }

  public void run() {
    logWriter = LogWriter.getDefault();
    int i = 0;
    list = null;
    currPos = 1;
    int count = 0;
    while (active) {
      lastStartTime = System.currentTimeMillis();
      // Nach 10 Durchlaeufen Device-Liste zuruecksetzen
      if (count++ > 10) {
        list = null;
        count = 0;

      }
      // Pruefen ob Jobs auszufuehren sind.
      if ( sv9DeviceList().size() > 0) {
        try {
          currPos = 2;
          runJobs();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      try {
        i = 0;
        // Sleeping in one-second steps lets stopIt end the wait within about a second.
        while (active && i++ < intervallSec) {
          sleep(1000);
        }

        // A TCP port that has been idle for more than 600000 ms (10 minutes) is closed between
        // passes.
        if (port instanceof TCPPort && port.getIdleTime() > 600000l) {
          try {
            System.err.println("port:" + port.getName() + " idle:" +
                               port.getIdleTime());
            port.close(this);
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }
      catch (InterruptedException e) {
      }
    }
    currPos = 9999;
  }

  public void stopIt() {
    active = false;
  }

  /**
   * Devices not polled successfully stay in myList and are retried. The loop condition allows at
   * most six passes over the list.
   */
  public void runJobs() {
    int count = 0;
    int tryCount = 0;
    int state = 0;
    ArrayList<DBSV9Device> doneList = new ArrayList<DBSV9Device> ();
    ArrayList<DBSV9Device> myList = new ArrayList<DBSV9Device> (sv9DeviceList());
    Port port = null;

    do {

      for (DBSV9Device device: myList) {
        lastStartTime = System.currentTimeMillis();
        currPos = 3;
        port = device.getDevice().getPort();
        count = 0;
        // While temporarily stopped with the port still open, each device waits up to 20 × 500 ms,
        // about 10 seconds, before the poll check.
        while (active && temporaryStopped && !port.isClosed() &&
               count++ < 20) {
          try {
            sleep(500);
          }
          catch (InterruptedException e) {
          }
        }

        boolean poll = device.getSV9Device().toPoll();
        currPos = 4;
        // A device is polled only when polling is not held back, the device reports it is due and
        // the port is closed.
        if (! (temporaryStopped) && poll &&
            port.isClosed() && active) {

          currPos = 5;
          state = startJob(device);
          currPos = 6;
          // Any state other than 1, including 0 after a timeout, is logged and the device is kept
          // for the next pass. While stopping, the device goes to the done list whatever the
          // state.
          if (active&&state != 1) {
            writeError(this, jobState,
                       "State Poll Error: " + device.getDevice().getName());
          }
          else {
            doneList.add(device);
            device.getSV9Device().setPollReady();
          }
          try {
            sleep(pause);
          }
          catch (InterruptedException e) {
          }

        }
      }
      currPos = 7;
      myList.removeAll(doneList);
      doneList.clear();
      try {
        sleep(pause);
      }
      catch (InterruptedException e) {
      }
    }
    while (active&&myList.size() > 0 && tryCount++ < 5);

    currPos = 8;

  }

  /**
   * Waits up to 40 × 500 ms, about 20 seconds, for dataChanged to set jobState. It returns 0 if no
   * result arrived in that time.
   */
  public int startJob(DBSV9Device device) {
    jobState = 0;
    currPos=101;
    write(this, "START:" + device.getDevice().getName());
    SV9PollJob job = new SV9PollJob(device);
    job.addChangeListener(this);
    job.start();
    int i = 0;
    while (i++ < 40 && jobState == 0&&active) {
      try {
        sleep(500);
      }
      catch (InterruptedException e) {
      }
    }
    currPos=102;
    write(this, "END:" + device.getDevice().getName());
    job.removeChangeListener(this);
    return jobState;
  }

  public void dataChanged(Object source, int type) {

    // Only the OK and error notices from SV9PollJob end the wait in startJob.
    if (type == SV9PollJob.CHANGE_OK || type == SV9PollJob.CHANGE_ERROR) {
      jobState = type;
    }
  }

  /**
   * The list is rebuilt from JobControl on every call and keeps only devices whose port equals
   * this job's port. If an exception occurs, the devices gathered so far are returned.
   */
  public ArrayList<DBSV9Device> sv9DeviceList() {
    try {
      list = new ArrayList<DBSV9Device> ();
      for (DBSV9Device d: JobControl.sv9Devices()) {
        if (d.getDevice().getPort() != null &&
            d.getDevice().getPort().equals(port)) {
          list.add(d);
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return list;
  }

  /**
   * Ports are collected without duplicates, so devices sharing a port are polled one after another
   * by a single job. The watchdog checks every 60 s for jobs whose lastStartTime is more than 20
   * minutes old and prints their currPos.
   */
  public static void startPolling(DBFactory factory) {
    SV9Device sv9 = null;
    ArrayList<Port> pList = new ArrayList<Port> ();
    for (BasicDevice d: BasicDevice.list()) {
      if (d.getDeviceType() == BasicDevice.DEVICE_SV9) {

        sv9 = (SV9Device) d;
        if (!pList.contains(sv9.getPort())) {
          pList.add(sv9.getPort());
        }
      }
    }
    for (Port port: pList) {
      PollJob job = new PollJob(factory, port);
      pollJobList.add(job);
      job.start();
    }
    Thread t = new Thread("PollJobStartp") {
      public void run() {
        while (true) {
          long t = System.currentTimeMillis() - (1000 * 60 * 20l);
          for (PollJob p: pollJobList) {
            if (p.lastStartTime<t) {
              System.err.println("POLLJOB ERROR: currPos:"+p.currPos);
            }
          }
          try {
            sleep(60000);
          }
          catch (InterruptedException e) {
            e.printStackTrace();
          }

        }
      }
    };
    t.start();
  }

  /**
   * Each job gets up to 10 seconds to finish before the list is cleared.
   */
  public static void stopPolling() {
    for (PollJob j: pollJobList) {
      j.stopIt();
      try {
        j.join(10000);
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    pollJobList.clear();

  }

  public void write(Object source, String text) {
    LogWriter.writeLog(text);
  }

  public void writeError(Object source, int type, String text) {
    LogWriter.writeLog("Error[" + type + "]: " + text);
    System.err.println("Error[" + type + "]: " + text);
  }

}
