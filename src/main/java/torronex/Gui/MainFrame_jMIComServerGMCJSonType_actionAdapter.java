/*
 * Forwards each action event, unchanged, to jMIComServerGMCJSonType_actionPerformed of the
 * MainFrame given at construction.
 */
package torronex.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_jMIComServerGMCJSonType_actionAdapter implements ActionListener {
  private MainFrame adaptee;

  MainFrame_jMIComServerGMCJSonType_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.jMIComServerGMCJSonType_actionPerformed(e);
  }
}
