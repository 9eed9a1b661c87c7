/*
 * Terminal screen that shows the same character stream twice, side by side: a hex view on the left
 * of a split pane and a readable text view on the right. Every write, setText and style setter is
 * applied to both panels so they stay in step. Keystrokes received by the hex panel are echoed to
 * both views and then passed to the owning TerminalPanel.
 */
package torronex.Gui.Terminal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JSplitPane;

public class HexASCIIPanel extends TerminalScreen implements KeyListener
{
   private HexPanel jSPASCII;
   private HexPanel jSPHex;
   private JSplitPane splitPane;

   TerminalPanel terminalPanel = null;

   /**
    * Constructor
    */
   public HexASCIIPanel(TerminalPanel terminalPanel)
   {
      this.terminalPanel = terminalPanel;
      jbInit();
      this.jSPHex.addKeyListener(this);
      // Both panels use the same break width of 16, so each row of the hex view lines up with the
      // matching row of the text view.
      this.jSPASCII.setLineBreak(16);
      this.jSPASCII.addL(jSPHex);
      this.jSPHex.setLineBreak(16);
      this.jSPHex.setHexMode(true);
      // The hex panel is hidden after setup, yet it still carries the key listener and receives
      // focus from requestFocus.
      this.jSPHex.hide();
   }

   /**
    * Init the GUI
    */
   private void jbInit()
   {
      setLayout(new BorderLayout());

      splitPane = new JSplitPane();
      splitPane.setDividerLocation(400);
      add(splitPane, BorderLayout.CENTER);

      jSPHex = new HexPanel();
      splitPane.setLeftComponent(jSPHex);

      jSPASCII = new HexPanel();
      splitPane.setRightComponent(jSPASCII);
   }

   @Override
   public void setText(String text)
   {
      this.jSPHex.setText(text);
      this.jSPASCII.setText(text);
   }

   public void setHexMode(boolean mode)
   {
      this.jSPHex.setHexMode(true);
   }

   @Override
   public void requestFocus()
   {
      // Focus goes to the hex panel because only it has this object registered as key listener.
      jSPHex.requestFocus();
   }

   /**
    * @see java.awt.Component#setBackground(Color)
    */
   @Override
   public void setBackground(Color c)
   {
      // The guard skips calls made before jbInit has created the panels; jSPASCII is created right
      // after jSPHex, so checking jSPHex alone covers both.
      if (this.jSPHex != null)
      {
         this.jSPHex.setBackground(c);
         this.jSPASCII.setBackground(c);
      }
   }

   /**
    * @see java.awt.Component#setForeground(java.awt.Color)
    */
   @Override
   public void setForeground(Color c)
   {
      if (this.jSPHex != null)
      {
         this.jSPHex.setForeground(c);
         this.jSPASCII.setForeground(c);
      }
   }

   /**
    * @see java.awt.Component#setFont(java.awt.Font)
    */
   @Override
   public void setFont(Font f)
   {
      if (this.jSPHex != null)
      {
         jSPHex.setFont(f);
         this.jSPASCII.setFont(f);
      }
   }

   /**
    * Overwrite, so that, the String is displayed.
    */
   @Override
   public void write(String s, Color c)
   {
      jSPHex.write(s, c);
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
      // Keystrokes whose modifiers are exactly ALT_MASK (Alt alone) are ignored. Ctrl
      // combinations are not handled specially here.
      if (e.getModifiers() != KeyEvent.ALT_MASK)
      {
         // Echoes the typed character in white to both views, then forwards the event to the
         // TerminalPanel.
         jSPASCII.write(Color.WHITE, e.getKeyChar());
         jSPHex.write(Color.WHITE, e.getKeyChar());
         this.terminalPanel.jEPIn_keyTyped(e);
      }

   }

   /**
    * Overwrite, so that, the String is displayed.
    */
   @Override
   public void write(Color color, char c)
   {
      this.jSPASCII.write(color, c);
      this.jSPHex.write(color, c);
   }

}
