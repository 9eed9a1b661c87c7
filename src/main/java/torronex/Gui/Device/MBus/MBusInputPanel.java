/*
 * Container panel for an M-Bus device; its sub panels are built on the first subPanels call and
 * reused afterwards. Besides the parameter, header, data and timeout panels, it adds a job panel
 * only when the database handler was active at construction and the device's DB device has a job
 * at index 0.
 */
package torronex.Gui.Device.MBus;

import torronex.Device.Common.DBHandler;
import torronex.Device.MBus.MBusDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.Job.JobInputPanel;
import torronex.Gui.MainFrame;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class MBusInputPanel extends DeviceInputPanel
{
	private static final long serialVersionUID = 3412655986612546840L;
	BorderLayout borderLayout1 = new BorderLayout();

  MBusDevice device = null;
  
  JobInputPanel jobInputPanel = null;
  
  boolean dbActive = false; 

  public MBusInputPanel()
  {
  	try                    
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public MBusInputPanel(MainFrame frame,BasicMainPanel panel,MBusDevice device)
  {
  	super(frame,panel,device);
  	this.device = device;
  	// Read once here, so later changes to the database state do not affect which sub panels get
  	// built.
  	dbActive = DBHandler.getDefault().isActive();
  }

  /* (non-Javadoc)
	 * @see torronex.Gui.Device.DeviceInputPanel#subPanels()
	 */
	public ArrayList<DeviceSubPanel> subPanels() 
	{
		if (subPanels == null) {
			subPanels = new ArrayList<DeviceSubPanel>();		
			MBusParaPanel p = new MBusParaPanel(frame,panel,device);
			// The parameter panel and this panel register as each other's device-address change
			// listener, linking address changes in both directions.
			p.setDeviceAddressChangeListener(this);
			setDeviceAddressChangeListener(p);
			subPanels.add(p);
			subPanels.add(new MBusHeaderPanel(frame,panel,device));
			subPanels.add(new MBusPanel(frame,panel,device));
			subPanels.add(new MBusTimeOutPanel(frame,panel,device));
			// A failure while checking for jobs is printed, and the four panels already added
			// remain in the list.
			try {
				if (dbActive) {
					if (device.getDBDevice() != null && device.getDBDevice().getJob(0) != null) { 
						jobInputPanel = new JobInputPanel(frame,device.getDBDevice());
						subPanels.add(jobInputPanel);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return subPanels;
	}

  private void jbInit() throws Exception
  {
    this.setLayout(borderLayout1);
  }

	/* (non-Javadoc)
	 * @see torronex.Gui.Device.DeviceInputPanel#connectionWasClosed()
	 */
	public void connectionWasClosed() 
	{
	}  

}
