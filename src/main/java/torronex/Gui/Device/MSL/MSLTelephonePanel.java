/*
 * Lets the user view and edit four telephone number strings held by an MSL device. After the
 * three-argument constructor, initComponents builds the layout, maps the fields to array slots and
 * fills them from the device. The read button starts an MSLTelephoneReader through BasicReader and
 * disables the main panel. The write button first copies the fields into device.telephone() and
 * then starts an MSLTelephoneWriter. Device change callbacks (except SMS and event additions) and
 * error callbacks reload or report and re-enable the main panel.
 */
package torronex.Gui.Device.MSL;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.Reader.MSLTelephoneReader;
import torronex.Device.MSL.Writer.MSLTelephoneWriter;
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

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class MSLTelephonePanel extends DeviceSubPanel implements
		DataChangeListener, ErrorListener, WriteListener, ReceiveListener {
	private JInfoPanel infoPanel;
	MSLDevice device = null;
	ArrayList<MyTextField> list = new ArrayList<MyTextField>();
	MSLTelephoneReader telephoneReader = null;
	MSLTelephoneWriter telephoneWriter = null;
	/**
	 * Static, so it is shared by every instance; initComponents may swap it for the ResProEnergy
	 * bundle, and that swap affects all later label lookups.
	 */
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.MSL.Res");

	/**
	 * Builds the layout only; device stays null with this constructor.
	 */
	public MSLTelephonePanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Builds no components; initComponents must be called afterwards to lay out, fill and register
	 * the panel.
	 */
	public MSLTelephonePanel(MainFrame frame, BasicMainPanel panel,
			MSLDevice device) {
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * The bundle swap must come before jbInit and the title text, which read labels from res.
	 * initList must run before init, which indexes list 0 to 3. The change listener is registered
	 * even if setup threw.
	 */
	public void initComponents() {
		try {
			if (Main.getType() == Main.COMSERVER_COFELY) {
				res = ResourceBundle
						.getBundle("res.Gui.Device.MSL.ResProEnergy");
			}
			titledBorder1.setTitle(" " + res.getString("werte") + " ");
			titledBorder1.setTitleJustification(TitledBorder.CENTER);
			jbInit();
			initList();
			init();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		device.addChangeListener(this);
	}

	/**
	 * Insertion order defines the mapping: list index i shows and saves device.telephone()[i].
	 * Calling this twice grows the list, but init and save only touch the first four entries.
	 */
	public void initList() {
		list.add(jTFValue1);
		jTFValue1.setBounds(89, 15, 180, 21);
		list.add(jTFValue2);
		jTFValue2.setBounds(89, 47, 180, 21);
		list.add(jTFValue3);
		jTFValue3.setBounds(89, 78, 180, 21);
		list.add(jTFValue4);
		jTFValue4.setBounds(89, 110, 180, 21);
	}

	public String getPanelName() {
		return "Telefon";
	}

	/**
	 * Uses absolute positioning throughout; the text field bounds are set in initList instead. The
	 * last step creates infoPanel, so it is non-null from here on.
	 */
	private void jbInit() throws Exception {
		this.setLayout(null);
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setLayout(null);
		jPanel1.setBounds(new Rectangle(22, 25, 279, 153));
		jBRead.setBounds(new Rectangle(31, 26, 124, 24));
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new MSLTelephonePanel_jBRead_actionAdapter(
				this));
		jPanel2.setLayout(null);
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setBounds(new Rectangle(307, 25, 183, 152));
		jBWrite.setBounds(new Rectangle(31, 89, 124, 24));
		jBWrite.setText(res.getString("schreiben"));
		jBWrite.addActionListener(new MSLTelephonePanel_jBWrite_actionAdapter(
				this));
		jLNr1.setText(res.getString("telefon") + " 1:");
		jLNr1.setBounds(6, 15, 77, 22);
		jLNr2.setText(res.getString("telefon") + " 2:");
		jLNr2.setBounds(6, 47, 77, 22);
		jLNr3.setText(res.getString("telefon") + " 3:");
		jLNr3.setBounds(6, 78, 77, 22);
		jLNr4.setText(res.getString("telefon") + " 4:");
		jLNr4.setBounds(6, 110, 77, 22);
		jPanel1.add(jLNr2);
		jPanel1.add(jLNr3);
		jPanel1.add(jLNr4);
		jPanel1.add(jTFValue1, null);
		jPanel1.add(jTFValue2, null);
		jPanel1.add(jTFValue3, null);
		jPanel1.add(jTFValue4, null);
		jPanel1.add(jLNr1, null);
		this.add(jPanel1);
		this.add(jPanel2, null);
		jPanel2.add(jBWrite, null);
		jPanel2.add(jBRead, null);
		this.add(getInfoPanel(), null);
	}

	/**
	 * Assumes list holds at least four fields and telephone() returns at least four entries.
	 */
	public void init() {
		for (int i = 0; i < 4; i++) {
			list.get(i).setText(device.telephone()[i]);
		}
		validate();
	}

	/**
	 * Assigns into the array returned by device.telephone() rather than through a setter;
	 * jBWrite_actionPerformed runs this before creating the writer.
	 */
	public void save() {
		for (int i = 0; i < 4; i++) {
			device.telephone()[i] = list.get(i).getText();
		}
	}

	public void removeListener() {
		if (device != null)
			device.removeChangeListener(this);
	}

	/**
	 * Any change other than an SMS or event addition counts as a reply. It reloads all fields,
	 * discarding unsaved edits, and re-enables the main panel that was disabled when the reader or
	 * writer started.
	 */
	public synchronized void dataChanged(Object source, int type) {
		if (type == MSLDevice.CHANGE_ADD_SMS)
			return;
		if (type == MSLDevice.CHANGE_ADD_EVENT)
			return;
		isReceived = true;
		init();
		panel.setActive();
	}

	/**
	 * Re-enabling the panel after reporting lets the user retry after a failed read or write.
	 */
	public void writeError(Object source, int type, String text) {
		write(source, text);
		panel.setActive();
	}

	int toogle = 0;
	JPanel jPanel1 = new JPanel();
	TitledBorder titledBorder1 = new TitledBorder("");
	JButton jBRead = new JButton();
	JLabel jLNr1 = new JLabel();
	JLabel jLNr2 = new JLabel();
	JLabel jLNr3 = new JLabel();
	JLabel jLNr4 = new JLabel();
	MyTextField jTFValue1 = new MyTextField();
	MyTextField jTFValue2 = new MyTextField();
	MyTextField jTFValue3 = new MyTextField();
	MyTextField jTFValue4 = new MyTextField();
	JPanel jPanel2 = new JPanel();
	public boolean isReceived = false;
	JButton jBWrite = new JButton();

	/**
	 * Text from IPortReader sources is dropped; only other sources reach the info panel.
	 */
	public void write(Object source, String text) {
		if (!(source instanceof IPortReader))
			infoPanel.write(text);
	}

	/**
	 * Only a null buffer is acted on, reported as a "no data" error; non-null data is ignored
	 * here.
	 */
	public void receive(byte[] data) {
		try {
			if (data == null)
				writeError(this, 0, "no data");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setInActive() {
		jBRead.setEnabled(false);
		jBWrite.setEnabled(false);
	}

	public void setActive() {
		jBRead.setEnabled(true);
		jBWrite.setEnabled(true);
	}

	/**
	 * A fresh reader is created on every click; this panel is passed as both listener arguments,
	 * so results arrive through dataChanged or writeError, which re-enable the main panel.
	 */
	public void jBRead_actionPerformed(ActionEvent e) {
		infoPanel.reset();
		telephoneReader = new MSLTelephoneReader(device);
		BasicReader.startReader(this, this, telephoneReader);
		panel.setInActive();
	}

	public void jTStart_actionPerformed(ActionEvent e) {
		device.setWriteListener(this);
		device.setErrorListener(this);
	}

	/**
	 * save must run before the writer is built so it sends the current field contents.
	 */
	public void jBWrite_actionPerformed(ActionEvent e) {
		infoPanel.reset();
		save();
		telephoneWriter = new MSLTelephoneWriter(device);
		BasicReader.startReader(this, this, telephoneWriter);
		panel.setInActive();
	}

	/**
	 * Lazily creates the info panel once; jbInit calls this, so write and reset can rely on
	 * infoPanel existing afterwards.
	 */
	protected JInfoPanel getInfoPanel() {
		if (this.infoPanel == null) {
			this.infoPanel = JInfoPanel.create();
			this.infoPanel.setBounds(22, 197, 468, 99);
		}

		return this.infoPanel;
	}
}
