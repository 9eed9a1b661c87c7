/*
 * Shows the EABox2 analog channels in a table, with controls to read once, read periodically, and
 * open a chart. The Read button builds a list of device readers and starts them with this panel as
 * their data, error and ready listener. Device events arrive in dataChanged, which refreshes the
 * table or the interval-end field. The Start toggle runs a Reader thread that calls readData in a
 * loop and waits for isReady between rounds. initComponents must run before the panel is used,
 * since it builds the widgets, installs the table model and registers with the device.
 */
package torronex.Gui.Device.EABox2.AnalogValue;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.Reader.EABox2AnalogInputReader;
import torronex.Device.EABox2.Reader.EABox2AnalogStateReader;
import torronex.Device.EABox2.Reader.EABox2AnalogValueReader;
import torronex.Device.EABox2.Reader.EABox2CurrentValueReader;
import torronex.Device.EABox2.Reader.EABox2IntervallEndeReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.EABox2.Chart.EABox2ChartFrame;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

public class EABox2AnalogValuePanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReadyListener
{
  private JLabel intervallendeLabel;
  private MyTextField jTFIntervallEnde;
  private JButton chartButton;
  private JToggleButton startToggleButton;
  private JLabel sekLesenLabel;
  private RTIntField jTFPeriod;
  private JLabel alleLabel;
  private AnalogTable analogTable;
  private JScrollPane scrollPane;
  private JPanel panel_2;
  private JInfoPanel infoPanel;
  private JButton lesenButton;
  
  AnalogTableModel model = null;
  private JPanel panel_1;
  private JPanel panel;

  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SMS2.Res");
  MainFrame frame = null;
  EABox2Device device = null;
  String unit = "°C";
  
