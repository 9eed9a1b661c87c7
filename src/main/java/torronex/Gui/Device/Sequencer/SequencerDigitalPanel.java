/*
 * Edits the digital channel settings of a sequencer device through four tabbed subpanels, with a
 * read button and a write button below them. A read queues readers for vario data (only if it is
 * not yet valid), alerts, impulses and extern relays through BasicReader.startReader. When the
 * device reports change key 170 or 100, the panel marks itself as read and refreshes every
 * subpanel from the device. A write first stores each subpanel's edits into the device, then
 * queues alert, impulse and vario writers and saves the device. The write button stays disabled
 * until a read has been requested, because hasRead gates it in setActive.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Device.Common.BasicReader;
import torronex.Device.Sequencer.Reader.SequencerDigitalAlertReader;
import torronex.Device.Sequencer.Reader.SequencerDigitalImpulsReader;
import torronex.Device.Sequencer.Reader.SequencerExternRelaisReader;
import torronex.Device.Sequencer.Reader.SequencerVarioDataReader;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.Writer.SequencerDigitalAlertWriter;
import torronex.Device.Sequencer.Writer.SequencerDigitalImpulsWriter;
import torronex.Device.Sequencer.Writer.SequencerVarioDataWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class SequencerDigitalPanel extends DeviceSubPanel implements DataChangeListener,
        ErrorListener,
        WriteListener, ReadyListener
{
  private JInfoPanel infoPanel;
  private JPanel panel_6;
  private JPanel panel_5;
  private JPanel panel_4;
  private JTabbedPane tabbedPane;
  private JPanel panel_3;
  private JButton lesenButton;
  private JButton schreibenButton;
  private JPanel panel_2;
  private JSplitPane splitPane;
  private JPanel panel_1;
  private JPanel panel;
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res");

  MainFrame frame = null;
  SequencerDevice device = null;

  /**
   * Holds the subpanels in tab order, so list index i matches tab index i in init and
   * setSubPanelTitle.
   */
  ArrayList<SequencerDigitalSubPanel> tankSubPanels = new ArrayList<SequencerDigitalSubPanel>();

  boolean hasRead = false;

  public SequencerDigitalPanel()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public SequencerDigitalPanel(MainFrame frame, BasicMainPanel panel, SequencerDevice device)
  {
    super(frame, panel, device);
    this.device = device;
  }

  public void initComponents()
  {
    try
    {
      // Order matters: jbInit creates tabbedPane, initSub adds tabs to it, and init can only fill
      // subpanels that initSub has created.
      this.device.addChangeListener(this);
      jbInit();
      initSub();
      init();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void initSub()
  {
    SequencerDigitalSubPanel p = null;

    // Exactly four channels are created, so the device's channel-name array needs at least four
    // entries. A null or blank name falls back to the "anlage" text plus the 1-based number, e.g.
    // channel index 2 gets number 3.
    for (int i = 0; i < 4; i++)
    {
      p = new SequencerDigitalSubPanel(frame, this, device, i);
      if (this.device.getDigitalImpuls().getChannelName()[i] != null &&
          this.device.getDigitalImpuls().getChannelName()[i].trim().length() > 0)
        tabbedPane.add(p, device.getDigitalImpuls().getChannelName()[i]);
      else
        tabbedPane.add(p, res.getString("anlage") + " " + (i + 1));
      tankSubPanels.add(p);
    }
  }

  /**
   * A null or blank title restores the default numbered tab name instead of leaving an empty tab.
   */
  public void setSubPanelTitle(int idx, String title)
  {
    this.invalidate();
    if (title != null && title.trim().length() > 0)
      this.tabbedPane.setTitleAt(idx, title);
    else
      this.tabbedPane.setTitleAt(idx, res.getString("anlage") + " " + (idx + 1));
    validate();
  }

  public String getPanelName()
  {
    return res.getString("anlagen");
  }

  private void jbInit() throws Exception
  {
    this.setMinimumSize(new Dimension(0, 0));
    this.setLayout(new BorderLayout());
    this.setPreferredSize(new Dimension(584, 414));
    panel = new JPanel();
    panel.setLayout(new BorderLayout());
    this.add(panel, BorderLayout.CENTER);

    panel_1 = new JPanel();
    panel_1.setLayout(new BorderLayout());
    panel_1.setPreferredSize(new Dimension(0, 120));
    panel.add(panel_1, BorderLayout.SOUTH);

    infoPanel = JInfoPanel.create();
    panel_1.add(infoPanel, BorderLayout.CENTER);

    splitPane = new JSplitPane();
    splitPane.setDividerSize(3);
    splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    splitPane.setDividerLocation(0.95d);
    panel.add(splitPane, BorderLayout.CENTER);

    panel_2 = new JPanel();
    panel_2.setMinimumSize(new Dimension(0, 50));
    panel_2.setPreferredSize(new Dimension(0, 30));
    // The button strip uses no layout manager, so the buttons rely on their fixed bounds.
    panel_2.setLayout(null);
    splitPane.setRightComponent(panel_2);

    schreibenButton = new JButton();
    schreibenButton.setToolTipText(res.getString("bittelesen"));
    schreibenButton.addActionListener(new SchreibenButtonActionListener());
    schreibenButton.setText(res.getString("schreiben"));
    // hasRead is still false here, so the write button starts disabled.
    schreibenButton.setEnabled(hasRead);
    schreibenButton.setBounds(32, 10, 93, 23);
    panel_2.add(schreibenButton);

    lesenButton = new JButton();
    lesenButton.addActionListener(new LesenButtonActionListener());
    lesenButton.setText(res.getString("lesen"));
    lesenButton.setBounds(231, 10, 93, 23);
    panel_2.add(lesenButton);

    panel_3 = new JPanel();
    panel_3.setPreferredSize(new Dimension(0, 350));
    panel_3.setLayout(new BorderLayout());
    splitPane.setLeftComponent(panel_3);

    tabbedPane = new JTabbedPane();
    panel_3.add(tabbedPane);

    panel_4 = new JPanel();
    panel_4.setPreferredSize(new Dimension(0, 10));
    panel_3.add(panel_4, BorderLayout.NORTH);

    panel_5 = new JPanel();
    panel_5.setPreferredSize(new Dimension(10, 0));
    panel_3.add(panel_5, BorderLayout.WEST);

    panel_6 = new JPanel();
    panel_6.setPreferredSize(new Dimension(10, 0));
    panel_3.add(panel_6, BorderLayout.EAST);
  }

  /**
   * An empty name field keeps the tab's current title; i counts tabs in step with the list order.
   */
  public void init()
  {
    int i = 0;
    for (SequencerDigitalSubPanel p : tankSubPanels)
    {
      p.init();
      if (p.jTFName.getText() != null && p.jTFName.getText().length() > 0)
        setSubPanelTitle(i, p.jTFName.getText());
      i++;
    }
    this.validate();
  }

  public void save()
  {
    for (SequencerDigitalSubPanel p : tankSubPanels)
    {
      p.save();
    }
  }

  public void setInActive()
  {

  }

  /**
   * The read button is never disabled; only the write button follows hasRead.
   */
  public void setActive()
  {
    schreibenButton.setEnabled(hasRead);
  }

  public void removeListener()
  {
    if (device != null)
      this.device.removeChangeListener(this);
  }

  public void dataChanged(Object obKey, int nDevice)
  {
    // Only keys 170 and 100 mark the data as read and refresh the subpanels; any other key just
    // refreshes the button state.
    if (nDevice == 170 ||
        nDevice == 100)
    {
      this.hasRead = true;
      init();
    }
    setActive();
  }


  public void writeError(Object source, int idx, String data)
  {
    // Unlike write messages, error messages lose the index and show only the text.
    write(source, data);
  }

  public void write(Object source, String data)
  {
    if (!(source instanceof IPortReader))
    {
      infoPanel.write(data);
    }
  }


  public void readData()
  {
    // hasRead is set when the read is requested, not when it finishes.
    hasRead = true;
    ArrayList<BasicReader> readers = new ArrayList<BasicReader>();

    // Vario data is read only if the device does not already hold a valid copy; the other three
    // readers always run.
    if(!this.device.getVarioData().isValid())
    {
      SequencerVarioDataReader vr = new SequencerVarioDataReader(device);
      readers.add(vr);
    }

    SequencerDigitalAlertReader ar = new SequencerDigitalAlertReader(device);
    readers.add(ar);

    SequencerDigitalImpulsReader dr = new SequencerDigitalImpulsReader(device);
    readers.add(dr);

    SequencerExternRelaisReader rr = new SequencerExternRelaisReader(device);
    readers.add(rr);

    BasicReader.startReader(this, this, this, readers);
  }

  public void writeData()
  {
    // save must run first so the writers send the values just edited in the subpanels.
    save();

    ArrayList<BasicReader> writers = new ArrayList<BasicReader>();

    SequencerDigitalAlertWriter awr = new SequencerDigitalAlertWriter(device);
    writers.add(awr);

    SequencerDigitalImpulsWriter dwr = new SequencerDigitalImpulsWriter(device);
    writers.add(dwr);

    SequencerVarioDataWriter vwr = new SequencerVarioDataWriter(device);
    writers.add(vwr);

    BasicReader.startReader(this, this, this, writers);
    // device.save runs right after the writers are handed to startReader; a failure there is only
    // printed and not reported in the info panel.
    if (this.device != null)
    {
      try
      {
        this.device.save();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }


  private class SchreibenButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      writeData();
    }
  }

  private class LesenButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      readData();
    }
  }

  public void isReady(Object source)
  {
    setActive();
  }

  /**
   * Passes the vario flag on to each of the four subpanels.
   */
  public void setVario(boolean vario)
  {
    for(SequencerDigitalSubPanel p : this.tankSubPanels)
      p.setVario(vario);
  }

}
