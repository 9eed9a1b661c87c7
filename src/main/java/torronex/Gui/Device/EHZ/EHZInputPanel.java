/*
 * Assembles the input panel for an EHZ device from sub-panels: the EHZVLPanel list reader is
 * always added, and a job panel is added only when the database is active and the device has a
 * database entry with a job at index 0. The database state is read once, in the three-argument
 * constructor. subPanels builds its list lazily from that state.
 */
package torronex.Gui.Device.EHZ;

import torronex.Device.Common.DBHandler;
import torronex.Device.EHZ.EHZDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.Job.JobInputPanel;
import torronex.Gui.MainFrame;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class EHZInputPanel extends DeviceInputPanel {
    
    private static final long serialVersionUID = 8240706127378001384L;

    BorderLayout borderLayout1 = new BorderLayout();

    // Referenz auf Geraet
    EHZDevice device = null;
    
    JobInputPanel jobInputPanel = null;
    
    /**
     * Captured at construction, so activating the database later does not add the job panel.
     */
    boolean dbActive = false;

    /**
     * Constructor
     */
    public EHZInputPanel() {
	try {
	    jbInit();
	} catch (Exception exception) {
	    exception.printStackTrace();
	}
    }

    /**
     * 
     * Constructor
     * 
     * @param frame  Main Frame
     * @param panel BasicMainPanel panel
     * @param device device
     */
    public EHZInputPanel(MainFrame frame, BasicMainPanel panel, EHZDevice device) {
	super(frame, panel, device);
	this.device = device;
	dbActive = DBHandler.getDefault().isActive();
    }

    @Override
    public ArrayList<DeviceSubPanel> subPanels() {
	// Built on the first call and cached, so later calls return the same list.
	if (subPanels == null) {
	    // Liste mit Subpanels erzeugen
	    subPanels = new ArrayList<DeviceSubPanel>();

	    // Panel zum Auslesen der Verrechnungslist
	    subPanels.add(new EHZVLPanel(frame, panel, device));

	    // Optionales Panel fuer Jobinformationen
		try {
			// If this probe or the job panel constructor throws, the stack trace is printed and
			// the list keeps only the reading panel.
			if (dbActive && device.getDBDevice() != null && device.getDBDevice().getJob(0) != null) {
				jobInputPanel = new JobInputPanel(frame, device.getDBDevice());
				subPanels.add(jobInputPanel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	return subPanels;
    }

    // init GUI
    private void jbInit() throws Exception {
	setLayout(borderLayout1);
    }

    @Override
    public void connectionWasClosed() {
    }

}
