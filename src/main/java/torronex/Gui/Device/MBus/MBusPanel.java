/*
 * Shows an M-Bus device's channels in a table and drives reads and factor writes against the
 * device. Read runs an init reader and then a data reader; Frames runs one data reader with an
 * alternating toggle; the factor button writes the chosen factor to the selected channel and then
 * reads again. Each action registers the panel as write, error and change listener and disables
 * the main panel, and isReady or dataChanged re-enables it. The factor controls are visible only
 * for manufacturer FWS and are enabled only for channels with a VIF of 4 to 6.
 */
package torronex.Gui.Device.MBus;

import torronex.Device.Common.BasicReader;
import torronex.Device.MBus.MBusChannel;
import torronex.Device.MBus.MBusDevice;
import torronex.Device.MBus.Reader.MBusInitReader;
import torronex.Device.MBus.Reader.MBusReader;
import torronex.Device.MBus.Writer.MBusFactorWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MBusPanel extends DeviceSubPanel implements ErrorListener,WriteListener,DataChangeListener,ReadyListener
{

  private JInfoPanel infoPanel;
	
	private static final long serialVersionUID = 6946823044551966612L;
	/**
	 * Resourcen Bundle
	 */
	static ResourceBundle res   = ResourceBundle.getBundle("res.Gui.Device.MBus.Res");

	/**
	 * Referenz auf uebergeordnetes Fenster 
	 */
	MainFrame frame = null;
	
	/**
	 * Referenz auf anzuzeigendes Geraet
	 */
	MBusDevice device = null;
	
	/**
	 * Holds the channel from the last valid table selection; writeFactor writes to this channel.
	 */
	MBusChannel mBusChannel = null;
	
  JScrollPane jScrollPane1 = new JScrollPane();
  MBusTable jTableMbus = new MBusTable();
  JButton jBRead = new JButton();

  MBusTableModel model = null;
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  private final JButton bFactor = new JButton("Faktor \u00e4ndern");


  public MBusPanel()
  {
    try  {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

	public MBusPanel(MainFrame frame,BasicMainPanel panel,MBusDevice device)
	{
		super(frame,panel,device);
		this.device = device;
	}
	

  /* (non-Javadoc)
	 * @see torronex.Gui.Device.DeviceSubPanel#initComponents()
	 */
	public void initComponents() 
	{
		// Replaced before jbInit, so the scroll pane set up there shows this table instead of the
		// one from the field initializer.
		jTableMbus = new MBusTable(true);
		try  {
      jbInit();
  		init();
  		model = new MBusTableModel(device);
  		jTableMbus.setModel(model);
  		jTableMbus.initColumnSizes();
    	jTableMbus.addMouseListener(new MouseAdapter(){
  		  public void mouseClicked( MouseEvent arg0 )
    	  {
    	  	// Any click, including a single one, updates the selection-dependent factor controls.
    	  	if (arg0.getClickCount() > 0) {
    	  	  selectMBusChannel();
    	  	}
  		  }
      });    	
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    // Registered even if building the table threw, since this line sits outside the try.
    device.addChangeListener(this);
	}

	/* (non-Javadoc)
	 * @see torronex.Gui.Device.DeviceSubPanel#getPanelName()
	 */
	public String getPanelName() 
	{
		return res.getString("mbus_daten");
	}
	
  public void init()
	{
  	// The comparison ignores case, so "fws" also shows the factor controls; a null manufacturer
  	// hides them.
  	if (device.getManufactor() != null
  			&& device.getManufactor().equalsIgnoreCase("FWS")) {
  		getSelectFactor().setVisible(true);
  		bFactor.setVisible(true);
  	}
  	else {
  		getSelectFactor().setVisible(false);
  		bFactor.setVisible(false);
  	}
  	// The Frames button is hidden unless the application type is COMSERVER_DEFAULT, and nothing
  	// here makes it visible again.
  	if (Main.getType() != Main.COMSERVER_DEFAULT)
  		bFrames.setVisible(false);

  	jScrollPane1.getVerticalScrollBar().setMaximum(1000);
    validate();
	}

  public void save()
	{
  }

  public void removeListener()
  {
    if (device != null) device.removeChangeListener(this);
  }

  public void dataChanged(Object source, int type)
  {
	    // Other change types are ignored; for CHANGE_MBUS a fresh model is built from the device's
	    // current data and the column widths are recomputed.
	    if (type == MBusDevice.CHANGE_MBUS) {
	      init();
	      invalidate();
	      panel.setActive();
	      model = new MBusTableModel(device);
	      jTableMbus.invalidate();
  		  jTableMbus.setModel(model);
	      jTableMbus.initColumnSizes();
	      jTableMbus.validate();
	    	setActive();
	      validate();
	    }
  }

	public void receive(byte[] data)
	{
	}
	
  public void writeError(Object source,int type,String text)
  {
		// A CRLF is appended so that each error ends its own line in the info panel.
		write(source,type + " " + text + "\r\n");
  }

  public void write(Object source,String s)
  {
		// Unlike the header panel, messages from port readers are dropped here rather than sent to
		// debug output.
		if (!(source instanceof IPortReader)) {
			  infoPanel.write(s);
		}
  }	

	public void setInActive() {
		jBRead.setEnabled(false);
	}
	
	public void setActive() {
		jBRead.setEnabled(true);
	}

  private void jbInit() throws Exception
  {
    this.setLayout(borderLayout2);
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setLayout(new BorderLayout());
    jPanel1.setPreferredSize(new Dimension(563, 100));
    jPanel3.setLayout(borderLayout1);
    jPanel2.setMaximumSize(new Dimension(32767, 100));
    jPanel2.setPreferredSize(new Dimension(321, 40));
    jPanel2.setToolTipText("");
    this.setMinimumSize(new Dimension(200, 209));
    jPanel3.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.setViewportView(jTableMbus);
    this.add(jPanel2, BorderLayout.NORTH);
    jBRead.setBounds(50, 11, 119, 19);
    jBRead.setText(res.getString("lesen"));
    jBRead.addActionListener( new MBusPanel_jBRead_actionAdapter( this ) );
    jPanel2.setLayout( null );
    jPanel2.add( jBRead, null );
    bFactor.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent arg0) {
    		writeFactor();
    	}
    });
    
    // Stays disabled until selectMBusChannel finds a channel with a VIF in range.
    bFactor.setEnabled(false);
    bFactor.setBounds(457, 9, 192, 23);
    jPanel2.add(bFactor);
    jPanel2.add(getSelectFactor());
    jPanel2.add(getBFrames());
    this.add(jPanel3, BorderLayout.CENTER);
    this.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(getInfoPanel(), BorderLayout.CENTER);
  }

  public void jBRead_actionPerformed( ActionEvent e )
  {
  	device.setWriteListener(this);
  	device.addChangeListener(this);
  	device.setErrorListener(this);
  	// The init reader is added before the data reader, so it runs first; passing this a third time
  	// also makes the panel the ready listener, so isReady can re-enable the main panel.
  	ArrayList<BasicReader> list = new ArrayList<BasicReader>();
  	
  	MBusInitReader mBusInitReaderr = new MBusInitReader(device);
		list.add(mBusInitReaderr);
  	
  	MBusReader mBusReader = new MBusReader(device);
		list.add(mBusReader);

		BasicReader.startReader(this,this,this,list);
		
		panel.setInActive();
  }

  // Toggle Bit
  int myToggle = 1;
  public void readFrames() {
  	device.setWriteListener(this);
  	device.addChangeListener(this);
  	device.setErrorListener(this);
		MBusReader r = new MBusReader(device);
		// The toggle starts at 1, so the first Frames read uses -1, the next uses 1, and it keeps
		// alternating with each click.
		myToggle *= -1;
		r.setToggle(myToggle);
		BasicReader.startReader(this,this,r);
		panel.setInActive();
  }

  protected JInfoPanel getInfoPanel() {
  	if (infoPanel == null) {
  		infoPanel = JInfoPanel.create();
  	}
  	return infoPanel;
  }

  
  /*
	 * MBUS Value
 */
  public void selectMBusChannel() {
  	// A value of -1 means no row is selected, and the factor controls are then disabled.
  	int index = jTableMbus.getSelectedRow();
  	if (index >= 0) {
  	  mBusChannel = model.getRow(index);	
  	  // Only VIF values 4, 5 and 6 pass. For example, VIF 5 preselects 5 in SelectFactor and
  	  // enables both controls, while VIF 7 disables them.
  	  if (mBusChannel.getVif() > 3 && mBusChannel.getVif() < 7) {
  	  	getSelectFactor().select(mBusChannel.getVif());
  	  	getSelectFactor().setEnabled(true);
  	  	bFactor.setEnabled(true);
  	  }
  	  else {
  	  	getSelectFactor().setEnabled(false);
  	  	bFactor.setEnabled(false);
  	  }
  	}
  	else
  	{
  	  getSelectFactor().setEnabled(false);
  	  bFactor.setEnabled(false);
  	}
  }

  public void writeFactor() {
	  	ArrayList<BasicReader> list = new ArrayList<BasicReader>();
    	
    	device.setWriteListener(this);
  	    device.addChangeListener(this);
  	    device.setErrorListener(this);
  	    // Uses the channel stored by the last selectMBusChannel call and the factor currently
  	    // chosen in SelectFactor.
  	    MBusFactorWriter w = new MBusFactorWriter(device,mBusChannel,getSelectFactor().getSelected());
  	    list.add(w);
  	    
  	    // The follow-up read refreshes the table with the values present after the write.
  	    MBusReader r = new MBusReader(device);
  	    list.add(r);
  	    BasicReader.startReader(this,this,this,list);
		panel.setInActive();
  }

  private SelectFactor selectFactor;
  private JButton bFrames;

  /* (non-Javadoc)
	 * @see torronex.Tools.ReadyListener#isReady(java.lang.Object)
	 */
	public void isReady(Object object) 
	{
	  // The READY line appears only if the reporting object is not a port reader; the main panel
	  // is re-enabled either way.
	  write(object,"READY\r\n");
	  panel.setActive();
	}

	private SelectFactor getSelectFactor() {
		// Created once and left disabled until a channel with a suitable VIF is selected.
		if (selectFactor == null) {
			selectFactor = new SelectFactor();
			selectFactor.setEnabled(false);
			selectFactor.setBounds(378, 10, 69, 20);
		}
		return selectFactor;
	}
	protected JButton getBFrames() {
		// Created once, and its click runs readFrames.
		if (bFrames == null) {
			bFrames = new JButton("Frames");
			bFrames.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					readFrames();
				}
			});
			bFrames.setBounds(193, 9, 89, 23);
		}
		return bFrames;
	}
}
