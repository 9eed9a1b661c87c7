/*
 * Forwards each action event, unchanged, to jMIEnglish_actionPerformed of the MainFrame given at
 * construction.
 */
package torronex.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_jMIEnglish_actionAdapter implements ActionListener {
  private MainFrame adaptee;

  MainFrame_jMIEnglish_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.jMIEnglish_actionPerformed(e);
  }
}
