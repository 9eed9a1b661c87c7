/*
 * One row made of a checkbox and two integer text fields, timeout and fallback, placed at absolute
 * positions. Ticking the checkbox enables both fields. Unticking it by hand disables them and
 * resets them to "0", whereas setActive only changes the enabled state and the tick and leaves the
 * text alone. The getters parse the field text and return 0 when it is not a plain integer.
 */
package torronex.Gui.Device.EABox;

import torronex.Gui.Common.MyTextField;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class WDRelaisRowPanel extends JPanel {

  private static final long serialVersionUID = -6055449497689516564L;
  static java.util.ResourceBundle res = java.util.ResourceBundle
      .getBundle("res.Gui.Device.EABox.Res");
  private final JCheckBox chckbxNewCheckBox = new JCheckBox();
  private final MyTextField tfTimeOut = new MyTextField();
  private final MyTextField tfFallBack = new MyTextField();

  public WDRelaisRowPanel() {
    chckbxNewCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
    tfFallBack.setBounds(210, 0, 50, 20);
    tfFallBack.setText("0");
    tfFallBack.setColumns(10);
    tfTimeOut.setBounds(100, 0, 50, 20);
    tfTimeOut.setText("0");
    tfTimeOut.setColumns(10);
    try {
      jbInit();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /** Set Label */
  public void setLable(String text) {
    // Invalidate and validate around the text change so the layout is recomputed for the new
    // label.
    this.invalidate();
    chckbxNewCheckBox.setText(text);
    this.validate();
  }

  public void setActive(boolean isActive) {
    chckbxNewCheckBox.setSelected(isActive);
    if (isActive) {
      tfTimeOut.setEnabled(true);
      tfFallBack.setEnabled(true);
    } else {
      tfTimeOut.setEnabled(false);
      tfFallBack.setEnabled(false);
    }
  }

  public boolean isActive() {
    return chckbxNewCheckBox.isSelected();
  }

  public void setTimeout(int timeout) {
    tfTimeOut.setText("" + timeout);
  }

  public void setFallback(int fallback) {
    tfFallBack.setText("" + fallback);
  }

  public int getTimeout() {
    int timeout = 0;
    try {
      // Empty or non-numeric text, including text with surrounding spaces, throws
      // NumberFormatException, which is caught and gives 0.
      timeout = new Integer(tfTimeOut.getText());
    } catch (NumberFormatException e) {
      timeout = 0;
    }
    return timeout;
  }

  public int getFallback() {
    int fallback = 0;
    try {
      fallback = new Integer(tfFallBack.getText());
    } catch (NumberFormatException e) {
      fallback = 0;
    }
    return fallback;
  }

  /**
   * Component initialization.
   */
  private void jbInit() throws Exception {
    this.setLayout(null);
    chckbxNewCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
    chckbxNewCheckBox.setBounds(10, 0, 80, 20);

    // Action events come from user clicks and not from setSelected, so setActive never triggers
    // the reset to "0" below.
    chckbxNewCheckBox.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (chckbxNewCheckBox.isSelected()) {
          tfTimeOut.setEnabled(true);
          tfFallBack.setEnabled(true);
        } else {
          tfTimeOut.setEnabled(false);
          tfTimeOut.setText("0");
          tfFallBack.setEnabled(false);
          tfFallBack.setText("0");
        }
      }
    });
    this.add(chckbxNewCheckBox);

    this.add(tfTimeOut);

    this.add(tfFallBack);

  }
}
