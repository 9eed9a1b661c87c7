package torronex.Gui.Device.SMS2;

import torronex.Device.Common.BasicReader;
import torronex.Device.SMS2.DeviceFileWriter;
import torronex.Device.SMS2.DeviceReader;
import torronex.Device.SMS2.SMS2Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Panel for choosing a file and writing its bytes to an SMS2Device. It refreshes on device data
 * changes and shows errors and text output in an info panel.
 */
public class DeviceFilePanel extends DeviceSubPanel implements DataChangeListener,ErrorListener ,WriteListener
{
  private JInfoPanel infoPanel;
  static ResourceBundle res = ResourceBundle.getBundle(
      "res.Gui.Device.SMS2.Res");

  MainFrame          frame     = null;
  SMS2Device             device    = null;
  JButton            jBWrite   = new JButton();
  GridBagLayout      gridBagLayout3 = new GridBagLayout();
  DeviceReader  deviceReader = null;
  boolean            channelOne = false;
  boolean            channelTwo = false;
  JLabel jLabel1 = new JLabel();
  MyTextField jTFFile = new MyTextField();
  JButton jBselect = new JButton();

  /**
   * Creates a new DeviceFilePanel object
   */
  public DeviceFilePanel()
  {
    // Lays out the components only; no device is attached and no change listener is registered.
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
   * Creates a new DeviceFilePanel object
   *
   * @param frame Reference to MainFrame
   * @param panel Reference to BasicMainPanel
   * @param device Reference to Device
   */
  public DeviceFilePanel(MainFrame frame, BasicMainPanel panel, SMS2Device device)
  {
    // Components are not built here. initComponents must run before the buttons or infoPanel are
    // used.
    super(frame, panel, device);

    this.device = device;
  }

  /**
   * Builds the components and gets notified by any Data Changes
   *
   * @see torronex.Gui.Device.DeviceSubPanel#initComponents()
   */
  @Override
  public void initComponents()
  {
    try
    {
      // Registered before building so later device changes refresh the path field; removeListener
      // undoes this.
      device.addChangeListener(this);
      jbInit();
      init();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  /**
   * Returns Panelname for Tabbedpane in InputPanel
   *
   * @return Name of this Panel
   */
  @Override
  public String getPanelName()
  {
    return "Test";
  }
  /**
   * Shows the test file stored in the device
   */
  @Override
  public synchronized void init()
  {
	
	// A null test file keeps whatever text the field already holds instead of clearing it.
	if(device.getTestFile()!=null)
		jTFFile.setText(device.getTestFile());

    this.validate();
  }
  
  @Override
  public void save()
  {
	  // The field text is stored on the device first so device.save persists the chosen path.
	  device.setTestFile(jTFFile.getText());
	  
	  try
      {
        device.save();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
	 
  
  }


  /**
   * Remove this Panel as Data Changed Listner for Devices.
   */
  @Override
  public void removeListener()
  {
    if (device != null)
    {
      device.removeChangeListener(this);
    }
  }

  /**
   * If one of our Devices change Data we refresh this Panel
   *
   * @param source Reference to Source Object
   * @param type not used
   */
  @Override
  public void dataChanged(Object source, int type)
  {
    init();
    // Every device change re-enables the owning panel, undoing the setInActive done when a write
    // starts.
    panel.setActive();
  }

  private void jbInit() throws Exception
  {
    // Null layout, so every component below needs explicit bounds.
    setLayout(null);
    jBWrite.setBounds(new Rectangle(197, 253, 135, 26));
    jBWrite.setText(res.getString("schreiben"));
    jBWrite.addActionListener(new DeviceFilePanel_jBWrite_actionAdapter(this));
    this.setPreferredSize(new Dimension(668, 400));
    this.setMinimumSize(new Dimension(0, 0));
    jLabel1.setText(res.getString("datei_"));
    jLabel1.setFont(new Font("Arial", Font.PLAIN, 12));
    jLabel1.setBounds(new Rectangle(11, 45, 191, 26));
    jBselect.setBounds(new Rectangle(14, 112, 177, 24));
    jBselect.setText(res.getString("auswahl"));
    jBselect.addActionListener(new DeviceFilePanel_jBselect_actionAdapter(this));
    jTFFile.setBounds(new Rectangle(14, 79, 315, 24));
    add(jBWrite, null);
    add(jTFFile, null);
    add(jBselect, null);
    add(jLabel1, null);
    this.add(getInfoPanel());
  }

  
  /**
   * Load the selected file and start writing it to the Device
   *
   * @param e Reference to ActionEvent
   */
  public void jBWrite_actionPerformed(ActionEvent e)
  {
	 
	// Clears earlier messages so the info panel shows only this write's output.
	infoPanel.reset();
	
	// Nothing is saved or sent when initFile reports a missing file.
	if( initFile())
	{
		// The path is persisted before the writer starts.
		save();
		         
		DeviceFileWriter writer = new DeviceFileWriter(device);
		BasicReader.startReader(this, this, writer);
		// The panel stays disabled until dataChanged or writeError calls setActive.
		panel.setInActive();
	}
  }
  
  /**
   * Loads the whole file into the device's file data. Returns false when the path does not
   * name an existing file or the file cannot be read.
   */
  public boolean initFile()
  {
	  boolean ret = true;
	  File file;
	
	  file= new File(jTFFile.getText());
	  
	 
	  if(file.exists())
	  {
		  try
		  {
			  
			  // The buffer is sized to the file length, e.g. a 1024-byte file gives a 1024-byte
			  // array passed to the device in one piece.
			  int size = (int)file.length();
			  
			  byte[] filedata= new byte[size];
			  FileInputStream f = new FileInputStream(file);
			  
			  f.read(filedata,0,size);
			  f.close();
			  
			  device.setFiledata(filedata);
			  
		  }
		  catch (Exception ex)
	      {
	        ex.printStackTrace();
	        ret = false;
	        write(this,"File cannot be read");
	      }
	  }
	  else
	  {
		  ret = false;
		  // The source is this panel, not an IPortReader, so the message reaches the info panel.
		  write(this,"File not exists");  
	  }
	  return ret;
  }

  /**
   * Disable Write Button
   */
  @Override
  public void setInActive()
  {
    jBWrite.setEnabled(false);
  }

  /**
   * Enable Write Button
   */
  @Override
  public void setActive()
  {
	 jBWrite.setEnabled(true);
  }

  /**
   * A Communication Error occur, so show it and activate the Panel again
   *
   * @param source Reference to Source Object
   * @param type not used
   * @param text ErrorMessage
   */
  @Override
  public void writeError(Object source, int type, String text)
  {
    // The message is shown first, then the owning panel is re-enabled so another write can start.
    write(source, text);
    panel.setActive();
  }


  @Override
  public void write(Object source, String text)
  {
    // Text from IPortReader sources is suppressed; only other sources reach the info panel.
    if ( !(source instanceof IPortReader))
    {
      infoPanel.write(text);
    }
  }
  
  public void jBselect_actionPerformed(ActionEvent e)
  {
	  
	  String name = Toolbox.selectFile(frame,".");
	  
	  // A null or empty name leaves the current path unchanged.
	  if(name!=null && name.length()>0)
	  {
		 jTFFile.setText(name); 
	  }
	  
  }

  
  /**
   * Create a Panel for Info Output for Might be Errors in Panel
   * @return JInfoPanel
   */
  protected JInfoPanel getInfoPanel()
  {
    // Created once. Its top at y 298 sits below the write button, which ends at y 279 (253 + 26).
    if (infoPanel == null)
    {
      infoPanel = JInfoPanel.create();
      infoPanel.setBounds(14, 298, 426, 100);
    }

    return infoPanel;
  }

}
