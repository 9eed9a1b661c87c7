/*
 * A Swing dialog with a scrolling editor pane that serves as a DebugListener. It appends every
 * text at the end of the document and then scrolls so the new output stays in view. debug(byte[])
 * formats each byte as its index, unsigned decimal value and uppercase hex, and passes it through
 * write.
 */
package torronex;

import torronex.Tools.DebugListener;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;

public class DebugDialog extends JDialog
    implements DebugListener
{
  private static final long serialVersionUID = 6031262961944490981L;
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JEditorPane jEPText = new JEditorPane();

  public DebugDialog(Frame owner, String title, boolean modal)
  {
    super(owner, title, modal);
    try
    {
      this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      jbInit();
      pack();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  public DebugDialog()
  {
    // Uses a new, never shown Frame as the owner and makes the dialog non-modal.
    this(new Frame(), "DebugDialog", false);
  }


  private void jbInit() throws Exception
  {
    panel1.setLayout(borderLayout1);
    getContentPane().add(panel1);
    panel1.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jEPText);
  }


  /**
   * Writes one line per byte; for example, byte -1 at index 3 gives "3: 255 Hex: FF".
   */
  public void debug(byte[] b)
  {
    for (int i = 0; i < b.length; i++)
    {
      write("\n" + i + ":\t " + uInt(b[i]) + "\tHex: " +
            Integer.toHexString(uInt(b[i])).toUpperCase());
    }
  }

  /**
   * liefert ein byte als int zurück, ohne
   * das Vorzeichen zu berücksichtigen
  */
  public synchronized static int uInt(byte b)
  {
    // Adds 256 to negative bytes so they map to 128..255 (-128 gives 128, -1 gives 255); values
    // that are zero or above stay as they are.
    int i = 0;
    if (b >= 0)
    {
      i = b;
    }
    else
    {
      i = 256 + b;
    }
    return i;
  }

  public void write(String s){
    try
    {
      this.jEPText.getDocument().insertString(this.jEPText.getDocument().getLength(), s, null);
    }
    catch (BadLocationException ex)
    {
      ex.printStackTrace();
    }

    refreshPanelOut();
  }

  public void refreshPanelOut()
  {
      //hier springt er nach unten
      Rectangle rect = this.jScrollPane1.getViewport().getViewRect();
      // delta is the visible height minus the current scroll offset. y is then set delta above the
      // full pane height, so the view jumps toward the end after each append. If scrolling throws,
      // the dialog is repainted instead.
      int delta = rect.height - rect.y;
      rect.height = this.jEPText.getHeight();
      rect.y = rect.height - delta;
      try {
        this.jEPText.scrollRectToVisible(rect);
      }catch (Exception e) {e.printStackTrace();update(this.getGraphics());}
      this.jScrollPane1.validate();
  }
}
