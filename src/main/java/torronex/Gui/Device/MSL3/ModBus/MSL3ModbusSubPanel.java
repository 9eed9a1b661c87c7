/*
 * Shows and edits one Modbus device of an MSL3 device: its name, address, read period and channel
 * table, plus the bus baud rate and parity, which are stored on the MSL3 device. The constructor
 * builds the widgets in jbInit, then init fills them from the two device objects. The read and
 * write buttons hand a two-entry list of readers or writers to BasicReader.startReader, with this
 * panel as error, write and ready listener. While that list runs the parent panel is set inactive,
 * and isReady sets it active again. Read results arrive through dataChanged, which copies the
 * device's baud and parity into the two selectors.
 */
package torronex.Gui.Device.MSL3.ModBus;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.MSL3ModbusChannel;
import torronex.Device.MSL3.MSL3ModbusDevice;
import torronex.Device.MSL3.Reader.MSL3ModbusBaudReader;
import torronex.Device.MSL3.Reader.MSL3ModbusParityReader;
import torronex.Device.MSL3.Writer.MSL3ModbusBaudWriter;
import torronex.Device.MSL3.Writer.MSL3ModbusParityWriter;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.SelectBaud;
import torronex.Gui.Device.MSL3.MSL3InputPanel;
import torronex.Gui.Device.MSL3.ModBus.Search.SearchDialog;
import torronex.Gui.Device.MSL3.ModbusChannelTable;
import torronex.Gui.Device.MSL3.ModbusChannelTableModel;
import torronex.Gui.Device.MSL3.SelectPeriod;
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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Implements four listener interfaces so the one instance can be handed to the device and to
 * BasicReader.startReader for change, error, write and ready callbacks.
 */
