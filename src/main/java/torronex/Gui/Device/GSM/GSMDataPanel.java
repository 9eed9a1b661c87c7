/*
 * Builds a settings panel for a GSM device, showing its time, version number, identifier, serial
 * number and address, with buttons that read or write these values. Each button creates a reader
 * or writer for the shared device and starts it through BasicReader. It then disables the main
 * panel until the device reports a change through dataChanged. dataChanged copies the device
 * values back into the fields, re-enables the panel and sets readReady. The read-all action runs
 * three reads in a row on a background thread and polls readReady between them. Messages and
 * errors go to an info panel.
 */
package torronex.Gui.Device.GSM;

import torronex.Device.Common.BasicReader;
import torronex.Device.GSM.GSMDevice;
import torronex.Device.GSM.Reader.GSMDateReader;
import torronex.Device.GSM.Reader.GSMIdentifierReader;
import torronex.Device.GSM.Reader.GSMVersionNrReader;
import torronex.Device.GSM.Writer.GSMAddressWriter;
import torronex.Device.GSM.Writer.GSMDateWriter;
import torronex.Device.GSM.Writer.GSMIdentifierWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.IDeviceAddressChange;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.text.DateFormatter;

/**
 * Listens to the device for data changes, errors, write messages and received data, and also
 * receives address changes from its input panel.
 */
