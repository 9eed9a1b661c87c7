/*
 * A JTextArea whose constructors pass straight through to JTextArea, except the one taking a
 * single int, which installs a MyDocument built from that number and turns on line wrapping.
 */
package torronex.Gui.Common;

import javax.swing.JTextArea;
import javax.swing.text.Document;

public class RTTextArea extends JTextArea {
  private static final long serialVersionUID = -5705746942815969707L;
  
  int maxLength = 0;
  public RTTextArea() {
  }

  public RTTextArea(String text) {
    super(text);
  }

  public RTTextArea(int rows,int columns) {
    super(rows,columns);
  }

  public RTTextArea(int columns) {
    // Here the int is not a column count: it is stored as maxLength and handed to MyDocument, and
    // line wrapping is switched on.
    maxLength = columns;
    MyDocument t = new MyDocument(maxLength);
    setDocument(t);
    super.setLineWrap(true);
  }

  public RTTextArea(String text, int rows, int columns) {
    super(text, rows, columns);
  }

  public RTTextArea(Document doc) {
    super(doc);
  }

  public RTTextArea(Document doc, String text, int rows, int columns) {
    super(doc, text, rows, columns);
  }

  public synchronized void setText(String text) {
    super.setText(text);
  }


}
