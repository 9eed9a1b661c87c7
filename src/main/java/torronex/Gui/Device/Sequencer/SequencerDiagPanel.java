/*
 * Shows a device's diagnostic status as HTML in a read-only editor, and offers buttons to read the
 * status from the device or to clear the device state. A read builds a list of readers and hands
 * it to BasicReader.startReader, with this panel as error, write and ready listener. Once the
 * device reports new data through dataChanged, init rebuilds the HTML. Writer and error messages
 * go to the info panel at the bottom, and isReady re-enables the main panel after a job ends. The
 * editor, buttons and info panel only exist after initComponents, so it must run before any read,
 * write or message.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Device.Common.BasicReader;
import torronex.Device.Sequencer.DeviceState;
import torronex.Device.Sequencer.Reader.SequencerDiagReader;
import torronex.Device.Sequencer.Reader.SequencerSpecialDataReader;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.Writer.SequencerDeviceStateWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SequencerDiagPanel extends DeviceSubPanel implements ErrorListener, WriteListener, DataChangeListener, ReadyListener
{
  private JInfoPanel infoPanel;
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL3.Res");
  MainFrame frame = null;
  SequencerDevice device = null;
  JButton jBRead = new JButton();
  JPanel jPanel3 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  boolean hasRead = false;
  JPanel jPanel1 = new JPanel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JEditorPane jEditor = new JEditorPane();
  JButton jBDelDeviceState = new JButton();
  GridBagLayout gridBagLayout2 = new GridBagLayout();

  public SequencerDiagPanel()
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

  public SequencerDiagPanel(MainFrame frame, BasicMainPanel panel, SequencerDevice device)
  {
    super(frame, panel, device);
    this.device = device;
  }

  public void initComponents()
  {
    try
    {
      // The content type must be HTML before jbInit places the editor, so the tags built in init
      // render rather than show as text. The change listener is added last, after the components
      // it updates exist.
      jEditor.setEditable(false);
      jEditor.setContentType("text/html");
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    device.addChangeListener(this);
  }

  public String getPanelName()
  {
    return "Diagnose";
  }

  public void init()
  {
    this.invalidate();

    // The device state decides the view: above 0 shows the fault table, exactly 0 shows slave and
    // connection details, and a negative value leaves the editor text unchanged.
    if (device.getDeviceState().getValue() > 0)
    {
      String html = getDeviceTable();
      this.jEditor.setText("<HTML><BODY>" + html + "</BODY></HTML>");
    }
    else
    {
      if (device.getDeviceState().getValue() == 0)
      {
        String html = "<HTML><BODY><TABLE>";
        // Serial connections also show slave ID, modem link and the three extern values with their
        // hex form; Modbus TCP shows only state, type and build.
        if(!device.isModbusTCP())
        {
          html += "<TR><TD>SlaveID</TD><TD>" + device.getSlaveData().getSlaveID() + "</TD></TR>";
          html += "<TR><TD>State</TD><TD>" + device.getSlaveData().getState() + "</TD></TR>";
          html += "<TR><TD>Device type</TD><TD>" + Toolbox.nvl(device.getSlaveData().getDeviceType()) +
                  "</TD></TR>";
          html += "<TR><TD>Build</TD><TD>" + Toolbox.nvl(device.getSlaveData().getVersion()) +
                  "</TD></TR>";

          html += "<TR><TD>Verbindung</TD><TD>" + device.getDeviceInfo().getModem() + "</TD></TR>";
          for (int i = 0; i < 3; i++)
            html += "<TR><TD>Extern " + (i+1) + "</TD><TD>" + device.getDeviceInfo().getExtern(i) + "  (" + device.getDeviceInfo().getExternHEX(i) + ")" +
                    "</TD></TR>";

          html += "</TABLE>";
          // The verdict is OK only when the slave state is exactly 0, e.g. state 3 gives NOT OK.
          if (device.getSlaveData().getState() == 0)
            html += "<FONT COLOR=GREEN>OK</FONT>";
          else
            html += "<FONT COLOR=RED>NOT OK</FONT>";
        }
        else
        {
          html += "<TR><TD>State</TD><TD>" + device.getSlaveData().getState() + "</TD></TR>";
          html += "<TR><TD>Device type</TD><TD>" + device.getSlaveData().getDeviceType() +
                  "</TD></TR>";
          html += "<TR><TD>Build</TD><TD>" + device.getSlaveData().getVersion() +
                  "</TD></TR>";
          html += "</TABLE>";
          if (device.getSlaveData().getState() == 0)
            html += "<FONT COLOR=GREEN>OK</FONT>";
          else
            html += "<FONT COLOR=RED>NOT OK</FONT>";
        }
        html += "</BODY></HTML>";
        this.jEditor.setText(html);
      }
    }
    this.validate();
  }


  /**
   * Returns only a table fragment with no HTML or BODY wrapper; init adds those around it.
   */
  public String getDeviceTable()
  {

    DeviceState ds = device.getDeviceState();
    String html = "<TABLE BORDER=1>";


    html+="<TR><TD>Externe Relais Fehler</TD><TD>" + ds.isExtRelaisFehler() + "</TD></TR>";
    html+="<TR><TD>Hardwareuhr Fehler</TD><TD>" + ds.isHwUhrFehler() + "</TD></TR>";
    html+="<TR><TD>SPI Fehler</TD><TD>" + ds.isSpiFehler() + "</TD></TR>";
    if(!device.isModbusTCP())
    {
      html += "<TR><TD>SlaveID</TD><TD>" + device.getSlaveData().getSlaveID() + "</TD></TR>";
      html += "<TR><TD>State</TD><TD>" + device.getSlaveData().getState() + "</TD></TR>";
      html += "<TR><TD>Device type</TD><TD>" + device.getSlaveData().getDeviceType() +
              "</TD></TR>";
      html += "<TR><TD>Build</TD><TD>" + device.getSlaveData().getVersion() +
              "</TD></TR>";
    }
    html += "</TABLE>";
    return html;
  }

  /**
   * Splits the low 16 bits of number into flags, bit i into index i. For example, 5 (binary 101)
   * sets fl[0] and fl[2] and leaves the rest false; bits above 15 are ignored.
   */
  public boolean[] readFlags(int number)
  {
    boolean[] fl = new boolean[16];
    for (int i = 0; i < 16; i++)
    {
      if ((number & (1 << i)) > 0)
        fl[i] = true;
      else
        fl[i] = false;
    }
    return fl;
  }

  public void save()
  {
  }

  public void removeListener()
  {
    if (device != null)
      device.removeChangeListener(this);
  }

  /**
   * Only change key 11180 rebuilds the display, but any change re-enables the read button and
   * marks the panel as read.
   */
  public void dataChanged(Object obKey, int nDevice)
  {
    if (nDevice == 11180)
      init();

    jBRead.setEnabled(true);
    hasRead = true;
  }


  /**
   * Bytes are decoded with the platform default charset before being passed on as text.
   */
  public void receive(byte[] inData)
  {
    write(this, new String(inData));
  }


  /**
   * The index is kept as a prefix, e.g. idx 4 and data "timeout" appear as "4 timeout".
   */
  public void writeError(Object source, int idx, String data)
  {
    write(source, idx + " " + data);
  }

  /**
   * Messages whose source is an IPortReader are dropped; all others go to the info panel, which
   * must already exist.
   */
  public void write(Object source, String data)
  {
    if (!(source instanceof IPortReader))
    {
      infoPanel.write(data);
    }
  }


  public void setInActive()
  {
    jBRead.setEnabled(false);
    jBDelDeviceState.setEnabled(false);
  }

  public void setActive()
  {
    jBRead.setEnabled(true);
    jBDelDeviceState.setEnabled(true);
  }


  private void jbInit() throws Exception
  {
    // Builds the layout: the editor's scroll pane spans both columns of row 0, the clear and read
    // buttons share row 1, and the info panel fills the south strip.
    this.setLayout(borderLayout2);

    this.jBRead.setText(res.getString("lesen"));
    this.jBRead.addActionListener(new MSL3DiagPanel_jBRead_actionAdapter(this));
    jPanel3.setLayout(gridBagLayout2);
    this.setMinimumSize(new Dimension(200, 209));
    jPanel3.setPreferredSize(new Dimension(400, 300));

    jPanel1.setPreferredSize(new Dimension(0, 120));
    jPanel1.setLayout(new BorderLayout());
    jPanel1.setBounds(new Rectangle(156, 257, 10, 10));
    this.jBDelDeviceState.setText("Gerätestatus löschen");
    jBDelDeviceState.addActionListener(new MSL3DiagPanel_jBDelDeviceState_actionAdapter(this));
    jScrollPane1.getViewport().add(jEditor);
    this.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(getInfoPanel());
    this.add(jPanel3);
    jPanel3.add(jScrollPane1, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(19, 7, 0, 4), 0, 189));
    jPanel3.add(jBDelDeviceState, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 16, 38, 0), 83, -3));
    jPanel3.add(jBRead, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(13, 39, 38, 88), 53, -4));
  }

  public void jBRead_actionPerformed(ActionEvent e)
  {
    // The main panel stays inactive until isReady reports the job has finished.
    panel.setInActive();
    ArrayList<BasicReader> readers = new ArrayList<BasicReader>();

    // The special-data reader runs first and only for non-Modbus-TCP devices; the diagnostic
    // reader always runs.
    if(!device.isModbusTCP())
    {
      SequencerSpecialDataReader reader = new SequencerSpecialDataReader(device, true);
      readers.add(reader);
    }
    SequencerDiagReader dr = new SequencerDiagReader(device);
    readers.add(dr);

    BasicReader.startReader(this, this, this, readers);
  }

  public void jBDelDeviceState_actionPerformed(ActionEvent e)
  {
    panel.setInActive();
    // The state is set to 0 locally before the writer is built, so the device the writer gets
    // already holds the cleared value.
    device.getDeviceState().setValue(0);
    SequencerDeviceStateWriter writer = new SequencerDeviceStateWriter(device);
    BasicReader.startReader(this, this, this, writer);
  }

  /**
   * Creates the info panel lazily, on first call, and returns the same instance on later calls.
   */
  protected JInfoPanel getInfoPanel()
  {
    if (infoPanel == null)
    {
      infoPanel = JInfoPanel.create();
      Dimension dim = new Dimension(0, 120);
      infoPanel.setPreferredSize(dim);
    }
    return infoPanel;
  }

  public void isReady(Object source) throws Exception
  {
    panel.setActive();
  }


}
