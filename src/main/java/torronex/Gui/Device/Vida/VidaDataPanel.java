/*
 * A settings panel for a Vida device with three framed groups: the password, the gateway
 * identifier and the device time, plus an info panel for messages. Reading the time or identifier,
 * writing the time from the field, and writing the PC clock each start a reader or writer through
 * BasicReader.startReader and deactivate the main panel. Main-panel reactivation comes from
 * dataChanged, when the device reports a change, and from writeError. dataChanged also reloads all
 * three fields from the device. The three-argument constructor builds no widgets; initComponents
 * creates them and registers the panel as change listener, and removeListener removes it again.
 */
package torronex.Gui.Device.Vida;

import torronex.Device.Common.BasicReader;
import torronex.Device.Vida.Reader.VidaDateReader;
import torronex.Device.Vida.Reader.VidaGatewayReader;
import torronex.Device.Vida.VidaDevice;
import torronex.Device.Vida.Writer.VidaDateWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.text.DateFormatter;

public class VidaDataPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener
{
	private JInfoPanel infoPanel;
	VidaDevice device=null;

	/**
	 * Set to true by each device change notice.
	 */
	boolean readReady=false;
	ActionEvent event=null;
	/**
	 * While true, setActive enables no button; jBReadAll_actionPerformed sets it.
	 */
	boolean readAllMode=false;
	/**
	 * Keep the last started readers; each read press replaces them with a new instance.
	 */
	VidaDateReader dateReader=null;
	VidaGatewayReader gatewayReader=null;
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Vida.Res");

