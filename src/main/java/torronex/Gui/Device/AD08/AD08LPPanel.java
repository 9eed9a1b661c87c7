/*
 * Swing panel that reads logged memory records from an AD08 device for a chosen time span. It
 * shows them in an AD08LPTabPanel above an info text area in a split pane. The read button queues
 * an LPConfig reader and then an AD08LPReader for the from/till dates in milliseconds, disables
 * the inherited panel and enables the cancel button, which stops the kept reader. Device change
 * events of type 1305 build the table on the first event and afterwards only signal changed data;
 * isReady reactivates the inherited panel.
 */
package torronex.Gui.Device.AD08;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.Reader.AD08LPConfigReader;
import torronex.Device.AD08.Reader.AD08LPReader;
import torronex.Device.Common.BasicReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyCalendar.MyDateField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class AD08LPPanel extends DeviceSubPanel implements ErrorListener, ReadyListener, WriteListener, ReceiveListener, DataChangeListener {
    private JInfoPanel infoPanel;
   private JButton abbrechenButton;
   static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.AD08.Res"); // NOI18N
	MainFrame frame = null;
	AD08Device device = null;
   /**
    * Created with the default constructor at field initialisation; initComponents gives it the
    * device, and the first 1305 event replaces it with one built from this panel.
    */
   AD08LPTabPanel ad08LPTabPanel = new AD08LPTabPanel();
	JButton jBRead = new JButton();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel3 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jPanel4 = new JPanel();
	BorderLayout borderLayout3 = new BorderLayout();
	JSplitPane jSplitPane1 = new JSplitPane();
	BorderLayout borderLayout4 = new BorderLayout();
	MyDateField jFTFrom = new MyDateField();
	MyDateField jFTTill = new MyDateField();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	/**
	 * Last started record reader, kept so the cancel button can stop it; null until the first
	 * read.
	 */
	AD08LPReader reader = null;
   /**
    * True until the first matching change event has built the table.
    */
   boolean isFirst = true;
	
	public AD08LPPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the device but builds no components; initComponents must run before use.
	 */
	public AD08LPPanel(MainFrame frame, BasicMainPanel panel, AD08Device device) {
		super(frame, panel, device);
		this.device = device;
	}

   public AD08Device getAD08Device(){
      return device;
   }

	public void initComponents() {
		// Replaces the field-initialised date fields before jbInit, so the layout adds these
		// instances rather than the default ones.
		jFTFrom = new MyDateField(3);
		jFTTill = new MyDateField(3, true);
		try {
			jbInit();
			initTime();
         device.addChangeListener(this);
         // Cancel stays disabled until a read starts.
         abbrechenButton.setEnabled(false);
         // Only a tab panel without a device is set up, so repeated calls do not re-initialise it.
         if (ad08LPTabPanel.getDevice() == null) {
            ad08LPTabPanel.setDevice(device);
				ad08LPTabPanel.init();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

   @Override
   public String getPanelName() {
      return (res.getString("speicher"));
   }

   public void initTime() {
		// Default range runs from 00:00:00 of the previous day to now; e.g. at 14:30 it covers all
		// of the previous day plus today's first 14.5 hours.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.add(Calendar.DAY_OF_YEAR, -1);
		jFTFrom.setDate(c.getTime());
		jFTTill.setDate(new Date(System.currentTimeMillis()));
		validate();
	}

   @Override
   public void init() {

    }

   @Override
   public void save() {


	}

   @Override
   public void removeListener() {
        if (device != null) {
           device.removeChangeListener(this);
        }
   }


   @Override
	public synchronized void dataChanged(Object source, int type) {
      // Other event types are ignored; the table is created lazily, once.
      if (type == 1305 || type == 1305) {
			if (isFirst) {
				createTable();
				isFirst = false;
			} else {
				ad08LPTabPanel.fireTableDataChanged();
			}
		}
   }

	/**
	 * Swaps the new table into jPanel2 and re-enables the read button; validate lays out the
	 * replaced content.
	 */
	protected void createTable() {
			ad08LPTabPanel = new AD08LPTabPanel(this);
		jBRead.setEnabled(true);
		jPanel2.invalidate();
		jPanel2.removeAll();
		jPanel2.add(ad08LPTabPanel, BorderLayout.CENTER);
		jPanel2.validate();
	}

    /**
     * Decodes the bytes with the platform default charset and shows them in the info panel.
     */
    public void receive(byte[] data) {
		write(this, new String(data));
	}


	@Override
	public void writeError(Object source, int type, String text) {
     // Shows the error as one line, prefixed with its numeric type.
     write(this, type + " " + text + "\r\n"); // NOI18N
	}

	@Override
	public void write(Object source, String s) {
		if (!(source instanceof IPortReader)) {
			infoPanel.write(s);
		}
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
	 * The split pane holds controls and table on top and the info panel below; the top strip
	 * jPanel1 places its date fields and buttons with absolute bounds.
	 */
	private void jbInit() throws Exception {
		this.setLayout(borderLayout4);
		jBRead.setBounds(new Rectangle(427, 6, 121, 19));
		jBRead.setText(res.getString("lesen"));
	    jBRead.addActionListener(new torronex.Gui.Device.AD08.AD08LPPanel_jBRead_actionAdapter(this));
		jPanel1.setLayout(null);
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setPreferredSize(new Dimension(1, 30));
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setLayout(borderLayout1);
		jPanel3.setLayout(borderLayout2);
		jPanel4.setLayout(borderLayout3);
		jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		this.addComponentListener(new torronex.Gui.Device.AD08.AD08LPPanel_this_componentAdapter(this));
		jLabel1.setText(res.getString("von"));
		jLabel1.setBounds(new Rectangle(5, 8, 28, 14));
		jLabel2.setText(res.getString("bis"));
		jLabel2.setBounds(new Rectangle(214, 7, 39, 16));
		jFTTill.setBounds(new Rectangle(252, 5, 150, 20));
		jFTFrom.setBounds(new Rectangle(47, 5, 150, 20));
		jPanel4.add(jPanel1, BorderLayout.NORTH);
		jPanel2.add(ad08LPTabPanel, BorderLayout.CENTER);
		this.add(jSplitPane1, BorderLayout.CENTER);
		jSplitPane1.add(jPanel3, JSplitPane.BOTTOM);
		infoPanel = JInfoPanel.create();
		jPanel3.add(infoPanel, BorderLayout.CENTER);
		jSplitPane1.add(jPanel4, JSplitPane.TOP);
		jPanel4.add(jPanel2, BorderLayout.CENTER);
		jPanel1.add(jLabel1, null);
		jPanel1.add(jFTFrom, null);
		jPanel1.add(jLabel2, null);
		jPanel1.add(jFTTill, null);
		jPanel1.add(jBRead, null);

		abbrechenButton = new JButton();
		abbrechenButton.addActionListener(new AbbrechenButtonActionListener());
		abbrechenButton.setText("Abbrechen");
		abbrechenButton.setBounds(607, 7, 93, 19);
		jPanel1.add(abbrechenButton);
		 // The initial divider sits at 400 pixels; each resize then moves it to 80 percent via
		 // this_componentResized.
		 jSplitPane1.setDividerLocation(400);
	}

	public void jBRead_actionPerformed(ActionEvent e) {
		Date d = null;

		// Both dates are taken as epoch milliseconds for the record reader.
		d = jFTFrom.getDate();
		long from = d.getTime();

		d = jFTTill.getDate();
		long till = d.getTime();


		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		AD08LPConfigReader configReader = new AD08LPConfigReader(device);
      	// The config reader runs first with a try count of 2; the record reader follows with a try
      	// count of 1.
      	configReader.setTryCount(2);
        list.add(configReader);
		reader = new AD08LPReader(device, from, till, false);
        reader.setTryCount(1);
        list.add(reader);
		BasicReader.startReader(this, this, this, list);

		// Disables the inherited panel rather than only jBRead; isReady re-enables it.
		panel.setInActive();
		abbrechenButton.setEnabled(true);
        
	}

	public void this_componentResized(ComponentEvent e) {
       jSplitPane1.setDividerLocation(0.8);
	}


	/**
	 * Stops the last started reader, if any; the cancel button is disabled either way.
	 */
	public void stopReading() {
		if (reader != null) {
			reader.stopIt();
		}
		abbrechenButton.setEnabled(false);
	}


	private class AbbrechenButtonActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			stopReading();

		}
	}

    /**
     * Re-initialises the current tab panel; the configuration panel calls this after a
     * configuration write or a stop.
     */
    public void reloadTabPanel() {
        ad08LPTabPanel.init();
    }

	@Override
	public void isReady(Object object) throws Exception {
        panel.setActive();
	}
}
