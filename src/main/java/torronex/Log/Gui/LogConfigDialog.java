/*
 * Swing dialog for editing the single Host setting kept in the parameter file that
 * LogReader.getParaFile returns. The constructor builds a fixed-position layout, then readPara
 * loads the file and puts any Host value into the text field. Saving writes the field back as one
 * Host line, replacing the whole file, and then calls initClient on the owning LogPanel. The
 * second button only disposes the dialog.
 */
package torronex.Log.Gui;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LogConfigDialog extends JDialog
{
  JPanel panel1 = new JPanel();
  JLabel jLabel1 = new JLabel();
  JTextField jTFHost = new JTextField();
  JButton jBSave = new JButton();
  JButton jButton1 = new JButton();
  /**
   * Set from the file in initPara; save uses the text field, not this value.
   */
  String host = null;

  String port = "";

  LogPanel panel = null;

  public LogConfigDialog(Frame owner, String title, boolean modal, LogPanel panel)
  {
    super(owner, title, modal);
    try
    {
      this.panel = panel;
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      jbInit();
      pack();
      // Runs after jbInit, so a stored Host overwrites the "localhost" default; any exception here
      // is only printed.
      readPara();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }


  private void jbInit() throws Exception
  {
    // With a null layout, every component is placed by the absolute bounds set below.
    panel1.setLayout(null);
    jLabel1.setText("Datenbankrechner:");
    jLabel1.setBounds(new Rectangle(20, 26, 122, 23));
    jTFHost.setText("localhost");
    jTFHost.setBounds(new Rectangle(160, 26, 168, 24));
    jBSave.setBounds(new Rectangle(20, 101, 102, 28));
    jBSave.setText("Speichern");
    jBSave.addActionListener(new LogConfigDialog_jBSave_actionAdapter(this));
    jButton1.setBounds(new Rectangle(160, 101, 121, 28));
    jButton1.setText("Beenden");
    jButton1.addActionListener(new LogConfigDialog_jButton1_actionAdapter(this));
    getContentPane().add(panel1);
    panel1.add(jTFHost, null);
    panel1.add(jLabel1, null);
    panel1.add(jButton1, null);
    panel1.add(jBSave, null);
  }

  public void readPara() throws Exception
  {
    if(LogReader.getParaFile().exists())
    {
      String line = null;
      BufferedReader f = new BufferedReader(new FileReader(LogReader.getParaFile()));

      while((line = f.readLine()) != null)
      {
        line = line.trim();
        // Lines of one character or fewer, and lines starting with #, are skipped.
        if(line.length() > 1 && !line.startsWith("#"))
        {
          initPara(line);
        }
      }
      f.close();
    }
  }

  public void initPara(String line)
  {
    // Empty tokens are dropped, so "Host=" with no value leaves the field unchanged, and
    // "Host=a=b" keeps only "a"; the name matches regardless of case.
    StringTokenizer s = new StringTokenizer(line, "=");

    String name = s.nextToken().trim();
    if(s.hasMoreTokens())
    {
      String value = s.nextToken().trim();

      if(name.equalsIgnoreCase("Host"))
      {
	host = value;
	jTFHost.setText(host);
      }
    }
  }

  public void save() throws Exception
  {
    // FileWriter truncates the file, so every line except Host, including comments, is lost on
    // save.
    BufferedWriter f = new BufferedWriter(new FileWriter(LogReader.getParaFile()));
    f.write("Host=" + nvl(jTFHost.getText()) + "\r\n");
    f.close();

    if(panel != null)
    {
      // Called only after the file is closed, so its content is complete by then.
      panel.initClient();
    }
  }


  /**
   * Maps null to an empty string, so the written line becomes "Host=" rather than "Host=null".
   */
  public String nvl(String s)
  {
    if(s == null)
    {
      return "";
    }
    else
    {
      return s;
    }
  }

  public void jButton1_actionPerformed(ActionEvent e)
  {
    dispose();
  }

  public void jBSave_actionPerformed(ActionEvent e)
  {
    try
    {
      // Write failures are only printed, and the dialog stays open either way.
      save();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
