/*
 * Key listener that passes every key press to the wrapped RTDateField, which runs its check only
 * when Enter is pressed.
 */
package torronex.Tools;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class RTDateField_this_keyAdapter extends KeyAdapter
{
    RTDateField adaptee;

    RTDateField_this_keyAdapter(final RTDateField adaptee)
    {
        this.adaptee = adaptee;
    }

    @Override
    public void keyPressed(final KeyEvent e)
    {
        adaptee.this_keyPressed(e);
    }
}
