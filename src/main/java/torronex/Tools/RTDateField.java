/*
 * A Swing text field that holds a date-time in the "dd.MM.yyyy HH:mm" form, which it passes to
 * Toolbox for formatting and parsing. check normalizes loosely typed input: it pads day, month,
 * hour and minute to two digits and widens short years. It runs on Enter and on focus loss through
 * the two adapter classes registered in jbInit. getDate and getUTC run it before converting, so
 * they always read the normalized text.
 */
package torronex.Tools;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.JTextField;

public class RTDateField extends JTextField
{
    private static final long serialVersionUID = -8749250424240311804L;

    String format = "dd.MM.yyyy HH:mm";

    public RTDateField()
    {
        super.setText(Toolbox.getTimeString(format, System.currentTimeMillis()));
        try
        {
            jbInit();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the no-argument constructor, this one registers no key or focus listeners.
     */
    public RTDateField(final Date date)
    {
        setDate(date);
    }

    public void setDate(final Date date)
    {
        super.setText(Toolbox.getTimeString(format, date));
    }

    public void setDate(final long date)
    {
        super.setText(Toolbox.getTimeString(format, new Date(date)));
    }

    @Override
    public String toString()
    {
        return getText();
    }

    public Date getDate()
    {
        check();
        // The long from Toolbox.getUTC is used as epoch milliseconds for the Date.
        return new Date(Toolbox.getUTC(getText(), format));
    }

    public long getUTC()
    {
        check();
        return Toolbox.getUTC(getText(), format);
    }

    private void jbInit() throws Exception
    {
        this.addKeyListener(new RTDateField_this_keyAdapter(this));
        this.addFocusListener(new RTDateField_this_focusAdapter(this));
    }

    void this_focusLost(final FocusEvent e)
    {
        check();
    }

    /**
     * Splits the trimmed text at the first two dots, the following space and then the colon, and
     * rebuilds it. For example, "1.2.24 9:5" becomes "01.02.2024 09:05". Empty text is left
     * unchanged.
     */
    public void check()
    {
        if (getText().length() > 0)
        {
            setText(Toolbox.removeDoubleSpace(getText().trim()));
            String day = null;
            String month = null;
            String year = null;
            String hour = null;
            String min = null;

            int posA = 0;
            int posE = getText().indexOf(".", 0);

            boolean ok = true;
            try
            {
                day = getText().substring(posA, posE);
                posA = posE + 1;

                posE = getText().indexOf(".", posA);
                month = getText().substring(posA, posE);
                posA = posE + 1;

                posE = getText().indexOf(" ", posA);
                // With no time part, the year runs to the end of the text.
                if (posE < 0)
                    posE = getText().length();
                year = getText().substring(posA, posE);
            }
            catch (final Exception ex)
            {
                // Text without two dots cannot be split, so the field is reset to the current
                // time.
                ok = false;
                super.setText(Toolbox.getTimeString(format, System.currentTimeMillis()));
            }
            if (ok)
            {
                try
                {
                    posA = posE + 1;
                    posE = getText().indexOf(":", posA);
                    // With no time part, posA is past the end and indexOf returns -1, so substring
                    // throws and the time becomes 00:00; "5.3.2024" becomes "05.03.2024 00:00".
                    hour = getText().substring(posA, posE);
                    min = getText().substring(posE + 1);
                }
                catch (final Exception ex)
                {
                    hour = "00";
                    min = "00";
                }
                if (day.length() < 2)
                    day = "0" + day;
                if (month.length() < 2)
                    month = "0" + month;
                // Two- and three-digit years are placed in the 2000s: "24" and "024" both give
                // "2024".
                if (year.length() == 2)
                    year = "20" + year;
                if (year.length() == 3)
                    year = "2" + year;
                if (hour.length() == 1)
                    hour = "0" + hour;
                if (min.length() == 1)
                    min = "0" + min;
                setText(day + "." + month + "." + year + " " + hour + ":" + min);
            }
        }
    }

    void this_keyPressed(final KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            check();
        }
    }
}
