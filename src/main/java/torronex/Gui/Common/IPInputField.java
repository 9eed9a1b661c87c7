/*
 * Text field for dotted IPv4 addresses, formatted by a shared RegexFormatter, that can warn the
 * user when its error flag is set.
 */
package torronex.Gui.Common;

import java.util.regex.Pattern;

import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;

public class IPInputField
    extends JFormattedTextField
{
  /**
   * Matches one octet from 0 to 255, such as 250, 199 or 7. 256 fails because no branch fits all
   * three digits before the dot.
   */
  static String _255 = "(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)";
  static Pattern p = Pattern.compile("^(?:" + _255 + "\\.){3}" + _255 + "$");

  /**
   * Static, so every IPInputField shares this one formatter, and each new field passes itself to
   * it in its constructor.
   */
  static RegexFormatter ipFormatter = new RegexFormatter(p);
  boolean error = false;

  public IPInputField() {
    super(ipFormatter);
    ipFormatter.setIpInputField(this);
  }

  public void showError() {
    JOptionPane.showMessageDialog(this,
                                  "Falsches Format f\u00fcr die IP.\r\nBsp: 192.168.1.25");
  }

  public String getText() {
    return super.getText();
  }

  /**
   * Shows the warning while the error flag is set, but still returns the text.
   */
  public String getIP() {
    if (error)
      showError();

    return getText();
  }

  public boolean isError() {
    return error;
  }

  public void setError(boolean error) {
    this.error = error;
  }
}
