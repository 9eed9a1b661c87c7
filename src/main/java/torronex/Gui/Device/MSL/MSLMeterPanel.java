/*
 * A Swing panel that shows four meter-count values of an MSL device, reads them once or
 * repeatedly, and can delete them on the device. The buttons build a reader or writer and start it
 * through BasicReader.startReader, passing this panel twice. The device then calls dataChanged,
 * which copies device.getMeterCount() into the four fields and reactivates the inherited panel.
 * initComponents must run before use: it fills the field list, builds the layout and registers the
 * change listener, which removeListener undoes. Periodic reading runs on its own thread and
 * coordinates with dataChanged and stopReading through the shared fields startThread and
 * isReceived.
 */
package torronex.Gui.Device.MSL;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL.EBoxDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.Reader.MSLMeterCountReader;
import torronex.Device.MSL.Writer.MSLDelMeterCountWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

public class MSLMeterPanel
    extends DeviceSubPanel
    implements DataChangeListener, ErrorListener, WriteListener,
               ReceiveListener
{
  /**
   * Created lazily by getInfoPanel, which jbInit calls, so write and the delete handler need
   * jbInit to have run first.
   */
  private JInfoPanel infoPanel;

  MSLDevice device = null;
  /**
   * The order of the value fields matters: init matches them by position to getMeterCount(), so
   * entry 0 is the field beside the meter1 label.
   */
  ArrayList<MyTextField> list = new ArrayList<MyTextField>();
  MSLMeterCountReader mslMeterCountReader = null;
  MSLDelMeterCountWriter mslDelMeterCountWriter = null;

  /**
   * Poll interval in seconds, read from jTFSecond when Start is pressed and multiplied by 1000 for
   * sleep; "2" gives 2000 ms between checks.
   */
  int pause = 1;
  /**
   * Static, so when initComponents switches the bundle, every instance uses the new one from then
   * on.
   */
  static ResourceBundle res = ResourceBundle.getBundle(
      "res.Gui.Device.MSL.Res");


  /**
   * Builds only the layout. device stays null, so init, read and the other device calls must not
   * be used on a panel made this way.
   */
  public MSLMeterPanel()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Stores the device but builds nothing; initComponents has to be called afterwards to create the
   * components.
   */
  public MSLMeterPanel(MainFrame parent, BasicMainPanel mainParent,
                       MSLDevice device)
  {
    super(parent, mainParent, device);
    this.device = device;

  }

  public void initComponents()
  {
    try
    {
      // For this server type the bundle is replaced before any text is read, so all labels set
      // below come from the replacement.
      if(Main.getType() == Main.COMSERVER_COFELY)
      {
        res = ResourceBundle.getBundle(
            "res.Gui.Device.MSL.ResProEnergy");
      }
      
      initList();
      titledBorder1.setTitle(" " + res.getString("werte") + " ");
      titledBorder1.setTitleJustification(TitledBorder.CENTER);

      jbInit();

      // Overrides the "0" that jbInit puts in the interval field, so polling defaults to every two
      // seconds.
      jTFSecond.setText("2");
      jTFAddress.setText("" + device.getDeviceAddress());

      // Runs after the field list is filled, because init writes through that list.
      init();

      if(!Main.canWrite())
        jBDelMeterCount.setEnabled(false);
    }

    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Sits outside the try, so the panel still registers for device changes even if the setup
    // above threw.
    device.addChangeListener(this);
  }

  public void initList()
  {
    list.add(jTFValue1);
    list.add(jTFValue2);
    list.add(jTFValue3);
    list.add(jTFValue4);
  }

  public String getPanelName()
  {
    return res.getString("zaehlimpulse");
  }

  /**
   * The panel and jPanel2 use absolute bounds. jPanel1 uses a grid with the labels in column 0 and
   * the value fields in column 1; weightx 1.0 lets the fields take any extra width.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(null);
    jPanel1.setLayout(gridBagLayout1);
    jPanel1.setBorder(titledBorder1);
    jPanel1.setBounds(new Rectangle(22, 29, 274, 180));
    jBRead.setBounds(new Rectangle(37, 7, 96, 24));
    jBRead.setText(res.getString("lesen"));
    jBRead.addActionListener(new MSLMeterPanel_jBRead_actionAdapter(this));
    jLabel1.setText(res.getString("alle") + " ");
    jLabel1.setBounds(new Rectangle(37, 55, 32, 18));
    jTFSecond.setText("0");
    jTFSecond.setBounds(new Rectangle(66, 55, 32, 18));
    jLabel2.setText("sec. " + res.getString("lesen"));
    jLabel2.setBounds(new Rectangle(102, 55, 81, 18));
    jTStart.setText("Start");
    jTStart.setBounds(new Rectangle(37, 84, 121, 24));
    jTStart.addActionListener(new MSLMeterPanel_jTStart_actionAdapter(this));
    jLNr1.setText(res.getString("meter1"));
    jLNr2.setText(res.getString("meter2"));
    jLNr3.setText(res.getString("meter3"));
    jLNr4.setText(res.getString("meter4"));
    jPanel2.setLayout(null);
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setBounds(new Rectangle(309, 29, 226, 180));
    jLabel3.setText(res.getString("adresse"));
    jLabel3.setBounds(new Rectangle(10, 119, 67, 19));
    jTFAddress.setText("0");
    jTFAddress.setBounds(new Rectangle(85, 118, 33, 21));
    jBDelMeterCount.setBounds(new Rectangle(16, 153, 194, 20));
    jBDelMeterCount.setText(res.getString("zaehlerstaende_loeschen"));
    jBDelMeterCount.addActionListener(new
                                      MSLMeterPanel_jBDelMeterCount_actionAdapter(this));
    jPanel1.add(jLNr1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(11, 4, 0, 0), 17, 6));
    jPanel1.add(jLNr2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(10, 4, 0, 0), 20, 6));
    jPanel1.add(jLNr3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(9, 4, 0, 0), 20, 6));
    jPanel1.add(jLNr4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(10, 4, 16, 0), 20, 6));
    jPanel1.add(jTFValue1, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.
                                                  HORIZONTAL,
                                                  new Insets(11, 7, 0, 10), 72,
                                                  1));
    jPanel1.add(jTFValue2, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.
                                                  HORIZONTAL,
                                                  new Insets(10, 7, 0, 10), 72,
                                                  1));
    jPanel1.add(jTFValue3, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.
                                                  HORIZONTAL,
                                                  new Insets(9, 7, 0, 10), 72,
                                                  1));
    jPanel1.add(jTFValue4, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.
                                                  HORIZONTAL,
                                                  new Insets(10, 7, 16, 10), 72,
                                                  1));
    this.add(jPanel2, null);
    this.add(jPanel1, null);
    jPanel2.add(jTStart, null);
    jPanel2.add(jBRead, null);
    jPanel2.add(jLabel1, null);
    jPanel2.add(jTFSecond, null);
    jPanel2.add(jLabel2, null);
    jPanel2.add(jLabel3, null);
    jPanel2.add(jTFAddress, null);
    jPanel2.add(jBDelMeterCount, null);
    this.add(getInfoPanel());
  }

  /**
   * Writes meter value i into the i-th list field, so getMeterCount() must hold at least as many
   * entries as the list has fields.
   */
  public void init()
  {
    int i = 0;
    this.invalidate();
    for (MyTextField t : list)
    {
      t.setText("" + device.getMeterCount()[i]);
      i++;
    }
    this.validate();
  }

  public void save()
  {
  }

  public void removeListener()
  {
    if (device != null)
    {
      device.removeChangeListener(this);
    }
  }

  /**
   * Only the meter-count and delete codes are handled. Setting isReceived ends the poll loop's
   * wait for the current round. After a delete, read() fetches the counts again so the fields show
   * the values the device now holds.
   */
  public synchronized void dataChanged(Object source, int i)
  {

    if (i == MSLDevice.CHANGE_METERCOUNT || i == MSLDevice.CHANGE_DEL_METERCOUNT)
    {

      this.invalidate();
      isReceived = true;
      init();
      panel.setActive();
      if (i == MSLDevice.CHANGE_DEL_METERCOUNT)
      {
        read();
      }
      this.validate();
    }
  }

  public void writeError(Object source, int i, String message)
  {
    // Goes through write, so messages whose source is an IPortReader are not shown.
    write(source, message);
    panel.setActive();
  }

  int toogle = 0;

  JPanel jPanel1 = new JPanel();
  TitledBorder titledBorder1 = new TitledBorder("");
  JButton jBRead = new JButton();
  JLabel jLabel1 = new JLabel();
  MyTextField jTFSecond = new MyTextField();
  JLabel jLabel2 = new JLabel();
  JToggleButton jTStart = new JToggleButton();
  JLabel jLNr1 = new JLabel();
  JLabel jLNr2 = new JLabel();
  JLabel jLNr3 = new JLabel();
  JLabel jLNr4 = new JLabel();
  MyTextField jTFValue1 = new MyTextField();
  MyTextField jTFValue2 = new MyTextField();
  MyTextField jTFValue3 = new MyTextField();
  MyTextField jTFValue4 = new MyTextField();
  JPanel jPanel2 = new JPanel();
  public volatile boolean isReceived = false;
  private volatile Thread startThread = null;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel3 = new JLabel();
  MyTextField jTFAddress = new MyTextField();
  JButton jBDelMeterCount = new JButton();

  public void write(Object source, String message)
  {
    if (!(source instanceof IPortReader))
    {
      infoPanel.write(message);
    }
  }

  /**
   * Only a null array is acted on: it is reported as an error, which also reactivates the panel.
   * Values reach the fields through dataChanged, not through this method.
   */
  public void receive(byte[] data)
  {
    try
    {
      if (data == null)
      {
        writeError(this, 0, "no data");
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void setInActive()
  {
    jBRead.setEnabled(false);
    jBDelMeterCount.setEnabled(false);
    jTStart.setEnabled(false);
  }

  public void setActive()
  {
    jBRead.setEnabled(true);
    jTStart.setEnabled(true);
    // Deleting stays disabled when Main.canWrite() is false, matching the check in initComponents.
    if (Main.canWrite())
    {
      jBDelMeterCount.setEnabled(true);
    }
  }

  public void jBRead_actionPerformed(ActionEvent e)
  {
    read();
  }

  /**
   * The address comes from the text field at call time. The inherited panel stays inactive until
   * dataChanged or writeError sets it active again.
   */
  public void read()
  {
    mslMeterCountReader = new MSLMeterCountReader(this.device,
        getDeviceAddress());
    BasicReader.startReader(this, this, mslMeterCountReader);
    panel.setInActive();
  }

  /**
   * Parses the address field, casts it to char and relabels the value rows to match. Non-numeric
   * text returns 0 and leaves the labels and title unchanged.
   */
  public char getDeviceAddress()
  {
    char ret = 0;

    try
    {
      ret = (char) Integer.parseInt(jTFAddress.getText());
      this.invalidate();
      // ret is 1-based into mBusData. For example, address 3 with four entries reads entry index
      // 2, and address 0 falls through to the default title.
      if(this.device instanceof EBoxDevice &&
         this.device.mBusData() != null && this.device.mBusData().size() >= ret && ret > 0)
      {
        int rechenwerksNr = this.device.mBusData().get(ret-1).getRechenwerksNr();

        titledBorder1.setTitle("R.Nr.:" + rechenwerksNr);
        jLNr1.setText("Temp. 1");
        jLNr2.setText("Temp. 2");
        jLNr3.setText(res.getString("zaehler"));
        jLNr4.setText("Debug");
      }
      else
      {
        if(this.device.mBusData() != null && this.device.mBusData().size() >= ret && ret > 0)
        {
          int rechenwerksNr = this.device.mBusData().get(ret-1).getRechenwerksNr();

          titledBorder1.setTitle("R.Nr.:" + rechenwerksNr);
        }
        else
        {
          titledBorder1.setTitle(" " + res.getString("werte") + " ");
        }
        jLNr1.setText(res.getString("meter1"));
        jLNr2.setText(res.getString("meter2"));
        jLNr3.setText(res.getString("meter3"));
        jLNr4.setText(res.getString("meter4"));
     }
      Thread t = new Thread("MSLMeterPanelRepaint")
      {
        public void run()
        {
          MSLMeterPanel.this.repaint();
          MSLMeterPanel.this.validate();
        }
      };
      t.start();
      this.validate();

    }
    catch (NumberFormatException e)
    {}
    return ret;
  }

  /**
   * Pressing the toggle starts a new polling thread. Releasing it clears startThread, which ends
   * that thread at its next check.
   */
  public void jTStart_actionPerformed(ActionEvent e)
  {
    if (jTStart.isSelected())
    {
      jTStart.setText("Stop");
      // parseInt throws on non-numeric text, so no thread is started in that case, although the
      // button already reads Stop.
      pause = Integer.parseInt(jTFSecond.getText());
      Thread t = new Thread("MSLMeterPanelStart")
      {

        public void run()
        {
          // The loop ends once the toggle is deselected or another thread has replaced this one as
          // startThread. Each round stops the previous reader and starts a new one.
          while (jTStart.isSelected() && startThread == this)
          {
            if (mslMeterCountReader != null)
            {
              mslMeterCountReader.stopIt();
            }
            mslMeterCountReader = new MSLMeterCountReader(device,
                getDeviceAddress());
            isReceived = false;
            BasicReader.startReader(MSLMeterPanel.this, MSLMeterPanel.this,
                                    mslMeterCountReader);
            // Waits in steps of pause seconds until a reply sets isReceived, so a round without an
            // answer keeps waiting instead of sending again.
            do
            {
              try
              {
                sleep(1000L * pause);
              }
              catch (InterruptedException ex)
              {}
              // A closed device ends polling: stopReading sets isReceived and deselects the
              // toggle, so both loop conditions fail.
              if (device.isClosed())
              {
                stopReading();
              }
            }
            while (isReceived == false && startThread == this);
          }
        }
      };
      startThread = t;
      t.start();
    }
    else
    {
      // The loop only sees this after its current sleep ends.
      startThread = null;
      jTStart.setText("Start");
    }
  }

  public void jBDelMeterCount_actionPerformed(ActionEvent e)
  {
    // The message is passed as a one-element array, which the dialog shows as a single line.
    int response = JOptionPane.showConfirmDialog(this,
                                                 new String[]
                                                 {res.getString(
        "wirklich_zaehlerstaende_loeschen")}
                                                 , res.getString("loeschen"),
                                                 JOptionPane.YES_NO_OPTION,
                                                 JOptionPane.WARNING_MESSAGE);
    if (response == JOptionPane.YES_OPTION)
    {
      infoPanel.reset();

      // After the device confirms the delete, dataChanged receives CHANGE_DEL_METERCOUNT and reads
      // the counts again.
      mslDelMeterCountWriter = new MSLDelMeterCountWriter(
          device, getDeviceAddress());
      BasicReader.startReader(this, this, mslDelMeterCountWriter);
      panel.setInActive();
    }
  }

  public void finalize() throws Throwable
  {
    stopReading();
    super.finalize();
  }

  /**
   * Setting isReceived releases the inner wait, and deselecting the toggle makes the outer loop
   * condition false. The current reader is also told to stop.
   */
  public void stopReading()
  {
    isReceived = true;
    jTStart.setSelected(false);
    if (mslMeterCountReader != null)
    {
      mslMeterCountReader.stopIt();
    }
  }

  /**
   * Created and positioned on the first call; later calls return the same instance.
   */
  protected JInfoPanel getInfoPanel() {
    if(infoPanel == null) {
      infoPanel = JInfoPanel.create();
      infoPanel.setBounds(22,233,513,81);
    }

    return(infoPanel);
  }
}