	public VidaDataPanel()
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
	public VidaDataPanel(MainFrame frame, BasicMainPanel panel, VidaDevice device)
	{
		super(frame,panel, device);
		this.device=device;
	}
	public void initComponents()
	{
		try
		{
			// The formatted time field is created here, before jbInit adds jFTTime to its group,
			// so the field shown parses and prints "dd.MM.yyyy HH:mm:ss" instead of being the one
			// made by the field initializer.
			DateFormatter df;
			DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			df = new javax.swing.text.DateFormatter(format);
			jFTTime = new javax.swing.JFormattedTextField(df);
			jbInit();
			init();
			device.addChangeListener(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public String getPanelName() {
		return res.getString("einstellungen");
  }
	private void jbInit() throws Exception
	{
		// With a null layout every component needs explicit bounds: the password group sits at the
		// top, the identifier group at y 148, the time group at y 232, and the info panel below at
		// y 314.
		this.setLayout(null);
		jLTime.setText(res.getString("aktuelle_geraetezeit"));
		jLTime.setBounds(new Rectangle(7, 8, 137, 21));
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setBounds(new Rectangle(15, 232, 505, 69));
    jPanel1.setLayout(null);
    jBReadTime.setBounds(new Rectangle(362, 46, 116, 20));
    jBReadTime.setText(res.getString("lesen"));
    jBReadTime.addActionListener(new VidaDataPanel_jBReadTime_actionAdapter(this));
    jBWrite.setBounds(new Rectangle(362, 14, 116, 20));
    jBWrite.setText(res.getString("schreiben"));
    jBWrite.addActionListener(new VidaDataPanel_jBWrite_actionAdapter(this));
    jBPCTime.setBounds(new Rectangle(205, 14, 134, 20));
    jBPCTime.setText(res.getString("pczeitschreiben"));
    jBPCTime.addActionListener(new torronex.Gui.Device.Vida.VidaDataPanel_jBPCTime_actionAdapter(this));
		jPanel4.setLayout(null);
		jPanel4.setBorder(BorderFactory.createEtchedBorder());
		jPanel4.setBounds(new Rectangle(15, 148, 505, 57));
		jLabel3.setText(res.getString("kennung"));
		jLabel3.setBounds(new Rectangle(5, 4, 118, 20));
    jBReadIdentifier.setBounds(new Rectangle(362, 31, 116, 20));
    jBReadIdentifier.setText(res.getString("lesen"));
    jBReadIdentifier.addActionListener(new VidaDataPanel_jBReadIdentifier_actionAdapter(this));
    jBWriteIdentifier.setBounds(new Rectangle(362, 5, 116, 20));
    jBWriteIdentifier.setText(res.getString("schreiben"));
    jBWriteIdentifier.addActionListener(new VidaDataPanel_jBWriteIdentifier_actionAdapter(this));
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setBounds(new Rectangle(15, 22, 503, 63));
		jPanel2.setLayout(null);
		jLPassword.setText(res.getString("passwort"));
		jLPassword.setBounds(new Rectangle(6, 9, 83, 23));
		jTFPassword.setBounds(new Rectangle(6, 31, 168, 19));
		jTFIdentifier.setBounds(new Rectangle(5, 26, 232, 21));
		jFTTime.setBounds(new Rectangle(7, 38, 133, 20));
		add(jPanel2, null);
		add(jPanel4, null);
		add(jPanel1, null);

		jPanel2.add(jLPassword, null);
		jPanel2.add(jTFPassword, null);

		jPanel4.add(jLabel3, null);
		jPanel4.add(jBWriteIdentifier, null);
		jPanel4.add(jBReadIdentifier, null);
		jPanel4.add(jTFIdentifier, null);

		jPanel1.add(jLTime, null);
		jPanel1.add(jFTTime, null);
		jPanel1.add(jBReadTime, null);
		jPanel1.add(jBWrite, null);
		jPanel1.add(jBPCTime, null);
		
		this.add(getInfoPanel());
	} 
	public void init()
	{
		invalidate();
		jTFPassword.setText(device.getPassword());
		// The device time is stored as epoch milliseconds and wrapped in a Date for the formatted
		// field.
		jFTTime.setValue(new Date(device.getTime()));
		jTFIdentifier.setText(device.getGateWay());
		validate();
	}

	public void save()
	{
		// Only the password is written back; the time and identifier fields are not stored by this
		// method.
		device.setPassword(jTFPassword.getText());
	}
	public void removeListener(){
		if(device != null)
			device.removeChangeListener(this);
	}
	public void dataChanged(Object source, int type)
	{
		// Reloading overwrites whatever the user typed into the three fields before the change
		// arrived.
		init();
		panel.setActive();
		readReady=true;
	}
	public void writeError(Object source,int dev,String line)
  {
		// Only the line is shown; the device number is dropped.
		write(source,line);
		panel.setActive();
	}
  int toogle=0;

	JFormattedTextField jFTTime = new JFormattedTextField();
	JLabel jLTime = new JLabel();
	JPanel jPanel1 = new JPanel();
	JButton jBReadTime = new JButton();
	JButton jBWrite = new JButton();
	JButton jBPCTime = new JButton();
  TitledBorder titledBorder1 = new TitledBorder("");
  JPanel jPanel4 = new JPanel();
  JLabel jLabel3 = new JLabel();
  RTTextField jTFIdentifier = new RTTextField(32);
  JButton jBReadIdentifier = new JButton();
  JButton jBWriteIdentifier = new JButton();
  JPanel jPanel2 = new JPanel();
  JLabel jLPassword = new JLabel();
  MyTextField jTFPassword = new MyTextField();

	public void write(Object source,String text)
  {
		// Text whose source is an IPortReader is not shown.
		if(!(source instanceof IPortReader))
			infoPanel.write(text);
  }
	public void receive(byte[] data)
	{
		try
		{
			// Only a null array is handled, as an error that also re-activates the main panel;
			// non-null data produces no output.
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
		jBReadIdentifier.setEnabled(false);
		jBWriteIdentifier.setEnabled(false);
	}	
	public void setActive()
	{
		// While readAllMode is set, no button is re-enabled. jBWriteIdentifier is never
		// re-enabled by this method.
		if(! readAllMode)
		{
			jBPCTime.setEnabled(true);
			jBReadTime.setEnabled(true);
			jBWrite.setEnabled(true);
			jBReadIdentifier.setEnabled(true);
		}
	}	
	public void jBReadTime_actionPerformed(ActionEvent e)
	{
		// Clears the message area, starts a date reader for this device with this panel as both
		// listeners, then disables the main panel until a change notice or error arrives.
		infoPanel.reset();
		dateReader=new VidaDateReader(device);
		BasicReader.startReader(this,this, dateReader);
		panel.setInActive();
	}
	public void jBWrite_actionPerformed(ActionEvent e)
	{
		// The field value is cast to Date and stored on the device as milliseconds before the date
		// writer is started.
		device.setTime(((Date)jFTTime.getValue()).getTime());
		infoPanel.reset();
		BasicReader.startReader(this,this, new VidaDateWriter(device));
		panel.setInActive();
	}
	public void jBPCTime_actionPerformed(ActionEvent e)
	{
		// The clock is read twice, so the device value and the field may differ by a few
		// milliseconds.
		device.setTime(System.currentTimeMillis());
		jFTTime.setValue(new Date(System.currentTimeMillis()));
		infoPanel.reset();
		BasicReader.startReader(this,this, new VidaDateWriter(device));
		panel.setInActive();
	}

	public void jBReadVersionNr_actionPerformed(ActionEvent e)
	{
		infoPanel.reset();
		panel.setInActive();
	}
	public void jBDelPeriod_actionPerformed(ActionEvent e)
	{
		int response=JOptionPane.showConfirmDialog(this,new String[]{"Wirklich alle Periodenwerte l\u00f6schen?"},"L\u00f6schen",JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
		if(response==JOptionPane.YES_OPTION)
		{
			infoPanel.reset();
			panel.setInActive();
		}
	}
	
	public void jBWriteIdentifier_actionPerformed(ActionEvent e)
	{
		infoPanel.reset();
		panel.setInActive();
	}
	
	public void jBReadIdentifier_actionPerformed(ActionEvent e)
	{
		infoPanel.reset();
		// Reads the gateway identifier; when the device reports the change, dataChanged puts the
		// new value into the identifier field.
		gatewayReader=new VidaGatewayReader(device);
		BasicReader.startReader(this,this, gatewayReader);
		panel.setInActive();
	}
	public void jBReadAll_actionPerformed(ActionEvent e)
	{
		// Only stores the event and turns on readAllMode; no reader is started here.
		event=e;
		readAllMode=true;
	}

	public void jBWriteDeviceAddress_actionPerformed(ActionEvent e)
	{
		infoPanel.reset();
		panel.setInActive();
	}
	
	protected JInfoPanel getInfoPanel() {
		if(infoPanel == null) {
			infoPanel = JInfoPanel.create();
  	   infoPanel.setBounds(15, 314, 503, 91);
  	}
		return infoPanel;
	}
}