public class GSMDataPanel extends    DeviceSubPanel 
                          implements DataChangeListener,
                                     ErrorListener,
                                     WriteListener,
                                     ReceiveListener,
                                     IDeviceAddressChange
{
  private JInfoPanel infoPanel;
  /**
   * Supplies the localized labels and button texts used in jbInit and getPanelName.
   */
  static ResourceBundle res =  ResourceBundle.getBundle("res.Gui.Device.GSM.Res");
  /**
   * Device model shared with the readers and writers; fields show its values and actions write
   * into it before a writer is started.
   */
  GSMDevice         device=null;
  /**
   * Each reader or writer field is replaced by a new instance on every button click.
   */
  GSMDateReader     dateReader=null;
  GSMDateWriter     dateWriter=null;
  GSMVersionNrReader versionNrReader=null;
  GSMIdentifierReader identifierReader=null;
  GSMIdentifierWriter identifierWriter=null;
  GSMAddressWriter  addressWriter=null;
  
  /**
   * Set true by dataChanged and polled by the read-all thread to tell when one read has finished.
   */
  boolean readReady=false;
  /**
   * The read-all click event, kept so the background thread can pass it to each read action.
   */
  ActionEvent event=null;
  /**
   * While true, setActive leaves all buttons disabled so no other operation can start during the
   * read-all sequence.
   */
  boolean readAllMode=false;
  
  /**
   * Notified with the new address when the device reports CHANGE_ADDRESS.
   */
  IDeviceAddressChange deviceAddressChangeListener=null;
    
  //Construct the panel
  public GSMDataPanel()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  //Construct the panel
  public GSMDataPanel(MainFrame frame, BasicMainPanel panel,GSMDevice device)
  {
    // Does not build the layout; initComponents must be called before the panel is used.
    super(frame,panel,device);
    this.device=device;
  }
  
  /**
   * The order matters: the formatted time field is created first so jbInit lays out and adds that
   * instance, and init then fills it. The change listener is registered even if setup throws.
   */
  public void initComponents()
  {
    try
    {
      // The address is only displayed here, so its write button is hidden and its field is
      // read-only.
      jBWriteDeviceAddress.setVisible(false);
    	jTFDeviceAddress.setEditable(false);
      // Init the date:
      DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");    
      DateFormatter df  = new DateFormatter(format);
      // Replaces the default field so the time is shown and parsed as day.month.year
      // hours:minutes:seconds.
      jFTTime           = new javax.swing.JFormattedTextField(df);
      jbInit();
      init();      
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    // Set this panel as listener for data changed messages:
    device.addChangeListener(this);
  }
  
  public String getPanelName()
  {
    return res.getString("einstellungen");
  }
  
  //Component initialization
  private void jbInit() throws Exception  {

    // With a null layout, every component is placed by the absolute bounds set below.
    this.setLayout(null);
    jLTime.setText(res.getString("aktuelle_zeit_"));
    jLTime.setBounds(new Rectangle(7, 8, 137, 21));
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setBounds(new Rectangle(14, 150, 505, 69));
    jPanel1.setLayout(null);
    jBReadTime.setBounds(new Rectangle(362, 46, 116, 20));
    jBReadTime.setText(res.getString("lesen"));
    jBReadTime.addActionListener(new GSMDataPanel_jBReadTime_actionAdapter(this));
    jBWrite.setBounds(new Rectangle(362, 14, 116, 20));
    jBWrite.setText(res.getString("schreiben"));
    jBWrite.addActionListener(new GSMDataPanel_jBWrite_actionAdapter(this));
    jBPCTime.setBounds(new Rectangle(205, 14, 134, 20));
    jBPCTime.setText(res.getString("pczeitschreiben"));
    jBPCTime.addActionListener(new GSMDataPanel_jBPCTime_actionAdapter(this));
    jPVersionNr.setBorder(BorderFactory.createEtchedBorder());
    jPVersionNr.setBounds(new Rectangle(14, 13, 505, 52));
    jPVersionNr.setLayout(null);
    jLVersionNr.setText("Version:");
    jLVersionNr.setBounds(new Rectangle(4, 3, 137, 19));
    jBReadVersionNr.setBounds(new Rectangle(148, 25, 113, 20));
    jBReadVersionNr.setText(res.getString("lesen"));
    jBReadVersionNr.addActionListener(new GSMDataPanel_jBReadVersionNr_actionAdapter(this));
    jPPeriod.setLayout(null);
    jPPeriod.setBorder(titledBorder1);
    jPPeriod.setBounds(new Rectangle(14, 230, 505, 45));
    jPanel4.setLayout(null);
    jPanel4.setBorder(BorderFactory.createEtchedBorder());
    jPanel4.setBounds(new Rectangle(14, 78, 505, 57));
    jLabel3.setText(res.getString("kennung_"));
    jLabel3.setBounds(new Rectangle(5, 4, 118, 20));
    jBReadIdentifier.setBounds(new Rectangle(362, 31, 116, 20));
    jBReadIdentifier.setText(res.getString("lesen"));
    jBReadIdentifier.addActionListener(new GSMDataPanel_jBReadIdentifier_actionAdapter(this));
    jBWriteIdentifier.setBounds(new Rectangle(362, 5, 116, 20));
    jBWriteIdentifier.setText(res.getString("schreiben"));
    jBWriteIdentifier.addActionListener(new GSMDataPanel_jBWriteIdentifier_actionAdapter(this));
    jBReadAll.setBounds(new Rectangle(346, 11, 134, 20));
    jBReadAll.setText(res.getString("alles_lesen"));
    jBReadAll.addActionListener(new GSMDataPanel_jBReadAll_actionAdapter(this));
    jLabel4.setText(res.getString("seriennr_"));
    jLabel4.setBounds(new Rectangle(247, 6, 98, 16));
    jTFSerialNr.setEditable(false);
    jTFSerialNr.setBounds(new Rectangle(247, 26, 89, 21));
    jTFVersionNr.setEditable(false);
    jTFVersionNr.setBounds(new Rectangle(5, 25, 134, 21));
    jTFDeviceAddress.setText("0");
    jTFDeviceAddress.setBounds(new Rectangle(307, 23, 36, 22));
    jBWriteDeviceAddress.setBounds(new Rectangle(362, 23, 116, 22));
    jBWriteDeviceAddress.setActionCommand("jBWriteDeviceAddress");
    jBWriteDeviceAddress.setText(res.getString("schreiben"));
    jBWriteDeviceAddress.addActionListener(new GSMDataPanel_jBWriteDeviceAddress_actionAdapter(this));
    jLabel5.setText(res.getString("geraeteadresse_"));
    jLabel5.setBounds(new Rectangle(307, 3, 183, 16));
    jTFIdentifier.setBounds(new Rectangle(5, 26, 232, 21));
    jFTTime.setBounds(new Rectangle(7, 38, 133, 20));
    this.add(jPVersionNr, null);
    this.add(jPanel4, null);
    this.add(jPanel1, null);
    this.add(jPPeriod, null);
    jPVersionNr.add(jTFVersionNr, null);
    jPVersionNr.add(jLVersionNr, null);
    jPVersionNr.add(jBReadVersionNr, null);
    jPVersionNr.add(jLabel5, null);
    jPVersionNr.add(jTFDeviceAddress, null);
    jPVersionNr.add(jBWriteDeviceAddress, null);
    jPanel4.add(jLabel3, null);
    jPanel4.add(jBWriteIdentifier, null);
    jPanel4.add(jBReadIdentifier, null);
    jPanel4.add(jLabel4, null);
    jPanel4.add(jTFSerialNr, null);
    jPanel4.add(jTFIdentifier, null);
    jPanel1.add(jLTime, null);
    jPanel1.add(jFTTime, null);
    jPanel1.add(jBReadTime, null);
    jPanel1.add(jBWrite, null);
    jPanel1.add(jBPCTime, null);
    jPPeriod.add(jBReadAll, null);

    // Adds the lazily created info panel below the other groups.
    this.add(getInfoPanel());    
    
  }

  /**
   * Copies the device model into the fields; the device time is passed to new Date, so it is in
   * milliseconds.
   */
  public void init()
  {
  	this.invalidate();
    jFTTime.setValue(new Date(device.getTime()));
    jTFVersionNr.setText(""+device.getVersionNr());
    jTFIdentifier.setText(device.getIdentifier());
  	jTFSerialNr.setText(device.getSerialNr());
    jTFDeviceAddress.setText(""+device.getDeviceAddress());
    this.validate();
  }
  
  /**
   * Only updates the displayed address; nothing is written to the device.
   */
  public void changeDeviceAddress(int address)
  {
    jTFDeviceAddress.setText(""+address);
  }
  
  /**
   * Expects the time field to hold a Date and the version field to hold an integer text; otherwise
   * the cast or parseInt throws.
   */
  public void save()
  {
  Date d = null;
    // Write the values into the device
    d=(Date)jFTTime.getValue();
    device.setTime(d.getTime());
  	device.setVersionNr(Integer.parseInt(jTFVersionNr.getText()));
  	device.setIdentifier(jTFIdentifier.getText());
  }

  public void removeListener()
  {
    if(device!=null)
      device.removeChangeListener(this);
  }

  
  /**
   * Called by the device after a reader or writer changes its data. Every change type except
   * CHANGE_ADD_SMS refreshes the fields, re-enables the main panel and releases a waiting read-all
   * step.
   */
  public void dataChanged(Object source,int type)
  {
    if(type!=GSMDevice.CHANGE_ADD_SMS) // No update for change type 26
    {
      init();
      panel.setActive();
      readReady=true;
      // Reset period values:
      if(type==GSMDevice.CHANGE_DEL_PERIOD)
      {
        // After a period deletion, both period bounds of the model are reset to zero.
        device.setLastPeriod(0);
        device.setFirstPeriod(0);
      }
      else if(type==GSMDevice.CHANGE_ADDRESS&&
        deviceAddressChangeListener!=null)
      {
        // Passes on the address now shown in the field, which init has just filled from the
        // device.
        deviceAddressChangeListener.changeDeviceAddress(getDeviceAddress());  
      }

    }
  }

  /**
   * Text that is not a number gives 0; for example, an empty field prints a stack trace and
   * returns 0.
   */
  public int getDeviceAddress()
  {
    int ret=0;
    try
    {
      ret=Integer.parseInt(jTFDeviceAddress.getText());	
    }
    catch(NumberFormatException ex1)
    {
      ex1.printStackTrace();
      ret=0;
    }
  	return ret;
  }
  
  public void setDeviceAddressChangeListener(IDeviceAddressChange deviceAddressChangeListener)
  {
    this.deviceAddressChangeListener = deviceAddressChangeListener;
  }
  
  /**
   * Re-enables the panel so the buttons are usable after a failure. readReady is not set here, so
   * a read-all step waits out its full timeout.
   */
  public void writeError(Object source,int type,String text)
  {
    write(source,text);
    panel.setActive();
  }

  int toogle=0;
  JFormattedTextField   jFTTime = new JFormattedTextField();
  JLabel                jLTime = new JLabel();
  JPanel                jPanel1 = new JPanel();
  JButton               jBReadTime = new JButton();
  JButton               jBWrite = new JButton();
  JButton               jBPCTime = new JButton();
  JPanel                jPVersionNr = new JPanel();
  MyTextField            jTFVersionNr = new MyTextField();
  JLabel                jLVersionNr = new JLabel();
  JButton jBReadVersionNr = new JButton();
  JPanel jPPeriod = new JPanel();
  TitledBorder titledBorder1 = new TitledBorder("");
  JPanel jPanel4 = new JPanel();
  JLabel jLabel3 = new JLabel();
  RTTextField jTFIdentifier = new RTTextField(32);
  JButton jBReadIdentifier = new JButton();
  JButton jBWriteIdentifier = new JButton();
  JButton jBReadAll = new JButton();
  JLabel jLabel4 = new JLabel();
  MyTextField jTFSerialNr = new MyTextField();
  MyTextField jTFDeviceAddress = new MyTextField();
  JButton jBWriteDeviceAddress = new JButton();
  JLabel jLabel5 = new JLabel();


  /************************************************/
  /********* Messages from Device *****************/
  /************************************************/

  public void write(Object source,String text)
  {
    if(!(source instanceof IPortReader))
      infoPanel.write(text);
  }


  /**
   * Acts only on null data, which is reported as "no data" through writeError and also re-enables
   * the panel.
   */
  public void receive(byte[] data)
  {
    try
    {
      if(data==null)
        writeError(this,0,"no data");
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void setInActive()
  {
    jBPCTime.setEnabled(false);
    jBReadTime.setEnabled(false);
    jBWrite.setEnabled(false);
    jBReadVersionNr.setEnabled(false);
    jBReadIdentifier.setEnabled(false);
    jBWriteIdentifier.setEnabled(false);
    jBReadAll.setEnabled(false);
    jBWriteDeviceAddress.setEnabled(false);
  }
  
  /**
   * Write buttons follow Main.canWrite and read buttons are always enabled. In read-all mode
   * nothing is enabled, so the buttons stay off between the steps.
   */
  public void setActive()
  {
    if(!readAllMode)
    {
	    jBPCTime.setEnabled(Main.canWrite());
	    jBReadTime.setEnabled(true);
	    jBWrite.setEnabled(Main.canWrite());
	    jBReadVersionNr.setEnabled(true);
	    jBReadIdentifier.setEnabled(true);
	    jBWriteIdentifier.setEnabled(Main.canWrite());
	    jBReadAll.setEnabled(true);
      jBWriteDeviceAddress.setEnabled(Main.canWrite());
    }
  }

  /**
   * The result arrives later through dataChanged, which calls panel.setActive again. This panel is
   * passed as both listener arguments of startReader.
   */
  public void jBReadTime_actionPerformed(ActionEvent e)
  {
    // Read the device time:
    infoPanel.reset();
    dateReader=new GSMDateReader(device);
    BasicReader.startReader(this,this,dateReader);
    panel.setInActive();
  }

  public void jBWrite_actionPerformed(ActionEvent e)
  {
  Date d=null;
    // Write the values into the device
    d=(Date)jFTTime.getValue();
    // Takes the edited time from the field into the model before the writer sends it; the field
    // must hold a Date.
    device.setTime(d.getTime());
    // Now write the time out:
    infoPanel.reset();
    dateWriter=new GSMDateWriter(device);
    BasicReader.startReader(this,this,dateWriter);
    panel.setInActive();
  }

  public void jBPCTime_actionPerformed(ActionEvent e)
  {
    // Write the values into the device
    device.setTime(System.currentTimeMillis());
    jFTTime.setValue(new Date(System.currentTimeMillis()));
    // Now write the time out:
    infoPanel.reset();
    dateWriter=new GSMDateWriter(device);
    BasicReader.startReader(this,this,dateWriter);
    panel.setInActive();
  }

  public void jBReadVersionNr_actionPerformed(ActionEvent e)
  {
    // Read the version number:
   infoPanel.reset();
    versionNrReader=new GSMVersionNrReader(device);
    BasicReader.startReader(this,this,versionNrReader);
    
    panel.setInActive();
  }

  /**
   * The text in the identifier field is copied into the model before the writer is started.
   */
  public void jBWriteIdentifier_actionPerformed(ActionEvent e)
  {
    // Write the values into the device
    device.setIdentifier(jTFIdentifier.getText());
    // Now write the identifier out:
    infoPanel.reset();
    identifierWriter=new GSMIdentifierWriter(device);
    BasicReader.startReader(this,this,identifierWriter);
    panel.setInActive();
  }

  public void jBReadIdentifier_actionPerformed(ActionEvent e)
  {
    // Read the identifier:
    infoPanel.reset();
    identifierReader=new GSMIdentifierReader(device);
    BasicReader.startReader(this,this,identifierReader);
    panel.setInActive();
  }

  /**
   * Runs on a separate low-priority thread so the waits do not block the Swing event thread.
   */
  public void jBReadAll_actionPerformed(ActionEvent e)
  {
    // Read time, version number and identifier one after another:
    event=e;
    readAllMode=true;
    Thread t=new Thread()
    {
      public void run()
      {
        setPriority(Thread.MIN_PRIORITY);
        readReady=false;
        jBReadTime_actionPerformed(event);
        waitFor();
        jBReadVersionNr_actionPerformed(event);
        waitFor();
        jBReadIdentifier_actionPerformed(event);
        // readAllMode is cleared before the last wait, so the final dataChanged call can enable
        // the buttons again.
        readAllMode=false;
        waitFor();
      }
      // Clears readReady, then sleeps 200 ms up to 100 times, which gives at most about 20 s per
      // step. It returns early once dataChanged sets the flag, and an interrupt only ends the
      // current sleep.
      public void waitFor()
      {
        readReady=false;
        int i=0;
        while(!readReady&&i<100)
        {
          try
          {
            sleep(200);
          }
          catch(InterruptedException ex)
          {
          }
          i++;
        }
      }
    };
    t.start();
  }

  public void jBWriteDeviceAddress_actionPerformed(ActionEvent e)
  {
    // Write the device address:
    infoPanel.reset();
    // The text is parsed as a short and then cast to char. For example, "5" gives 5 and "-1" gives
    // 65535, while text that is not a number throws NumberFormatException.
    char address=(char)Short.parseShort(jTFDeviceAddress.getText());
    addressWriter=new GSMAddressWriter(device,address);
    BasicReader.startReader(this,this,addressWriter);
    panel.setInActive();
  }
  
  /**
   * Creates the info panel on the first call and returns the same instance after that.
   */
  protected JInfoPanel getInfoPanel()
  {
     if(this.infoPanel == null)
     {
        infoPanel = JInfoPanel.create();
        infoPanel.setBounds(14, 281, 505, 84);
     }
     return infoPanel;
  }

}
