/*
 * Shows an EBox device's SMS records in an editable table and lets the user read them from the
 * device or write them to it. Read and Write each start a background job through
 * BasicReader.startReader with this panel as listener, deactivate the main panel and enable
 * Cancel, which stops whichever jobs were created. Device change events then rebuild or refresh
 * the table model and reactivate the controls. Job messages reach the embedded info panel through
 * write, except those whose source is a port reader.
 */
package torronex.Gui.Device.MSL;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL.EBoxDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.Reader.EBoxSMSReader;
import torronex.Device.MSL.SMSDataEBox;
import torronex.Device.MSL.Writer.EBoxSMSWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

@SuppressWarnings("serial")
public class EBoxSMSPanel extends DeviceSubPanel implements IHasTable, ErrorListener, WriteListener, DataChangeListener
{
	/**
	 * Created on first use by getInfoPanel; jbInit calls that getter, so write depends on jbInit
	 * having run first.
	 */
	private JInfoPanel infoPanel;

    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL.Res");
    MainFrame frame = null;
    EBoxDevice device = null;
    JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Replaced in initComponents by an instance built with the true flag before jbInit places it
     * in the scroll pane.
     */
    SMSEBoxTable smsTable = new SMSEBoxTable();
    JButton jBRead = new JButton();
    /**
     * Wraps the device's SMS list; rebuilt on every CHANGE_SMS event and asked for the records to
     * send when Write is pressed.
     */
    SMSEBoxTableModel model = null;
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    JButton jBWrite = new JButton();
    /**
     * The last read and write jobs started; kept after they end so Cancel can call stopIt on
     * either of them.
     */
    EBoxSMSReader smsReader = null;
    EBoxSMSWriter smsWriter = null;
    JButton jBCancel = new JButton();
    GridBagLayout gridBagLayout2 = new GridBagLayout();

    /**
     * Becomes true after the first full SMS list arrives; from then on Write sends only changed
     * records instead of every value.
     */
    boolean hasRead = false;

