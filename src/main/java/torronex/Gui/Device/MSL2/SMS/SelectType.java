/*
 * Combo box of six input types whose selection index is the type code itself: select(2) picks
 * "Spannung 0-10 V", and getSelected then returns 2.
 */
package torronex.Gui.Device.MSL2.SMS;

import javax.swing.JComboBox;

public class SelectType
    extends JComboBox {
  public SelectType() {
    init();
  }

  public void init() {
    addItem("nicht aktiv");
    addItem("Strom 0-20 mA");
    addItem("Spannung 0-10 V");
    addItem("NTC -25 - 125 °C");
    addItem("Füllstand 0-100 %");
    addItem("Wasserstand");
  }

  public void select(int type) {
    setSelectedIndex(type);
  }

  public Integer getSelected() {
    return getSelectedIndex();
  }

}