public class MSL3ModbusSubPanel extends JPanel 
		implements DataChangeListener, 
		ErrorListener,
		WriteListener, ReadyListener {


	private JButton jBDelChannel;
	private JButton jBNewChannel;
	private JButton jBChangeBaud;
	private JButton jBChangeAddress;
	private JLabel auslesezyklusLabel;
	private SelectPeriod selectPeriod;
	private RTIntField jTFAddress;
	private JLabel adresseLabel;
	private MyTextField jTFName;
	private JLabel nameLabel;
	private ModbusChannelTable table = null;
	private ModbusChannelTableModel model = null;
	private JScrollPane scrollPane;

	private JPanel panel_1;

	MainFrame frame = null;
	MSL3ModbusPanel panel = null;
	MSL3Device device = null;
	MSL3ModbusDevice modusDevice = null;
	/**
	 * Position passed to panel.setSubPanelTitle by the name focus listener.
	 */
	int index = 0;
	/**
	 * Same bundle object as MSL3InputPanel.res; supplies the label texts looked up in jbInit.
	 */
	public static ResourceBundle res = MSL3InputPanel.res;
	private JButton bRead;
	private JPanel panel_2;
	private JButton bWrite;
	private SelectBaud selectBaud;
	private JLabel lblNewLabel;
 	private JButton bSearch;
	private SelectModbusParity selectModbusParity;
	private JLabel lblNewLabel_1;

	
	public MSL3ModbusSubPanel(MainFrame frame, MSL3ModbusPanel panel,
			MSL3Device device,
			MSL3ModbusDevice modbusDevice) {
		super();
		this.frame = frame;
		this.panel = panel;
		this.device = device;
		modusDevice = modbusDevice;
		// jbInit must run first, because init writes into jTFName, jTFAddress, selectPeriod, table
		// and selectBaud, which exist only once jbInit has created them.
		jbInit();
		init();
	}

	public synchronized void init() {
		jTFName.setText(Toolbox.nvl(modusDevice.getName()));
		jTFAddress.setValue(modusDevice.getAddress());
		selectPeriod.select(modusDevice.getPeriod());
		// A new model bound to modusDevice is built on each call, so calling init again rebuilds
		// the table contents.
		model = new ModbusChannelTableModel(this, modusDevice);
		table.setModel(model);
		// Baud and parity belong to the MSL3 device, not to the Modbus device, so they are read
		// from device.
		selectBaud.select(device.getModbusBaud());
		getSelectModbusParity().select(device.getModbusParity());
		
	}

	
	// 2300: Modbus baud rate read, 2302: Modbus parity read
	@SuppressWarnings("unused")
    public void dataChanged(Object source, int type) {
		// Any other change type is ignored; only the two Modbus bus settings are mirrored here.
		if (type == MSL3Device.CHANGE_MODBUS_BAUD) {
			selectBaud.select(device.getModbusBaud());
		}
		else if (type == MSL3Device.CHANGE_MODBUS_PARITY){
			getSelectModbusParity().select(device.getModbusParity());
		}
	}	

	public void writeError(Object source, int errorCode, String msg) {
	    // Sets the parent panel active on error so it does not stay inactive after readBaud or
	    // writeBaud, then reports the message.
	    panel.setActive();
		write(source, msg);
	}

	public void write(Object source, String msg) {
		// Messages whose source is a port reader are dropped; all others go to the parent panel's
		// output.
		if (source instanceof IPortReader) {}
		else {
			panel.write(source, msg);
		}
	}
	
	/**
	 * Called when the reader list has finished. It undoes the setInActive from readBaud or
	 * writeBaud, and the listener registration of readBaud, so every readBaud call registers it
	 * again.
	 */
	public void isReady(Object object) {
		device.removeChangeListener(this);
		panel.setActive();
		write(object, "\r\nREADY\r\n");
	}
	
	public void reloadTable() {
		// model is null only before init has run.
		if (model != null) {
			model.fireTableDataChanged();
		}
	}
	
	
	private void jbInit() {
		this.setLayout(new BorderLayout());
		panel_1 = new JPanel();
		// The null layout means every child is placed by setBounds; the preferred height of 100
		// fixes the height of this NORTH strip.
		panel_1.setPreferredSize(new Dimension(0, 100));
		panel_1.setLayout(null);
		add(panel_1, BorderLayout.NORTH);
		nameLabel = new JLabel();
		nameLabel.setText(res.getString("name_"));
		nameLabel.setBounds(10, 8, 66, 25);
		panel_1.add(nameLabel);
		jTFName = new MyTextField();
		jTFName.setBounds(106, 8, 104, 25);
		panel_1.add(jTFName);
		adresseLabel = new JLabel();
		adresseLabel.setText(res.getString("geraeteadresse_"));
		adresseLabel.setBounds(239, 8, 104, 25);
		panel_1.add(adresseLabel);
		// Accepts addresses 0 to 255; focusLost pushes the value to modusDevice at once, whereas
		// name and period reach it only through save.
		jTFAddress = new RTIntField(0, 255);
		jTFAddress.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				modusDevice.setAddress(jTFAddress.getInt());
			}
		});
		jTFAddress.setBounds(371, 8, 38, 25);
		panel_1.add(jTFAddress);
		selectPeriod = new SelectPeriod();
		selectPeriod.setBounds(106, 54, 104, 25);
		panel_1.add(selectPeriod);
		auslesezyklusLabel = new JLabel();
		auslesezyklusLabel.setText(res.getString("auslesezyklus_"));
		auslesezyklusLabel.setBounds(10, 58, 104, 16);
		panel_1.add(auslesezyklusLabel);
		jBNewChannel = new JButton();
		jBNewChannel.addActionListener(new JBNewChannelActionListener());
		jBNewChannel.setText(res.getString("neuer_kanal"));
		jBNewChannel.setBounds(239, 53, 128, 26);
		panel_1.add(jBNewChannel);
		jBDelChannel = new JButton();
		jBDelChannel.addActionListener(new JBDelChannelActionListener());
		jBDelChannel.setText(res.getString("kanal_loeschen"));
		jBDelChannel.setBounds(407, 53, 125, 26);
		panel_1.add(jBDelChannel);
		
		// getPanel_2 also creates selectBaud and selectModbusParity, which init and dataChanged
		// then use directly through the fields.
		panel_1.add(getPanel_2());
		panel_1.add(getBSearch());
		scrollPane = new JScrollPane();
		add(scrollPane, BorderLayout.CENTER);
		table = new ModbusChannelTable(true);
		scrollPane.setViewportView(table);
		
	}
	

	public int getAddress() {
		return jTFAddress.getInt();
	}
	
	/* 
	 * Nachfolgend die Klassen zur Behandlung der Ereignisse 
	 */

	private class JTFNameFocusListener extends FocusAdapter {
		public void focusLost(FocusEvent e) {
			panel.setSubPanelTitle(index, jTFName.getText());
		}
	}

	
	
	private class JBDelChannelActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			deleteChannel();
		}
	}

	private class JBNewChannelActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			createChannel();
		}
	}
	
	

	public void deleteChannel() {
		MSL3ModbusChannel c = table.getMSL3ModbusChannel();
		// Does nothing when no channel row is selected.
		if (c != null) {
			modusDevice.modbusChannel().remove(c);
			model.fireTableDataChanged();
		}
	}
	
	public void createChannel() {
		MSL3ModbusChannelDialog dialog = new MSL3ModbusChannelDialog(frame, modusDevice);
		dialog.setVisible(true);
		// The table is refreshed after setVisible returns, so channels added in the dialog appear;
		// the parent panel is set active only when device.isClosed() is false.
		model.fireTableDataChanged();
		if (device.isClosed() == false) {
			panel.setActive();
		}
	}
	

	

	

	public MSL3ModbusDevice getMSL3ModbusDevice() {
		return modusDevice;
	}

	public void save() {
		// Copies the editable fields into modusDevice; this is the only place the name and period
		// are stored.
		modusDevice.setAddress(jTFAddress.getInt());
		modusDevice.setName(jTFName.getText());
		modusDevice.setPeriod(selectPeriod.getSelected());
	}
	
	protected JButton getBRead() {
		// Built on the first call and then cached, so jbInit and later callers get the same
		// button; the other lazy getters below follow the same pattern.
		if (bRead == null) {
			bRead = new JButton("Lesen");
			bRead.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					readBaud();
				}
			});
			bRead.setBounds(261, 15, 113, 23);
		}
		return bRead;
	}
	protected JPanel getPanel_2() {
		if (panel_2 == null) {
			panel_2 = new JPanel();
			panel_2.setBorder(new TitledBorder(null, "Baudrate", TitledBorder.LEADING, TitledBorder.TOP, null, null));
			panel_2.setBounds(669, 8, 401, 81);
			panel_2.setLayout(null);
			panel_2.add(getBRead());
			panel_2.add(getBWrite());
			panel_2.add(getSelectBaud());
			panel_2.add(getLblNewLabel());
			panel_2.add(getSelectModbusParity());
			panel_2.add(getLblNewLabel_1());
		}
		return panel_2;
	}
	protected JButton getBWrite() {
		if (bWrite == null) {
			bWrite = new JButton("Schreiben");
			bWrite.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					writeBaud();
				}
			});
			bWrite.setBounds(261, 47, 113, 23);
		}
		return bWrite;
	}

	
	public void readBaud() {

		// Registers for changes so that the values the two readers obtain reach dataChanged and
		// update the selectors.
		device.addChangeListener(this);
		device.setWriteListener(this);
		device.setErrorListener(this);
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		MSL3ModbusBaudReader reader = new MSL3ModbusBaudReader(device);
		list.add(reader);
		MSL3ModbusParityReader readerParity = new MSL3ModbusParityReader(device);
		list.add(readerParity);
		// List order puts baud first, then parity; this instance fills all three listener
		// arguments.
		BasicReader.startReader(this, this, this, list);
		// Set inactive once the readers are started; isReady or writeError sets it active again.
		panel.setInActive();
	}
	
	public void writeBaud() {

		device.setWriteListener(this);
		device.setErrorListener(this);
		// The selections are stored on the device before the writers are created, because the
		// writers receive only the device object.
		device.setModbusBaud(selectBaud.getSelected());
		device.setModbusParity(getSelectModbusParity().getSelected());
		// No change listener is added here, unlike readBaud, since the selectors already show the
		// values being written.
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		MSL3ModbusBaudWriter reader = new MSL3ModbusBaudWriter(device);
		list.add(reader);
		MSL3ModbusParityWriter readerParity = new MSL3ModbusParityWriter(device);
		list.add(readerParity);
		BasicReader.startReader(this, this, this, list);
		panel.setInActive();
	}

	
	protected SelectBaud getSelectBaud() {
		if (selectBaud == null) {
			selectBaud = new SelectBaud(SelectBaud.TYPE_MSL3_MODBUS);
			selectBaud.setBounds(129, 16, 113, 20);
		}
		return selectBaud;
	}
	protected JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel("Auswahl:");
			lblNewLabel.setBounds(25, 19, 74, 14);
		}
		return lblNewLabel;
	}
	protected JButton getBSearch() {
		if (bSearch == null) {
			bSearch = new JButton("Suche");
			bSearch.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					openSearchDialog();
				}
			});
			bSearch.setBounds(573, 53, 90, 26);
		}
		return bSearch;
	}
	
	public void openSearchDialog() {
		SearchDialog searchDialog = new SearchDialog(frame, device, modusDevice);
		// Opens the dialog 50 px right of the main frame's left edge, level with its top, at 750
		// by 600 px.
		searchDialog.setBounds(frame.getX() + 50, frame.getY(), 750, 600);
		searchDialog.setVisible(true);
	}
	protected SelectModbusParity getSelectModbusParity() {
		if (selectModbusParity == null) {
			selectModbusParity = new SelectModbusParity();
			selectModbusParity.setBounds(129, 36, 113, 28);
		}
		return selectModbusParity;
	}
	protected JLabel getLblNewLabel_1() {
		if (lblNewLabel_1 == null) {
			lblNewLabel_1 = new JLabel("Parität:");
			lblNewLabel_1.setBounds(25, 45, 55, 16);
		}
		return lblNewLabel_1;
	}

	
}
