/*
 * Runs the third check step for an SV9 device. The Start button queues a fixed sequence of relay
 * writes, relay reads and online current readings on the device. Each notification then reaches
 * dataChanged, which updates one or all of nine relay rows, and a row ticks its own box when its
 * three currents fall inside its window. When the work sequence or the timed switch-off finishes,
 * isReady asks checkOK and passes the verdict to the owning check panel. Starting also arms a
 * timer thread that switches every relay off after about 90 seconds, and cancelling stops the
 * reader and switches the relays off at once.
 */
package torronex.Gui.Device.SV9.Check;

import torronex.Device.Common.BasicReader;
import torronex.Device.Common.ReadAllThread;
import torronex.Device.SV9.Reader.SV9OnlineReader;
import torronex.Device.SV9.Reader.SV9RelaisReader;
import torronex.Device.SV9.SV9OnlineData;
import torronex.Device.SV9.Writer.SV9RelaisWriter;
import torronex.Device.SV9.Writer.SV9SingleRelaisWriter;
import torronex.Gui.Device.SV9.SV9CheckPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.ReadyListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;

public class SV9Phase3 extends SV9BasicPhase implements ReadyListener
{  
  private JButton abbrechenButton;
  private JLabel strom3Label;
  private JLabel strom2Label;
  private JLabel strom1Label;

  private SV9RelaisRowPanel relaisPanel9;
  private SV9RelaisRowPanel relaisPanel8;
  private SV9RelaisRowPanel relaisPanel7;
  private SV9RelaisRowPanel relaisPanel6;
  private SV9RelaisRowPanel relaisPanel5;
  private SV9RelaisRowPanel relaisPanel4;
  private SV9RelaisRowPanel relaisPanel3;
  private SV9RelaisRowPanel relaisPanel2;
  private SV9RelaisRowPanel relaisPanel1;
  /**
   * Rows in relay order, filled by initPanel. A row's position in the list must equal the index it
   * was built with, because dataChanged and checkOK look rows up by relay index.
   */
  ArrayList<SV9RelaisRowPanel> relaisPanel = new ArrayList<SV9RelaisRowPanel>();
  private JButton startButton;

  boolean addressOK = false;
  boolean timeOK = false;
  boolean serialOK = false;
  boolean measurePeriodOK = false;
  boolean versionOK = false;

  MainFrame mainFrame = null;

  boolean switchAllOff = false;
  /**
   * Set once a full relay-flag update (type 17) has been shown, and cleared whenever a new run or
   * switch-off starts. Single-relay updates (type 24) are ignored while it is false.
   */
  boolean allOff = false;

  /**
   * These ids are passed to BasicReader.startReader and read back through getID() in isReady.
   * isReady reacts only to READER_WORK and READER_STOPRELAIS, so the switch-off done by a cancel
   * finishes without a status report.
   */
  int READER_WORK=0;
  int READER_CANCEL=1;
  int READER_STOPRELAIS=2;
  
  public SV9Phase3(SV9CheckPanel mainPanel)
  {
    super(mainPanel);
    jbInit();
    // jbInit must run first, since initPanel adds the row fields that jbInit creates; in the other
    // order the list would hold nulls.
    initPanel();
  }

  public void initPanel()
  {
    relaisPanel.add(relaisPanel1);
    relaisPanel.add(relaisPanel2);
    relaisPanel.add(relaisPanel3);
    relaisPanel.add(relaisPanel4);
    relaisPanel.add(relaisPanel5);
    relaisPanel.add(relaisPanel6);
    relaisPanel.add(relaisPanel7);
    relaisPanel.add(relaisPanel8);
    relaisPanel.add(relaisPanel9);
  }

  /**
   * Updates rows from the device after a notification. Type 17 redraws all nine LEDs from the
   * relay flags, type 24 redraws only the row at device.getCurrentRelais(), and type 35 writes the
   * three phase currents from the online data into that row. Any other type only revalidates the
   * layout.
   */
  public void dataChanged(Object source,int type)
  {
    invalidate();

    if (type==17)
    {
      int index=0;
      // index walks alongside the list, so the relay flag array must have at least nine entries,
      // as the arrays built in startWork and switchRelaisOff do.
      for(SV9RelaisRowPanel p:relaisPanel)
      {
        if (device.getRelaisFlags()[index])
        {
          p.setStatus(3);
        }
        else
        {
          p.setStatus(1);
        }

        index++;
      }
      
      allOff = true;
    }
    else if (allOff && type==24)
    {
      // getCurrentRelais must be within 0..8, or relaisPanel.get throws.
      int index = device.getCurrentRelais();
      SV9RelaisRowPanel p = relaisPanel.get(index);
      if (device.getRelaisFlags()[index])
      {
        p.setStatus(3);
      }
      else
      {
        p.setStatus(1);
      }
    }
    else if (type==35)
    {
      SV9OnlineData d = device.getSV9OnlineData();
      int index = device.getCurrentRelais();
      SV9RelaisRowPanel p = relaisPanel.get(index);

      // Order matters here: setCurrent3 is the setter that triggers the row's range check, so
      // phases 1 and 2 must already be stored when it runs.
      p.setCurrent1(d.getPhase1());
      p.setCurrent2(d.getPhase2());
      p.setCurrent3(d.getPhase3());
    }

    validate();
  }

