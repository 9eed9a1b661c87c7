/*
 * Panel of eight row panels, each holding a watchdog timeout and fallback value, under a header
 * line of labels from the resource bundle. init puts the eight rows into list in order and labels
 * them "Nr. 1" to "Nr. 8". setValues and both getters walk that list, so array index i always
 * belongs to row i+1. jbInit stacks the header and the rows in a single-column grid.
 */
package torronex.Gui.Device.EABox;

import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class WDRelaisPanel extends JPanel {

  private static final long serialVersionUID = -5425513412884566860L;
  TitledBorder titledBorder1 = new TitledBorder("");
  WDRelaisRowPanel relaisRowPanel1 = new WDRelaisRowPanel();
  WDRelaisRowPanel relaisRowPanel2 = new WDRelaisRowPanel();
  WDRelaisRowPanel relaisRowPanel3 = new WDRelaisRowPanel();
  WDRelaisRowPanel relaisRowPanel4 = new WDRelaisRowPanel();
  WDRelaisRowPanel relaisRowPanel5 = new WDRelaisRowPanel();
  WDRelaisRowPanel relaisRowPanel6 = new WDRelaisRowPanel();
  WDRelaisRowPanel relaisRowPanel7 = new WDRelaisRowPanel();
  WDRelaisRowPanel relaisRowPanel8 = new WDRelaisRowPanel();
  ArrayList<WDRelaisRowPanel> list = new ArrayList<WDRelaisRowPanel>();
  private final JPanel panel = new JPanel();

  /**
   * The bundle loads once per class; if it is missing, getBundle throws MissingResourceException
   * during class initialisation.
   */
  static java.util.ResourceBundle res = java.util.ResourceBundle
      .getBundle("res.Gui.Device.EABox.Res");

  public WDRelaisPanel() {
    try {
      // An exception from either step is only printed, which can leave the panel partly built.
      init();
      jbInit();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public void init() {
    list.add(relaisRowPanel1);
    list.add(relaisRowPanel2);
    list.add(relaisRowPanel3);
    list.add(relaisRowPanel4);
    list.add(relaisRowPanel5);
    list.add(relaisRowPanel6);
    list.add(relaisRowPanel7);
    list.add(relaisRowPanel8);
    int i = 0;
    for (WDRelaisRowPanel p : list) {
      i++;
      p.setLable("Nr. " + i);
    }
  }

  /**
   * Both arrays need at least eight entries, or indexing throws. A timeout of 0 or less turns the
   * row off and zeroes both fields: timeouts[2]=0 leaves row 3 off whatever fallbacks[2] holds.
   */
  public void setValues(int[] timeouts, int[] fallbacks) {
    int i = 0;
    for (WDRelaisRowPanel p : list) {
      if (timeouts[i] > 0) {
        p.setActive(true);
        p.setTimeout(timeouts[i]);
        p.setFallback(fallbacks[i]);
      } else {
        p.setActive(false);
        p.setTimeout(0);
        p.setFallback(0);
      }
      i++;
    }
  }

  /**
   * Returns one value per row, disabled rows included; such rows read 0 after setValues or
   * unticking, and text that will not parse also reads 0.
   */
  public int[] getTimeOuts() {
    int[] t = new int[list.size()];
    int i = 0;
    for (WDRelaisRowPanel p : list) {
      t[i] = p.getTimeout();
      i++;
    }
    return t;
  }

  public int[] getFallbacks() {
    int[] f = new int[list.size()];
    int i = 0;
    for (WDRelaisRowPanel p : list) {
      f[i] = p.getFallback();
      i++;
    }
    return f;
  }

  /**
   * Component initialization.
   */
  private void jbInit() throws Exception {
    this.setBorder(null);
    // With zero rows and one column, each added component gets its own equal-height row, with the
    // header first.
    this.setLayout(new GridLayout(0, 1, 0, 0));
    add(panel);
    // Absolute positions put the header labels at x 0, 100 and 210, in line with each row's
    // checkbox and fields at 10, 100 and 210.
    panel.setLayout(null);

    JLabel lblNewLabel = new JLabel(res.getString("relais"));
    lblNewLabel.setBounds(0, 0, 46, 14);
    panel.add(lblNewLabel);

    JLabel label = new JLabel(res.getString("watchdogtimeout"));
    label.setBounds(100, 0, 100, 14);
    panel.add(label);

    JLabel label_1 = new JLabel(res.getString("watchdogrueckfall"));
    label_1.setBounds(210, 0, 100, 14);
    panel.add(label_1);

    this.add(relaisRowPanel1);
    this.add(relaisRowPanel2);
    this.add(relaisRowPanel3);
    this.add(relaisRowPanel4);
    this.add(relaisRowPanel5);
    this.add(relaisRowPanel6);
    this.add(relaisRowPanel7);
    this.add(relaisRowPanel8);

  }
}