    /**
     * Default constructor for Automatic generation Button
     */
    public EBoxSMSPanel()
    {
        // The no-argument form only builds the layout and leaves device null, so the table is
        // bound to no data.
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Standard constructor for EBoxSMSPanel
     * @param frame MainFrame
     * @param panel BasicMainPanel
     * @param device EBoxDevice
     */
    public EBoxSMSPanel(MainFrame frame, BasicMainPanel panel, EBoxDevice device)
    {
        // Builds no components; initComponents must be called afterwards to create the table, the
        // model and the layout.
        super(frame, panel, device);
        this.device = device;
    }

    @Override
    public void initComponents()
    {
        try
        {
        	smsTable = new SMSEBoxTable(true);
            final ArrayList<SMSDataEBox> l = device.smsData();
            // An empty SMS list makes the device run initDefaultSMSData before the model wraps the
            // list fetched just above.
            if(l.size()==0) device.initDefaultSMSData();
            model = new SMSEBoxTableModel(l);
            smsTable.setModel(model);
            smsTable.initColumnSizes();
            jbInit();
            init();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        // Registered outside the try, so change events still arrive if building the components
        // threw; removeListener undoes it.
        device.addChangeListener(this);
    }

    @Override
    public String getPanelName()
    {
        return res.getString("smsdaten");
    }

    @Override
    public void init()
    {
        jScrollPane1.getVerticalScrollBar().setMaximum(1000);
        validate();
    }

    @Override
    public void save()
    {

    }

    @Override
    public void removeListener()
    {
        if(device!=null) device.removeChangeListener(this);
    }

    @Override
    public synchronized void dataChanged(final Object source, final int type)
    {
        // CHANGE_SMS means a complete list is available: the model is rebuilt around the device's
        // current list, column widths are reapplied, and Read and the main panel are enabled
        // again.
        if(type==MSLDevice.CHANGE_SMS)
        {
         	model = new SMSEBoxTableModel(device.smsData());
        	smsTable.invalidate();
        	smsTable.setModel(model);
        	smsTable.initColumnSizes();
        	smsTable.validate();
        	jBRead.setEnabled(true);
        	panel.setActive();
        	hasRead = true;
        }
        else if(type==MSLDevice.CHANGE_ADD_SMS)
        {
            // CHANGE_ADD_SMS signals one more record in the same list, so the existing model only
            // needs a data-changed event.
            model.fireTableDataChanged();
            smsTable.validate();
            // Sixteen or more records ends the incremental read: the 16th added record reactivates
            // the main panel and disables Cancel, while at 15 everything stays inactive.
            if(device.smsData().size()>=16)
            {
            	panel.setActive();
            	jBCancel.setEnabled(false);
            }
        }
    }

    /**
     * receive Data
     * @param data byte[]
     */
	public void receive(final byte[] data)
	{
		// The bytes are decoded with the platform default charset and shown with this panel as
		// source, so they pass write's filter.
		String s = new String(data);
	    write(this, s);

	}


	@Override
	public void writeError(final Object source, final int type, final String text)
	{
	    // Code and text are joined with a space, e.g. type 5 with "timeout" becomes "5 timeout";
	    // the original source is kept, so errors from a port reader are filtered out by write.
	    write(source, type + " " + text);
	}


	@Override
	public void write(final Object source, final String s)
	{
		// Messages whose source is an IPortReader are ignored; all others go to the info panel.
		if(!(source instanceof IPortReader))
		{
	        infoPanel.write(s);
		}
	}

	 @Override
	 public void setInActive()
	 {
	     jBRead.setEnabled( false );
	     jBWrite.setEnabled( false );
	 }

	 @Override
	 public void setActive()
	 {
	     jBRead.setEnabled( true );
	     // Write is enabled only when Main.canWrite allows it, while Read is always re-enabled.
	     jBWrite.setEnabled( Main.canWrite() );
	 }

	 /**
	  * Lays out a one-row button grid on top, the table in a scroll pane in the centre and the
	  * info panel at the bottom with a 100 pixel preferred height.
	  */
	 private void jbInit() throws Exception
	 {
	     this.setLayout(borderLayout2);
	     jBRead.setText(res.getString("lesen"));
	     jBRead.addActionListener(new EBoxSMSPanel_jBRead_actionAdapter(this));
	     jPanel1.setBorder(BorderFactory.createEtchedBorder());
	     jPanel1.setLayout(new BorderLayout());
	     jPanel1.setPreferredSize(new Dimension(563, 100));
	     jPanel2.setLayout(gridBagLayout2);
	     jPanel3.setLayout(borderLayout1);
	     jPanel2.setBorder(null);
	     jPanel2.setMaximumSize(new Dimension(32767, 100));
	     jPanel2.setPreferredSize(new Dimension(321, 40));
	     jPanel2.setToolTipText("");
	     this.setMinimumSize(new Dimension(200, 209));
	     jBWrite.setText(res.getString("schreiben"));
	     jBWrite.addActionListener(new EBoxSMSPanel_jBWrite_actionAdapter(this));
	     jBCancel.setText(res.getString("abbrechen"));
	     jBCancel.addActionListener(new EBoxSMSPanel_jBCancel_actionAdapter(this));
	     jPanel3.add(jScrollPane1, BorderLayout.CENTER);
	     jScrollPane1.getViewport().add(smsTable);
	     this.add(jPanel2, BorderLayout.NORTH);
	     this.add(jPanel3, BorderLayout.CENTER);
	     this.add(jPanel1, BorderLayout.SOUTH);
	     jPanel1.add(getInfoPanel(), BorderLayout.CENTER);
	     // Grid columns order the buttons Read (0), Write (1), Cancel (2); the 154 pixel left
	     // inset on Read pushes the row right, and ipady of -4 takes 4 pixels off each button's
	     // minimum height.
	     jPanel2.add(jBWrite,
	                 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
	                                        , GridBagConstraints.CENTER,
	                                        GridBagConstraints.NONE,
	                                        new Insets(10, 16, 11, 0), 35, -4));
	     jPanel2.add(jBRead,
	                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
	                                        , GridBagConstraints.CENTER,
	                                        GridBagConstraints.NONE,
	                                        new Insets(10, 154, 11, 0), 53, -4));
	     jPanel2.add(jBCancel,
	                 new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
	                                        , GridBagConstraints.CENTER,
	                                        GridBagConstraints.NONE,
	                                        new Insets(10, 16, 11, 15), 29, -4));
	 }

    /**
     * jBRead
     * @param e ActionEvent
     */
    public void jBRead_actionPerformed(final ActionEvent e)
    {
        // A new reader is created for each press and this panel is passed to startReader in both
        // listener positions; dataChanged re-enables Read when the device reports the new SMS
        // list.
        smsReader = new EBoxSMSReader(device);
        BasicReader.startReader(this, this, smsReader);
        panel.setInActive();
        jBCancel.setEnabled(true);
    }

    /**
     * jBWrite
     * @param e ActionEvent
     */
    public void jBWrite_actionPerformed(final ActionEvent e)
    {
    	// After a read only the records the model reports as changed are sent; before any read
    	// every value in the model is written.
    	if(hasRead) smsWriter = new EBoxSMSWriter(device, model.changedSMSData());
    	else smsWriter = new EBoxSMSWriter(device, model.values());
        BasicReader.startReader(this, this, smsWriter);
        panel.setInActive();
        jBCancel.setEnabled(true);
    }

    /**
     * jBCancel
     * @param e ActionEvent
     */
    public void jBCancel_actionPerformed(final ActionEvent e)
    {
    	// Both jobs are stopped if they were ever created, since nothing records which one is
    	// running; the main panel is reactivated at once.
    	if(smsReader!=null) smsReader.stopIt();
    	if(smsWriter!=null) smsWriter.stopIt();
    	panel.setActive();
    	jBCancel.setEnabled(false);
    }

    @Override
    public SaveableJTable getSaveableJTable()
    {
        return smsTable;
    }

    // lazily initialize
    protected JInfoPanel getInfoPanel() {
        if (infoPanel == null) {
            infoPanel = JInfoPanel.create();
        }
        return infoPanel;
    }


}