  private void jbInit()
  {
    // With a null layout every component sits at the fixed bounds below; the rows step down by 32
    // pixels, from y 47 to y 303.
    this.setLayout(null);
    
    startButton = new JButton();
    startButton.addActionListener(new StartButtonActionListener());
    startButton.setText("Start");
    startButton.setBounds(23, 349, 106, 26);
    this.add(startButton);

    relaisPanel1 = new SV9RelaisRowPanel(this,0);
    relaisPanel1.setBounds(23, 47, 443, 26);
    this.add(relaisPanel1);

    relaisPanel2 = new SV9RelaisRowPanel(this,1);
    relaisPanel2.setBounds(23, 79, 443, 26);
    this.add(relaisPanel2);

    relaisPanel3 = new SV9RelaisRowPanel(this,2);
    relaisPanel3.setBounds(23, 111, 443, 26);
    this.add(relaisPanel3);

    relaisPanel4 = new SV9RelaisRowPanel(this,3);
    relaisPanel4.setBounds(23, 143, 443, 26);
    this.add(relaisPanel4);

    relaisPanel5 = new SV9RelaisRowPanel(this,4);
    relaisPanel5.setBounds(23, 175, 443, 26);
    this.add(relaisPanel5);

    relaisPanel6 = new SV9RelaisRowPanel(this,5);
    relaisPanel6.setBounds(23, 207, 443, 26);
    this.add(relaisPanel6);

    relaisPanel7 = new SV9RelaisRowPanel(this,6);
    relaisPanel7.setBounds(23, 239, 443, 26);
    this.add(relaisPanel7);

    relaisPanel8 = new SV9RelaisRowPanel(this,7);
    relaisPanel8.setBounds(23, 271, 443, 26);
    this.add(relaisPanel8);

    relaisPanel9 = new SV9RelaisRowPanel(this,8);
    relaisPanel9.setBounds(23, 303, 443, 26);
    this.add(relaisPanel9);

    strom1Label = new JLabel();
    strom1Label.setText("Strom 1");
    strom1Label.setBounds(176, 25, 66, 16);
    this.add(strom1Label);

    strom2Label = new JLabel();
    strom2Label.setText("Strom 2");
    strom2Label.setBounds(272, 25, 66, 16);
    this.add(strom2Label);

    strom3Label = new JLabel();
    strom3Label.setText("Strom 3");
    strom3Label.setBounds(368, 25, 66, 16);
    this.add(strom3Label);

    abbrechenButton = new JButton();
    abbrechenButton.addActionListener(new AbbrechenButtonActionListener());
    abbrechenButton.setText("Abbrechen");
    abbrechenButton.setBounds(157, 349, 106, 26);
    this.add(abbrechenButton);
  }

  /**
   * Resets to the idle state: Start enabled, Abbrechen disabled, and every row unticked with its
   * current fields emptied. Through setCurrent3 each row re-runs its check, which leaves the box
   * cleared because the first field is empty.
   */
  public void initStart()
  {
    abbrechenButton.setEnabled(false);
    startButton.setEnabled(true);
    
    addressOK = false;
    timeOK = false;
    serialOK = false;
    measurePeriodOK = false;
    versionOK = false;

    allOff = false;
    switchAllOff = false;

    for(SV9RelaisRowPanel p:relaisPanel)
    {
      p.setValid(false);
      p.setCurrent1("");
      p.setCurrent2("");
      p.setCurrent3("");
    }
  }

  public void deviceIsOpen()
  {
    initStart();
    // Clearing offActive makes a pending timer thread leave its wait loop within about a second
    // without switching the relays off.
    offActive = false;
  }

  public void connectionWasClosed()
  {
    offActive = false;
  }

  /**
   * Stops the running sequence, queues an all-off write and a read-back under READER_CANCEL, then
   * returns the panel to its start state.
   */
  public void cancel()
  {
    BasicReader.stopReader();
    switchRelaisOff(READER_CANCEL);
    initStart();
  }

