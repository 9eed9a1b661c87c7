/*
 * A JTextField whose column-count constructors also install an RTDocument built from the same
 * count; the remaining constructors pass through to JTextField.
 */
package torronex.Gui.Common;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class RTTextField extends JTextField {
  private static final long serialVersionUID = -5480078316721930716L;
  
  int maxLength = 0;
  public RTTextField() {
  }
  public RTTextField(String text) {
    super(text);
  }

  /**
   * The column count also serves as the length limit given to RTDocument.
   */
  public RTTextField(int columns) {
    super(new RTDocument(columns),null, columns);
    maxLength = columns;
  }

  public RTTextField(String text, int columns) {
    // maxLength stays 0 here, unlike the columns-only constructor.
    super(new RTDocument(columns),text, columns);
  }

  public RTTextField(Document doc, String text, int columns) {
    super(doc,text, columns);
  }
}
