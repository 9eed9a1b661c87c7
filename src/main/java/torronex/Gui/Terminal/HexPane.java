package torronex.Gui.Terminal;

import torronex.Debug;
import torronex.Device.Common.BitTool;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;

/**
 * The primary function is, to convert the ASCII-character to the HEX-value. Even the end-of-line-character
 * (carriage return and line feed) are respected.
 */
public class HexPane extends JTextPane implements ActionListener
{
   /** Document, for changing the text */
   ToHexDocument hexDocument = null;
   /** true, if hex-code, false otherwise. */
   boolean hexMode = false;

   HexPanel hexPanel = null;

   /** Number of received characters. */
   int charCount = 0;
   /** LineBreak, all <b>byte</b> after which a line break is entered. */
   int lineBreak = 0;

   /**
    * Constructor
    */
   public HexPane(HexPanel hexPanel)
   {
      this.hexPanel = hexPanel;
      hexDocument = new ToHexDocument(this);
      setDocument(hexDocument);
      this.setBackground(Color.BLACK);
      // Bound WHEN_IN_FOCUSED_WINDOW, so Ctrl+C reaches actionPerformed even when another
      // component in the window has the focus.
      KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false);
      registerKeyboardAction(this, "copy", copy, WHEN_IN_FOCUSED_WINDOW);
   }

   /**
    * Receives the registered "copy" keystroke (Ctrl+C).
    */
   public void actionPerformed(ActionEvent e)
   {
      if (e.getActionCommand().compareTo("copy") == 0)
      {
         Debug.println("Test");
      }
   }

   /**
    * Sets, if the hex mode or the ASCII should be displayed.
    */
   public void setHexMode(boolean hex)
   {
      hexMode = hex;
      hexDocument.setHexMode(hex);
   }

   /**
    * Set the given text
    * 
    * @param text
    */
   @Override
   public void setText(String text)
   {
      super.setText(text);
      // Restarts the counting of characters for the fixed line width.
      charCount = 0;
   }

   /**
    * Writes the string in this class.
    * 
    * @param s The string.
    */
   public void write(String s, Color c)
   {
      try
      {
         hexDocument.insertString(getDocument().getLength(), s, c);
         // The caret is moved to the end so the view follows new output.
         setCaretPosition(getDocument().getLength());
      }
      catch (BadLocationException ex)
      {
         ex.printStackTrace();
      }
   }

   /**
    * Write to TextPane in hex format or plain text.
    * 
    * @param c
    */
   public void write(Color color, char c)
   {
      // Counted before conversion. With a line break of 16, the 16th character gets "\r\n" because
      // 16 % 16 == 0.
      charCount++;
      String s = null;
      try
      {
         if (hexMode)
         {
            // Converts the numeric value to hex
            s = " " + BitTool.getHex(c);
         }
         else
         {
            if (BitTool.isPrintable(c))
            {
               // A printable apostrophe is displayed as a single backslash.
               if (c == '\'')
               {
                  s = "\\";
               }
               else
               {
                  s = "" + c;
               }
            }
            else if (c == '\r')
            {
               // Shown as the text "<CR>". ASCIIPanel.paste turns it back into a carriage return.
               s = "<CR>";
            }
            else if (c == '\n' && lineBreak != 0)
            {
               s = "<LF>";
            }
            else if (c == '\n' && lineBreak == 0)
            {
               // With line break 0, LF shows no text of its own, because the "\r\n" below ends the
               // line.
               s = "";
            }
            else
            {
               s = ".";
            }
         }

         // With line break N, every Nth character ends a line whatever it is. With 0, CR and LF
         // each end a line: CR LF gives a "<CR>" line followed by an empty line.
         if ((lineBreak != 0) && ((charCount % lineBreak) == 0))
         {
            s = s + "\r\n";
         }
         else if (lineBreak == 0 && (c == '\r' || c == '\n'))
         {
            s = s + "\r\n";
         }
         hexDocument.setColor(color);
         try
         {
            hexDocument.insertString(hexDocument.getLength(), s, color);
         }
         catch (BadLocationException e)
         {
            e.printStackTrace();
         }
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }

      // A new HexUpdate thread is started for each character written.
      HexUpdate t = new HexUpdate(this, hexDocument, color, s);
      t.start();
   }

   /**
    * @param lineBreak The lineBreak to set.
    */
   public void setLineBreak(int lineBreak)
   {
      this.lineBreak = lineBreak;
   }

   /**
    * Scrolls the view so that the end of the text stays visible.
    */
   public void refreshPanelInX()
   {
      Rectangle rect = hexPanel.sp.getViewport().getViewRect();

      // Keeps the distance between view height and view top, measured from the full pane height.
      // Example: y 200, height 300, pane height 1000 gives y 900, height 1000.
      int delta = rect.height - rect.y;
      rect.height = this.getHeight();
      rect.y = rect.height - delta;

      try
      {
         this.scrollRectToVisible(rect);
      }
      catch (Exception e)
      {
         e.printStackTrace();
         // If scrolling throws, the pane is repainted directly instead.
         this.update(getGraphics());
      }
      hexPanel.validate();
   }
}
