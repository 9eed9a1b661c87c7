/*
 * Swing panel for editing one timer program on an EABox device: program number, start and end
 * time, date selectors, channel and on/off state. Reading builds an EABoxTimerReader for the typed
 * program number, starts it through BasicReader and disables the main panel. The panel is
 * re-enabled when the device reports a data change through dataChanged, which refills the fields,
 * or when writeError runs. Writing and both deletes store a TimerData on the device first and then
 * run an EABoxTimerWriter, which is given only the device. The three-argument constructor must be
 * followed by initComponents, and removeListener undoes the change-listener registration.
 */
package torronex.Gui.Device.EABox;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.Reader.EABoxTimerReader;
import torronex.Device.EABox.TimerData;
import torronex.Device.EABox.Writer.EABoxTimerWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class EABoxTimerPanel
		extends DeviceSubPanel
		implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener
{
	/**
	 * Created in jbInit; shows the status text passed to write and is cleared at the start of each
	 * read.
	 */
	private JInfoPanel infoPanel;
	/**
	 * Loaded once for the class; supplies the localized read button text and the delete dialog
	 * title.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.EABox.Res");



	/**
	 * Set only by the three-argument constructor; initComponents, init and every button action
	 * dereference it, so the no-argument constructor leaves a panel usable only for layout.
	 */
	EABoxDevice             device = null;
	ArrayList<MyTextField> list = new ArrayList<MyTextField>();
	EABoxTimerReader eaBoxTimerReader = null;
	EABoxTimerWriter eaBoxTimerWriter = null;

	int pause = 1;
	int toogle = 0;
	JPanel jPanel1 = new JPanel();
	TitledBorder titledBorder1 = new TitledBorder("");
	JButton jBRead = new JButton();
	public boolean isReceived = false;
	JLabel jLabel1 = new JLabel();
	/**
	 * Program number field; its arguments match the [0..254] label, so the all-programs marker 255
	 * used by delete-all cannot be typed here.
	 */
	RTIntField MyTextField1 = new RTIntField(0, 254);
	JButton jBWrite = new JButton();
	JLabel jLabel2 = new JLabel();
	RTIntField jTFStartHour = new RTIntField(0, 24);
	RTIntField jTFStartMin = new RTIntField(0, 59);
	JLabel jLabel3 = new JLabel();
	RTIntField jTFEndHour = new RTIntField(0, 24);
	RTIntField jTFEndMin = new RTIntField(0, 59);
	SelectYear selectYear = new SelectYear();
	SelectMonth selectMonth1 = new SelectMonth();
	SelectMonthDay selectMonthDay1 = new SelectMonthDay();
	SelectWeekDay selectWeekDay1 = new SelectWeekDay();
	SelectChannel selectChannel1 = new SelectChannel();
	SelectOnOff selectOnOff1 = new SelectOnOff();
	JButton jBDelete = new JButton();
	JButton jBDeleteAll = new JButton();
	JLabel jLabel4 = new JLabel();
	JButton jBReadAll = new JButton();

