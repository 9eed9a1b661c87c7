/*
 * Stacks eight StatusRowPanel rows vertically and drives them from arrays of flags or signal
 * codes, one entry per row in order. The constructors build the rows, call init to list and number
 * them, jbInit to place them and, except the no-argument one, initVisible to hide rows past size.
 * One row index, invert, can be shown with its flag reversed.
 */
package torronex.Gui.Device.SV9;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JPanel;

public class StatusPanel extends JPanel {
  private static final long serialVersionUID = 3807892234545898450L;
  StatusRowPanel statusRowPanel1 = new StatusRowPanel();
  StatusRowPanel statusRowPanel2 = new StatusRowPanel();
  StatusRowPanel statusRowPanel3 = new StatusRowPanel();
  StatusRowPanel statusRowPanel4 = new StatusRowPanel();
  StatusRowPanel statusRowPanel5 = new StatusRowPanel();
  StatusRowPanel statusRowPanel6 = new StatusRowPanel();
  StatusRowPanel statusRowPanel7 = new StatusRowPanel();
  StatusRowPanel statusRowPanel8 = new StatusRowPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  ArrayList<StatusRowPanel> list = new ArrayList<StatusRowPanel>();
  /**
   * Rows numbered above this are hidden by initVisible; the no-argument constructor never calls
   * it, so all eight stay visible there.
   */
  int size = 8;
  /**
   * Index of the row whose flag is reversed; -1 matches no index, since rows are counted from 0.
   */
  int invert = -1;

  public StatusPanel() {
    try {
      init();
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public StatusPanel(int size) {
    try {
      this.size = size;
      init();
      jbInit();
      initVisible();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public StatusPanel(int size, String[] text, int invert) {
    try {
      // The eight rows are replaced before init so that the list, the labels and the layout all
      // use the StatusRowPanel(false) rows.
      statusRowPanel1 = new StatusRowPanel(false);
      statusRowPanel2 = new StatusRowPanel(false);
      statusRowPanel3 = new StatusRowPanel(false);
      statusRowPanel4 = new StatusRowPanel(false);
      statusRowPanel5 = new StatusRowPanel(false);
      statusRowPanel6 = new StatusRowPanel(false);
      statusRowPanel7 = new StatusRowPanel(false);
      statusRowPanel8 = new StatusRowPanel(false);
      this.size = size;
      this.invert = invert;
      init();
      // Texts replace init's "Nr. n" labels in order; more than eight texts throw inside the try,
      // which prints the error and skips jbInit and initVisible, leaving the panel empty.
      for (int i = 0; i < text.length; i++) {
        list.get(i).setLable(text[i]);
      }
      jbInit();
      initVisible();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Appends the rows each time it runs, so it must run only once per panel; rows are labelled Nr.
   * 1 to Nr. 8.
   */
  public void init() {
    list.add(statusRowPanel1);
    list.add(statusRowPanel2);
    list.add(statusRowPanel3);
    list.add(statusRowPanel4);
    list.add(statusRowPanel5);
    list.add(statusRowPanel6);
    list.add(statusRowPanel7);
    list.add(statusRowPanel8);
    int i = 0;
    for (StatusRowPanel p : list) {
      i++;
      p.setLable("Nr. " + i);
    }
  }

  /**
   * Counts from 1, so with size 5 rows 6, 7 and 8 are hidden; nothing here makes a hidden row
   * visible again.
   */
  public void initVisible() {
    int i = 0;
    for (StatusRowPanel p : list) {
      i++;
      if (i > size)
        p.setVisible(false);
    }
  }

  /**
   * Example: invert 2 and b {true, false} turn row 0 on and row 1 off; row 2, past the array, is
   * on because it is inverted, and rows 3 to 7 are off.
   */
  public void setFlags(boolean[] b) {
    int i = 0;
    for (StatusRowPanel p : list) {
      if (i < b.length) {
        if (i == invert) {
          p.setOn(!b[i]);
        } else {
          p.setOn(b[i]);
        }
      } else {
        if (i == invert) {
          p.setOn(true);
        } else {
          p.setOn(false);
        }
      }
      i++;
    }
  }

  /**
   * Rows covered by the array get their code through setSignal with no inversion; rows past it get
   * the same on/off defaults as in setFlags.
   */
  public void setSignal(int[] signal) {
    int i = 0;
    for (StatusRowPanel p : list) {
      if (i < signal.length) {
        p.setSignal(signal[i]);
      } else {
        if (i == invert) {
          p.setOn(true);
        } else {
          p.setOn(false);
        }
      }
      i++;
    }
  }

  private void jbInit() throws Exception {
    // Grid row comes from gridy, not add order, so rows appear 1 to 8 top to bottom; equal weights
    // share extra height, and only the last row has a bottom inset.
    this.setLayout(gridBagLayout1);
    this.add(statusRowPanel4, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
            10, 5, 0, 15), 0, 0));
    this.add(statusRowPanel5, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
            10, 5, 0, 15), 0, 0));
    this.add(statusRowPanel6, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
            10, 5, 0, 15), 0, 0));
    this.add(statusRowPanel7, new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9,
            5, 0, 15), 0, 0));
    this.add(statusRowPanel8, new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
            10, 5, 10, 15), 0, 0));
    this.add(statusRowPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3,
            5, 0, 15), 0, 0));
    this.add(statusRowPanel3, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9,
            5, 0, 15), 0, 0));
    this.add(statusRowPanel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
            10, 5, 0, 15), 0, 0));
  }
}
