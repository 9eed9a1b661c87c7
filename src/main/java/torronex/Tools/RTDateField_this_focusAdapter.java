/*
 * Focus listener that forwards focus loss to the wrapped RTDateField, so leaving the field runs
 * its check and normalizes the typed date.
 */
package torronex.Tools;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class RTDateField_this_focusAdapter extends FocusAdapter
{
    RTDateField adaptee;

    RTDateField_this_focusAdapter(final RTDateField adaptee)
    {
        this.adaptee = adaptee;
    }

    @Override
    public void focusLost(final FocusEvent e)
    {
        adaptee.this_focusLost(e);
    }
}
