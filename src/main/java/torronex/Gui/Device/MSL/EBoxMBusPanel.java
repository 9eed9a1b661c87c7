/*
 * A Swing panel for reading M-Bus data through an MSL device. Three buttons start a direct, a full
 * or an init reader, each first copying the address field into the device; on an EBoxDevice the
 * read button reads the load profile instead. Device change events refresh the address and rebuild
 * the MBusTabPanel in the center with the device's data. Messages are appended to a text area at
 * the bottom that is scrolled to its end after each write.
 */
package torronex.Gui.Device.MSL;

import torronex.DataRow;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL.EBoxDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.Reader.MSLMBusAllReader;
import torronex.Device.MSL.Reader.MSLMBusDirectReader;
import torronex.Device.MSL.Reader.MSLMBusInitReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.MyTextArea;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.TCPPort;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;

public class EBoxMBusPanel extends DeviceSubPanel implements IHasTable, ErrorListener, WriteListener, DataChangeListener {

	MainFrame frame = null;

	MSLDevice device = null;

	JScrollPane jScrollPane1 = new JScrollPane();

	JLabel jLabel3 = new JLabel();

	JButton jBRead = new JButton();

	JScrollPane jScrollPane2 = new JScrollPane();

	MyTextArea jTAMessage = new MyTextArea();

	ArrayList<DataRow> list = new ArrayList<DataRow>();

	JPanel jPanel1 = new JPanel();

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	JPanel jPanel2 = new JPanel();

	JPanel jPanel3 = new JPanel();

	BorderLayout borderLayout1 = new BorderLayout();

	BorderLayout borderLayout2 = new BorderLayout();

	static ResourceBundle res = java.util.ResourceBundle.getBundle(
			"res.Gui.Device.MSL.Res");

	JLabel jLPrimary = new JLabel();

	RTIntField jTFPrimary = new RTIntField();

	JButton jBPrimary = new JButton();

	JButton jBInit = new JButton();

	/**
	 * Null until initComponents runs, so getSaveableJTable returns null before then.
	 */
	MBusTabPanel mBusTabPanel = null;

