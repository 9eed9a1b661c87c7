/*
 * A text field for decimal numbers with an optional inclusive range. Each focus loss reaches
 * this_focusLost through the registered adapter; it rewrites the text to digits, signs and commas,
 * then parses it and, if the value is outside the range, shows an error dialog and asks for focus
 * back. Parsing turns the commas back into dots, so both "1.5" and "1,5" read as 1.5. A range of
 * 0..0 means no check.
 */
package torronex.Gui.Common;

import torronex.Tools.FOFormat;

import java.awt.event.FocusEvent;
import java.math.BigDecimal;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class RTDoubleField extends JTextField {
  public RTDoubleField() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * min and max both 0.0 mean no range; a check runs only when either one differs from zero.
   */
  double min = 0.0;
  double max = 0.0;
  public RTDoubleField(double min,double max) {
    this();
    this.min = min;
    this.max = max;
  }



  public void this_focusLost(FocusEvent e) {
    getNormalizedText();
    if(min != 0.0 || max != 0.0) {
      double p = getDouble();
      // Bounds are inclusive, e.g. with 0..10 the value 10 passes and 10,5 fails.
      if(p < min || p > max) {
        JOptionPane.showMessageDialog(this,"Wert nur von " + min + "-" + max + ".","Fehler",JOptionPane.ERROR_MESSAGE);
        myRequestFocus();
      }
    }
  }

  /**
   * Focus is requested from a new thread after a 100 ms pause, so the request comes after the
   * current focus change has finished; an interrupt only shortens the wait.
   */
  public void myRequestFocus() {
    Thread t = new Thread("RTDoubleFocus") {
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

  public void setValue(double value, int digit) {
    setText(FOFormat.formatNumber(value, digit));
    getNormalizedText();
  }

  public void setValue(double value) {
    // BigDecimal.valueOf goes through Double.toString and toPlainString removes the exponent, e.g.
    // 1.0E-5 becomes "0.000010"; NaN and Infinity keep their words, which normalization reduces to
    // "" or "-".
    String s = (Double.isNaN(value) || Double.isInfinite(value)) ? "" + value
        : BigDecimal.valueOf(value).toPlainString();
    setText(s);
    s = getNormalizedText();
  }

  public double getDouble() {
    String s = getNormalizedText();
    double d = 0;
    if (s == null || s.equals("")) {
      return 0;
    }
    else {
      try {
        // The normalized text uses commas, e.g. "1,5" becomes "1.5" and parses to 1.5; "1,2,3"
        // fails, so the dialog shows and 0 is returned.
        d = Double.parseDouble(s.replace(',', '.'));
        setText(s);
      }
      catch (NumberFormatException ex) {
        ex.printStackTrace();
        JOptionPane.showMessageDialog(this, "Kein g\u00fcltiger Wert!", "Fehler",
                                      JOptionPane.ERROR_MESSAGE);
        myRequestFocus();
        d = 0;
      }

      return d;
    }
  }

  /**
   * Keeps only digits, '-', '+' and the separators, turning '.' into ',' and writing the result
   * back, e.g. "EUR 1.234,5" becomes "1,234,5"; sign positions and separator counts are not
   * checked.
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
      else if (t.charAt(i) == '.') {
        s = s + ",";
      }
      else if (t.charAt(i) == ',') {
        s = s + ",";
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
    addFocusListener(new RTDoubleField_this_focusAdapter(this));
  }

  public static void main(String[] args) {
    new RTDoubleField(0,10);
  }

  public synchronized void setText(String text) {
    super.setText(text);
  }

}
