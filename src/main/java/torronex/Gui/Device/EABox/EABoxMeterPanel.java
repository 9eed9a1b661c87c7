/*
 * Swing panel that shows eight meter counts from an EABoxDevice and lets the user read them once,
 * poll them on a background thread, or delete them after confirming. initComponents fills the
 * field list, builds the layout, and copies device.getMeterCount() into the fields. It then
 * registers for device changes, so dataChanged refreshes the fields and reactivates the parent
 * panel. Each read or delete is started through BasicReader.startReader, and the parent panel is
 * set inactive until dataChanged or writeError sets it active again. The polling thread,
 * stopReading and the callbacks share isReceived, the selection state of jTStart and the current
 * eaBoxMeterCountReader.
 */
package torronex.Gui.Device.EABox;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.Reader.EABoxMeterCountReader;
import torronex.Device.EABox.Writer.EABoxDelMeterCountWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;


public class EABoxMeterPanel extends DeviceSubPanel implements
	DataChangeListener, ErrorListener, WriteListener, ReceiveListener {

	private JInfoPanel infoPanel;

	/**
	 * Localized texts for titles, buttons and labels, loaded once for the class.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.EABox.Res");

	EABoxDevice device = null;

	/**
	 * Text fields in display order; init writes element i of getMeterCount() into the i-th entry,
	 * so this order must match the device array. Each call to initList appends all eight fields
	 * again.
	 */
	ArrayList<MyTextField> list = new ArrayList<MyTextField>();
	/**
	 * Most recent reader; the polling loop and stopReading call stopIt on it before it is
	 * replaced.
	 */
	EABoxMeterCountReader eaBoxMeterCountReader = null;
	EABoxDelMeterCountWriter eaBoxDelMeterCountWriter = null;


    /**
     * Builds only the layout; device stays null and no listener is registered.
     */
    public EABoxMeterPanel() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


	/**
	 * Stores the device but creates no layout; initComponents must run before the panel is shown.
	 */
	public EABoxMeterPanel(MainFrame frm, BasicMainPanel bpm, EABoxDevice device) {
		super(frm, bpm, device);
		this.device = device;
	}


	/**
	 * initList must run before init, which walks the list. The "2" replaces the "0" set in jbInit,
	 * so polling defaults to 2 seconds. The listener is added outside the try, so it is registered
	 * even if building the layout throws.
	 */
	public void initComponents() {
		try {
			initList();
			titledBorder1.setTitle(res.getString("werte"));
			titledBorder1.setTitleJustification(TitledBorder.CENTER);
			jbInit();
			jTFSecond.setText("2");
			init();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		device.addChangeListener(this);
	}

	public void initList(){
		   list.add(jTFValue1);
		   list.add(jTFValue2);
		   list.add(jTFValue3);
		   list.add(jTFValue4);
		   list.add(jTFValue5);
		   list.add(jTFValue6);
		   list.add(jTFValue7);
		   list.add(jTFValue8);
	   }

	public String getPanelName() {
		return res.getString("zaehlerstaende");
	}

	/**
	 * Null layout with fixed bounds for this panel and jPanel2. jPanel1 uses a GridBag with labels
	 * in column 0 and fields in column 1, rows 0 to 7. Only the fields get weightx 1.0, so only
	 * they take extra width.
	 */
	private void jbInit() throws Exception {
		this.setLayout(null);
		jPanel1.setLayout(gridBagLayout1);
		jPanel1.setBorder(titledBorder1);
		jPanel1.setBounds(new Rectangle(22, 25, 185, 282));
		jBRead.setBounds(new Rectangle(44, 41, 96, 24));
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new EABoxMeterPanel_jBRead_actionAdapter(this));
		jLabel1.setText(res.getString("alle")+ " ");
		jLabel1.setBounds(new Rectangle(44, 89, 32, 18));
		jTFSecond.setText("0");
		jTFSecond.setBounds(new Rectangle(73, 89, 32, 18));
		jLabel2.setText("sec. "+res.getString("lesen"));
		jLabel2.setBounds(new Rectangle(109, 89, 95, 18));
		jTStart.setText("Start");
		jTStart.setBounds(new Rectangle(44, 118, 121, 24));
		jTStart.addActionListener(new EABoxMeterPanel_jTStart_actionAdapter(this));

		jLNr1.setText("Nr. 1: ");

		jLNr2.setText("Nr. 2:");

		jLNr3.setText("Nr. 3:");

		jLNr4.setText("Nr. 4:");

		jLNr5.setText("Nr. 5:");

		jLNr6.setText("Nr. 6:");

		jLNr7.setText("Nr. 7:");
		jLNr8.setText("Nr. 8:");
		jPanel2.setLayout(null);

		jBDelMeterCount.setBounds(new Rectangle(235, 229, 173, 23));
		jBDelMeterCount.setText(res.getString("zaehlerstaende_loeschen"));
		jBDelMeterCount.addActionListener(new EABoxMeterPanel_jBDelMeterCount_actionAdapter(this));
		jPanel2.setBounds(new Rectangle(219, 29, 189, 177));
		jPanel1.add(jLNr1,      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 4, 0, 0), 17, 6));
		jPanel1.add(jLNr8,    new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 24, 0), 20, 6));
		jPanel1.add(jLNr2,      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 0, 0), 20, 6));
		jPanel1.add(jLNr3,      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 4, 0, 0), 20, 6));
		jPanel1.add(jLNr4,      new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 0, 0), 20, 6));
		jPanel1.add(jLNr5,      new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 4, 0, 0), 20, 6));
		jPanel1.add(jLNr6,      new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 0, 0), 20, 6));
		jPanel1.add(jLNr7,      new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 4, 0, 0), 20, 6));
		jPanel1.add(jTFValue1,        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(11, 7, 0, 33), 71, 1));
		jPanel1.add(jTFValue2,        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 0, 33), 71, 1));
		jPanel1.add(jTFValue3,       new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 7, 0, 33), 71, 1));
		jPanel1.add(jTFValue4,        new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 0, 33), 71, 1));
		jPanel1.add(jTFValue5,        new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 7, 0, 33), 71, 1));
		jPanel1.add(jTFValue6,        new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 0, 33), 71, 1));
		jPanel1.add(jTFValue7,        new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 7, 0, 33), 71, 1));
		jPanel1.add(jTFValue8,       new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 24, 33), 71, 1));
		this.add(jPanel1, null);
		this.add(jPanel2, null);
		this.add(jBDelMeterCount);
		jPanel2.add(jBRead, null);
		jPanel2.add(jTFSecond, null);
		jPanel2.add(jLabel2, null);
		jPanel2.add(jLabel1, null);
		jPanel2.add(jTStart, null);
		// Calling getInfoPanel here creates infoPanel, which write and
		// jBDelMeterCount_actionPerformed use without a null check.
		this.add(getInfoPanel());
	}

	/**
	 * Assumes the device array holds at least as many entries as the list; a shorter array throws
	 * ArrayIndexOutOfBoundsException inside the loop.
	 */
	public void init() {
		 int i=0;
		 for(MyTextField t:list){
			   t.setText(""+device.getMeterCount()[i]);
			   i++;
		   }
		   validate();
	   }

	public void save() {
	;}

	public void removeListener() {
		if (device != null) device.removeChangeListener(this);
	}

	/**
	 * Setting isReceived ends the polling thread's wait, so it starts the next read. A
	 * notification of type 21 immediately starts another read via read().
	 */
	public void dataChanged(Object source, int type) {
		isReceived = true;
		init();
		this.panel.setActive();
		invalidate();
		if(type==21){
			this.read();
		}
		validate();
	}

	/**
	 * Reports through write, which drops texts whose source is an IPortReader, and then
	 * reactivates the parent panel after a failed read or delete.
	 */
	public void writeError(Object source, int Type, String errText) {
		write(source, errText);
		this.panel.setActive();
	}

	int toogle = 0;
	JPanel jPanel1 = new JPanel();
	TitledBorder titledBorder1 = new TitledBorder("");
	JButton jBRead = new JButton();
	JLabel jLabel1 = new JLabel();
	MyTextField jTFSecond = new MyTextField();
	JLabel jLabel2 = new JLabel();
	JToggleButton jTStart = new JToggleButton();
	JLabel jLNr1 = new JLabel();
	JLabel jLNr2 = new JLabel();
	JLabel jLNr3 = new JLabel();
	JLabel jLNr4 = new JLabel();
	JLabel jLNr5 = new JLabel();
	JLabel jLNr6 = new JLabel();
	JLabel jLNr7 = new JLabel();
	JLabel jLNr8 = new JLabel();
	MyTextField jTFValue1 = new MyTextField();
	MyTextField jTFValue2 = new MyTextField();
	MyTextField jTFValue3 = new MyTextField();
	MyTextField jTFValue4 = new MyTextField();
	MyTextField jTFValue5 = new MyTextField();
	MyTextField jTFValue6 = new MyTextField();
	MyTextField jTFValue7 = new MyTextField();
	MyTextField jTFValue8= new MyTextField();
	JPanel jPanel2 = new JPanel();
	/**
	 * Seconds between checks in the polling loop, read from jTFSecond when Start is pressed.
	 */
	int pause = 1;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Set false before each polled read, and set true by dataChanged or stopReading to end the
	 * wait for that read.
	 */
	public boolean isReceived = false;
	JButton jBDelMeterCount = new JButton();


   /**
    * Shows text only when the source is not an IPortReader, so messages from port readers do not
    * reach the info panel.
    */
   public void write(Object source, String text) {
     if (!(source instanceof IPortReader))
       infoPanel.write(text);
  }

   /**
    * Reacts only to null data; it reports "no data" with this panel as source, so write shows it.
    */
   public void receive(byte[] data){
  	  try{
  		  if (data == null)
  		      this.writeError(this, 0, "no data");
  	  }
  	  catch (Exception ex){
  	  ex.printStackTrace();
      }
  }
    public void setInActive() {
    	;
    }
    public void setActive() {
 	   	;
    }


	public void jBRead_actionPerformed(ActionEvent e) {
	   this.read();
	}

	/**
	 * Creates a fresh reader for every request and passes it with this panel to
	 * BasicReader.startReader. The parent panel stays inactive until a callback calls setActive.
	 */
	public void read() {
		eaBoxMeterCountReader = new EABoxMeterCountReader(device);
	 	    BasicReader.startReader(this,
	 							  this,
								  eaBoxMeterCountReader
								   );
	 	   panel.setInActive();
	  }

	/**
	 * A non-numeric interval makes parseInt throw before the thread starts, leaving the toggle
	 * selected and labelled Stop.
	 */
	public void jTStart_actionPerformed(ActionEvent e) {
		if(jTStart.isSelected()){
			jTStart.setText("Stop");
			pause =Integer.parseInt(jTFSecond.getText()) ;
			// polls the meter counts until the toggle button is released
			Thread t = new Thread() {
				public void run() {
						// Each cycle stops the previous reader and starts a new one. It then
						// sleeps pause seconds at a time until a reply arrives or the toggle is
						// released. Example: with pause 2 and a reply after 3 s, it sleeps twice,
						// so a read starts about every 4 s.
						while (jTStart.isSelected()) {
							if(eaBoxMeterCountReader!=null){
								eaBoxMeterCountReader.stopIt();
							}
							eaBoxMeterCountReader = new EABoxMeterCountReader(device);
		          	        isReceived = false;
				            BasicReader.startReader(EABoxMeterPanel.this,
	                                        EABoxMeterPanel.this,
	                                        eaBoxMeterCountReader);
		          	        do {
		          	        	try {
		          	        		sleep(1000L * pause);
		          	        	} catch (InterruptedException ex) {  }
		          	        	// stopReading sets isReceived and deselects the toggle, so both
		          	        	// the inner and the outer loop end.
		          	        	if (device.isClosed()) stopReading();
		          	        }
		          	        while (!isReceived && jTStart.isSelected());
						}
					}
		    };
	     	t.start();
		} else {
			// Releasing only relabels the button; the thread stops at its next check of
			// jTStart.isSelected().
			jTStart.setText("Start");
		}
	}


	public void finalize() throws Throwable {
		stopReading();
		super.finalize();
	}

	/**
	 * isReceived ends the inner wait, deselecting ends the outer loop, and stopIt halts the reader
	 * in flight.
	 */
	public void stopReading() {
		isReceived = true;
		jTStart.setSelected(false);
		if(eaBoxMeterCountReader!=null)
			eaBoxMeterCountReader.stopIt();
	}

	/**
	 * On Yes, clears the info panel, then runs the delete writer through the same BasicReader path
	 * as a read, with the parent panel inactive until a callback.
	 */
	public void jBDelMeterCount_actionPerformed(ActionEvent e) {
		int response = JOptionPane.showConfirmDialog(this, new String[] {"Wirklich die Z\u00e4hlerst\u00e4nde l\u00f6schen?"
		}, "L\u00f6schen",JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (response == JOptionPane.YES_OPTION) {
			infoPanel.reset();
		    eaBoxDelMeterCountWriter = new EABoxDelMeterCountWriter(device);
				BasicReader.startReader(this,
										this,
										eaBoxDelMeterCountWriter
										);
				 panel.setInActive();

	  }
	}
    /**
     * Creates the info panel on first use and places it below the value panel; later calls return
     * the same instance.
     */
    protected JInfoPanel getInfoPanel() {
    	 if (infoPanel == null) {
             infoPanel = JInfoPanel.create();
             infoPanel.setBounds(22,313,386,62);

         }
         return infoPanel;  
    }
}
