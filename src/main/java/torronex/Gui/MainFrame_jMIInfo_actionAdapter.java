/*
 * Forwards each action event, unchanged, to jMIInfo_actionPerformed of the MainFrame given at
 * construction.
 */
package torronex.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_jMIInfo_actionAdapter implements ActionListener {
  private MainFrame adaptee;

  MainFrame_jMIInfo_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.jMIInfo_actionPerformed(e);
  }
}
