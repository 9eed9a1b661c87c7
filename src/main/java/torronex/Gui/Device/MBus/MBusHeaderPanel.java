/*
 * Shows an M-Bus device's header (serial number, manufacturer text, generation, medium) in four
 * read-only fields and lets the user read it again from the device. A click on the read button
 * registers the panel as the device's write, error and change listener and starts an MBusReader.
 * When the device reports a change, dataChanged refills the fields from device.getMBusData() and
 * re-enables the controls. Text from non-port sources goes to an info panel at the bottom, and
 * text from IPortReader sources goes only to the debug output. The three-argument constructor
 * leaves the components unbuilt, so initComponents must run before the panel is shown or written
 * to.
 */
package torronex.Gui.Device.MBus;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.MBus.MBusHeader;
import torronex.Device.MBus.MBusDevice;
import torronex.Device.MBus.Reader.MBusReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.TCPPort;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MBusHeaderPanel extends DeviceSubPanel implements ErrorListener,WriteListener,DataChangeListener
{

  private JInfoPanel infoPanel;
	
	private static final long serialVersionUID = -390074604231243938L;
	/**
	 * Resourcen Bundle
	 */
	static ResourceBundle res   = ResourceBundle.getBundle("res.Gui.Device.MBus.Res");

	/**
	 * Referenz auf uebergeordnetes Fenster 
	 */
	MainFrame frame = null;
	
	/**
	 * Referenz auf anzuzeigendes Geraet
	 */
	MBusDevice device = null;
	
	ArrayList<MBusHeader> list = new ArrayList<MBusHeader>();
	
  BorderLayout borderLayout3 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JButton jBRead = new JButton();
  JLabel jLabel1 = new JLabel();
  MyTextField jTFId = new MyTextField();
  JLabel jLabel2 = new JLabel();
  MyTextField jTFManufactor = new MyTextField();
  JLabel jLabel3 = new JLabel();
  MyTextField jTFGeneration = new MyTextField();
  JLabel jLabel4 = new JLabel();
  MyTextField jTFMedium = new MyTextField();



  /**
   * Builds the layout at once but has no device, so init and listener registration are not done
   * here.
   */
  public MBusHeaderPanel()
  {
    try  {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

	/**
	 * Only stores the device; the components are built later by initComponents.
	 */
	public MBusHeaderPanel(MainFrame frame,BasicMainPanel panel,MBusDevice device)
	{
		super(frame,panel,device);
		this.device = device;
	}
	

  /* (non-Javadoc)
	 * @see torronex.Gui.Device.DeviceSubPanel#initComponents()
	 */
	public void initComponents() 
	{
		try  {
      // jbInit must come before init, because init writes into the text fields that jbInit sets
      // up.
      jbInit();
  		init();
  		boolean isTcp = device.getPort() instanceof TCPPort;
    }
    catch(Exception e) {
      e.printStackTrace();
    }
   	// This sits outside the try, so the panel is registered for device changes even if building
   	// the layout threw.
   	device.addChangeListener(this);
	}

	/* (non-Javadoc)
	 * @see torronex.Gui.Device.DeviceSubPanel#getPanelName()
	 */
	public String getPanelName() 
	{
		return res.getString("zaehler");
	}
	
  public void init()
	{
  	invalidate();
  	// Without M-Bus data the fields keep their previous text; the "" + value concatenation turns
  	// numbers, or a null object, into display text (a null object shows as "null").
  	if (device.getMBusData() != null) {
  		MBusHeader h = device.getMBusData().getMBusHeader();
  		jTFGeneration.setText("" + h.getGeneration());
  		jTFId.setText("" + h.getSerialNr());
  		jTFManufactor.setText("" + h.getManufacturerText());
  		jTFMedium.setText("" + h.getMedium());
  	}
    validate();
	}

  public void save()
	{
  }

  public void removeListener()
  {
    if (device != null) device.removeChangeListener(this);
  }

  public void  dataChanged(Object source, int type)
  {
    // Fields are refreshed and the main panel re-enabled on every change type, but the read button
    // is re-enabled only on CHANGE_MBUS.
    init();
    panel.setActive();
    if (type == MBusDevice.CHANGE_MBUS) {
    	setActive();
    }
  }

	public void receive(byte[] data)
	{
		// The bytes are decoded with the platform default charset and then routed through write
		// like any other message.
		this.write(this,new String(data));
	}
	
  public void writeError(Object source,int type,String text)
  {
		write(source,type + " " + text);
  }

  public void write(Object source,String s)
  {
		// Messages whose source is a port reader go to the debug output instead of the info panel.
		if (!(source instanceof IPortReader)) {
			  infoPanel.write(s);
		}
		else Debug.pe(source + " " + s);  	
  }	

	public void setInActive() {
		jBRead.setEnabled(false);
	}
	
	public void setActive() {
		jBRead.setEnabled(true);
	}

  private void jbInit() throws Exception
  {
    // With a null layout, each component is placed by the absolute bounds set below.
    jPanel1.setLayout( null );
    jBRead.setBounds( new Rectangle( 265, 159, 93, 24 ) );
    jBRead.setText(res.getString("lesen"));
    jBRead.addActionListener( new MBusHeaderPanel_jBRead_actionAdapter( this ) );
    jLabel1.setText(res.getString("geraeteid_"));
    jLabel1.setBounds( new Rectangle( 9, 13, 93, 20 ) );
    jTFId.setEditable( false );
    jTFId.setBounds( new Rectangle( 119, 13, 125, 20 ) );
    jLabel2.setToolTipText( "" );
    jLabel2.setText(res.getString("hersteller_"));
    jLabel2.setBounds( new Rectangle( 7, 44, 108, 20 ) );
    jTFManufactor.setEditable( false );
    jTFManufactor.setBounds( new Rectangle( 119, 44, 125, 20 ) );
    jLabel3.setText( "Generation:" );
    jLabel3.setBounds( new Rectangle( 6, 78, 97, 20 ) );
    jTFGeneration.setEditable( false );
    jTFGeneration.setBounds( new Rectangle( 119, 78, 125, 20 ) );
    jLabel4.setText( "Medium:" );
    jLabel4.setBounds( new Rectangle( 9, 111, 103, 20 ) );
    jTFMedium.setEditable( false );
    jTFMedium.setBounds( new Rectangle( 119, 111, 125, 20 ) );
    this.setLayout(borderLayout3);
    this.add( jPanel1, BorderLayout.CENTER );
    jPanel1.add(jLabel2, null);
    jPanel1.add(jTFManufactor, null);
    jPanel1.add(jLabel3, null);
    jPanel1.add(jTFGeneration, null);
    jPanel1.add(jLabel4, null);
    jPanel1.add(jTFMedium, null);
    jPanel1.add( jBRead, null );
    jPanel1.add( jTFId, null );
    jPanel1.add( jLabel1, null );
    add(getInfoPanel(), BorderLayout.SOUTH);
  }

  public void jBRead_actionPerformed( ActionEvent e )
  {
  	// Listeners are set before the reader starts, so its output, its errors and the resulting data
  	// change all reach this panel.
  	device.setWriteListener(this);
  	device.addChangeListener(this);
  	device.setErrorListener(this);
		MBusReader r = new MBusReader(device);
		BasicReader.startReader(this,this,r);
		// The main panel stays disabled until a data change calls panel.setActive in dataChanged.
		panel.setInActive();
  }

  protected JInfoPanel getInfoPanel() {
  	// Created once and reused; the preferred height of 90 pixels fixes its size in the south slot,
  	// while the BorderLayout sets its width.
  	if (infoPanel == null) {
  		infoPanel = JInfoPanel.create();
  		infoPanel.setPreferredSize(new Dimension(0,90));
  	}
  	return infoPanel;
  }


}