	public EBoxMBusPanel() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public EBoxMBusPanel(MainFrame frame, BasicMainPanel panel,
			MSLDevice device) {
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * On a TCP port only the read button is disabled and relabeled; the change listener is added
	 * even if the try block throws.
	 */
	public void initComponents() {
		try {
			jbInit();
			this.invalidate();
			mBusTabPanel = new MBusTabPanel();
			jPanel3.add(mBusTabPanel, BorderLayout.CENTER);
			this.validate();
			init();
			if(device.getPort() instanceof TCPPort) {
				jBRead.setEnabled(false);
				jBRead.setText("not for TCP");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		device.addChangeListener(this);
	}

	public String getPanelName() {
		return res.getString("mbusdaten");
	}

	/**
	 * The scroll maximum of 1000 matches the value refreshPanel scrolls to.
	 */
	public void init() {
		jScrollPane1.getVerticalScrollBar().setMaximum(1000);
		jScrollPane2.getVerticalScrollBar().setMaximum(1000);
		jTFPrimary.setText("" + device.getPrimaryAddress());
		this.validate();
	}

	public void save() {
	}

	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	/**
	 * SMS and event changes are ignored; all others refresh the address and re-enable the main
	 * panel, and CHANGE_LP or CHANGE_MBUS also replace the tab panel with one built from the
	 * device.
	 */
	public synchronized void dataChanged(Object source, int eventId) 
	{
		if (eventId == MSLDevice.CHANGE_ADD_SMS 
				|| eventId == MSLDevice.CHANGE_ADD_EVENT) 
		{
			// these events need no refresh
		} 
		else 
		{
			init();
			panel.setActive();
			if (eventId == MSLDevice.CHANGE_LP 
					|| eventId == MSLDevice.CHANGE_MBUS) 
			{
				invalidate();
				jPanel3.removeAll();
				mBusTabPanel = new MBusTabPanel(this.device);
				jPanel3.add(mBusTabPanel, BorderLayout.CENTER);
				validate();
				setActive();
			}
		}
	}

	/**
	 * Decodes the bytes with the platform default charset.
	 */
	public void receive(byte[] b) {
		write(this, new String(b));

	}

	public void writeError(Object source, int errorIdentifier, String s) {
		write(source, errorIdentifier + " " + s + "\r\n");
	}

	/**
	 * Text from a port reader is not appended, but the panel is still scrolled.
	 */
	public void write(Object source, String s) {
		try {
			if (!(source instanceof IPortReader)) {
				jTAMessage.getDocument().insertString(
						jTAMessage.getDocument().getLength(), s, null);
			}
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}
		refreshPanel();
	}

	public void refreshPanel() {
		jScrollPane2.invalidate();
		jScrollPane2.getVerticalScrollBar().setValue(1000);
		jScrollPane2.validate();
		refreshPanelOut();
	}

	/**
	 * Keeps the offset between view height and position while stretching the rectangle to the text
	 * area's height. Example: view y 0, height 100 gives delta 100; with a 500-pixel text area the
	 * rectangle becomes y 400, height 500. On failure the panel is repainted directly.
	 */
	public void refreshPanelOut() {

		Rectangle rect = jScrollPane2.getViewport().getViewRect();
		int delta = rect.height - rect.y;
		rect.height = jTAMessage.getHeight();
		rect.y = rect.height - delta;
		try {
			jTAMessage.scrollRectToVisible(rect);
		} catch (Exception e) {
			e.printStackTrace();
			this.update(this.getGraphics());
		}
		jScrollPane2.validate();
	}

	public void setInActive() {
		jBRead.setEnabled(false);
		jBPrimary.setEnabled(false);
		jBInit.setEnabled(false);
	}

	/**
	 * On a TCP port no button is re-enabled, so buttons disabled by setInActive stay off.
	 */
	public void setActive() 
	{
		if( !(device.getPort() instanceof TCPPort)) 
		{
			jBRead.setEnabled(true);
			jBPrimary.setEnabled(true);
			jBInit.setEnabled(true);
		}
	}

	/**
	 * jPanel2 uses a null layout with absolute bounds for the address row; jPanel1 uses a grid bag
	 * for the info label and message area.
	 */
	private void jbInit() throws Exception {
		this.setLayout(borderLayout2);
		jLabel3.setText(res.getString("info"));
		jBRead.setBounds(new Rectangle(313, 10, 119, 19));
		jBRead.setText(res.getString("lesen"));
		jBRead
				.addActionListener(new EBoxMBusPanel_jBRead_actionAdapter(this));
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setPreferredSize(new Dimension(563, 100));
		jPanel1.setLayout(gridBagLayout1);
		jPanel2.setLayout(null);
		jPanel3.setLayout(borderLayout1);
		jPanel2.setMaximumSize(new Dimension(32767, 100));
		jPanel2.setPreferredSize(new Dimension(321, 40));
		jPanel2.setToolTipText("");
		this.setMinimumSize(new Dimension(200, 209));
		jLPrimary.setText("Adresse:");
		jLPrimary.setBounds(new Rectangle(7, 10, 54, 17));
		jBPrimary.setBounds(new Rectangle(104, 10, 79, 16));
		jBPrimary.setText("Direkt");
		jBPrimary
				.addActionListener(new EBoxMBusPanel_jBPrimary_actionAdapter(this));
		jBInit.setBounds(new Rectangle(209, 10, 84, 16));
		jBInit.setText("Init");
		jBInit
				.addActionListener(new EBoxMBusPanel_jBInit_actionAdapter(this));
		jTFPrimary.setBounds(new Rectangle(67, 10, 35, 16));
		jPanel1.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						4, 0, 0, 427), 111, -3));
		jPanel1.add(jScrollPane2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(6, 0, 8, 2), 554, 109));
		jScrollPane2.getViewport().add(jTAMessage);

		this.add(jPanel2, BorderLayout.NORTH);
		this.add(jPanel3, BorderLayout.CENTER);
		this.add(jPanel1, BorderLayout.SOUTH);
		jPanel2.add(jLPrimary, null);
		jPanel2.add(jTFPrimary, null);
		jPanel2.add(jBPrimary, null);
		jPanel2.add(jBRead, null);
		jPanel2.add(jBInit, null);
	}

	public void jBRead_actionPerformed(ActionEvent ae) 
	{
		// For an EBoxDevice this panel is registered again as a change listener before the load
		// profile read, with this panel as both arguments.
		if(device instanceof EBoxDevice)  
		{
			device.addChangeListener(this);
			device.readLP(this, this);
			panel.setInActive();
		}
		else 
		{
			this.readAll();
		}
	}

	/**
	 * The address is stored on the device before the reader is built, since the reader is given
	 * only the device.
	 */
	public void readAll() 
	{
		device.setPrimaryAddress(jTFPrimary.getInt());
		MSLMBusAllReader reader = new MSLMBusAllReader(device);
		BasicReader.startReader(this, this, reader);
		panel.setInActive();
	}

	/**
	 * Same order as readAll: set the address on the device, start the direct reader, disable the
	 * main panel.
	 */
	public void jBPrimary_actionPerformed(ActionEvent ae) 
	{
		device.setPrimaryAddress(jTFPrimary.getInt());
		MSLMBusDirectReader reader = new MSLMBusDirectReader(device);
		BasicReader.startReader(this, this, reader);
		panel.setInActive();
	}

	public void jBInit_actionPerformed(ActionEvent ae) {
		device.setPrimaryAddress(jTFPrimary.getInt());
		MSLMBusInitReader r = new MSLMBusInitReader(device);
		BasicReader.startReader(this, this, r);
		panel.setInActive();
	}

	@Override
	public SaveableJTable getSaveableJTable() 
	{
		if(mBusTabPanel!=null)
		{
			return mBusTabPanel.getSaveableJTable();
		}
		else
		{
			return null;
		}
	}

}
