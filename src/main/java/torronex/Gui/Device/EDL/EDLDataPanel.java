/*
 * A Swing panel for an EDL device. It shows the device's clock, first and last period dates,
 * version number, identifier, serial number and address, and has buttons that run readers and
 * writers against that device. Each button handler clears the info panel, builds a reader or
 * writer on the shared device, starts it through BasicReader.startReader with this panel as the
 * listener, and disables the main panel. When the device reports a change, dataChanged reloads
 * every field through init and reactivates the main panel. initComponents must run before the
 * panel is used, because it creates the date fields, lays them out, fills them and registers for
 * device changes.
 */
package torronex.Gui.Device.EDL;

import torronex.Device.Common.BasicReader;
import torronex.Device.EDL.EDLDevice;
import torronex.Device.EDL.Reader.EDLDateReader;
import torronex.Device.EDL.Reader.EDLFirstPeriodReader;
import torronex.Device.EDL.Reader.EDLIdentifierReader;
import torronex.Device.EDL.Reader.EDLLastPeriodReader;
import torronex.Device.EDL.Reader.EDLVersionNrReader;
import torronex.Device.EDL.Writer.EDLAddressWriter;
import torronex.Device.EDL.Writer.EDLDateWriter;
import torronex.Device.EDL.Writer.EDLDelPeriodWriter;
import torronex.Device.EDL.Writer.EDLIdentifierWriter;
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
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.text.DateFormatter;

/**
 * The panel implements all the callback interfaces itself, so one instance can be passed as every
 * listener argument to BasicReader.startReader.
 */
public class EDLDataPanel extends DeviceSubPanel implements ReadyListener, DataChangeListener, ErrorListener, WriteListener, ReceiveListener, IDeviceAddressChange
{
	private JCheckBox zeitsynchronisationCheckBox;
	private JInfoPanel infoPanel;
	/**
	 * This is the same device that is passed to the superclass, kept here with its EDL type; every
	 * reader and writer reads from it and writes into it.
	 */
	EDLDevice device = null;
	/**
	 * These hold the most recently started reader or writer of each kind; each button press
	 * replaces the one it uses.
	 */
	EDLDateReader dateReader = null;
	EDLDateWriter dateWriter = null;
	EDLFirstPeriodReader firstPeriodReader = null;
	EDLLastPeriodReader lastPeriodReader = null;
	EDLVersionNrReader versionNrReader = null;
	EDLDelPeriodWriter delPeriodWriter = null;
	EDLIdentifierReader identifierReader = null;
	EDLIdentifierWriter identifierWriter = null;
	EDLAddressWriter addressWriter = null;
	boolean readReady = false;
	ActionEvent event = null;
	/**
	 * Set by the read-all button and cleared by isReady; while it is true, setActive leaves the
	 * buttons as they are, so they stay disabled until the whole batch finishes.
	 */
	boolean readAllMode = false;
	/**
	 * Notified with the parsed address field after a device change of type CHANGE_ADDRESS.
	 */
	IDeviceAddressChange deviceAddressChangeListener = null;
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.EDL.Res");

//Construct the panel
	public EDLDataPanel()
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
	
