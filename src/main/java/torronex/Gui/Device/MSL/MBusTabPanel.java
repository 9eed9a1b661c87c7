/*
 * Shows one tab per MBus data set of a device; each tab is a scroll pane holding an MBusTable over
 * that set's rows. A change listener on the tabbed pane keeps the table field pointing at the
 * table inside the selected scroll pane, or at null when that pane holds no table.
 * getSaveableJTable hands that field out. Without a device, a single empty tab is shown and the
 * field stays null.
 */
package torronex.Gui.Device.MSL;

import torronex.Device.Common.MBus.MBusData;
import torronex.Device.MSL.MSLDevice;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.SaveableJTable;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MBusTabPanel extends JPanel implements IHasTable
{
private static final long serialVersionUID = 6496122044287369271L;

  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL.Res");

  BorderLayout borderLayout1 = new BorderLayout();
  JTabbedPane jTabbedPane1 = new JTabbedPane();
  JScrollPane jSPMBus = new JScrollPane();
  MSLDevice device = null;
  /**
   * Null until a tab holding a SaveableJTable is selected, for example when the device has no MBus
   * data, so callers of getSaveableJTable must handle null.
   */
  SaveableJTable table = null;

  public MBusTabPanel()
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

  public MBusTabPanel(MSLDevice dev)
  {
    try
    {
      // myInit registers the change listener, so table follows the selected tab.
      device = dev;
      myInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void myInit() throws Exception
  {
    this.setLayout(borderLayout1);

    this.add(jTabbedPane1,BorderLayout.CENTER);
    // Registered before any tab exists: adding the first tab selects it and fires this listener,
    // so table points at the first tab's table without any user action.
    jTabbedPane1.addChangeListener(
        new MBusTabPanel.JTabbedPane1ChangeListener());

    JScrollPane jSPMBus = null;
    MBusTableModel model = null;
    MBusTable jTableMbus = null;

    // The layout is marked invalid once before the loop and validated once after all tabs are in.
    this.invalidate();

    if (device.mBusData() != null)
    {
      for (MBusData mBusData : device.mBusData())
      {
        // Each data set gets its own scroll pane and model, and the model wraps the set's row list
        // directly.
        jSPMBus = new JScrollPane();
        model = new MBusTableModel(mBusData.mBusDataList());

        jTableMbus = new MBusTable(true);
        jTableMbus.invalidate();
        jTableMbus.setModel(model);
        // Column sizes are set after setModel because initColumnSizes addresses ten columns, which
        // only exist once the model is attached.
        jTableMbus.initColumnSizes();
        jTableMbus.validate();
        jSPMBus.getViewport().add(jTableMbus,null);
        jTabbedPane1.add(jSPMBus,"Rechenwerk: "+mBusData.getRechenwerksNr());
      }
    }

    this.validate();
  }

  private void jbInit() throws Exception
  {
    this.setLayout(borderLayout1);

    this.add(jTabbedPane1,BorderLayout.CENTER);
    jTabbedPane1.addChangeListener(
        new MBusTabPanel.JTabbedPane1ChangeListener());
    jTabbedPane1.add(jSPMBus,"Rechenwerk");
  }

//----- JTABBEDPANE LISTENER ------------------------------------------------------------------------------------------------

  private class JTabbedPane1ChangeListener implements ChangeListener
  {
    @Override
    public void stateChanged(final ChangeEvent e)
    {
      // Every tab added in this class is a JScrollPane, so the cast holds; the table, if any, is
      // the viewport's first child.
      JScrollPane sp = (JScrollPane)jTabbedPane1.getSelectedComponent();
      Object tab = null;
      if (sp.getViewport().getComponentCount() > 0)
      {
        tab = sp.getViewport().getComponent(0);
      }
      if (tab != null)
      {
        if (tab instanceof SaveableJTable)
        {
          table = (SaveableJTable)tab;
        }
        else
        {
          table = null;
        }
      }
      else
      {
        table = null;
      }
    }
  }
//----- END CLASS JTABBEDPANE LISTENER --------------------------------------------------------------------------------------

//----- METHODEN ------------------------------------------------------------------------------------------------------------

  @Override
public SaveableJTable getSaveableJTable()
  {
    return table;
  }

//----- END CLASS -------------------------------------------------------------------------------------------------------------
}
