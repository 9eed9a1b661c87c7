/*
 * Container panel for a ZEM device that hands its DeviceInputPanel base two sub-panels, one for
 * settings and one for the load profile. subPanels builds this list on the first call and returns
 * the same list afterwards, so both sub-panels share one frame, parent panel and device.
 */
package torronex.Gui.Device.ZEM;

import torronex.Device.ZEM.ZEMDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class ZEMInputPanel extends DeviceInputPanel {
	private static final long serialVersionUID = 7939020479882266131L;
	BorderLayout borderLayout1 = new BorderLayout();
    ZEMDevice device = null;

    //Construct the panel
    public ZEMInputPanel() {
        // This constructor only sets the border layout; it has no device, so it cannot build
        // sub-panels.
        try { jbInit(); } catch (Exception e) { e.printStackTrace(); }
    }

    public ZEMInputPanel(MainFrame frame, BasicMainPanel panel, ZEMDevice device) {
        super(frame,panel, device);
        this.device = device;
    }

	public ArrayList<DeviceSubPanel> subPanels() {
		// The null check keeps later calls from creating duplicate sub-panels that would register
		// twice with the device.
		if (subPanels == null){
            subPanels = new ArrayList<DeviceSubPanel>();
            subPanels.add(new ZEMDataPanel(frame, panel, device));
            subPanels.add(new ZEMLPPanel(frame,panel, device));
        }
		
		return subPanels;
	}


	/**
	 * Nothing needs to be done here when the connection closes.
	 */
	public void connectionWasClosed() {
		
	}

	private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
    }



}
