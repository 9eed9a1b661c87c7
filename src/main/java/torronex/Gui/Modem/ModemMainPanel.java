/*
 * Shows a list of modems on the left and an editor for the selected modem on the right, with a
 * toolbar to save, create and delete modems. List selection drives the editor: each settled
 * selection change rebuilds a ModemInputPanel for the selected modem. The save, new and delete
 * handlers change the list and then reset its selection, so the editor follows through that same
 * path. Clicks and list events reach the handlers through small adapter classes registered in
 * jbInit.
 */
package torronex.Gui.Modem;

import torronex.Gui.Common.ButtonFactory;
import torronex.Gui.Device.SaveWindow;
import torronex.Gui.MainFrame;
import torronex.Main;
import torronex.Modem;
import torronex.Port;
import torronex.Serial;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;

public class ModemMainPanel extends JPanel
{
  private static final long serialVersionUID = -2637560607099783722L;
BorderLayout borderLayout1 = new BorderLayout();
  JSplitPane jSplitPane1 = new JSplitPane();
  JScrollPane jScrollPane1 = new JScrollPane();
  JPanel jPMain = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  ModemList modemList1 = new ModemList();
  MainFrame frame = null;
  JToolBar jToolBar1 = new JToolBar();
  JButton jBSave = new JButton();
  ModemInputPanel modemInputPanel = null;
  JButton jBNew = new JButton();
  JButton jBDelete = new JButton();
  Modem modem = null;

public ModemMainPanel()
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

/**
 * Swaps the field-initialised buttons for ButtonFactory ones before jbInit runs, because jbInit
 * attaches the listeners to whatever button objects the fields hold at that moment. Both
 * COMSERVER_GMC types give the list a grey background.
 */
public ModemMainPanel(MainFrame frame)
{
  try
  {
    this.jBDelete = ButtonFactory.getDefault().getButton(ButtonFactory.DELETE);
    this.jBNew = ButtonFactory.getDefault().getButton(ButtonFactory.NEW);
    this.jBSave = ButtonFactory.getDefault().getButton(ButtonFactory.SAVE);

    this.frame = frame;
    this.modemList1 = new ModemList();
    if (Main.getType() == Main.COMSERVER_GMC || Main.getType() == Main.COMSERVER_GMC_JSON)
      this.modemList1.setBackground(new Color(193, 193, 193));
    jbInit();
  }
  catch (Exception e)
  {
    e.printStackTrace();
  }
}

  private void jbInit() throws Exception
  {
    this.setLayout(borderLayout1);
    jPMain.setLayout(borderLayout2);
    modemList1.addListSelectionListener(new ModemMainPanel_modemList1_listSelectionAdapter(this));
    jBSave.addActionListener(new ModemMainPanel_jBSave_actionAdapter(this));
    jBNew.addActionListener(new ModemMainPanel_jBNew_actionAdapter(this));
    jBDelete.addActionListener(new ModemMainPanel_jBDelete_actionAdapter(this));
    this.add(jSplitPane1, BorderLayout.CENTER);
    jSplitPane1.add(jScrollPane1, JSplitPane.LEFT);
    jScrollPane1.getViewport().add(modemList1, null);
    jSplitPane1.add(jPMain, JSplitPane.RIGHT);
    this.add(jToolBar1, BorderLayout.NORTH);
    jToolBar1.add(jBSave, null);
    jToolBar1.add(jBNew, null);
    jToolBar1.add(jBDelete, null);
  }

  /**
   * Adjusting events are ignored. If nothing is selected and the list is not empty, the last entry
   * is selected; with 3 entries, pos is 2. The editor area is then emptied, and refilled only when
   * a modem is selected.
   */
  public void modemList1_valueChanged(ListSelectionEvent e)
  {
    if (!e.getValueIsAdjusting())
    {
      if (modemList1.getSelectedIndex() < 0)
      {
        int pos = modemList1.length() - 1;
        if (pos >= 0)
          modemList1.setSelectedIndex(pos);
      }

      modem = modemList1.getSelected();
      jPMain.invalidate();
      jPMain.removeAll();

      if (modem != null)
      {
        modemInputPanel = new ModemInputPanel(frame, modem);
        if (Main.getType() == Main.COMSERVER_GMC || Main.getType() == Main.COMSERVER_GMC_JSON)
          modemInputPanel.setBackground(new Color(237, 237, 237));
        jPMain.add(modemInputPanel, BorderLayout.CENTER);
        jPMain.validate();
      }
    }
  }

  SaveWindow saveWindow = null;
  /**
   * The SaveWindow is hidden by a separate thread after two seconds, while the save itself runs on
   * the calling thread.
   */
  public void jBSave_actionPerformed(ActionEvent e)
  {
    if (modemInputPanel != null)
    {
      saveWindow = new SaveWindow();
      saveWindow.setBounds(frame.getBounds().x + 35, frame.getBounds().y + 55, 80, 90);
      saveWindow.setVisible(true);

      Thread t = new Thread()
      {
        public void run()
        {
          try
          {
            sleep(2000L);
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
          saveWindow.setVisible(false);
        }
      };
      t.start();
      this.modemInputPanel.save();
      // Selecting index 0 and then the old index again causes selection changes, so the editor is
      // rebuilt for the saved modem; this is skipped when index 0 or nothing is selected.
      int s=modemList1.getSelectedIndex();
      if (s>0)
      {
        modemList1.setSelectedIndex(0);
        modemList1.setSelectedIndex(s);
      }
      modemList1.revalidate();
    }
  }

  /**
   * Picks the first name not used case-insensitively. If "Neues Modem" and "Neues Modem1" are
   * taken, the first pass sets n to "Neues Modem1" and c to 2, and the second pass sets n to
   * "Neues Modem2". The new modem uses the default serial port, and the last list index is then
   * selected and scrolled into view.
   */
  public void jBNew_actionPerformed(ActionEvent e)
  {

    String n="Neues Modem";
    boolean ok=true;
    int c=1;
    do
    {
      ok=true;
      for (Modem d:Modem.list())
      {
        if (d.getName().equalsIgnoreCase(n))
        {
          ok = false;
          n="Neues Modem"+c;
          break;
        }
      }
      c++;
    }
    while (!ok);
    Port port=Serial.getDefault();
    modem = Modem.createNew(port, n);
    modemList1.add(modem);
    int i=modemList1.getModel().getSize()-1;
    modemList1.setSelectedIndex(i);
    modemList1.ensureIndexIsVisible(i);
  }

  /**
   * Selecting index 0 after removal rebuilds the editor through the selection handler.
   */
  public void jBDelete_actionPerformed(ActionEvent e)
  {
    modem = modemList1.getSelected();

    if (modem != null)
    {
      modem.delete();
      modemList1.remove(modem);
      modemList1.setSelectedIndex(0);
    }
  }
}
