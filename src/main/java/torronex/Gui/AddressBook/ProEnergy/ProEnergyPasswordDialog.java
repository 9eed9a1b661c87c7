/*
 * Guards two unlock actions with passwords: one enables writing and the other enables setting
 * relays, through static calls on Main. The constructor builds the layout, then loads both
 * passwords through initPassword, which also supplies defaults. OK checks the relay field when it
 * has input and the write field otherwise, unlocking the matching mode and closing the dialog.
 * Each section's change button needs that section's current password and two equal new entries; it
 * updates the in-memory value, calls save to rewrite the file, and restores the old value if save
 * throws.
 */
package torronex.Gui.AddressBook.ProEnergy;

import torronex.Main;
import torronex.Tools.Toolbox;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.OutputStreamWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.TitledBorder;

public class ProEnergyPasswordDialog extends JDialog
{
  JPanel panel1 = new JPanel();
  JLabel jLPassword = new JLabel();
  JPasswordField jPFPassword = new JPasswordField();
  JButton jBOK = new JButton();
  JButton jBCancel = new JButton();
  JPasswordField jPFPassword2 = new JPasswordField();
  JLabel jLabel1 = new JLabel();
  JButton jBChange = new JButton();
  /**
   * Password file read by initPassword and rewritten by save; the relative path resolves against
   * the process working directory.
   */
  File file = null;
  /**
   * Current write and relay passwords, set by initPassword and by the two change handlers; both
   * are null until initPassword runs.
   */
  String password = null;
  String passwordRelais = null;
  JPasswordField jPFPassword3 = new JPasswordField();
  JLabel jLabel2 = new JLabel();
  JPanel jPanel1 = new JPanel();
  TitledBorder titledBorder1 = new TitledBorder("Schreiben");
  TitledBorder titledBorder2 = new TitledBorder("Relais setzen");
  JPanel jPanel2 = new JPanel();
  JLabel jLabel3 = new JLabel();
  JPasswordField jPFPasswordRelais = new JPasswordField();
  JLabel jLabel4 = new JLabel();
  JPasswordField jPFPasswordRelais2 = new JPasswordField();
  JLabel jLabel5 = new JLabel();
  JPasswordField jPFPasswordRelais3 = new JPasswordField();
  JButton jButton1 = new JButton();

