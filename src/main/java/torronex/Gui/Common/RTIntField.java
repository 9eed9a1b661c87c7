/*
 * A text field for whole numbers with an optional inclusive range and a default for empty input.
 * Each focus loss reaches this_focusLost through its adapter; it strips the text to digits and
 * signs, parses it and, when the value is outside min..max, shows an error dialog and asks for
 * focus back. All instances share one timestamp, so at most one range dialog appears per second
 * across all of them.
 */
package torronex.Gui.Common;

import java.awt.event.FocusEvent;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class RTIntField extends JTextField {
  private static final long serialVersionUID = 934309478956938723L;
  public RTIntField() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Returned by getInt for an empty field; setValue shows an empty field when given this value and
   * it is positive.
   */
  int defaultValue = 0;
  int min = 0;
  int max = 0;
  public RTIntField(int min,int max) {
    this();
    this.min = min;
    this.max = max;
  }



  public void this_focusLost(FocusEvent e) {
    getNormalizedText();
    if(min != 0 || max != 0) {
      int p = getInt();
      if(p < min || p > max) {
        // last is static, so a second out-of-range focus loss within 1000 ms in any RTIntField
        // shows no dialog and requests no focus; the second assignment after the modal dialog
        // restarts the window from when it closes.
        if(System.currentTimeMillis()-last > 1000L) {
          last = System.currentTimeMillis();
          JOptionPane.showMessageDialog(this,"Wert nur von " + min + "-" + max + ".","Fehler",JOptionPane.ERROR_MESSAGE);
          myRequestFocus();
          last = System.currentTimeMillis();
        }
      }
    }
  }
  static long last = 0L;

  public void myRequestFocus() {
    Thread t = new Thread("RTIntFocus") {
      public void run() {
        try {
          sleep(100L);
        }
        catch (InterruptedException ex) {
        }

        requestFocus();
      }
    };
    t.start();
  }

  public void setValue(int value) {
    // E.g. with default 5, setValue(5) leaves the field empty and getInt then returns 5; with a
    // default of 0 or less every value is shown.
    if (defaultValue > 0 && value == defaultValue) {
      setText("");
    }
    else {
      setText("" + value);
    }
  }

  public int getInt() {
    String s = getNormalizedText();
    int d = 0;
    if (s == null || s.equals("")) {
      return defaultValue;
    }
    else {
      try {
        // A sign is accepted only in front, e.g. "-12" parses but "1-2" or an overflowing
        // "99999999999" shows the dialog and returns 0, not the default.
        d = Integer.parseInt(s);
      }
      catch (NumberFormatException ex) {
        ex.printStackTrace();
        JOptionPane.showMessageDialog(this, "Kein ganzzahliger Wert!", "Fehler",JOptionPane.ERROR_MESSAGE);
        myRequestFocus();
        d = 0;
      }

      return d;
    }
  }

  /**
   * Unlike the decimal field, separators are dropped entirely, so "1.5" becomes "15".
   */
  public String getNormalizedText() {
    String t;
    String s;
    s = "";
    t = getText().trim();
    for (int i = 0; i < t.length(); i++) {
      if (Character.isDigit(t.charAt(i))) {
        s = s + t.charAt(i);
      }
      else if (t.charAt(i) == '-') {
        s = s + t.charAt(i);
      }
      else if (t.charAt(i) == '+') {
        s = s + t.charAt(i);
      }
    }

    if (s.trim().length() == 0) {
      setText("");
    }
    else {
      setText(s);
    }

    return s;
  }

  private void jbInit() throws Exception {
    addFocusListener(new RTIntField_this_focusAdapter(this));
  }

  public static void main(String[] args) {
    new RTIntField(0,10);
  }

  public int getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(int defaultValue) {
    this.defaultValue = defaultValue;
  }

  public synchronized void setText(String text) {
    super.setText(text);
  }

}