  /**
   * Builds only the widgets: no model is installed and no device listener is registered.
   */
  public EABox2AnalogValuePanel()
  {
    try
    {
      jbInit();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }
  
  /**
   * Only stores references; the widgets are not created until initComponents is called.
   */
  public EABox2AnalogValuePanel(MainFrame frame, BasicMainPanel panel, EABox2Device device)
  {
    super(frame, panel, device);
    this.frame = frame;
    this.device = device;
  }
  
  public void initComponents()
  {
    try
    {
      // jbInit must come first, because init sets the model on the table it creates; the device
      // listener is added last so events arrive only once the model exists.
      jbInit();
      init();
      // Default period of 10 seconds for periodic reading and for the chart.
      jTFPeriod.setText("10");
      device.addChangeListener(this);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }
  
  @Override
  public String getPanelName()
  {
    return "Werte";
  }
  
  public void init()
  {
    model = new AnalogTableModel(device);
    analogTable.setModel(model);
    validate();
    
  }
  
  public void save()
  {
    try
    {
      device.save();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  public void removeListener()
  {
    if (device != null)
    {
      device.removeChangeListener(this);
    }
  }

  /**
   * Synchronized so that events from reader threads are handled one at a time; after any event
   * type the Read button is enabled again.
   */
  public synchronized void dataChanged(Object source, int type)
  {
    // 9999: connection error, 1008: new values, 305: interval end
    if (type == 9999)
    {
      write(source, "\r\nERROR");
    }
    else if (type == 1008)
    {
      // Makes the table call getValueAt again for every cell and show the device's new values.
      model.fireTableDataChanged();
    }
    else if (type == 305)
    {
      jTFIntervallEnde.invalidate();
      // The interval end from the device is written in day.month.year hour:minute:second form.
      jTFIntervallEnde.setText(Toolbox.getTimeString("dd.MM.yyyy HH:mm:ss", device.getIntervallEnde()));
      jTFIntervallEnde.validate();
    }
    
    setActive();
  }
  
  private void jbInit() throws Exception
  {
    this.setPreferredSize(new java.awt.Dimension(668, 400));
    setLayout(new BorderLayout());
    this.setMinimumSize(new java.awt.Dimension(0, 0));
    {
      {
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setPreferredSize(new java.awt.Dimension(0, 100));
        this.add(panel, BorderLayout.SOUTH);
        {
          infoPanel = JInfoPanel.create();
          panel.add(infoPanel);
        }
      }
      {
        panel_1 = new JPanel();
        BorderLayout panel_1Layout = new BorderLayout();
        panel_1.setLayout(panel_1Layout);
        add(panel_1, BorderLayout.CENTER);
        {
          scrollPane = new JScrollPane();
          panel_1.add(scrollPane, BorderLayout.CENTER);
          {
            analogTable = new AnalogTable();
            scrollPane.setViewportView(analogTable);
          }
        }
      }
      {
        panel_2 = new JPanel();
        panel_2.setMinimumSize(new java.awt.Dimension(0, 50));
        panel_2.setPreferredSize(new java.awt.Dimension(0, 50));
        // With no layout manager, every control in the top bar is placed by the setBounds values
        // below.
        panel_2.setLayout(null);
        add(panel_2, BorderLayout.NORTH);
        {
          lesenButton = new JButton();
          lesenButton.setBounds(10, 10, 95, 19);
          panel_2.add(lesenButton);
          lesenButton.addActionListener(new LesenButtonActionListener_1());
          lesenButton.setText("Lesen");
        }
        {
          alleLabel = new JLabel();
          alleLabel.setText("Alle");
          alleLabel.setBounds(128, 11, 28, 16);
          panel_2.add(alleLabel);
        }
        {
          // Accepts 0 to 60000; the value is read as seconds and multiplied by 1000 in callChart
          // and startReading.
          jTFPeriod = new RTIntField(0, 60000);
          jTFPeriod.setBounds(167, 9, 34, 20);
          panel_2.add(jTFPeriod);
        }
        {
          sekLesenLabel = new JLabel();
          sekLesenLabel.setText("Sek. lesen");
          sekLesenLabel.setBounds(208, 11, 71, 16);
          panel_2.add(sekLesenLabel);
        }
        {
          startToggleButton = new JToggleButton();
          startToggleButton.addActionListener(new StartToggleButtonActionListener());
          startToggleButton.setText("Start");
          startToggleButton.setBounds(285, 10, 71, 19);
          panel_2.add(startToggleButton);
        }
        {
          chartButton = new JButton();
          chartButton.addActionListener(new ChartButtonActionListener());
          chartButton.setText("Chart");
          chartButton.setBounds(381, 10, 71, 19);
          panel_2.add(chartButton);
        }
        {
          jTFIntervallEnde = new MyTextField();
          jTFIntervallEnde.setEditable(false);
          jTFIntervallEnde.setBounds(565, 9, 123, 20);
          panel_2.add(jTFIntervallEnde);
        }
        {
          intervallendeLabel = new JLabel();
          intervallendeLabel.setText("Intervallende:");
          intervallendeLabel.setBounds(471, 11, 88, 16);
          panel_2.add(intervallendeLabel);
        }
      }
    }
  }
  
  public void setInActive()
  {
    lesenButton.setEnabled(false);
  }
  
  public void setActive()
  {
    lesenButton.setEnabled(true);
  }
  
  /**
   * Only the first readData call of this panel also queues the analog input reader; later calls
   * read just the interval end, values, states and current values.
   */
  boolean isFirst = true;
  public void readData()
  {
    ArrayList<BasicReader>  list = new ArrayList<BasicReader>();
    if (isFirst)
    {
      EABox2AnalogInputReader analogInputReader = new EABox2AnalogInputReader(device);
      list.add(analogInputReader);
      isFirst = false;
    }
    EABox2IntervallEndeReader intervallEndeReader = new EABox2IntervallEndeReader(device);
    list.add(intervallEndeReader);
    
    EABox2AnalogValueReader analogValueReader = new EABox2AnalogValueReader(device);
    list.add(analogValueReader);

    EABox2AnalogStateReader analogStateReader = new EABox2AnalogStateReader(device);
    list.add(analogStateReader);

    EABox2CurrentValueReader currentValueReader = new EABox2CurrentValueReader(device);
    list.add(currentValueReader);
    
    // The panel acts as the write, error and ready listener for every reader in the list.
    BasicReader.startReader(this, this, this, list);
    // The Read button stays disabled until a device event, a write error or a call to setActive
    // enables it again.
    setInActive();
  }
  
  /**
   * Passes the end of a read to the running Reader thread, so its wait loop can time the pause
   * until the next round.
   */
  @Override
  public void isReady(Object source)
  {
    if (reader != null)
    {
      reader.ready();
    }
  }
  
  public void readAnalogInput()
  {
    setInActive();
    ArrayList<BasicReader>  list = new ArrayList<BasicReader>();
    EABox2AnalogInputReader eaBox2AnalogInputReader = new EABox2AnalogInputReader(device);
    list.add(eaBox2AnalogInputReader);
    BasicReader.startReader(this, this, this, list);
  }
  
  @Override
  public void writeError(Object source, int type, String text)
  {
    setActive();
  }
  
  @Override
  public void write(Object source, String text)
  {
    // Text from IPortReader sources is not shown; every other source's text goes to the info
    // panel.
    if (!(source instanceof IPortReader))
    {
      try
      {
        infoPanel.write(text);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }
  
  private class LesenButtonActionListener_1 implements ActionListener
  {
    public void actionPerformed(ActionEvent arg0)
    {
      readData();
    }
  }
  
  private class ChartButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent arg0)
    {
      callChart();
    }
  }
  
  private class StartToggleButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      startReading();
    }
    
  }
  
  public void callChart()
  {
    // The seconds field becomes milliseconds using long arithmetic, for example 10 gives 10000.
    long period = jTFPeriod.getInt() * 1000l;
    EABox2ChartFrame f = new EABox2ChartFrame(frame, device, period);
    f.setBounds(frame.getX()+100, frame.getY()+50, 800,600);
    f.setVisible(true);
  }
  
  long period = 0;
  Reader reader = null;
  /**
   * Stops any running reader first and waits up to 100 × 100 ms, about 10 seconds, for its thread
   * to end; a new reader is then started only when the toggle is selected.
   */
  public void startReading()
  {
    period = jTFPeriod.getInt() * 1000l;
    if (reader != null)
    {
      reader.stopIt();
      int x = 0;
      while (x++ < 100 && reader.isAlive())
      {
        try
        {
          Thread.sleep(100);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
    }
    // When the toggle is deselected only the label changes, since the earlier reader has already
    // been told to stop.
    if (!startToggleButton.isSelected())
    {
      startToggleButton.setText("Start");
    }
    else
    {
      startToggleButton.setText("Stopp");
      // The period is read at start, so changing the field takes effect only after the next
      // toggle.
      reader = new Reader(this, period);
      reader.start();
    }
  }
  
  
  
}