  /**
   * Arms a new switch-off timer, then builds one ordered list for the reader. The list holds: all
   * relays off and a relay read; an online reading before each of relays 0, 1 and 2 is switched
   * on; one more online reading; relays 3 to 7 switched on with no readings; a relay read; relay 8
   * on; then a final relay read and online reading.
   */
  public void startWork()
  {
      switchOffThread();
      
      allOff = false;
      switchAllOff=false;
      startButton.setEnabled(false);
      abbrechenButton.setEnabled(true);
   
      ArrayList<BasicReader> list = new ArrayList<BasicReader>();
  
      boolean[] b = new boolean[9];
      for(int i=0;i<b.length;i++)
        b[i]=false;
      device.setRelaisFlags(b);
      SV9RelaisWriter relaisWriter = new SV9RelaisWriter(device);
      list.add(relaisWriter);
      SV9RelaisReader relaisReader = new SV9RelaisReader(device);
      relaisReader.setPause(7000);
      list.add(relaisReader);

      SV9SingleRelaisWriter singleRelaisWriter=null;
      SV9OnlineReader onlineReader=null;
      
      //relais 0 l1 = 0 ,l2 = 0,l3=0
      device.setCurrentRelais(0);
      onlineReader = new SV9OnlineReader(device);
      list.add(onlineReader);
      singleRelaisWriter = new SV9SingleRelaisWriter(device,0,true);
      singleRelaisWriter.setPause(7000);
      list.add(singleRelaisWriter);
      //Relais 2 l1 = 1,l2=1,l3=0
      onlineReader = new SV9OnlineReader(device);
      list.add(onlineReader);
      singleRelaisWriter = new SV9SingleRelaisWriter(device,1,true);
      singleRelaisWriter.setPause(7000);
      list.add(singleRelaisWriter);
      //Relais 3 l1 = 1,l2 = 1,l3 = 1
      onlineReader = new SV9OnlineReader(device);
      list.add(onlineReader);
      singleRelaisWriter = new SV9SingleRelaisWriter(device,2,true);
      singleRelaisWriter.setPause(7000);
      list.add(singleRelaisWriter);

      onlineReader = new SV9OnlineReader(device);
      list.add(onlineReader);
      //Relais 4-8
      for(int i=3;i<8;i++)
      {
        singleRelaisWriter = new SV9SingleRelaisWriter(device,i,true);
        list.add(singleRelaisWriter);
      }
      
      relaisReader = new SV9RelaisReader(device);
      list.add(relaisReader);
      singleRelaisWriter = new SV9SingleRelaisWriter(device,8,true);
      singleRelaisWriter.setPause(7000);

      list.add(singleRelaisWriter);

      relaisReader = new SV9RelaisReader(device);
      list.add(relaisReader);

      onlineReader = new SV9OnlineReader(device);
      list.add(onlineReader);

      // When the whole list has run, completion comes back through isReady with the READER_WORK
      // id.
      BasicReader.startReader(this,this,this,list,READER_WORK);
  }

  private class StartButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      startWork();
    }
  }

  private class AbbrechenButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      cancel();
    }
  }

  /**
   * Called when a reader list has finished. The argument is cast to ReadAllThread, so an object of
   * any other type throws a ClassCastException.
   */
  public void isReady(Object object)
  {
    ReadAllThread r = (ReadAllThread)object;
    
    if (r.getID()==READER_WORK || r.getID()==READER_STOPRELAIS)
    {
      if (checkOK())
        mainPanel.setPhaseStatusOK(this);
      else
        mainPanel.setPhaseStatusNotOK(this);

       // Start is re-enabled, but the Abbrechen button is left in its current state.
       startButton.setEnabled(true);
    }
  }

  boolean offActive = false;
  /**
   * volatile so each timer thread sees which timer is current. Starting a new timer makes an older
   * one stop waiting and skip its switch-off.
   */
  private volatile Thread offThread = null;

  // Switches all relays off after 90 seconds unless deactivated before
  public void switchOffThread()
  {
    offActive = true;
    Thread t = new Thread()
    {
      public void run()
      {
       
        int count=0;
        // Makes up to 90 one-second sleeps, and ends early once offActive is cleared or another
        // timer has replaced this one.
        while(count++<90 && offActive && offThread==this)
        {
          try{sleep(1000);}catch(InterruptedException e){e.printStackTrace();}
        }

        if (offActive && offThread==this) switchRelaisOff(READER_STOPRELAIS);
        
        // Only the current timer resets offActive, so an outdated thread cannot clear the flag
        // that a newer timer depends on.
        if (offThread==this) offActive = false;
      }
    };

    offThread = t;
    t.start();
  }
  
  /**
   * Writes all nine relay flags as false and reads them back under the given id. allOff is
   * cleared, so single-relay updates wait until the flag read arrives as type 17.
   */
  public void switchRelaisOff(int id)
  {
    switchAllOff = true;
    allOff = false;
    
    ArrayList<BasicReader> list = new ArrayList<BasicReader>();
    boolean[] b = new boolean[9];
    
    for(int i=0;i<b.length;i++)
    {
        b[i] = false;
      }

      device.setRelaisFlags(b);
      SV9RelaisWriter relaisWriter = new SV9RelaisWriter(device);
      list.add(relaisWriter);
      SV9RelaisReader relaisReader = new SV9RelaisReader(device);
      list.add(relaisReader);

      BasicReader.startReader(this,this,this,list,id);
  }

  /**
   * Passes only when rows 0, 2 and 8 are ticked; the results of the other rows do not affect the
   * phase status.
   */
  public boolean checkOK()
  {
    boolean ret = false;

    if (relaisPanel.get(0).getValid() &&
        relaisPanel.get(2).getValid() &&
        relaisPanel.get(8).getValid())
      ret = true;
    
    return ret;
  }
}
