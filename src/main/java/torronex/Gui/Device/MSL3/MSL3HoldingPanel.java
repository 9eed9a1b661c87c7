/*
 * Shows a Swing panel that reads a block of holding data from an MSL3 device and lists each entry
 * as address, time, four-digit hex value and a German status text. The read button stores the
 * address and count fields on the device and starts an MSL3HoldingReader through BasicReader,
 * passing the panel itself three times as listener. When the device reports changed holding data,
 * init() rebuilds the text and the address field steps on by 102 for the next read. The device,
 * the shared resource bundle and the lazily created fields are the state these methods share.
 */
package torronex.Gui.Device.MSL3;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.HoldingData;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3HoldingReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MSL3HoldingPanel extends DeviceSubPanel
implements ErrorListener, WriteListener, DataChangeListener, ReadyListener{

	private RTIntField rtAddress;
	private JLabel adresseLabel;
	private JLabel anzahlLabel;
	private RTIntField rtCount;
	private JInfoPanel infoPanel;
	/**
	 * Shares the bundle of MSL3InputPanel; MSL3InputPanel.reloadResource() reassigns this field
	 * when the bundle is reloaded.
	 */
	static ResourceBundle res = MSL3InputPanel.res;

	MainFrame frame = null;
	MSL3Device device = null;
	JButton jBRead = new JButton();
	JPanel jPanel3 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	boolean hasRead = false;
	JPanel jPanel1 = new JPanel();
	JScrollPane jScrollPane1 = new JScrollPane();
	JEditorPane jEditor = new JEditorPane();

	/**
	 * Builds the layout at once without a device; the device constructor leaves building to
	 * initComponents().
	 */
	public MSL3HoldingPanel()
	{
		try {
			jbInit();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * jbInit() does not run here, so initComponents() must be called before the panel shows its
	 * fields or writes to its info panel.
	 */
	public MSL3HoldingPanel(MainFrame frame, BasicMainPanel panel, MSL3Device device)
	{
		super(frame, panel, device);
		this.device = device;
	}

	@Override
	public void initComponents()
	{
		try{
			jEditor.setEditable(false);
			jbInit();

			// Default address 15502 and count 102 match the start value and step that dataChanged
			// uses.
			this.getRtAddress().setValue(15502);
			this.getRtCount().setValue(102);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Registered after the fields exist so change events can update them; removeListener()
		// takes this registration back.
		device.addChangeListener(this);
	}

	@Override
	public String getPanelName() {
		return res.getString("trace_log");
	}

	/**
	 * Rebuilds the whole text from device.holdingList() on each call; synchronized so two rebuilds
	 * do not interleave their setText calls.
	 */
	@Override
	public synchronized void init()
	{
		invalidate();

		String text = "";
		String v = "";

		for (HoldingData d: device.holdingList()){
			v = Integer.toHexString(d.getValue()) ;
			// Left-pads the hex text to four digits, e.g. value 26 gives "1a", then "001a", shown
			// as "001A"; longer hex strings are kept whole.
			while(v.length() < 4)
			{
				v = "0" + v;
			}
			// Each line is address, tab, time, the upper-case hex value and its status text,
			// ending in CR LF.
			text +=(d.getAddress() + "\t" + Toolbox.getTimeString(d.getTime()) + "  " + v.toUpperCase() + "  " + getTextRep(v) + "\r\n");
		}
		this.jEditor.setText(text);

		validate();
	}

	/**
	 * Checks exact codes case-insensitively first, then falls back to two-digit prefixes; a code
	 * matching neither is returned unchanged.
	 */
	public String getTextRep(String v){

		String ret = "";
		if(v.equalsIgnoreCase("1000")) ret = "ok online";
		else if(v.equalsIgnoreCase("1001")) ret = "ok online u. Ereignisspeicher gelesen";
		else if(v.equalsIgnoreCase("1010")) ret = "ist bereits online";
		else if(v.equalsIgnoreCase("1020")) ret = "keine Telnummer";
		else if(v.equalsIgnoreCase("1040")) ret = " ist bereits online";
		else if(v.equalsIgnoreCase("1080")) ret = "kein Modem (antwortet nicht)";
		else if(v.equalsIgnoreCase("1090")) ret = "SMS gesendet";
		else if(v.equalsIgnoreCase("1091")) ret = "SMS Fehler";
		else if(v.equalsIgnoreCase("1100")) ret = "Modeminit ok";
		else if(v.equalsIgnoreCase("11ff")) ret = "keine Modemkommunikation m\u00f6glich";
		else if(v.equalsIgnoreCase("1101")) ret = "keine Antwort Analog/ISDNr";
		else if(v.equalsIgnoreCase("1102")) ret = "keine Antwort auf &w Analog/ISDN";
		else if(v.equalsIgnoreCase("1103")) ret = "keine Antwort Ethernet";
		else if(v.equalsIgnoreCase("1104")) ret = "keine Antwort GSM";
		else if(v.equalsIgnoreCase("1105")) ret = "keine Antwort auf +IPR GSM";
		else if(v.equalsIgnoreCase("1106")) ret = "PIN Fehler GSM";
		else if(v.equalsIgnoreCase("1107")) ret = " kein Netz GSM";
		else if(v.equalsIgnoreCase("1108")) ret = "keine Antwort auf +SSYNC GSM";
		else if(v.equalsIgnoreCase("1109")) ret = "keine Antwort auf +CPMS (SMS-Abfrage) GSM";
		else{
			// Everything after the first two digits is used as the address suffix, e.g. "1205"
			// gives "MBus Timeout Adr.:05"; the input needs at least two characters, and init()
			// always passes four or more.
			String adr = v.substring(2);
			if(v.startsWith("12")) ret ="MBus Timeout Adr.:"+adr;
			else if(v.startsWith("13")) ret ="MBus Protokollfehler (CS, Endezeichen) Adr.:"+adr;
			else if(v.startsWith("14")) ret ="MBus Daten nicht gefunden Adr.:"+adr;

			else if(v.startsWith("22")) ret ="ModBus Timeout Adr.:"+adr;
			else if(v.startsWith("23")) ret ="ModBus Protokollfehler (CS, Endezeichen) Adr.:"+adr;
			else if(v.startsWith("24")) ret ="ModBus Daten nicht gefunden Adr.:"+adr;
			else ret = v;
		}
		return ret;
	}

	/**
	 * Maps the low 16 bits of state to flags, bit i to flags[i]; e.g. state 5 (binary 101) sets
	 * flags[0] and flags[2], and bits above 15 are ignored.
	 */
	public boolean[] readFlags(int state){
		boolean[] flags = new boolean[16];
		for(int i = 0; i < 16; i++)
		{
			if((state & (1<<i)) > 0) flags[i] = true;
			else flags[i] = false;
		}
		return flags;
	}

	@Override
	public void save() {

	}
	@Override
	public void removeListener() {
		if (device != null){
			device.removeChangeListener(this);
		}
	}

	/**
	 * Every change type re-enables the read button and sets hasRead, but only holding-data changes
	 * rebuild the list and move the address.
	 */
	@Override
	public void dataChanged(Object source, int type){

		if (type == MSL3Device.CHANGE_HOLDINGDATA){
			init();
			// Steps the address by 102 per update until it reaches 16570 or more, then wraps:
			// 15502, 15604, and so on to 16522, then 16624, then back to 15502.
			if(this.getRtAddress().getInt() < 16570){
				this.getRtAddress().setValue(this.getRtAddress().getInt() + 102);
			}
			else {
				this.getRtAddress().setValue(15502);
			}
		}
		jBRead.setEnabled(true);
		hasRead = true;
	}

	public void receive(byte[] data)
	{
		// Bytes are decoded with the platform default charset and written with this panel as
		// source, so they reach the info panel.
		write(this, new String(data));
	}

	@Override
	public void writeError(Object source, int type, String text)
	{
		write(source, type + " " + text);
	}

	@Override
	public void write(Object source, String s)
	{
		// Text from port readers is dropped; text from any other source goes to the info panel.
		if ((source instanceof IPortReader)==false)
			infoPanel.write(s);
	}

	@Override
	public void setInActive() {
		jBRead.setEnabled(false);
	}

	@Override
	public void setActive() {
		jBRead.setEnabled(true);
	}

	/**
	 * jPanel3 has a null layout, so the bounds set on its children place them absolutely; the info
	 * panel sits in the south area.
	 */
	private void jbInit() throws Exception {
		this.setLayout(borderLayout2);

		this.jBRead.setText(res.getString("lesen"));
		this.jBRead.setBounds(new Rectangle(250, 27, 118, 22));
		this.jBRead.addActionListener(new MSL3HoldingPanel_jBRead_actionAdapter(this));
		this.setMinimumSize(new Dimension(200, 209));
		this.jPanel3.setPreferredSize(new Dimension(400, 300));
		this.jPanel3.setLayout(null);
		this.jPanel1.setPreferredSize(new Dimension(0, 120));

		this.jPanel1.setLayout(new BorderLayout());
		this.jPanel1.setBounds(new Rectangle(156, 257, 10, 10));
		this.jScrollPane1.getViewport().add(jEditor);
		this.jScrollPane1.setBounds(new Rectangle(7, 55, 622, 368));
		this.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(this.getInfoPanel());
		this.add(jPanel3);
		jPanel3.add(jScrollPane1);
		jPanel3.add(jBRead);
		jPanel3.add(getRtCount());
		jPanel3.add(getAnzahlLabel());
		jPanel3.add(getAdresseLabel());
		jPanel3.add(getRtAddress());
	}

	/**
	 * Disables the main panel for the whole run; isReady() enables it again.
	 */
	public void jBRead_actionPerformed(ActionEvent e) {
		panel.setInActive();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		// Address and count are stored on the device before the reader is created from it.
		device.setHoldingAddress(rtAddress.getInt());
		device.setHoldingCount(rtCount.getInt());
		MSL3HoldingReader diagReader = new MSL3HoldingReader(device);
		list.add(diagReader);
		BasicReader.startReader(this, this,this,list);
	}

    /**
     * Created on first call and reused afterwards, so jbInit() and later callers get the same info
     * panel.
     */
    protected JInfoPanel getInfoPanel() {
        if (infoPanel == null) {
            infoPanel = JInfoPanel.create();
            infoPanel.setPreferredSize(new Dimension(0, 120));
        }
        return infoPanel;
    }

	@Override
	public void isReady(Object object) throws Exception {
		panel.setActive();

	}
	/**
	 * Created once on first call with fixed bounds for the null layout of jPanel3.
	 */
	protected RTIntField getRtCount() {
		if(rtCount == null)
		{
				rtCount = new RTIntField();
				rtCount.setBounds(10, 29, 88, 20);
		}
		return rtCount;
	}

	protected JLabel getAnzahlLabel() {
		if(anzahlLabel == null)
		{
			anzahlLabel = new JLabel();
			anzahlLabel.setText("Anzahl:");
			anzahlLabel.setBounds(10, 13, 85, 16);
		}
		return anzahlLabel;
	}

	protected JLabel getAdresseLabel() {
		if(adresseLabel == null)
		{
			adresseLabel = new JLabel();
			adresseLabel.setText("Adresse:");
			adresseLabel.setBounds(124, 13, 66, 16);
		}
		return adresseLabel;
	}

	/**
	 * Created once on first call; dataChanged() and the read button both work on this same field.
	 */
	protected RTIntField getRtAddress() {
		if(rtAddress == null)
		{
			rtAddress = new RTIntField();
			rtAddress.setBounds(124, 29, 88, 20);
		}
		return rtAddress;
	}
}
