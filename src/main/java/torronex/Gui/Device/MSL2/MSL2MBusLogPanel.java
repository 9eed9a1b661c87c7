/*
 * Swing panel that shows and edits eight slots of MBus values to be logged by an MSL2 device. Each
 * slot has a read-only text field mirroring device.getMBusConfig(i). "Auswahl" runs edit(i), which
 * opens MBusLogDialog and stores the chosen MBusConfig in the device and the field. "Entfernen"
 * runs remove(i), which clears both. The read and write buttons start an MSL2MBusConfigReader or
 * MSL2MBusConfigWriter through BasicReader.startReader, with this panel as the listener. Device
 * change notifications reload all fields through dataChanged, and initComponents must run before
 * any method that indexes fields.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.Common.BasicReader;
import torronex.Device.Common.MBusLog.MBusConfig;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.Reader.MSL2MBusConfigReader;
import torronex.Device.MSL2.Writer.MSL2MBusConfigWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.MSL2.MBusLog.MBusLogDialog;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Implements the data-change, error, write and receive callbacks, so the same instance can be
 * registered with the device and handed to BasicReader.
 */
public class MSL2MBusLogPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener {
	private JInfoPanel infoPanel;
	private JButton entfernenButton8;
	private JButton auswahlButton8;
	private MyTextField jTFMBusLog8;
	private JButton entfernenButton7;
	private JButton auswahlButton7;
	private MyTextField jTFMBusLog7;
	private JButton entfernenButton6;
	private JButton auswahlButton6;
	private MyTextField jTFMBusLog6;
	private JButton entfernenButton5;
	private JButton auswahlButton5;
	private MyTextField jTFMBusLog5;
	private JButton entfernenButton3;
	private JButton auswahlButton3;
	private MyTextField jTFMBusLog3;
	private JButton entfernenButton2;
	private JButton auswahlButton2;
	private MyTextField jTFMBusLog2;
	private JButton entfernenButton1;
	private JButton auswahlButton1;
	private MyTextField jTFMBusLog1;
	private JButton entfernenButton4;
	private JButton auswahlButton4;
	private MyTextField jTFMBusLog4;
	private JLabel label_11;
	private JLabel label_10;
	private JLabel label_9;
	private JLabel label_8;
	private JLabel label_7;
	private JLabel label_6;
	private JLabel label_5;
	private JLabel label_4;
	private JPanel panel;

	/**
	 * Slot index 0..7 maps to jTFMBusLog1..jTFMBusLog8. Entries stay null until initList runs, so
	 * getLogCount, init, edit and remove all need initComponents to have run first.
	 */
	MyTextField[] fields = new MyTextField[8];
	MainFrame frame = null;
	MSL2Device device = null;
	MSL2MBusConfigReader configReader = null;
	MSL2MBusConfigWriter configWriter = null;
	/**
	 * Loaded once when the class initializes. The keys "werte", "lesen" and "schreiben" supply the
	 * border title and the read and write button texts.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL2.Res");
	/**
	 * Supplies the number of channels already chosen on the input configuration tab. It stays null
	 * until setMsl2ConfigPanel is called, and isValidLogCount dereferences it.
	 */
	MSL2ConfigPanel msl2ConfigPanel = null;

