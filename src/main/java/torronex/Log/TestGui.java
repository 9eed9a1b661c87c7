/*
 * Frame with one label; init may be called from any thread, because the text change is queued onto
 * the Swing event thread with invokeLater.
 */
package torronex.Log;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Test window that Updater drives: shows the step it is given.
 */
public class TestGui extends JFrame
{
  JLabel label = new JLabel(" ");

  public TestGui()
  {
    getContentPane().add(label);
  }

  public void init(final int x)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        label.setText("" + x);
      }
    });
  }
}
