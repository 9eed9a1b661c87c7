/*
 * Collects the server, database, user and password for the ProEnergy database and starts a
 * TelephoneCreator thread with them when Start is pressed. The worker reports progress back
 * through setText, which fills the bottom label. Cancel only disposes the dialog; a worker that is
 * already running is not referenced here and keeps going.
 */
package torronex.Gui.AddressBook.ProEnergy;

import torronex.Gui.Common.MyTextField;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PETelephoneDialog extends JDialog
{
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JLabel jLServer = new JLabel();
  MyTextField jTFServer = new MyTextField();
  JLabel jLDatenbank = new JLabel();
  MyTextField jTFDatabase = new MyTextField();
  JLabel jLabel1 = new JLabel();
  MyTextField jTFUser = new MyTextField();
  JLabel jLPassword = new JLabel();
  JPasswordField jPFPassword = new JPasswordField();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JButton jBStart = new JButton();
  JButton jBCancel = new JButton();
  JLabel jLText = new JLabel();
  JLabel jLabel4 = new JLabel();

  public PETelephoneDialog(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    try
    {
      // Closing the window disposes the dialog instead of hiding it.
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      jbInit();
      pack();
    }
    catch(Exception ex)
    {
      // A failure while building or packing the layout is only printed, leaving the dialog partly
      // built.
      ex.printStackTrace();
    }
  }

  public PETelephoneDialog()
  {
    // Uses a fresh, never-shown Frame as owner and makes the dialog non-modal.
    this(new Frame(), "PETelephoneDialog", false);
  }

  private void jbInit() throws Exception
  {
    panel1.setLayout(borderLayout1);
    // Absolute positioning: each component appears only where its setBounds puts it.
    jPanel1.setLayout(null);
    jLServer.setText("Server:");
    jLServer.setBounds(new Rectangle(41, 61, 195, 21));
    // Default connection values prefill the server, database and user fields; the user can
    // overwrite them before pressing Start.
    jTFServer.setText("localhost");
    jTFServer.setBounds(new Rectangle(41, 90, 195, 21));
    jLDatenbank.setText("Datenbank:");
    jLDatenbank.setBounds(new Rectangle(41, 118, 195, 21));
    jTFDatabase.setText("EBOX");
    jTFDatabase.setBounds(new Rectangle(41, 147, 195, 21));
    jLabel1.setText("Benutzer:");
    jLabel1.setBounds(new Rectangle(41, 175, 195, 21));
    jTFUser.setText("sa");
    jTFUser.setBounds(new Rectangle(41, 204, 195, 21));
    jLPassword.setText("Passwort:");
    jLPassword.setBounds(new Rectangle(41, 232, 195, 21));
    jLabel2.setText("jLabel2");
    jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 13));
    jLabel3.setText("Telefonbuch erstellen:");
    jLabel3.setBounds(new Rectangle(139, 6, 234, 23));
    jBStart.setBounds(new Rectangle(47, 324, 141, 30));
    jBStart.setText("Start");
    jBStart.addActionListener(new PETelephoneDialog_jBStart_actionAdapter(this));
    jBCancel.setBounds(new Rectangle(260, 325, 156, 28));
    jBCancel.setText("Abbrechen");
    jBCancel.addActionListener(new PETelephoneDialog_jBCancel_actionAdapter(this));
    jLabel4.setText("Wichtig: Bei einer Firewall muß MS-SQL freigeben sein.");
    jLabel4.setBounds(new Rectangle(45, 293, 377, 17));
    jLText.setBounds(new Rectangle(17, 373, 448, 27));
    jPFPassword.setBounds(new Rectangle(40, 261, 195, 21));
    getContentPane().add(panel1);
    panel1.add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jLabel3, null);
    jPanel1.add(jPFPassword, null);
    jPanel1.add(jLServer, null);
    jPanel1.add(jTFServer, null);
    jPanel1.add(jLDatenbank, null);
    jPanel1.add(jTFDatabase, null);
    jPanel1.add(jLabel1, null);
    jPanel1.add(jTFUser, null);
    jPanel1.add(jLPassword, null);
    jPanel1.add(jBStart, null);
    jPanel1.add(jBCancel, null);
    jPanel1.add(jLText, null);
    jPanel1.add(jLabel4, null);
  }

  public void jBCancel_actionPerformed(ActionEvent e)
  {
    dispose();
  }

  public void jBStart_actionPerformed(ActionEvent e)
  {
    // getPassword returns a char array, which is turned into a String because TelephoneCreator
    // takes the password as a String.
    String p = new String(jPFPassword.getPassword());
    // Each press builds and starts a new worker, so the event thread returns at once and the
    // dialog stays responsive during the export.
    TelephoneCreator t = new TelephoneCreator(this,jTFServer.getText(),jTFDatabase.getText(),jTFUser.getText(),p);
    t.start();
  }
  
  public void setText(String text)
  {
    // Called by TelephoneCreator from its worker thread to show START, the output path when done,
    // or an error message.
    jLText.setText(text);
  }
}
