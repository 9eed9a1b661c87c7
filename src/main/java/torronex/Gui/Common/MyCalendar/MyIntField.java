/*
 * Integer entry field: getNormalizedText strips the text down to digits and the signs '+' and '-',
 * writes that back into the field and returns it, and getValue parses the result, returning
 * defaultValue for empty text. On text that still does not parse, getValue shows an error dialog,
 * returns 0 and asks for focus again after a short delay. jbInit registers a focus listener on
 * construction.
 */
package torronex.Gui.Common.MyCalendar;

import java.awt.event.FocusEvent;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class MyIntField extends JTextField
{
  private static final long serialVersionUID = 934309478956938723L;
  
  /**
   * Returned by getValue for empty text. When it is positive, setValue shows it as an empty field:
   * with default 5, setValue(5) leaves "" and getValue then gives 5.
   */
  int defaultValue = 0;
  
  public MyIntField()
  {
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  
  public void this_focusLost(FocusEvent e)
  {
    getNormalizedText();
  }
  
  static long last = 0;
  public void myRequestFocus()
  {
    // Focus is requested from a new thread after about 100 ms, not at once; an interrupt only
    // shortens the wait.
    Thread t = new Thread("RTIntFocus")
    {
      public void run()
      {
        try
        {
          sleep(100);
        }
        catch (InterruptedException e)
        {
        }
        requestFocus();
      }
    };
    t.start();
  }
  
  public void setValue(int value)
  {
    if (defaultValue > 0 && value == defaultValue)
      setText("");
    else setText("" + value);
  }
  
  public int getValue()
  {
    String s = getNormalizedText();
    int d = 0;
    if (s == null || s.equals(""))
    {
      return defaultValue;
    }
    
    try
    {
      d = Integer.parseInt(s);
    }
    catch (NumberFormatException ex)
    {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(this, "Kein ganzzahliger Wert!", "Fehler", JOptionPane.ERROR_MESSAGE);
      myRequestFocus();
      d = 0;
    }
    return d;
  }
  
  public String getNormalizedText()
  {
    String s = "";
    // E.g. " 20a2-" becomes "202-", which is written back and then fails Integer.parseInt in
    // getValue.
    String t = getText().trim();
    for (int i = 0; i < t.length(); i++)
    {
      if (Character.isDigit(t.charAt(i)))
      {
        s += t.charAt(i);
      }
      else if (t.charAt(i) == '-')
      {
        s += t.charAt(i);
      }
      else if (t.charAt(i) == '+')
      {
        s += t.charAt(i);
      }
    }
    if (s.trim().length() == 0) setText("");
    else
    {
      setText(s);
    }
    return s;
  }
  
  private void jbInit() throws Exception
  {
    this.addFocusListener(new torronex.Gui.Common.MyCalendar.RTIntField_this_focusAdapter(this));
  }
  
  public static void main(String[] args)
  {
    new MyIntField();
  }
  
  public int getDefaultValue()
  {
    return defaultValue;
  }
  
  public void setDefaultValue(int defaultValue)
  {
    this.defaultValue = defaultValue;
  }
  
  @Override
  public synchronized void setText(String t)
  {
    super.setText(t);
  }
}
