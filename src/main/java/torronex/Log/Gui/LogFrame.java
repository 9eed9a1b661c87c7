/*
 * Shows a "Log" window whose centre holds a LogPanel, with a settings menu that opens a
 * LogConfigDialog for that same panel. Window close events stop the panel's reading, and
 * exceptions during setup or dialog creation are only printed.
 */
package torronex.Log.Gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

public class LogFrame extends JFrame
{
  BorderLayout borderLayout1 = new BorderLayout();
  LogPanel logPanel1 = null;

  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenu1 = new JMenu();
  JMenuItem jMIConfig = new JMenuItem();

  /**
   * Loaded when the class initialises, so a missing bundle fails before any constructor's try
   * block can catch it.
   */
  public static ResourceBundle res =      ResourceBundle.getBundle("res.Log.Res");

  public LogFrame()
  {
    try
    {
      // The panel must exist before jbInit, which adds it to the content pane.
      logPanel1 = new LogPanel(this);
      jbInit();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.getContentPane().setLayout(borderLayout1);
    this.addWindowListener(new LogFrame_this_windowAdapter(this));
    this.setJMenuBar(jMenuBar1);
    jMenu1.setText(res.getString("einstellungen"));
    jMIConfig.setText("Server");
    jMIConfig.addActionListener(new LogFrame_jMIConfig_actionAdapter(this));
    jMenu1.add(jMIConfig);
    this.getContentPane().add(logPanel1, BorderLayout.CENTER);
    jMenuBar1.add(jMenu1);
  }

  /** Main method. */
  public static void main(String[] args)
  {
    try
    {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

      LogFrame mainFrame = new LogFrame();
      mainFrame.setTitle("Log");
      mainFrame.setDefaultCloseOperation(EXIT_ON_CLOSE);
      mainFrame.pack();
      // Overrides the packed size, so the frame always opens at 700x600 at (100, 50).
      mainFrame.setBounds(100, 50, 700, 600);
      mainFrame.setVisible(true);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void this_windowClosed(WindowEvent e)
  {
    logPanel1.stopReading();
  }

  public void this_windowClosing(WindowEvent e)
  {
    // Stops reading here as well, because EXIT_ON_CLOSE can end the program before a closed event
    // arrives.
    logPanel1.stopReading();
  }

  public void jMIConfig_actionPerformed(ActionEvent e)
  {
    try
    {
      LogConfigDialog dialog = new LogConfigDialog(this, res.getString("einstellungen"), false, logPanel1);
      dialog.pack();
      // Places the dialog 100 pixels right of and 20 below the frame's top-left corner, at a fixed
      // 350x220.
      dialog.setBounds(this.getX() + 100, this.getY() + 20, 350, 220);
      dialog.setVisible(true);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
