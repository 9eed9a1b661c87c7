/*
 * Forwards focus loss of the JTableButtonEditor it was created for to that editor's this_focusLost
 * method.
 */
package torronex.Gui.Device.EABox.Camping;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class JTableButtonEditor_this_focusAdapter extends FocusAdapter
{
	JTableButtonEditor adaptee;

	JTableButtonEditor_this_focusAdapter(JTableButtonEditor adaptee)
	{
		this.adaptee = adaptee;
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		adaptee.this_focusLost(e);
	}
}
