/*
 * Builds the set of sub-panels for an SV9 device and passes lifecycle calls on to the few panels
 * it keeps references to. subPanels() creates the list once. It wires the data panel and this
 * panel as address-change listeners of each other, and adds check and timeout panels only in
 * default comserver mode. It picks one relay panel by device subtype and appends a job panel when
 * the database is active and the device has a first job. deviceIsOpen, stopIt and
 * connectionWasClosed reach only panels that subPanels() created, so before that first call they
 * do nothing beyond the superclass.
 */
package torronex.Gui.Device.SV9;

import torronex.Device.Common.DBHandler;
import torronex.Device.SV9.SV9Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.Job.JobInputPanel;
import torronex.Gui.MainFrame;
import torronex.Main;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class SV9InputPanel extends DeviceInputPanel {
    private static final long serialVersionUID = -8034241410580975174L;
    BorderLayout borderLayout1 = new BorderLayout();
    SV9Device device = null;
    SV9LPPanel sv9LPPanel = null;
    SV9EventPanel sv9EventPanel = null;
    SV9RelaisPanel sv9RelaisPanel = null;
    SV3RelaisPanel sv3RelaisPanel = null;
    SV9CheckPanel sv9CheckPanel = null;
	JobInputPanel jobInputPanel = null;
	boolean dbActive = false;

    /**
     * Creates the panel with no device attached; only the layout is set.
     */
    public SV9InputPanel() {
	try {
	    jbInit();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public SV9InputPanel(MainFrame frame, BasicMainPanel panel, SV9Device device) {
	super(frame, panel, device);
	this.device = device;
	// The database state is read once here, so a later change in it is not seen when subPanels()
	// builds the list.
	dbActive = DBHandler.getDefault().isActive();;
    }
    


    /**
     * Synchronized so that two first calls cannot build two lists; later calls return the same
     * cached list.
     */
    public synchronized ArrayList<DeviceSubPanel> subPanels() {
	if (subPanels == null) {
	    subPanels = new ArrayList<DeviceSubPanel>();

	    SV9DataPanel p = new SV9DataPanel(frame, panel, device);
	    // The links run both ways, so the data panel and this panel each hear the other's address
	    // changes.
	    setDeviceAddressChangeListener(p);
	    p.setDeviceAddressChangeListener(this);
	    subPanels.add(p);
	    if (Main.getType() == Main.COMSERVER_DEFAULT) {
		sv9CheckPanel = new SV9CheckPanel(frame, panel, device);
		subPanels.add(sv9CheckPanel);
		subPanels.add(new SV9TimeOutPanel(frame, panel, device));
	    }
	    // Subtype 1 gets the SV3 relay panel and every other subtype the SV9 one, so exactly one
	    // relay field is non-null.
	    if (device.getSubType() == 1) {
		sv3RelaisPanel = new SV3RelaisPanel(frame, panel, device);
		subPanels.add(sv3RelaisPanel);
	    } else {
		sv9RelaisPanel = new SV9RelaisPanel(frame, panel, device);
		subPanels.add(sv9RelaisPanel);
	    }
	    subPanels.add(new SV9SpecialPanel(frame, panel, device));
	    subPanels.add(new ParaPanel(frame, panel, device));
	    sv9LPPanel = new SV9LPPanel(frame, panel, device);
	    subPanels.add(sv9LPPanel);
	    sv9EventPanel = new SV9EventPanel(frame, panel, device);
	    subPanels.add(sv9EventPanel);
	    subPanels.add(new SV9UpdatePanel(frame, panel, device));
	    subPanels.add(new SV9OnlinePanel(frame, panel, device));
	    subPanels.add(new SV9LimitPanel(frame, panel, device));
	    subPanels.add(new SV9DiagPanel(frame, panel, device));
	    subPanels.add(new SV9MessagePanel(frame, panel, device));
	    subPanels.add(new SV9StatePanel(frame, panel, device));
	    try {
		    // Any exception while looking up the database device or its first job is printed and
		    // only the job panel is left out.
		    if(dbActive && device.getDBDevice() != null && device.getDBDevice().getJob(0) != null) {
		    	jobInputPanel = new JobInputPanel(frame, device.getDBDevice());
		    	subPanels.add(jobInputPanel);
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	    
	return subPanels;
    }

    private void jbInit() throws Exception {
	this.setLayout(borderLayout1);
    }

    public void deviceIsOpen() {
	super.deviceIsOpen();
	// sv9CheckPanel exists only in default comserver mode, and only after subPanels() has run.
	if (sv9CheckPanel != null)
	    sv9CheckPanel.deviceIsOpen();
    }
    
    public void stopIt() {
	// Stops any running period reads of the LP and event panels.
	if (sv9LPPanel != null)
	    sv9LPPanel.stopIt();
	if (sv9EventPanel != null)
	    sv9EventPanel.stopIt();
    }

    public void connectionWasClosed() {
	if (sv9CheckPanel != null)
	    sv9CheckPanel.connectionWasClosed();
    }

}