  public ProEnergyPasswordDialog(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    try
    {
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      titledBorder1.setTitleJustification(TitledBorder.CENTER);
      titledBorder2.setTitleJustification(TitledBorder.CENTER);
      jbInit();
      pack();
      // The file must be set before initPassword opens it; if opening fails, the catch below
      // prints the error but the defaults are already assigned.
      file = new File("initcomserverebox.bin");
      initPassword();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public ProEnergyPasswordDialog()
  {
    this(new Frame(), "Passwort Eingabe", false);
  }

  private void jbInit() throws Exception
  {
    panel1.setLayout(null);
    jLPassword.setText("Passwort:");
    jLPassword.setBounds(new Rectangle(21, 27, 135, 20));
    jPFPassword.setText("");
    jPFPassword.setBounds(new Rectangle(21, 50, 135, 20));
    jBOK.setBounds(new Rectangle(33, 251, 145, 28));
    jBOK.setText("OK");
    jBOK.addActionListener(new PasswordDialog_jBOK_actionAdapter(this));
    jBCancel.setBounds(new Rectangle(228, 252, 143, 27));
    jBCancel.setText("Abbrechen");
    jBCancel.addActionListener(new PasswordDialog_jBCancel_actionAdapter(this));
    jLabel1.setText("Neues Passwort:");
    jLabel1.setBounds(new Rectangle(21, 73, 135, 20));
    jBChange.setBounds(new Rectangle(38, 178, 98, 26));
    jBChange.setText("ändern");
    jBChange.addActionListener(new PasswordDialog_jBChange_actionAdapter(this));
    jLabel2.setText("wiederholen:");
    jLabel2.setBounds(new Rectangle(21, 118, 135, 20));
    jPanel1.setBorder(titledBorder1);
    jPanel1.setBounds(new Rectangle(20, 25, 172, 216));
    jPanel1.setLayout(null);
    jPanel2.setBorder(titledBorder2);
    jPanel2.setBounds(new Rectangle(208, 25, 172, 216));
    jPanel2.setLayout(null);
    jLabel3.setText("Password:");
    jLabel3.setBounds(new Rectangle(21, 27, 135, 20));
    jLabel4.setText("Neues Passwort:");
    jLabel4.setBounds(new Rectangle(21, 73, 135, 20));
    jLabel5.setText("wiederholen");
    jLabel5.setBounds(new Rectangle(21, 118, 135, 20));
    jButton1.setBounds(new Rectangle(38, 178, 99, 26));
    jButton1.setText("ändern");
    jButton1.addActionListener(new PasswordDialog_jButton1_actionAdapter(this));
    getContentPane().setLayout(null);
    panel1.setBounds(new Rectangle(0, 0, 400, 279));
    jPFPassword3.setBounds(new Rectangle(21, 142, 135, 20));
    jPFPassword2.setBounds(new Rectangle(21, 95, 135, 20));
    jPFPasswordRelais3.setBounds(new Rectangle(21, 142, 135, 20));
    jPFPasswordRelais2.setBounds(new Rectangle(21, 95, 135, 20));
    jPFPasswordRelais.setBounds(new Rectangle(21, 50, 135, 20));
    panel1.add(jBOK, null);
    panel1.add(jBCancel, null);
    panel1.add(jPanel1, null);
    panel1.add(jPanel2, null);
    jPanel1.add(jLPassword, null);
    jPanel1.add(jPFPassword, null);
    jPanel1.add(jLabel1, null);
    jPanel1.add(jPFPassword2, null);
    jPanel1.add(jLabel2, null);
    jPanel1.add(jPFPassword3, null);
    jPanel1.add(jBChange, null);
    jPanel2.add(jLabel3, null);
    jPanel2.add(jLabel4, null);
    jPanel2.add(jLabel5, null);
    jPanel2.add(jPFPasswordRelais, null);
    jPanel2.add(jPFPasswordRelais2, null);
    jPanel2.add(jPFPasswordRelais3, null);
    jPanel2.add(jButton1, null);
    getContentPane().add(panel1, null);
  }

  public void jBOK_actionPerformed(ActionEvent e)
  {
    // A non-empty relay field takes priority: only the relay password is then checked and the
    // write field is ignored.
    if(jPFPasswordRelais.getPassword().length > 0)
    {
      // check password relais
      String pR = new String(jPFPasswordRelais.getPassword());
      // On a match the OK text turns green, relay mode is enabled and the dialog closes; a
      // mismatch turns the text red and keeps the dialog open.
      if(passwordRelais.equals(pR))
      {
        jBOK.setForeground(Color.GREEN);
        Main.enableWriteRelais();
        dispose();
      }
      else jBOK.setForeground(Color.RED);
    }
    else
    {
      // check password write
      String p = new String(jPFPassword.getPassword());
      // Same check for the write password, also reached when both fields are empty.
      if(password.equals(p))
      {
        jBOK.setForeground(Color.GREEN);
        Main.enableWrite();
        dispose();
      }
      else jBOK.setForeground(Color.RED);
    }
  }

  public void jBChange_actionPerformed(ActionEvent e)
  {
    String p = new String(jPFPassword.getPassword());
    // A change needs the current write password; on a mismatch, or when the two new entries
    // differ, the method returns with no feedback.
    if(password.equals(p))
    {
      try
      {
        String p2 = new String(jPFPassword2.getPassword());
        String p3 = new String(jPFPassword3.getPassword());
        if(p2.equals(p3))
        {
          // A failed write restores the old password, so it stays active.
          String old = password;
          // The field is set before save because save reads both fields to build the file.
          password = p2;
          try
          {
            save();
          }
          catch(Exception ex)
          {
            password = old;
            throw ex;
          }
          // Updating the current-password field makes a following OK or change compare against the
          // new value.
          jPFPassword.setText(p2);
        }
      }
      catch(Exception ex)
      {
        // Failures of save reach here after the rollback and are only printed.
        ex.printStackTrace();
      }
    }
  }

  public void jBCancel_actionPerformed(ActionEvent e)
  {
    dispose();
  }

  /**
   * Rewrites the file with both keys as Key=value lines with CRLF endings. Values are the current
   * passwords of each section and pass through Toolbox.crypt.
   */
  public void save() throws Exception
  {
    // nvl turns a null password into an empty string before crypt.
    String p = password;
    String pR = passwordRelais;
    OutputStreamWriter f = Toolbox.getFileWriter(file);
    f.write("Password="+Toolbox.crypt(nvl(p))+"\r\n");
    f.write("PasswordRelais="+Toolbox.crypt(nvl(pR))+"\r\n");
    f.close();   
  }

  public void initPassword() throws Exception
  {
    String line = null;
    // Defaults are assigned before the file is opened, so they stay in effect when the file is
    // missing or lacks a key.
    password = "technik";
    passwordRelais = "admin";
    BufferedReader f = new BufferedReader(new FileReader(file));
    String n = null;
    String value = null;
    int index = 0;
    // A key appearing twice ends up with its last value; unknown keys are ignored.
    while ((line = f.readLine()) != null)
    {
      line = line.trim();
      index = line.indexOf("=");
      // Skips lines of one character or less, lines starting with #, and lines without '=' or with
      // '=' first. For "Password = x" the index is 9, giving name "Password" and value "x" after
      // trimming.
      if(line.length() > 1 && !line.startsWith("#") && index > 0)
      {
        n = line.substring(0,index).trim();
        value = line.substring(index+1).trim();
        // Key names compare case-insensitively, and each value goes through Toolbox.decrypt.
        if(n.equalsIgnoreCase("Password"))
          password = Toolbox.decrypt(value);
        if(n.equalsIgnoreCase("PasswordRelais"))
          passwordRelais = Toolbox.decrypt(value);
      }
    }
  }
  
  public static String nvl(String s)
  {
    if(s == null)
      return "";
    else return s;
  }

  public void jButton1_actionPerformed(ActionEvent e)
  {
    String p = new String(jPFPasswordRelais.getPassword());
    // Mirrors jBChange_actionPerformed for the relay password, including the rollback when save
    // fails.
    if(passwordRelais.equals(p))
    {
      try
      {
        String p2 = new String(jPFPasswordRelais2.getPassword());
        String p3 = new String(jPFPasswordRelais3.getPassword());
        if(p2.equals(p3))
        {
          String old = passwordRelais;
          passwordRelais = p2;
          try
          {
            save();
          }
          catch(Exception ex)
          {
            passwordRelais = old;
            throw ex;
          }
          // Keeps the current relay field in step with the stored relay password.
          jPFPasswordRelais.setText(p2);
        }
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }
}
