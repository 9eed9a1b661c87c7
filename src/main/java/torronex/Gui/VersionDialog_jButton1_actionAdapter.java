/*
 * Forwards clicks on the OK button to jButton1_actionPerformed of the VersionDialog it was
 * constructed with.
 */
package torronex.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VersionDialog_jButton1_actionAdapter
	implements ActionListener
{
    private VersionDialog adaptee;

    VersionDialog_jButton1_actionAdapter(VersionDialog adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jButton1_actionPerformed(e);
    }
}
