/*
 * Panel that shows the M-Bus data of an MSL2 device as tabs, one per MBusData entry, each holding
 * a saveable MBusTable over that entry's data rows. The device constructor builds these tabs
 * through myInit, and the no-argument constructor builds a single empty tab through jbInit. Both
 * constructors catch and print any exception, so the panel is still created when building fails.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.Common.MBus.MBusData;
import torronex.Device.MSL2.MSL2Device;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Darstellung der Mbus Parameter
 */
public class MBusTabPanel extends JPanel {

	private static final long serialVersionUID = 6496122044287369271L;

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL2.Res");

	BorderLayout borderLayout1 = new BorderLayout();
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    JScrollPane jSPMBus = new JScrollPane();

	MSL2Device device = null;

	public MBusTabPanel(){
		super();
        try {
			jbInit();
        }
        catch(Exception e) {e.printStackTrace();
        }
	}

    public MBusTabPanel(MSL2Device device) {
		super();
        try {
			this.device = device;
			myInit();
        }
        catch(Exception e) {e.printStackTrace();
        }
    }

    private void myInit() throws Exception {
        this.setLayout(borderLayout1);
        this.add(jTabbedPane1, BorderLayout.CENTER);
        JScrollPane jSPMBus = null;
		MBusTableModel model = null;
		MBusTable jTableMbus = null;
        this.invalidate();

		// A null list leaves the tabbed pane without tabs.
		if (device.mBusData() != null){
			// je Rechenwerk ein eigener Tab mit Tabelle
			for (MBusData mBusData : device.mBusData()){
	            jSPMBus = new JScrollPane();
				model = new MBusTableModel(mBusData.mBusDataList());
				jTableMbus = new MBusTable(true);
				jTableMbus.invalidate();
				jTableMbus.setModel(model);
				// This runs after setModel because initColumnSizes reads columns from the column
				// model, which must already hold the model's columns.
				jTableMbus.initColumnSizes();
				jTableMbus.validate();
				jSPMBus.getViewport().add(jTableMbus);
				jTabbedPane1.add(jSPMBus, "Rechenwerk: " + mBusData.getRechenwerksNr());
			}
		}
        this.validate();

	}

	private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        this.add(jTabbedPane1, BorderLayout.CENTER);
        jTabbedPane1.add(jSPMBus, "Rechenwerk");
	}
}
