/*
 * Combo box with two contact modes at index 0 and 1, where index 1 stands for true in both select
 * and getSelected; the label text depends on the device type reported by Main, but the positions
 * do not.
 */
package torronex.Gui.Device.MSL3;

import torronex.Main;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectDigitalModus extends JComboBox
{
  private static final long serialVersionUID = -3418030179988587183L;
  static ResourceBundle res = MSL3InputPanel.res;
  ArrayList<Integer> list = new ArrayList<Integer>();

  public SelectDigitalModus()
  {
    init();
  }

  /**
   * Creates the box without calling init, so no items are added.
   */
  public SelectDigitalModus(boolean test)
  {

  }

  public void init()
  {
    // these device types use localized contact labels
    if (Main.getType() == Main.COMSERVER_STULZ
        || Main.getType() == Main.COMSERVER_SEQUENCER
        || Main.getType() == Main.COMSERVER_SEQUENCER_TCP
        || Main.getType() == Main.COMSERVER_COMPTROL_VARIO)
    {
      addItem(res.getString("schliesser"));
      list.add(new Integer(0));
      addItem(res.getString("oeffner"));
      list.add(new Integer(1));
    }
    else
    {
      addItem("no");
      list.add(new Integer(0));
      addItem("nc");
      list.add(new Integer(1));

    }
  }

  public void select(boolean modusOeffner)
  {
    if (modusOeffner)
    {
      setSelectedIndex(1);
    }
    else
    {
      setSelectedIndex(0);
    }
  }

  /**
   * Any index other than 1, including -1 when nothing is selected, yields false.
   */
  public boolean getSelected()
  {
    if (getSelectedIndex() == 1)
      return true;
    else
      return false;
  }
}