	/**
	 * Builds only the layout: no device is attached and fields is never filled, so the slot
	 * methods cannot be used on this instance.
	 */
	public MSL2MBusLogPanel() {
		try {
			jbInit();
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Only stores the references; no widgets exist until initComponents is called.
	 */
	public MSL2MBusLogPanel(torronex.Gui.MainFrame frame, BasicMainPanel panel, MSL2Device device) {
		super(frame, panel, device);
		this.frame = frame;
		this.device = device;
	}
	/**
	 * The order matters: jbInit creates the widgets lazily through getPanel, initList then copies
	 * them into fields, and init finally reads the device into them. The listener is registered
	 * after the try block, so it is added even if building threw.
	 */
	public void initComponents() {

		try {
			titledBorder1.setTitle(" " + res.getString("werte") + " ");
			titledBorder1.setTitleJustification(TitledBorder.CENTER);
			jbInit();
			initList();
			init();
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
		device.addChangeListener(this);
	}

	public void initList(){
		fields[0] = jTFMBusLog1;
		fields[1] = jTFMBusLog2;
		fields[2] = jTFMBusLog3;
		fields[3] = jTFMBusLog4;
		fields[4] = jTFMBusLog5;
		fields[5] = jTFMBusLog6;
		fields[6] = jTFMBusLog7;
		fields[7] = jTFMBusLog8;
	}

	/**
	 * Counts slots whose text is non-blank; whitespace-only text counts as empty. For example,
	 * slots 1, 4 and 8 filled gives 3.
	 */
	public int getLogCount(){
		int count = 0;
		for(int i=0;i<fields.length;i++){
			if(fields[i].getText()!=null && fields[i].getText().trim().length()!=0)
				count++;
		}
		return count;
	}

	/**
	 * Strict "< 8" means one more channel may still be added. For example, 5 here plus 2 on the
	 * config tab is 7, so true and one more is allowed; 6 plus 2 is 8, so false. The total
	 * therefore never goes past 8 through edit.
	 */
	public boolean isValidLogCount(){
		return getLogCount()+msl2ConfigPanel.getLogCount()<8;
	}
	public String getPanelName() {
		return "MBus Konfiguration";
	}
	/**
	 * Absolute layout: the value panel occupies y 0..274, the button bar sits at y=291 and the
	 * info panel at y=348. The getters create each widget only on first call.
	 */
	private void jbInit() throws Exception {
		this.setLayout(null);
		jBRead.setBounds(new Rectangle(24, 10, 124, 24));
		jBRead.setText(res.getString("lesen"));
		// The adapter forwards the click to jBRead_actionPerformed.
		jBRead.addActionListener(new torronex.Gui.Device.MSL2.MSL2MBusLogPanel_jBRead_actionAdapter(this));
		jPanel2.setLayout(null);
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setBounds(new Rectangle(10, 291, 562, 49));
		jBWrite.setBounds(new Rectangle(202, 10, 124, 24));
		jBWrite.setText(res.getString("schreiben"));
		jBWrite.addActionListener(new torronex.Gui.Device.MSL2.MSL2MBusLogPanel_jBWrite_actionAdapter(this));
		this.add(jPanel2);
		jPanel2.add(jBWrite);
		jPanel2.add(jBRead);

		this.add(getPanel());
		this.add(getInfoPanel());
	}
	/**
	 * Rebuilds all eight fields from the device, so the device stays the single source of slot
	 * contents. A null config shows as an empty field, which getLogCount then counts as free.
	 */
	public void init() {
		for(int i=0;i<fields.length;i++){
			if(device.getMBusConfig(i)!=null){
				fields[i].setText(device.getMBusConfig(i).getText());
			}
			else
				fields[i].setText("");
		}
		this.validate();
	}

	public void save() {
	}

	/**
	 * Undoes the addChangeListener from initComponents; the null check covers the no-argument
	 * constructor, where no device is set.
	 */
	public void removeListener() {
		if (device != null)
			device.removeChangeListener(this);
	}
	/**
	 * dataChanged
	 *
	 * @param source Object
	 */
	synchronized public void dataChanged(Object source, int type) {
		// change types 26 and 28 leave the panel untouched
		if ((type == MSL2Device.CHANGE_ADD_SMS) ||
			(type == MSL2Device.CHANGE_ADD_EVENT)
			)
			return;
		// Set for every change type that is not skipped above, before the fields are reloaded;
		// nothing in this class resets it.
		isReceived = true;
		init();
		// Exceptions from device.save are printed rather than passed back to whoever fired the
		// change.
		try {
			// change type 42 also stores the device
			if(type == MSL2Device.CHANGE_MSL2MBUSCONFIG )
				device.save();

		}
		catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * The type argument is ignored; the text goes through write, so errors whose source is an
	 * IPortReader are not shown either.
	 */
	public void writeError(Object source, int type, String text) {
		write(source, text);
	}

	/**
	 * These fields sit mid-class but are still initialized before any constructor body runs, so
	 * jbInit can use jBRead, jPanel2 and jBWrite.
	 */
	int toogle = 0;
	TitledBorder titledBorder1 = new TitledBorder("");
	JButton jBRead = new JButton();
	JPanel jPanel2 = new JPanel();
	public boolean isReceived = false;
	JButton jBWrite = new JButton();

	/**
	 * Messages whose source is an IPortReader are dropped; all others are appended to the info
	 * panel, which must already exist from jbInit.
	 */
	public void write(Object source, String text) {
		if (source instanceof IPortReader)
			return;
		else
			infoPanel.write(text);
	}

	/**
	 * Only a null buffer is reported, as "no data" through writeError; non-null data is not
	 * processed here.
	 */
	public void receive(byte[] data) {
		try {
			if (data==null) {
				writeError(this, 0, "no data");
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Disables both device buttons together; setActive below re-enables them.
	 */
	public void setInActive() {
		jBRead.setEnabled(false);
		jBWrite.setEnabled(false);
	}
	public void setActive() {
		jBRead.setEnabled(true);
		jBWrite.setEnabled(true);
	}

	/**
	 * Clears old messages, then creates a fresh reader on each click and passes this panel for
	 * both listener parameters of startReader.
	 */
	public void jBRead_actionPerformed(ActionEvent e) {
		infoPanel.reset();

		configReader = new MSL2MBusConfigReader(device);
		BasicReader.startReader(this,this,configReader);

	}

	/**
	 * Registers this panel as the device's write and error listener, so device messages reach
	 * write and writeError.
	 */
	public void jTStart_actionPerformed(ActionEvent e) {
	  device.setWriteListener(this);
	  device.setErrorListener(this);
	}


	/**
	 * save() runs before the writer is created. device.save() runs as soon as startReader returns,
	 * and its exceptions are only printed.
	 */
	public void jBWrite_actionPerformed(ActionEvent e) {
		infoPanel.reset();
		save();
		configWriter = new MSL2MBusConfigWriter(device);
		BasicReader.startReader(this,this,configWriter);
		try{
			device.save();
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Rows are 30 px apart: field n sits at y = 28 + 30·(n−1), its buttons at 26 + 30·(n−1), and
	 * its label at 30 + 30·(n−1). For example, row 4 puts the field at 118, the buttons at 116 and
	 * the label at 120.
	 */
	protected JPanel getPanel() {
	if (panel == null) {
	panel = new JPanel();
	panel.setLayout(null);
	// The title is a fixed German string, not taken from the resource bundle.
	panel.setBorder(new TitledBorder(null, "Zu loggende MBus Werte", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION, null, null));
	panel.setBounds(10, 0, 562, 274);
	panel.add(getLabel_5());
	panel.add(getLabel_4());
	panel.add(getLabel_6());
	panel.add(getLabel_7());
	panel.add(getLabel_8());
	panel.add(getLabel_9());
	panel.add(getLabel_10());
	panel.add(getLabel_11());
	panel.add(getJTFMBusLog4());
	panel.add(getAuswahlButton4());
	panel.add(getEntfernenButton4());
	panel.add(getJTFMBusLog1());
	panel.add(getAuswahlButton1());
	panel.add(getEntfernenButton1());
	panel.add(getJTFMBusLog2());
	panel.add(getAuswahlButton2());
	panel.add(getEntfernenButton2());
	panel.add(getJTFMBusLog3());
	panel.add(getAuswahlButton3());
	panel.add(getEntfernenButton3());
	panel.add(getJTFMBusLog5());
	panel.add(getAuswahlButton5());
	panel.add(getEntfernenButton5());
	panel.add(getJTFMBusLog6());
	panel.add(getAuswahlButton6());
	panel.add(getEntfernenButton6());
	panel.add(getJTFMBusLog7());
	panel.add(getAuswahlButton7());
	panel.add(getEntfernenButton7());
	panel.add(getJTFMBusLog8());
	panel.add(getAuswahlButton8());
	panel.add(getEntfernenButton8());
	}
	return panel;
	}

	/**
	 * Row labels: label_5 shows "1." and label_4 shows "2."; from label_6 onward, label_k shows
	 * k−3 (label_11 shows "8.").
	 */
	protected JLabel getLabel_4() {
	if (label_4 == null) {
	label_4 = new JLabel();
	label_4.setBounds(15, 60, 20, 14);
	label_4.setText("2.");
	}
	return label_4;
	}

	protected JLabel getLabel_5() {
	if (label_5 == null) {
	label_5 = new JLabel();
	label_5.setBounds(15, 30, 20, 14);
	label_5.setText("1.");
	}
	return label_5;
	}

	protected JLabel getLabel_6() {
	if (label_6 == null) {
	label_6 = new JLabel();
	label_6.setText("3.");
	label_6.setBounds(15, 90, 20, 14);
	}
	return label_6;
	}

	protected JLabel getLabel_7() {
	if (label_7 == null) {
	label_7 = new JLabel();
	label_7.setText("4.");
	label_7.setBounds(15, 120, 20, 14);
	}
	return label_7;
	}

	protected JLabel getLabel_8() {
	if (label_8 == null) {
	label_8 = new JLabel();
	label_8.setText("5.");
	label_8.setBounds(15, 150, 20, 14);
	}
	return label_8;
	}

	protected JLabel getLabel_9() {
	if (label_9 == null) {
	label_9 = new JLabel();
	label_9.setText("6.");
	label_9.setBounds(15, 180, 20, 14);
	}
	return label_9;
	}

	protected JLabel getLabel_10() {
	if (label_10 == null) {
	label_10 = new JLabel();
	label_10.setText("7.");
	label_10.setBounds(15, 210, 20, 14);
	}
	return label_10;
	}

	protected JLabel getLabel_11() {
	if (label_11 == null) {
	label_11 = new JLabel();
	label_11.setText("8.");
	label_11.setBounds(15, 240, 20, 14);
	}
	return label_11;
	}

	/**
	 * Every slot field is non-editable, so its text changes only through init, edit and remove.
	 */
	protected MyTextField getJTFMBusLog4() {
	if (jTFMBusLog4 == null) {
	jTFMBusLog4 = new MyTextField();
	jTFMBusLog4.setEditable(false);
	jTFMBusLog4.setBounds(41, 118, 281, 19);
	}
	return jTFMBusLog4;
	}

	/**
	 * Each "Auswahl" button n is wired to edit(n−1) by its own listener class.
	 */
	protected JButton getAuswahlButton4() {
	if (auswahlButton4 == null) {
	auswahlButton4 = new JButton();
	auswahlButton4.addActionListener(new AuswahlButton4ActionListener());
	auswahlButton4.setText("Auswahl");
	auswahlButton4.setBounds(328, 116, 93, 23);
	}
	return auswahlButton4;
	}

	/**
	 * Each "Entfernen" button n is wired to remove(n−1).
	 */
	protected JButton getEntfernenButton4() {
	if (entfernenButton4 == null) {
	entfernenButton4 = new JButton();
	entfernenButton4.addActionListener(new EntfernenButton4ActionListener());
	entfernenButton4.setText("Entfernen");
	entfernenButton4.setBounds(427, 116, 93, 23);
	}
	return entfernenButton4;
	}

	protected MyTextField getJTFMBusLog1() {
	if (jTFMBusLog1 == null) {
	jTFMBusLog1 = new MyTextField();
	jTFMBusLog1.setEditable(false);
	jTFMBusLog1.setBounds(41, 28, 281, 19);
	}
	return jTFMBusLog1;
	}

	protected JButton getAuswahlButton1() {
	if (auswahlButton1 == null) {
	auswahlButton1 = new JButton();
	auswahlButton1.addActionListener(new AuswahlButton1ActionListener());
	auswahlButton1.setText("Auswahl");
	auswahlButton1.setBounds(328, 26, 93, 23);
	}
	return auswahlButton1;
	}

	protected JButton getEntfernenButton1() {
	if (entfernenButton1 == null) {
	entfernenButton1 = new JButton();
	entfernenButton1.addActionListener(new EntfernenButton1ActionListener());
	entfernenButton1.setText("Entfernen");
	entfernenButton1.setBounds(427, 26, 93, 23);
	}
	return entfernenButton1;
	}

	protected MyTextField getJTFMBusLog2() {
	if (jTFMBusLog2 == null) {
	jTFMBusLog2 = new MyTextField();
	jTFMBusLog2.setEditable(false);
	jTFMBusLog2.setBounds(41, 58, 281, 19);
	}
	return jTFMBusLog2;
	}

	protected JButton getAuswahlButton2() {
	if (auswahlButton2 == null) {
	auswahlButton2 = new JButton();
	auswahlButton2.addActionListener(new AuswahlButton2ActionListener());
	auswahlButton2.setText("Auswahl");
	auswahlButton2.setBounds(328, 56, 93, 23);
	}
	return auswahlButton2;
	}

	protected JButton getEntfernenButton2() {
	if (entfernenButton2 == null) {
	entfernenButton2 = new JButton();
	entfernenButton2.addActionListener(new EntfernenButton2ActionListener());
	entfernenButton2.setText("Entfernen");
	entfernenButton2.setBounds(427, 56, 93, 23);
	}
	return entfernenButton2;
	}

	protected MyTextField getJTFMBusLog3() {
	if (jTFMBusLog3 == null) {
	jTFMBusLog3 = new MyTextField();
	jTFMBusLog3.setEditable(false);
	jTFMBusLog3.setBounds(41, 88, 281, 19);
	}
	return jTFMBusLog3;
	}

	protected JButton getAuswahlButton3() {
	if (auswahlButton3 == null) {
	auswahlButton3 = new JButton();
	auswahlButton3.addActionListener(new AuswahlButton3ActionListener());
	auswahlButton3.setText("Auswahl");
	auswahlButton3.setBounds(328, 86, 93, 23);
	}
	return auswahlButton3;
	}

	protected JButton getEntfernenButton3() {
	if (entfernenButton3 == null) {
	entfernenButton3 = new JButton();
	entfernenButton3.addActionListener(new EntfernenButton3ActionListener());
	entfernenButton3.setText("Entfernen");
	entfernenButton3.setBounds(427, 86, 93, 23);
	}
	return entfernenButton3;
	}

	protected MyTextField getJTFMBusLog5() {
	if (jTFMBusLog5 == null) {
	jTFMBusLog5 = new MyTextField();
	jTFMBusLog5.setEditable(false);
	jTFMBusLog5.setBounds(41, 148, 281, 19);
	}
	return jTFMBusLog5;
	}

	protected JButton getAuswahlButton5() {
	if (auswahlButton5 == null) {
	auswahlButton5 = new JButton();
	auswahlButton5.addActionListener(new AuswahlButton5ActionListener());
	auswahlButton5.setText("Auswahl");
	auswahlButton5.setBounds(328, 146, 93, 23);
	}
	return auswahlButton5;
	}

	protected JButton getEntfernenButton5() {
	if (entfernenButton5 == null) {
	entfernenButton5 = new JButton();
	entfernenButton5.addActionListener(new EntfernenButton5ActionListener());
	entfernenButton5.setText("Entfernen");
	entfernenButton5.setBounds(427, 146, 93, 23);
	}
	return entfernenButton5;
	}

	protected MyTextField getJTFMBusLog6() {
	if (jTFMBusLog6 == null) {
	jTFMBusLog6 = new MyTextField();
	jTFMBusLog6.setEditable(false);
	jTFMBusLog6.setBounds(41, 178, 281, 19);
	}
	return jTFMBusLog6;
	}

	protected JButton getAuswahlButton6() {
	if (auswahlButton6 == null) {
	auswahlButton6 = new JButton();
	auswahlButton6.addActionListener(new AuswahlButton6ActionListener());
	auswahlButton6.setText("Auswahl");
	auswahlButton6.setBounds(328, 176, 93, 23);
	}
	return auswahlButton6;
	}

	protected JButton getEntfernenButton6() {
	if (entfernenButton6 == null) {
	entfernenButton6 = new JButton();
	entfernenButton6.addActionListener(new EntfernenButton6ActionListener());
	entfernenButton6.setText("Entfernen");
	entfernenButton6.setBounds(427, 176, 93, 23);
	}
	return entfernenButton6;
	}

	protected MyTextField getJTFMBusLog7() {
	if (jTFMBusLog7 == null) {
	jTFMBusLog7 = new MyTextField();
	jTFMBusLog7.setEditable(false);
	jTFMBusLog7.setBounds(41, 208, 281, 19);
	}
	return jTFMBusLog7;
	}

	protected JButton getAuswahlButton7() {
	if (auswahlButton7 == null) {
	auswahlButton7 = new JButton();
	auswahlButton7.addActionListener(new AuswahlButton7ActionListener());
	auswahlButton7.setText("Auswahl");
	auswahlButton7.setBounds(328, 206, 93, 23);
	}
	return auswahlButton7;
	}

	protected JButton getEntfernenButton7() {
	if (entfernenButton7 == null) {
	entfernenButton7 = new JButton();
	entfernenButton7.addActionListener(new EntfernenButton7ActionListener());
	entfernenButton7.setText("Entfernen");
	entfernenButton7.setBounds(427, 206, 93, 23);
	}
	return entfernenButton7;
	}

	protected MyTextField getJTFMBusLog8() {
	if (jTFMBusLog8 == null) {
	jTFMBusLog8 = new MyTextField();
	jTFMBusLog8.setEditable(false);
	jTFMBusLog8.setBounds(41, 238, 281, 19);
	}
	return jTFMBusLog8;
	}

	protected JButton getAuswahlButton8() {
	if (auswahlButton8 == null) {
	auswahlButton8 = new JButton();
	auswahlButton8.addActionListener(new AuswahlButton8ActionListener());
	auswahlButton8.setText("Auswahl");
	auswahlButton8.setBounds(328, 236, 93, 23);
	}
	return auswahlButton8;
	}

	/**
	 * A slot that already has text may always be replaced, since that does not raise the count;
	 * this test uses the untrimmed length, unlike getLogCount. An empty slot is allowed only while
	 * isValidLogCount holds. The result is read after setVisible returns; a null MBusConfig leaves
	 * both the device and the field unchanged.
	 */
	public void edit(int index){
		try{
			if((fields[index].getText()!=null && fields[index].getText().length()>0) || isValidLogCount()){

				MBusLogDialog dialog = new MBusLogDialog(frame, this);
				dialog.pack();
				// Places the 400×400 dialog 100 px right and 20 px down from the main frame's
				// corner, overriding the size chosen by pack().
				dialog.setBounds(frame.getX()+100, frame.getY()+20, 400, 400);
				dialog.setVisible(true);
				MBusConfig m = dialog.getMBusConfig();
				if(m!=null){
					device.setMBusConfig(index, m);
					fields[index].setText(m.getText());
				}
			}
			else
				JOptionPane.showMessageDialog(frame, "Es können nicht mehr, wie 8 Kanäle geloggt werden.\n"+
					"Im Reiter Konfiguration Eingänge sind bereits "+msl2ConfigPanel.getLogCount()+" Kanäle gewählt.",
					"Fehler", JOptionPane.ERROR_MESSAGE);
		}
		catch(Exception e){e.printStackTrace();}
	}

	/**
	 * No count check is needed, since clearing only frees a slot; the device slot is set to null,
	 * so init later shows it as empty.
	 */
	public void remove(int index){
		device.setMBusConfig(index, null);
		fields[index].setText("");
	}

	protected JButton getEntfernenButton8() {
	if (entfernenButton8 == null) {
	entfernenButton8 = new JButton();
	entfernenButton8.addActionListener(new EntfernenButton8ActionListener());
	entfernenButton8.setText("Entfernen");
	entfernenButton8.setBounds(427, 236, 93, 23);
	}
	return entfernenButton8;
	}

	/**
	 * Each listener class hard-codes its zero-based slot index; button n passes n−1.
	 */
	private class AuswahlButton1ActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			MSL2MBusLogPanel.this.edit(0);
		}
	}

	private class AuswahlButton2ActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			MSL2MBusLogPanel.this.edit(1);
		}
	}

	private class AuswahlButton3ActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			MSL2MBusLogPanel.this.edit(2);
		}
	}

	private class AuswahlButton4ActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			MSL2MBusLogPanel.this.edit(3);
		}
	}

	private class AuswahlButton5ActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			MSL2MBusLogPanel.this.edit(4);
		}
	}

	private class AuswahlButton6ActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			MSL2MBusLogPanel.this.edit(5);
		}
	}

	private class AuswahlButton7ActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			MSL2MBusLogPanel.this.edit(6);
		}
	}

	private class AuswahlButton8ActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			MSL2MBusLogPanel.this.edit(7);
		}
	}

	private class EntfernenButton1ActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			MSL2MBusLogPanel.this.remove(0);
		}
	}

	private class EntfernenButton2ActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			MSL2MBusLogPanel.this.remove(1);
		}
	}

	private class EntfernenButton3ActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			MSL2MBusLogPanel.this.remove(2);
		}
	}

	private class EntfernenButton4ActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			MSL2MBusLogPanel.this.remove(3);
		}
	}

	private class EntfernenButton5ActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			MSL2MBusLogPanel.this.remove(4);
		}
	}

	private class EntfernenButton6ActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			MSL2MBusLogPanel.this.remove(5);
		}
	}

	private class EntfernenButton7ActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			MSL2MBusLogPanel.this.remove(6);
		}
	}

	private class EntfernenButton8ActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			MSL2MBusLogPanel.this.remove(7);
		}
	}

	public MSL2ConfigPanel getMsl2ConfigPanel() {
		return msl2ConfigPanel;
	}

	/**
	 * Must be called before edit is used on an empty slot, because isValidLogCount reads this
	 * panel's count.
	 */
	public void setMsl2ConfigPanel(MSL2ConfigPanel msl2ConfigPanel) {
		this.msl2ConfigPanel = msl2ConfigPanel;
	}
	/**
	 * Created through the JInfoPanel factory and placed below the button bar. write and the button
	 * handlers assume it exists.
	 */
	protected JInfoPanel getInfoPanel() {
	if (infoPanel == null) {
	infoPanel = JInfoPanel.create();
	infoPanel.setBounds(10, 348, 562, 69);
	}
	return infoPanel;
	}
}
