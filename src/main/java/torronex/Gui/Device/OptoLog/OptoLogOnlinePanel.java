/*
 * Offers three entry points for an OptoLog device: an online trend, a bargraph view and a demo.
 * Online and Bargraph first start an OptoLogSysParaReader. They then use afterSysPara to wait on a
 * Swing timer until dataChanged sets isReceived or the limit passes, with both buttons disabled,
 * and afterwards start the matching thread on the event thread. Demo skips the read and stores
 * fixed system parameters on the device instead. While onlineFrame is set, all three buttons do
 * nothing; onlineReady clears it. Status text from sources that are not port readers goes to the
 * info panel.
 */
package torronex.Gui.Device.OptoLog;

import torronex.Device.Common.BasicReader;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.Reader.OptoLogSysParaReader;
import torronex.Device.OptoLog.SysPara;
import torronex.Device.OptoLog.Writer.OptoLogSysParaWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.OptoLog.Online.Bargraph.OptoLogBargraphFrame;
import torronex.Gui.Device.OptoLog.Online.OptoLogOnlineFrame;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;

public class OptoLogOnlinePanel extends DeviceSubPanel implements
		DataChangeListener, ErrorListener, WriteListener, ReceiveListener {
	private JButton jBStartBar;

	OptoLogDevice device = null;
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.OptoLog.Res");
	/**
	 * Never filled, because initList is empty, so init only revalidates.
	 */
	ArrayList<MyTextField> list = new ArrayList<MyTextField>();

	int pause = 1;
	boolean startUpdate = false;
	OptoLogSysParaReader optoLogSysParaReader = null;
	OptoLogSysParaWriter optoLogSysParaWriter = null;
	/**
	 * Set when an online frame is started; while it is non-null, Online, Demo and Bargraph do
	 * nothing, until onlineReady resets it.
	 */
	OptoLogOnlineFrame onlineFrame = null;
	OptoLogBargraphFrame bargraphFrame = null;
	
	MainFrame frame = null;

	public OptoLogOnlinePanel() {
		try {
			jbInit();

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Stores the device only; initComponents must follow to build the widgets and register for
	 * change events.
	 */
	public OptoLogOnlinePanel(MainFrame frame, BasicMainPanel panel, OptoLogDevice device) {
		super(frame, panel, device);
		this.device = device;
	}

	public void initComponents() {
		try {
			initList();

			titledBorder1.setTitleJustification(TitledBorder.CENTER);
			// Layout des grafischen Teils
			jbInit();
			init();

			device.addChangeListener(this);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public void initList() {
	}

	public String getPanelName() {
		return "Online";
	}

	private void jbInit() throws Exception {
		this.setSize(new Dimension(556, 434));
		this.setLayout(borderLayout1);
		jPMain.setLayout(null);
		jPanel1.setLayout(borderLayout2);
		jBStart.setText("Online");
		jBStart.addActionListener(new OptoLogOnlinePanel_jBStart_actionAdapter(
				this));
		jBDemo.setText("Demo");
		jBDemo.addActionListener(new OptoLogOnlinePanel_jBDemo_actionAdapter(
				this));
		jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		jSplitPane1.setDividerSize(2);
		jPMain.setMinimumSize(new Dimension(166, 30));
		jPMain.setPreferredSize(new Dimension(166, 300));
		this.add(jSplitPane1, java.awt.BorderLayout.CENTER);
		jSplitPane1.add(jPMain, JSplitPane.TOP);
		jSplitPane1.add(jPanel1, JSplitPane.BOTTOM);
		jPanel1.add(getInfoPanel(), java.awt.BorderLayout.CENTER);
		jBStart.setBounds(new Rectangle(41, 57, 125, 25));
		jBDemo.setBounds(new Rectangle(41, 121, 125, 25));
		jPMain.add(jBStart, null);
		jPMain.add(jBDemo, null);
		// Creates the Bargraph button; setActive and setInActive use the jBStartBar field directly
		// and need this call to have run.
		jPMain.add(getJBStartBar());
	}

	public void init() {
		int i = 0;
		for (MyTextField t : list) {
			t.setText("" + device.getMeterCount()[i]);
			i++;
		}
		validate();
	}

	public void save() {
	}

	public void removeListener() {
		if (device != null) {
			device.removeChangeListener(this);
		}
	}

	/**
	 * Any change type counts as a reply; afterSysPara polls this flag to end its wait.
	 */
	public void dataChanged(Object source, int type) {
		isReceived = true;
	}

	/**
	 * Joins type and text; for example, receive(null) produces the message 0 no data.
	 */
	public void writeError(Object source, int type, String text) {
		write(source, type + " " + text);
	}

	/**
	 * Drops messages whose source is an IPortReader and shows all others in the info panel, which
	 * jbInit must already have created.
	 */
	public void write(Object source, String s) {
		if (!(source instanceof IPortReader)) {
			infoPanel.write(s);
		}
	}

	int toogle = 0;

	TitledBorder titledBorder1 = new TitledBorder("");

	public boolean isReceived = false;

	// Swing Komponenten Deklaration
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JPanel jPMain = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JButton jBStart = new JButton();
	JButton jBDemo = new JButton();
	JSplitPane jSplitPane1 = new JSplitPane();

	public void receive(byte[] data) {
		try {
			if (data == null) {
				writeError(this, 0, "no data");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void setInActive() {
		jBStart.setEnabled(false);
		jBStartBar.setEnabled(false);
	}

	@Override
	public void setActive() {
		jBStart.setEnabled(true);
		jBStartBar.setEnabled(true);
		
	}

	/**
	 * Needs no device reply. It sets pulse ratio 1, max unit value 1 of 800 and max value 1 of
	 * 500, stores them on the device, starts a StartThread with a fourth argument of true and
	 * hands this panel to the returned frame.
	 */
	public void jBDemo_actionPerformed(ActionEvent e) {
		isReceived = false;
		if (onlineFrame == null) {
			SysPara s = new SysPara(device);
			s.setPulseRation(1);
			s.setMaxUnitValue1(800);
			s.setMaxValue1(500);
			device.setSysPara(s);
			try {
				StartThread t = new StartThread(frame, device,this,true);
				t.start();

				onlineFrame = t.getOptoLogOnlineFrame();
				onlineFrame.setOptoLogOnlinePanel(this);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	/**
	 * Clears the tracked frame so the three buttons can start new views again.
	 */
	public void onlineReady(){
		onlineFrame = null;
	}
	/**
	 * Waits up to 7.5 s for the system parameters without blocking the calling thread. It goes
	 * on after the timeout with whatever getSysPara returns. A null result throws and is only
	 * printed.
	 */
	public void jBStart_actionPerformed(ActionEvent e) {
		if (onlineFrame == null) {

			isReceived = false;

			optoLogSysParaReader = new OptoLogSysParaReader(device);
			BasicReader.startReader(this, this, optoLogSysParaReader);

			// waits at most 15 * 500 ms for the system parameters
			afterSysPara(new Runnable() {
				public void run() {
					try {
						// Opens the online trend only when getSollIst is false; otherwise it shows
						// a warning dialog and onlineFrame stays null.
						if (!device.getSysPara().getSollIst()) {
							StartThread t = new StartThread(frame, device, OptoLogOnlinePanel.this);
							t.start();

							onlineFrame = t.getOptoLogOnlineFrame();
						} else {
							JOptionPane
									.showConfirmDialog(
											OptoLogOnlinePanel.this,
											new String[] { "Online-Trend nicht verf\u00FCgbar!\n"
													+ "Bitte Online Soll/Ist verwenden!" },
											"Achtung", JOptionPane.OK_CANCEL_OPTION,
											JOptionPane.WARNING_MESSAGE);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Polls isReceived every 500 ms on a Swing timer, at most 15 times, then runs next on the
	 * event thread. The thread that delivered the button event is not blocked meanwhile.
	 */
	private void afterSysPara(final Runnable next) {
		setInActive();
		// The one-element array lets the anonymous listener change the counter. Ticks come at 0,
		// 0.5, 1 s and so on; with no reply the first 15 ticks only count, and the tick at 7.5 s
		// runs next. A reply at 1.2 s is seen at the 1.5 s tick.
		final int[] count = { 0 };
		final Timer timer = new Timer(500, null);
		timer.setInitialDelay(0);
		timer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				if (!isReceived && count[0] < 15) {
					count[0]++;
					return;
				}
				// The timer is stopped before anything else so that next runs only once; setActive
				// re-enables both buttons before next opens a frame.
				timer.stop();
				setActive();
				next.run();
			}
		});
		timer.start();
	}

	/**
	 * Follows the same read-and-wait path as Online, but starts the bargraph without the
	 * getSollIst check and stores its frame in bargraphFrame rather than onlineFrame.
	 */
	public void jBStartBar_actionPerformed(ActionEvent e) {
		if (onlineFrame == null) {

			isReceived = false;

			optoLogSysParaReader = new OptoLogSysParaReader(device);
			BasicReader.startReader(this, this, optoLogSysParaReader);

			afterSysPara(new Runnable() {
				public void run() {
					try {
						StartThreadBarGraph t = new StartThreadBarGraph(frame, device, OptoLogOnlinePanel.this);
						t.start();

						bargraphFrame = t.getOptoLogBargraphFrame();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}

	private JInfoPanel infoPanel;

	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
		}
		return infoPanel;
	}

	/**
	 * Built once on the first call and placed to the right of the Online button.
	 */
	protected JButton getJBStartBar() {
		if (jBStartBar == null) {
			jBStartBar = new JButton();
			jBStartBar.setText("Bargraph");
			jBStartBar.setBounds(195, 57, 125, 25);
			jBStartBar.addActionListener(new OptoLogOnlinePanel_jBStartBar_actionAdapter(this));
		}
		return jBStartBar;
	}

}
