/*
 * Sub-panel that edits seven day programs in tabs, one DayProgramPanel per program obtained from
 * device.getDayProgram. Reading starts a day-program reader; when the device then reports a
 * day-program change, every tab is reloaded through init. Writing first saves all tabs into their
 * programs and then runs a day-program writer. Both actions disable the owning main panel until
 * isReady, writeError or a change event re-enables it. Copy remembers the selected tab's program,
 * and paste transfers its entries into the selected tab's program in memory only, so the write
 * button is still needed to send them.
 */
package torronex.Gui.Device.MSL3;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.DayProgram;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3DayProgramReader;
import torronex.Device.MSL3.Writer.MSL3DayProgramWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.MSL3.Program.DayProgramPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class MSL3DayProgramPanel extends DeviceSubPanel implements ReadyListener, DataChangeListener, ErrorListener, WriteListener, ReceiveListener{

	private JInfoPanel infoPanel;
	MSL3Device device = null;
	ArrayList<MyTextField> list = new ArrayList<MyTextField>();
	MSL3DayProgramReader mslDayProgramReader=null;
	/**
	 * Index i holds the panel for getDayProgram(i) and matches tab i, because initTab adds the
	 * tabs in loop order; copy and paste rely on that match.
	 */
	DayProgramPanel[] dayProgramPanel = new DayProgramPanel[7];
	JTabbedPane tabbedPane=null;
	int pause=1;
	JButton jBRead=null;
	JButton jBWrite=null;
	JButton jBPaste=null;
	static ResourceBundle res=MSL3InputPanel.res;

	public MSL3DayProgramPanel(MainFrame frame, BasicMainPanel panel,
			MSL3Device device) {
		super(frame, panel, device);
		this.device=device;
		// jbInit must run first because initTab adds the tabs to the tabbedPane that jbInit
		// creates.
		jbInit();
		initTab();
	}

	private void jbInit() {
		setLayout(new BorderLayout(0, 0));
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		this.add(tabbedPane, BorderLayout.CENTER);
		
		JPanel jPanelBottom=new JPanel();
		jPanelBottom.setPreferredSize(new Dimension(10, 40));
		add(jPanelBottom, BorderLayout.NORTH);
		// The button bar uses absolute bounds inside a fixed 40 px high strip.
		jPanelBottom.setLayout(null);
		
		jBRead=new JButton(res.getString("lesen"));
		jBRead.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				read();
			}
		});
		jBRead.setBounds(33, 11, 89, 23);
		jPanelBottom.add(jBRead);
		
		jBWrite=new JButton(res.getString("schreiben"));
		jBWrite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				writeData();
			}
		});
		jBWrite.setBounds(157, 11, 97, 23);
		jPanelBottom.add(jBWrite);
		
		JButton jBCopy=new JButton(res.getString("kopieren"));
		jBCopy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				copy();
			}
		});
		jBCopy.setBounds(344, 11, 115, 23);
		jPanelBottom.add(jBCopy);
		
		jBPaste=new JButton(res.getString("einfuegen"));
		jBPaste.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				paste();
			}
		});
		// Paste stays disabled until copy has stored a program.
		jBPaste.setEnabled(false);
		jBPaste.setBounds(494, 11, 149, 23);
		jPanelBottom.add(jBPaste);
		
		infoPanel=JInfoPanel.create();
		infoPanel.setPreferredSize(new Dimension(21, 140));
		add(infoPanel, BorderLayout.SOUTH);
	}

	/**
	 * The widgets are already built by the constructor, so nothing is left to do here.
	 */
	public void initComponents() {

	}

	public void initTab(){
		DayProgram dayProgram=null;

		for (int i = 0; i < 7; i++) {
			dayProgram=device.getDayProgram(i);
			dayProgramPanel[i] = new DayProgramPanel(dayProgram);
			// The tab title comes from the program's own day value, not from the loop index.
			tabbedPane.add(dayProgramPanel[i],getDayText(dayProgram.getDay()));
		}

		// Registering only after all seven panels exist keeps dataChanged from calling init on
		// null entries.
		this.device.addChangeListener(this);
	}

	public String getPanelName() {
		return res.getString("programm");
	}

	/**
	 * Values 0 to 6 map to the resource keys montag through sonntag; any other value gives an
	 * empty title.
	 */
	public String getDayText(int i){
		String ret="";
		if (i==0){
			ret=res.getString("montag");
		}else if (i==1){
			ret=res.getString("dienstag");
		}else if (i==2){
			ret=res.getString("mittwoch");
		}else if (i==3){
			ret=res.getString("donnerstag");
		}else if (i==4){
			ret=res.getString("freitag");
		}else if (i==5){
			ret=res.getString("samstag");
		}else if (i==6){
			ret=res.getString("sonntag");
		}
		return ret;
	}

	public synchronized void init() {


		for (int i = 0; i < 7; i++) {
			dayProgramPanel[i].init();
		}
		this.validate();
	}

	public void save(){
		for (int i = 0; i < 7; i++) {
			dayProgramPanel[i].save();
		}
	}

	public void removeListener() {
		if (device!=null){
			device.removeChangeListener(this);
		}
	}

	public synchronized void dataChanged(Object source, int type) {
		// day program changed
		if (type==MSL3Device.CHANGE_DAYPROGRAM){
			this.invalidate();
			this.init();
			this.validate();
		}
		// Every change event re-enables the owning panel, even one that is not a day-program
		// change.
		this.panel.setActive();
	}

	public void writeError(Object source, int source_type, String text) {
		this.write(source, text);
		this.panel.setActive();
	}

	public void write(Object source, String text) {
		if (!(source instanceof IPortReader)){
			infoPanel.write(text);
		}		
	}

	public void receive(byte[] data) {
		try{
			// Only a null buffer is handled: it is reported as "no data" through writeError, which
			// also re-enables the owning panel.
			if (data==null){
				this.writeError(this,0,"no data");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}	

	public void setInActive() {
		this.jBRead.setEnabled(false);
		this.jBWrite.setEnabled(false);
	}

	public void setActive() {
		this.jBRead.setEnabled(true);
		this.jBWrite.setEnabled(true);
	}

	public void jBRead_actionPerformed(ActionEvent e) {
		// The button's own listener calls read directly; this method additionally disables this
		// panel's buttons first.
		setInActive();
		read();
	}

	public void read(){
		this.panel.setInActive();
		this.mslDayProgramReader=new MSL3DayProgramReader(this.device);
		BasicReader.startReader(this,this,this,mslDayProgramReader);
	}

	public void writeData(){
		this.panel.setInActive();
		// Saving first copies the current tab edits into the day programs that the writer sends.
		save();
		
		MSL3DayProgramWriter mslDayProgramWriter=new MSL3DayProgramWriter(device);
		BasicReader.startReader(this,this,this,mslDayProgramWriter);
	}

	public void isReady(Object object) throws Exception {
		this.panel.setActive();
	}

	/**
	 * Holds the object that getDayProgram returned for the tab that was selected when copy ran.
	 */
	DayProgram copyDayProgram=null;

	public void copy() {
		// The tab is saved before the program is taken, so the copy includes edits not yet saved.
		this.dayProgramPanel[this.tabbedPane.getSelectedIndex()].save();
		copyDayProgram=device.getDayProgram(this.tabbedPane.getSelectedIndex());
		
		this.jBPaste.setEnabled(true);
	}
	
	public void paste() {
		if (copyDayProgram!=null){
			DayProgram dayProgram=device.getDayProgram(this.tabbedPane.getSelectedIndex());
			// The loop runs once per entry of the copied program's active array and transfers
			// hour, minute, both relays and the active flag for each entry. The target tab is then
			// re-initialised to show the result.
			for (int i=0;i<copyDayProgram.getActive().length;i++){
				dayProgram.setHour(i, copyDayProgram.getHour()[i]);
				dayProgram.setMinute(i, copyDayProgram.getMinute()[i]);
				dayProgram.setRelay1(i, copyDayProgram.getRelay1()[i]);
				dayProgram.setRelay2(i, copyDayProgram.getRelay2()[i]);
				dayProgram.setActive(i, copyDayProgram.getActive()[i]);
			}
			
			this.dayProgramPanel[this.tabbedPane.getSelectedIndex()].init();
		}
	}
}
