package torronex.Gui.Terminal;

import torronex.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * This class contains a HexPanel showing the characters in readable form.
 */
public class ASCIIPanel extends TerminalScreen implements KeyListener, ClipboardOwner
{
   private HexPanel jSPASCII;

   TerminalPanel terminalPanel = null;

   /**
    * Constructor
    */
   public ASCIIPanel(TerminalPanel terminalPanel)
   {
      this.terminalPanel = terminalPanel;
      jbInit();
      // Keys typed into the inner panel come here, so Ctrl+C, Ctrl+V and plain characters are
      // handled by this class.
      jSPASCII.addKeyListener(this);
      // Plain characters are shown, not hex values.
      jSPASCII.setHexMode(false);
      // In HexPane a line break of 0 means lines end only at CR or LF, never after a fixed number
      // of characters.
      jSPASCII.setLineBreak(0);
   }

   /**
    * Init the GUI
    */
   private void jbInit()
   {
      setLayout(new BorderLayout());

      jSPASCII = new HexPanel();
      add(jSPASCII, BorderLayout.CENTER);
   }

   @Override
   public void setText(String text)
   {
      jSPASCII.setText(text);
   }

   @Override
   public void requestFocus()
   {
      jSPASCII.requestFocus();
   }

   /**
    * @see java.awt.Component#setBackground(Color)
    */
   @Override
   public void setBackground(Color c)
   {
      // jSPASCII is only assigned in jbInit, so calls that arrive before the constructor has run
      // it are ignored.
      if (this.jSPASCII != null)
      {
         this.jSPASCII.setBackground(c);
      }
   }

   /**
    * @see java.awt.Component#setForeground(java.awt.Color)
    */
   @Override
   public void setForeground(Color c)
   {
      if (this.jSPASCII != null)
      {
         this.jSPASCII.setForeground(c);
      }
   }

   /**
    * @see java.awt.Component#setFont(java.awt.Font)
    */
   @Override
   public void setFont(Font f)
   {
      if (this.jSPASCII != null)
      {
         jSPASCII.setFont(f);
      }
   }

   /**
    * Overwrite, so that, the String is displayed.
    */
   @Override
   public void write(String s, Color c)
   {
      jSPASCII.write(s, c);
   }

   // ----------------------------------------------------
   // interface KeyListener
   /**
    * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
    */
   @Override
   public void keyPressed(KeyEvent e)
   {
   }

   /**
    * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
    */
   @Override
   public void keyReleased(KeyEvent e)
   {
   }

   /**
    * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
    */
   @Override
   public void keyTyped(KeyEvent e)
   {
      // With Ctrl held, the key char is the control code of the letter: 'C' (67) minus 64 gives 3
      // and 'V' (86) minus 64 gives 22. Other Ctrl combinations are neither echoed nor sent.
      if (e.isControlDown())
      {
         // Ctrl+C
         if (e.getKeyChar() == 3)
         {
            copyToClipboard();
         }
         // Ctrl+V
         else if (e.getKeyChar() == 22)
         {
            String p = paste();
            if ((p != null) && (p.length() > 0))
            {
               // The pasted text is echoed once as a whole, then sent one character at a time
               // through the same path as typed keys.
               jSPASCII.write(p, Color.WHITE);
               char c = 0;
               // Send the characters with the key listener of the TerminalPanel
               for (int i = 0; i < p.length(); i++)
               {
                  c = p.charAt(i);
                  terminalPanel.jEPIn_keyTyped(c);
               }
            }
         }
      }
      else if (e.getModifiers() != KeyEvent.ALT_MASK)
      {

         jSPASCII.write(Color.WHITE, e.getKeyChar());
         terminalPanel.jEPIn_keyTyped(e);
      }

   }

   /**
    * Overwrite, so that, the String is displayed.
    */
   @Override
   public void write(Color color, char c)
   {
      jSPASCII.write(color, c);
   }

   /**
    * Copys the selected characters to the clip board.
    */
   public void copyToClipboard()
   {
      Clipboard c = getToolkit().getSystemClipboard();
      String text = this.jSPASCII.getSelectedText();
      // An empty or missing selection leaves the clipboard as it was.
      if ((text != null) && (text.length() > 0))
      {
         StringSelection s = new StringSelection(text);
         c.setContents(s, this);
      }
   }

   /**
    * Get the content of the clipboard and returns it.
    * 
    * @return
    */
   public String paste()
   {
      Clipboard clipboard = getToolkit().getSystemClipboard();

      // Ask the system clipboard for its contents, with this object as requestor.
      Transferable data = clipboard.getContents(this);

      String s = null;
      // Tell the data to give us its data as a String Object.
      try
      {
         s = (String) data.getTransferData(DataFlavor.stringFlavor);
         // HexPane shows a carriage return as the text "<CR>", so copied terminal text becomes
         // real CR characters again when pasted.
         s = s.replaceAll("\\<CR\\>", "\r");
         Debug.println("s:" + s);
      }
      catch (Exception ex)
      {
         // If the content cannot be read as text, null is returned and the caller sends nothing.
         Debug.println("paste: " + ex);
         s = null;
      }
      return s;
   }

   /**
    * @see java.awt.datatransfer.ClipboardOwner#lostOwnership(Clipboard, Transferable)
    */
   @Override
   public void lostOwnership(Clipboard clipboard, Transferable contents)
   {
   }

}
