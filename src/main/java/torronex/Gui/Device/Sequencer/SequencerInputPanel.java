/*
 * Builds the list of sub panels for a sequencer device, choosing which to include from
 * Main.getType() and, for TCP-capable program types, from the device sub type. The list is built
 * on the first call to subPanels() and the same list is returned afterwards. The data panel and
 * this panel listen to each other's address changes, and the vario panel is built from the digital
 * and analog panels.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Device.Sequencer.SequencerDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Main;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class SequencerInputPanel extends DeviceInputPanel {
  private static final long serialVersionUID = 5062218585177723318L;
  BorderLayout              borderLayout1    = new BorderLayout();
  SequencerDevice           device           = null;
  /**
   * Stays null until subPanels() has run, so connectionWasClosed checks it before forwarding.
   */
  SequencerVarioPanel       sequencerVarioPanel = null;

  public SequencerInputPanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public SequencerInputPanel(MainFrame frame, BasicMainPanel panel, SequencerDevice device) {
    super(frame, panel, device);
    this.device = device;
  }

  @Override
  public ArrayList<DeviceSubPanel> subPanels() {
    // Later calls skip this block, so each panel is created only once and the type checks are not
    // evaluated again.
    if (subPanels == null) {
      subPanels = new ArrayList<DeviceSubPanel>();

      SequencerDataPanel sequencerDataPanel = new SequencerDataPanel(frame, panel, device);
      // Registered in both directions so an address change on either side reaches the other.
      setDeviceAddressChangeListener(sequencerDataPanel);
      sequencerDataPanel.setDeviceAddressChangeListener(this);
      subPanels.add(sequencerDataPanel);

      if (Main.getType() == Main.COMSERVER_DEFAULT || Main.getType() == Main.COMSERVER_SEQUENCER) {
        subPanels.add(new SequencerSMSPanel(frame, panel, device));
      }

      SequencerDigitalPanel deviceDigitalPanel = new SequencerDigitalPanel(frame, panel, device);
      subPanels.add(deviceDigitalPanel);
      SequencerAnalogPanel deviceAnalogPanel = new SequencerAnalogPanel(frame, panel, device);
      subPanels.add(deviceAnalogPanel);
      // The digital and analog panels must already exist here because the vario panel receives
      // both.
      sequencerVarioPanel = new SequencerVarioPanel(frame, panel, deviceDigitalPanel, deviceAnalogPanel, device);
      subPanels.add(sequencerVarioPanel);

      subPanels.add(new SequencerRelaisPanel(frame, panel, device));

      subPanels.add(new SequencerEventPanel(frame, panel, device));

      subPanels.add(new SequencerAkkuPanel(frame, panel, device));

      if (Main.getType() == Main.COMSERVER_DEFAULT || Main.getType() == Main.COMSERVER_SEQUENCER_TCP || Main.getType() == Main.COMSERVER_COMPTROL_VARIO) {
        // sub type 1 connects over TCP, all others over SMS
        switch (device.getSubType()) {
          case 1:
            subPanels.add(new SequencerTCPPanel(frame, panel, device));
            break;
          default:
            // Under the default type the SMS panel was already added above, so it is added here
            // only for the TCP and vario types.
            if (Main.getType() != Main.COMSERVER_DEFAULT) {
              subPanels.add(new SequencerSMSPanel(frame, panel, device));
            }
            break;
        }
      }

      SequencerStatePanel sequencerStatePanel = new SequencerStatePanel(frame, panel, device);
      subPanels.add(sequencerStatePanel);

      subPanels.add(new SequencerUpdatePanel(frame, panel, device));

      // The GSM and diagnostic panels come last and appear only for the default type.
      if (Main.getType() == Main.COMSERVER_DEFAULT) {
        subPanels.add(new SequencerGSMPanel(this.frame, this.panel, device));
      }

      if (Main.getType() == Main.COMSERVER_DEFAULT) {
        subPanels.add(new SequencerDiagPanel(this.frame, this.panel, device));
      }
    }
    return subPanels;
  }

  /**
   * Only the no-argument constructor calls this.
   */
  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
  }

  @Override
  public void connectionWasClosed() {
    if (sequencerVarioPanel != null) {
      sequencerVarioPanel.connectionWasClosed();
    }
  }
}
