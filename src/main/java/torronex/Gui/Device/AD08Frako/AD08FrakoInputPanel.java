/*
 * Container panel for one AD08 device that supplies its sub-panels: settings data, values, channel
 * configuration and, on one program type, a system panel. The list is built on the first subPanels
 * call and reused after that. The settings panel and this panel are registered with each other for
 * device-address changes, so an address set in one can reach the other.
 */
package torronex.Gui.Device.AD08Frako;

import torronex.Device.AD08Frako.AD08FrakoDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Main;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class AD08FrakoInputPanel extends DeviceInputPanel
{

    private static final long serialVersionUID = 5162618585971123318L;
    BorderLayout borderLayout1 = new BorderLayout();
    AD08FrakoDevice device = null;

    /**
     * Only the no-argument constructor calls jbInit here.
     */
    public AD08FrakoInputPanel()
    {
        try
        {
            jbInit();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public AD08FrakoInputPanel(MainFrame frame, BasicMainPanel panel, AD08FrakoDevice device)
    {
        super(frame, panel, device);
        this.device = device;
    }

    @Override
    public ArrayList<DeviceSubPanel> subPanels()
    {
        // Built once; later calls return the same list, so the sub-panels and their listener links
        // are created only one time.
        if (subPanels == null)
        {
            subPanels = new ArrayList<DeviceSubPanel>();

            AD08DataPanel ad08DataPanel = new AD08DataPanel(frame, panel, device);
            // Two-way link: this panel becomes the data panel's address-change listener, and the
            // data panel is passed to this panel's own setDeviceAddressChangeListener.
            ad08DataPanel.setDeviceAddressChangeListener(this);
            setDeviceAddressChangeListener(ad08DataPanel);

            subPanels.add(ad08DataPanel);
            subPanels.add(new AD08ValuePanel(frame, panel, device));
            subPanels.add(new AD08ChannelConfigPanel(frame, panel, device));

            // The same program type that makes the serial field editable also gets the system
            // panel.
            if (Main.getType() == Main.COMSERVER_DEFAULT)
            {
                subPanels.add(new AD08SystemPanel(frame, panel, device));
            }
        }

        return subPanels;
    }

    private void jbInit() throws Exception
    {
        this.setLayout(borderLayout1);
    }

    @Override
    public void connectionWasClosed() {
    }

}