	/**
	 * Stores the device but builds no components, so initComponents has to be called afterwards.
	 */
	public EDLDataPanel(MainFrame frame,BasicMainPanel panel,EDLDevice device)
	{
		super(frame,panel,device);
		this.device = device;
	}

//Init
	public void initComponents()
	{
		try
		{
			// The address is shown but cannot be edited here: the write button is hidden and the
			// field is read-only.
			jBWriteDeviceAddress.setVisible(false);
			jTFDeviceAddress.setEditable(false);
		   	  // The time field is replaced with one that parses and shows day, month, year, hours,
		   	  // minutes and seconds. This must happen before jbInit, which positions and adds the
		   	  // field; doing it afterwards would leave the unformatted field on screen.
		   	  DateFormat format = new SimpleDateFormat ("dd.MM.yyyy HH:mm:ss");
		      DateFormatter df = new DateFormatter(format);
			  jFTTime = new JFormattedTextField(df);

		   	  // Both period fields share a single day-precision formatter.
		   	  DateFormat formatP = new SimpleDateFormat ("dd.MM.yyyy");
		      DateFormatter dfP = new DateFormatter(formatP);
			  jFTFirstPeriod = new JFormattedTextField(dfP);
			  jFTLastPeriod = new JFormattedTextField(dfP);

			jbInit();
			init();
			
			// In the two COMSERVER modes the sync checkbox is hidden, but save still copies its
			// state into the device.
			if (Main.getType() == Main.COMSERVER_CAMPING || Main.getType() == Main.COMSERVER_WEB)
			{
				zeitsynchronisationCheckBox.setVisible(false);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// The panel registers for device changes only after the fields are filled, so dataChanged
		// never runs on components that do not exist yet.
		device.addChangeListener(this);
	}
	
public String getPanelName() {
	return res.getString("einstellungen");
}
	
//Component initialization
	private void jbInit() throws Exception
	{
		// With a null layout, every component is placed by the absolute bounds set below.
		this.setLayout(null);
		jLTime.setText(res.getString("aktuellezeit"));
		jLTime.setBounds(new Rectangle(7, 8, 137, 21));
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setBounds(new Rectangle(14, 150, 505, 69));
		jPanel1.setLayout(null);
		jBReadTime.setBounds(new Rectangle(362, 46, 116, 20));
		jBReadTime.setText(res.getString("lesen"));
		jBReadTime.addActionListener(new EDLDataPanel_jBReadTime_actionAdapter(this));
		jBWrite.setBounds(new Rectangle(362, 14, 116, 20));
		jBWrite.setText(res.getString("schreiben"));
		jBWrite.addActionListener(new EDLDataPanel_jBWrite_actionAdapter(this));
		jPanel2.setLayout(null);
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setBounds(new Rectangle(14, 8, 288, 65));
		jLabel1.setText(res.getString("ersterperiodenwert"));
		jLabel1.setBounds(new Rectangle(7, 5, 138, 19));
		jBReadFirstPeriod.setBounds(new Rectangle(123, 35, 116, 20));
		jBReadFirstPeriod.setText(res.getString("lesen"));
		jBReadFirstPeriod.addActionListener(new EDLDataPanel_jBReadFirstPeriod_actionAdapter(this));
		jPanel3.setBorder(BorderFactory.createEtchedBorder());
		jPanel3.setBounds(new Rectangle(14, 75, 289, 65));
		jPanel3.setLayout(null);
		jLabel2.setText(res.getString("letzterperiodenwert"));
		jLabel2.setBounds(new Rectangle(7, 7, 125, 14));
		jBReadLastPeriod.setBounds(new Rectangle(123, 32, 114, 20));
		jBReadLastPeriod.setText(res.getString("lesen"));
		jBReadLastPeriod.addActionListener(new EDLDataPanel_jBReadLastPeriod_actionAdapter(this));
		jBPCTime.setBounds(new Rectangle(188, 14, 134, 20));
		jBPCTime.setText(res.getString("pczeitschreiben"));
		jBPCTime.addActionListener(new EDLDataPanel_jBPCTime_actionAdapter(this));
		jPVersionNr.setBorder(BorderFactory.createEtchedBorder());
		jPVersionNr.setBounds(new Rectangle(14, 13, 505, 52));
		jPVersionNr.setLayout(null);
		jLVersionNr.setText("Version:");
		jLVersionNr.setBounds(new Rectangle(4, 3, 137, 19));
		jBReadVersionNr.setBounds(new Rectangle(148, 25, 113, 20));
		jBReadVersionNr.setText(res.getString("lesen"));
		jBReadVersionNr.addActionListener(new EDLDataPanel_jBReadVersionNr_actionAdapter(this));
		jPPeriod.setLayout(null);
		jPPeriod.setBorder(titledBorder1);
		jPPeriod.setBounds(new Rectangle(14, 230, 505, 147));
		jBDelPeriod.setBounds(new Rectangle(355, 22, 137, 20));
		jBDelPeriod.setText(res.getString("alle_loeschen"));
		jBDelPeriod.addActionListener(new EDLDataPanel_jBDelPeriod_actionAdapter(this));
		jPanel4.setLayout(null);
		jPanel4.setBorder(BorderFactory.createEtchedBorder());
		jPanel4.setBounds(new Rectangle(14, 78, 505, 57));
		jLabel3.setText(res.getString("kennung"));
		jLabel3.setBounds(new Rectangle(5, 4, 118, 20));
		jBReadIdentifier.setBounds(new Rectangle(362, 31, 116, 20));
		jBReadIdentifier.setText(res.getString("lesen"));
		jBReadIdentifier.addActionListener(new EDLDataPanel_jBReadIdentifier_actionAdapter(this));
		jBWriteIdentifier.setBounds(new Rectangle(362, 5, 116, 20));
		jBWriteIdentifier.setText(res.getString("schreiben"));
		jBWriteIdentifier.addActionListener(new EDLDataPanel_jBWriteIdentifier_actionAdapter(this));
		jBReadAll.setBounds(new Rectangle(356, 116, 134, 20));
		jBReadAll.setText(res.getString("alles_lesen"));
		jBReadAll.addActionListener(new EDLDataPanel_jBReadAll_actionAdapter(this));
		jLabel4.setText(res.getString("seriennr"));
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
		jBWriteDeviceAddress.addActionListener(new EDLDataPanel_jBWriteDeviceAddress_actionAdapter(this));
		jLabel5.setText(res.getString("geraeteadresse"));
		jLabel5.setBounds(new Rectangle(307, 3, 183, 16));
		jTFIdentifier.setBounds(new Rectangle(5, 26, 232, 21));
		jFTTime.setBounds(new Rectangle(7, 38, 133, 20));
		jFTLastPeriod.setBounds(new Rectangle(9, 32, 100, 21));
		jFTFirstPeriod.setBounds(new Rectangle(5, 35, 100, 19));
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
		jPanel1.add(jBPCTime);
		// The checkbox is only created here, so init and save fail if jbInit has not run.
		zeitsynchronisationCheckBox = new JCheckBox();
		zeitsynchronisationCheckBox.setText("Zeitsynchronisation");
		zeitsynchronisationCheckBox.setBounds(188, 46, 151, 20);
		jPanel1.add(zeitsynchronisationCheckBox);
		jPPeriod.add(jPanel3, null);
		jPPeriod.add(jBDelPeriod, null);
		jPPeriod.add(jBReadAll, null);
		jPPeriod.add(jPanel2, null);
		jPanel3.add(jLabel2, null);
		jPanel3.add(jBReadLastPeriod, null);
		jPanel3.add(jFTLastPeriod, null);
		jPanel2.add(jLabel1, null);
		jPanel2.add(jFTFirstPeriod, null);
		jPanel2.add(jBReadFirstPeriod, null);
		
		// The info panel is also created here; write and every button handler use it.
		infoPanel = JInfoPanel.create();
		infoPanel.setBounds(14, 388, 505, 93);
		add(infoPanel);

	}

//Init value
	public void init()
	{
		// Copies every device value into its field, with invalidate and validate around the
		// updates so the layout is redone once. The times are millisecond values, so a period of 0
		// is shown as the start of the epoch.
		this.invalidate();
		jFTTime.setValue(new Date(device.getTime()));
		jFTFirstPeriod.setValue(new Date(device.getFirstPeriod()));
		jFTLastPeriod.setValue(new Date(device.getLastPeriod()));
		jTFVersionNr.setText(""+device.getVersionNr());
		jTFIdentifier.setText(device.getIdentifier());
		jTFSerialNr.setText(device.getSerialNr());
		jTFDeviceAddress.setText(""+device.getDeviceAddress());
		zeitsynchronisationCheckBox.setSelected(device.isSyncTime());
	   	this.validate();
	}
	
	/**
	 * Only the text field changes; the device's stored address stays as it is.
	 */
	public void changeDeviceAddress(int address)
	{
		jTFDeviceAddress.setText(""+address);
	}

//Save value
	public void save()
	{
	   // Copies the time, version, identifier and sync flag back into the device. An empty time
	   // field leads to a NullPointerException, and version text that is not an integer throws
	   // NumberFormatException. The period fields and the address are not saved.
	   Date d = null;
	   d = (Date)jFTTime.getValue();
	   device.setTime(d.getTime());
	   device.setVersionNr(Integer.parseInt(jTFVersionNr.getText()));
	   device.setIdentifier(jTFIdentifier.getText());
	   device.setSyncTime(zeitsynchronisationCheckBox.isSelected());
	}

//Remove the change listener from the device
	public void removeListener()
	{
		// This undoes the addChangeListener call in initComponents.
		if (device != null)
		{
			device.removeChangeListener(this);
		}
	}

	/**
	 * Called by the device for each change: the fields are refreshed and the main panel is
	 * re-enabled. For a period delete, the device's first and last periods are set to 0 after init
	 * has already run, so the period fields show the zero values only at the next refresh.
	 */
	public synchronized void dataChanged(Object source,int type)
	{
		init();
		panel.setActive();
	 	readReady = true;
	   	if (type == EDLDevice.CHANGE_DEL_PERIOD)
	   	{
	   		device.setLastPeriod(0);
	   		device.setFirstPeriod(0);
	   	}
	   	else if (type == EDLDevice.CHANGE_ADDRESS)
	   	{
	   		if (deviceAddressChangeListener != null)
	   		{
	   			// Because init has just copied the device's address into the field, the value
	   			// passed on is the device's address.
	   			deviceAddressChangeListener.changeDeviceAddress(getDeviceAddress());
	   		}
	   	}
	}
	
	public int getDeviceAddress()
	{
		// Empty or non-numeric text prints a stack trace and returns 0; for example, "12" gives 12
		// and "" gives 0.
		int ret = 0;
		try
		{
			ret = Integer.parseInt(jTFDeviceAddress.getText());
		}
		catch(NumberFormatException ex)
		{
			ex.printStackTrace();
			ret = 0;
		}
		return ret;
	}

	public void setDeviceAddressChangeListener(IDeviceAddressChange deviceAddressChangeListener)
	{
		this.deviceAddressChangeListener = deviceAddressChangeListener;
	}

	/**
	 * Shows the message and re-enables the main panel, so a failed operation does not leave the
	 * buttons disabled.
	 */
	public void writeError(Object source,int type,String text)
	{
	 	write(source,text);
		panel.setActive();
	}

   int toogle = 0;
   /**
    * The three formatted fields declared here (time, first period and last period) are replaced in
    * initComponents; these first instances are only laid out when the no-arg constructor calls
    * jbInit.
    */
   JFormattedTextField jFTTime = new JFormattedTextField();
   JLabel jLTime = new JLabel();
   JPanel jPanel1 = new JPanel();
   JButton jBReadTime = new JButton();
   JButton jBWrite = new JButton();
   JPanel jPanel2 = new JPanel();
   JLabel jLabel1 = new JLabel();
   JFormattedTextField jFTFirstPeriod = new JFormattedTextField();
   JButton jBReadFirstPeriod = new JButton();
   JPanel jPanel3 = new JPanel();
   JLabel jLabel2 = new JLabel();
   JFormattedTextField jFTLastPeriod = new JFormattedTextField();
   JButton jBReadLastPeriod = new JButton();
   JButton jBPCTime = new JButton();
   JPanel jPVersionNr = new JPanel();
   MyTextField jTFVersionNr = new MyTextField();
   JLabel jLVersionNr = new JLabel();
   JButton jBReadVersionNr = new JButton();
   JPanel jPPeriod = new JPanel();
   TitledBorder titledBorder1 = new TitledBorder("");
   JButton jBDelPeriod = new JButton();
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

	
	/**
	 * Messages whose source is an IPortReader are dropped; every other message goes to the info
	 * panel.
	 */
	public void write(Object source,String text)
	{
		if (!(source instanceof IPortReader))
		{
			infoPanel.write(text);
		}
	}
	
/**
 * Only null data is reported, as a "no data" error; non-null data is ignored here.
 */
public void receive(byte[] data)
{
	try
	{
			if(data == null)
			{
				writeError(this,0,"no data");
			}
	}
	catch (Exception ex)
	{
		ex.printStackTrace();
	}
}

	public void setInActive()
	{
		// Every button is disabled, including the hidden address-write button, so no second
		// operation can start while one is running.
		jBPCTime.setEnabled(false);
		jBReadFirstPeriod.setEnabled(false);
		jBReadLastPeriod.setEnabled(false);
		jBReadTime.setEnabled(false);
		jBWrite.setEnabled(false);
		jBReadVersionNr.setEnabled(false);
		jBDelPeriod.setEnabled(false);
		jBReadIdentifier.setEnabled(false);
		jBWriteIdentifier.setEnabled(false);
		jBReadAll.setEnabled(false);
		jBWriteDeviceAddress.setEnabled(false);
	}

	public void setActive()
	{
		// Read buttons are always enabled, while write, PC-time and delete buttons depend on
		// Main.canWrite. In read-all mode nothing is changed.
		if (!readAllMode)
		{
			jBPCTime.setEnabled(Main.canWrite());
			jBReadFirstPeriod.setEnabled(true);
			jBReadLastPeriod.setEnabled(true);
			jBReadTime.setEnabled(true);
			jBWrite.setEnabled(Main.canWrite());
			jBReadVersionNr.setEnabled(true);
			jBDelPeriod.setEnabled(Main.canWrite());
		 	jBReadIdentifier.setEnabled(true);
			jBWriteIdentifier.setEnabled(Main.canWrite());
			jBReadAll.setEnabled(true);
			jBWriteDeviceAddress.setEnabled(Main.canWrite());
		}
	}

	public void jBReadTime_actionPerformed(ActionEvent e)
	{
		// Each handler follows the same steps: clear the info panel, build a new reader or writer
		// on the device, start it with this panel as listener, and disable the main panel until a
		// change or error callback reactivates it.
		infoPanel.reset();
		dateReader = new EDLDateReader(device);
		BasicReader.startReader(this,this,dateReader);
		panel.setInActive();
	}

	public void jBWrite_actionPerformed(ActionEvent e)
	{
	   // The writer sends the time stored in the device, so the field value is copied there first;
	   // an empty field throws NullPointerException before anything starts.
	   Date d = null;
	   d = (Date)jFTTime.getValue();
	   device.setTime(d.getTime());
	   
	   infoPanel.reset();
	   dateWriter = new EDLDateWriter(device);
		BasicReader.startReader(this,this,dateWriter);
		panel.setInActive();
	}

	public void jBReadFirstPeriod_actionPerformed(ActionEvent e)
	{
	   infoPanel.reset();
	   firstPeriodReader = new EDLFirstPeriodReader(device);
		BasicReader.startReader(this,this,firstPeriodReader);
		panel.setInActive();
	}

	public void jBReadLastPeriod_actionPerformed(ActionEvent e)
	{
	   infoPanel.reset();
	   lastPeriodReader = new EDLLastPeriodReader(device);
		BasicReader.startReader(this,this,lastPeriodReader);
		panel.setInActive();
	}

	public void jBPCTime_actionPerformed(ActionEvent e)
	{
	   // The current system time is put into both the device and the field, and then written with
	   // the same date writer the write button uses.
	   device.setTime(System.currentTimeMillis());
	   jFTTime.setValue(new java.util.Date(System.currentTimeMillis()));
		
	   infoPanel.reset();
			dateWriter = new EDLDateWriter(device);
		BasicReader.startReader(this,this,dateWriter);
		panel.setInActive();
	}

	public void jBReadVersionNr_actionPerformed(ActionEvent e)
	{
	   infoPanel.reset();
		versionNrReader = new EDLVersionNrReader(device);
		BasicReader.startReader(this,this,versionNrReader);
		panel.setInActive();
	}

	public void jBDelPeriod_actionPerformed(ActionEvent e)
	{
	   // The writer starts only when the user answers Yes; No, or closing the dialog, returns
	   // another value and does nothing.
	   int response = JOptionPane.showConfirmDialog(this,new String[] {res.getString("delallperiod")} ,res.getString("loeschen"),JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
		if (response == JOptionPane.YES_OPTION)
		{
		   infoPanel.reset();
		   delPeriodWriter = new EDLDelPeriodWriter(device);
		   BasicReader.startReader(this,this,delPeriodWriter);
			panel.setInActive();
		}
	}

	public void jBWriteIdentifier_actionPerformed(ActionEvent e)
	{
		// The identifier writer sends the device's stored identifier, so the field text is copied
		// into the device first.
		device.setIdentifier(jTFIdentifier.getText());
	   infoPanel.reset();
	   identifierWriter = new EDLIdentifierWriter(device);
		BasicReader.startReader(this,this,identifierWriter);
		panel.setInActive();
	}

	public void jBReadIdentifier_actionPerformed(ActionEvent e)
	{
	   infoPanel.reset();
	   identifierReader = new EDLIdentifierReader(device);
		BasicReader.startReader(this,this,identifierReader);
	   panel.setInActive();
	}
	
	public void isReady(Object object)
	{
	   // Called when the reader batch finishes. The flag is cleared first because setActive does
	   // nothing while it is set.
	   readAllMode = false;
	   setActive();
	}
	
	public void jBReadAll_actionPerformed(ActionEvent e)
	{
	   // The flag is set before anything starts, so intermediate setActive calls cannot re-enable
	   // the buttons halfway through the batch.
	   readAllMode = true;

	   panel.setInActive();
	   
	      // Five readers run in a fixed order (date, version, first period, last period,
	      // identifier), and the panel is passed as a third listener argument.
	      ArrayList<BasicReader> list = new ArrayList<BasicReader>();
	      dateReader = new EDLDateReader(device);
	      list.add(dateReader);
			versionNrReader = new EDLVersionNrReader(device);
			list.add(versionNrReader);
			firstPeriodReader = new EDLFirstPeriodReader(device);
			list.add(firstPeriodReader);
			lastPeriodReader = new EDLLastPeriodReader(device);
			list.add(lastPeriodReader);
			identifierReader = new EDLIdentifierReader(device);
			list.add(identifierReader);
		
		BasicReader.startReader(this,this,this,list);
	}

	public void jBWriteDeviceAddress_actionPerformed(ActionEvent e)
	{
	   infoPanel.reset();
	   // The text is parsed as a short and then cast to char, so "5" gives 5 and "-1" gives 65535;
	   // text that is not a number throws an uncaught NumberFormatException.
	   char address = (char)Short.parseShort(jTFDeviceAddress.getText());
	   addressWriter = new EDLAddressWriter(device,address);
		BasicReader.startReader(this,this,addressWriter);
		panel.setInActive();
	}
}