	/**
	 * Creates a new EABoxTimerPanel
	 *
	 */
	public EABoxTimerPanel()
	{
		// Builds the layout without a device, using the field-initializer selectors.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds no components; the caller must call initComponents afterwards.
	 */
	public EABoxTimerPanel(MainFrame frame, BasicMainPanel panel, EABoxDevice device)
	{
		super(frame, panel, device);
		this.device = device;
	}

@Override
	public void initComponents()
	{
		try {
			// Selectors are replaced with the true-flag variants before jbInit runs, so jbInit
			// positions and adds these instances instead of the field-initializer ones.
			selectYear = new SelectYear(true);
			selectMonth1 = new SelectMonth(true);
			selectMonthDay1 = new SelectMonthDay(true);
			selectWeekDay1 = new SelectWeekDay(true);
			selectChannel1 = new SelectChannel(true);
			selectOnOff1 = new SelectOnOff(true);
			initList();
			titledBorder1.setTitle("Parameter");
			titledBorder1.setTitleJustification(TitledBorder.CENTER);
			// Order matters: jbInit creates infoPanel and places the components, then init fills
			// them from the device's timer data.
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try, so the change listener is registered even if building the components
		// threw.
		device.addChangeListener(this);
	}

	public void initList()
	{

	}

	/**
	 * getPanelName
	 *
	 * @return String
	 */
@Override
	public String getPanelName()
	{
		return "Zeitschaltprogramme";
	}

	private void jbInit() throws Exception
	{
		// Null layout means every component is placed only by its setBounds call; a component
		// added without bounds would not show.
		this.setLayout(null);
		this.setSize(new Dimension(637, 383));
		jPanel1.setLayout(null);
		jPanel1.setBorder(titledBorder1);
		jPanel1.setBounds(new Rectangle(14, 77, 448, 208));
		jBRead.setBounds(new Rectangle(214, 13, 96, 24));
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new torronex.Gui.Device.EABox.EABoxTimerPanel_jBRead_actionAdapter(this));
		jLabel1.setText("Programm:");
		jLabel1.setBounds(new Rectangle(11, 14, 74, 24));
		jBWrite.setBounds(new Rectangle(349, 13, 113, 24));
		jBWrite.setText("Schreiben");
		jBWrite.addActionListener(new EABoxTimerPanel_jBWrite_actionAdapter(this));
		jLabel2.setText("Startzeit:");
		jLabel2.setBounds(new Rectangle(7, 32, 70, 18));
		jTFStartHour.setText("0");
		jTFStartHour.setBounds(new Rectangle(88, 28, 32, 21));
		jTFStartMin.setText("0");
		jTFStartMin.setBounds(new Rectangle(129, 28, 34, 20));
		jLabel3.setText("Endezeit:");
		jLabel3.setBounds(new Rectangle(8, 56, 74, 18));
		jTFEndHour.setText("0");
		jTFEndHour.setBounds(new Rectangle(88, 56, 32, 17));
		jTFEndMin.setText("0");
		jTFEndMin.setBounds(new Rectangle(129, 54, 33, 18));
		jBDelete.setBounds(new Rectangle(215, 39, 95, 24));
		jBDelete.setText("Löschen");
		jBDelete.addActionListener(new EABoxTimerPanel_jBDelete_actionAdapter(this));
		jBDeleteAll.setBounds(new Rectangle(349, 39, 113, 24));
		jBDeleteAll.setText("Alle löschen");
		jBDeleteAll.addActionListener(new EABoxTimerPanel_jBDeleteAll_actionAdapter(this));
		jLabel4.setText("[0..254]");
		jLabel4.setBounds(new Rectangle(150, 14, 56, 23));
		jBReadAll.setBounds(new Rectangle(475, 13, 94, 24));
		jBReadAll.setText("Alle lesen");
		jBReadAll.addActionListener(new EABoxTimerPanel_jBReadAll_actionAdapter(this));
		MyTextField1.setBounds(new Rectangle(100, 14, 45, 23));
		selectWeekDay1.setBounds(new Rectangle(8, 163, 155, 19));
		selectMonthDay1.setBounds(new Rectangle(8, 135, 155, 19));
		selectMonth1.setBounds(new Rectangle(8, 110, 155, 19));
		selectYear.setBounds(new Rectangle(8, 84, 155, 19));
		selectOnOff1.setBounds(new Rectangle(227, 58, 106, 22));
		selectChannel1.setBounds(new Rectangle(228, 29, 105, 18));
		add(jPanel1, null);
		add(jBWrite, null);
		add(jBDeleteAll, null);
		add(jLabel1, null);
		add(MyTextField1, null);
		add(jBRead, null);
		add(jBDelete, null);
		add(jLabel4, null);
		add(jBReadAll, null);
		jPanel1.add(jLabel2, null);
		jPanel1.add(jTFStartHour, null);
		jPanel1.add(jTFStartMin, null);
		jPanel1.add(jLabel3, null);
		jPanel1.add(jTFEndHour, null);
		jPanel1.add(jTFEndMin, null);
		jPanel1.add(selectChannel1, null);
		jPanel1.add(selectOnOff1, null);
		jPanel1.add(selectYear, null);
		jPanel1.add(selectMonth1, null);
		jPanel1.add(selectMonthDay1, null);
		jPanel1.add(selectWeekDay1, null);

		// Placed below the parameter panel with the same width of 448.
		infoPanel = JInfoPanel.create();
		infoPanel.setBounds(14, 297, 448, 86);
		add(infoPanel);
	}

@Override
public void init()
	{
		// Null until the device holds timer data; in that case only the program field is reset to
		// 0 and all other fields keep their current values.
		TimerData t = device.getTimerData();

		if (t != null) {
			// program number 255 stands for all programs and is not shown
			if (t.getProgramNr() < 255)
				MyTextField1.setValue(t.getProgramNr());
			else
				MyTextField1.setValue(0);
			jTFStartHour.setValue(t.getStartHour());
			jTFStartMin.setValue(t.getStartMin());
			jTFEndHour.setValue(t.getEndHour());
			jTFEndMin.setValue(t.getEndMin());
			selectYear.select(t.getYear());
			selectMonth1.select(t.getMonth());
			selectMonthDay1.select(t.getMonthDay());
			selectWeekDay1.select(t.getWeekday());
			selectChannel1.select(t.getChannel());
			selectOnOff1.select(t.getOnOff());
		} else {
MyTextField1.setValue(0);
		}
		validate();
	}

@Override
	public void save()
	{
	}

@Override
	public void removeListener()
	{
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	/**
	 * dataChanged
	 *
	 * @param source Object
	 * @param type int
	 */
@Override
	public void dataChanged(Object source, int type)
	{
		// Refills the fields from the device and re-enables the main panel that read disabled.
		isReceived = true;
		init();
		panel.setActive();
		this.invalidate();
		if (type == 26)
			init();
		validate();
	}

@Override
	public void writeError(Object source, int type, String text)
	{
		// Shows the error text through write's source filter, then re-enables the main panel so a
		// failed transfer does not leave it disabled.
		write(source, text);
		panel.setActive();
	}

@Override
	public void write(Object source, String text)
	{
		// Text from an IPortReader source is dropped; text from any other source appears in the
		// info panel.
		if (! (source instanceof IPortReader))
			infoPanel.write(text);
	}

	@Override
	public void receive(byte[] data)
	{
		try {
			// Only null data is reported; non-null bytes are ignored here because the fields
			// update through dataChanged instead.
			if (data == null) {
				writeError(this, 0, "no data");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void setInActive()
	{

	}

	@Override
	public void setActive()
	{

	}


	public void jBRead_actionPerformed(ActionEvent e)
	{
		read();
	}

	public void read()
	{
  // Clears old messages and then reads the program number currently typed. This panel is passed
  // twice to startReader, and the main panel stays disabled until dataChanged or writeError
  // re-enables it.
  infoPanel.reset();
		eaBoxTimerReader = new EABoxTimerReader(this.device, MyTextField1.getInt());
		BasicReader.startReader(this, this, eaBoxTimerReader);
		panel.setInActive();
	}

	public void jTStart_actionPerformed(ActionEvent e)
	{
		// Registers this panel as the device's write and error listener; jbInit does not wire this
		// method to any button.
		device.setWriteListener(this);
		device.setErrorListener(this);
	}

	/**
	 * finalize
	 *
	 * @throws Throwable
	 */
@Override
	public void finalize() throws Throwable
	{
		super.finalize();
	}

	public void jBDelMeterCount_actionPerformed(ActionEvent e)
	{
	}

	public void jBWrite_actionPerformed(ActionEvent e)
	{
// Copies every field into a new TimerData. setTimerData must come before the writer is built,
// because the writer receives only the device. Unlike read, this does not disable the main panel.
TimerData timerData = new TimerData();
			timerData.setProgramNr(MyTextField1.getInt());
			timerData.setStartHour( jTFStartHour.getInt());
			timerData.setStartMin(jTFStartMin.getInt());
			timerData.setEndHour( jTFEndHour.getInt());
			timerData.setEndMin(jTFEndMin.getInt());
			timerData.setMonth( selectMonth1.getMonth());
			timerData.setYear( selectYear.getYear());
			timerData.setMonthDay(selectMonthDay1.getMonthDay());
			timerData.setWeekday( selectWeekDay1.getWeekDay());
			timerData.setChannel(selectChannel1.getChannel());
			timerData.setOnOff( selectOnOff1.getOnOff());
	  device.setTimerData(timerData);
		eaBoxTimerWriter = new EABoxTimerWriter(this.device);
		BasicReader.startReader(this, this, eaBoxTimerWriter);

	}

	public void jBDelete_actionPerformed(ActionEvent e)
	{
	  // The message is wrapped in a String array, which JOptionPane shows as one line per element.
	  int response = JOptionPane.showConfirmDialog(this,
	  new String[] {"Programm "+MyTextField1.getInt()+" löschen?"},
	  res.getString("loeschen"),
	  JOptionPane.YES_NO_OPTION,
	  JOptionPane.WARNING_MESSAGE);
	  if (response == JOptionPane.YES_OPTION) {
// On confirmation, writes the typed program number with every other value set to 0.
TimerData timerData = new TimerData();
			timerData.setProgramNr(MyTextField1.getInt());
			timerData.setStartHour( 0);
			timerData.setStartMin(0);
			timerData.setEndHour( 0);
			timerData.setEndMin(0);
			timerData.setMonth(0);
			timerData.setYear( 0);
			timerData.setMonthDay(0);
			timerData.setWeekday( 0);
			timerData.setChannel(0);
			timerData.setOnOff( 0);
	  device.setTimerData(timerData);
		eaBoxTimerWriter = new EABoxTimerWriter(this.device);
		BasicReader.startReader(this, this, eaBoxTimerWriter);
		}
	}

	public void jBDeleteAll_actionPerformed(ActionEvent e)
	{
	  int response = JOptionPane.showConfirmDialog(this,
	  new String[] {"Alle Programme löschen?"},
	  res.getString("loeschen"),
	  JOptionPane.YES_NO_OPTION,
	  JOptionPane.WARNING_MESSAGE);
	  if (response == JOptionPane.YES_OPTION) {
TimerData timerData = new TimerData();
			// 255 is the all-programs marker; if it is read back, init shows it as 0.
			timerData.setProgramNr(255);
			timerData.setStartHour( 0);
			timerData.setStartMin(0);
			timerData.setEndHour( 0);
			timerData.setEndMin(0);
			timerData.setMonth(0);
			timerData.setYear( 0);
			timerData.setMonthDay(0);
			timerData.setWeekday( 0);
			timerData.setChannel(0);
			timerData.setOnOff( 0);
	  device.setTimerData(timerData);
		eaBoxTimerWriter = new EABoxTimerWriter(this.device);
		BasicReader.startReader(this, this, eaBoxTimerWriter);
		}
	}

	public void jBReadAll_actionPerformed(ActionEvent e)
	{
		// Opens at the panel's position offset by 100 and 20 pixels, at 800 by 600 pixels.
		TimerDialog dialog = new TimerDialog(frame,device);
		  dialog.setBounds(this.getX()+100,this.getY()+20,800,600);
		  dialog.setVisible(true);
	}
}
