/*
 * Small info dialog that shows the application version and the version of the running Java
 * runtime. The version label uses the last-modified date of the application jar in the working
 * directory when that file exists, and otherwise the date held in VERSION. init writes the found
 * date back into that static field. The OK button reaches jButton1_actionPerformed through
 * VersionDialog_jButton1_actionAdapter and disposes of the dialog.
 */
package torronex.Gui;

import torronex.Debug;
import torronex.Tools.Toolbox;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class VersionDialog
	extends JDialog
{
    JPanel panel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JLabel jLVersion = new JLabel();
    JButton jButton1 = new JButton();
    JLabel jLabel2 = new JLabel();
    JLabel jLJava = new JLabel();
    /**
     * Fallback in dd.MM.yyyy form; init overwrites it with the jar date, so later reads of this
     * public field see that date.
     */
    public static String VERSION = "07.02.2011";

    public VersionDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
        try
        {
            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            jbInit();
            pack();

            // Runs after jbInit, so the labels it fills already exist; an exception from either
            // one is only printed, leaving a partly built dialog.
            init();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
    
    public void init()
    {
    	// invalidate and validate bracket the label changes so that the layout is redone once.
    	invalidate();
    	setTitle("Info");
        File f = new File("TorroNex.jar");
        
        // the modification date of the jar serves as version
        if (f.exists())
        {
            VERSION = Toolbox.getTimeString("dd.MM.yyyy",f.lastModified());
        }
        jLVersion.setText(VERSION);
        jLJava.setText(getJavaVersion());
        validate();
    }

    /**
     * @return the version of the running Java runtime
     */
    public static String getJavaVersion()
    {
        String t = null;

        try
        {
            // Reads the java.version system property; nothing is parsed here.
            t = System.getProperty("java.version");
        }
        catch (NumberFormatException ex)
        {
            ex.printStackTrace();
            Debug.println(t);
        }
        return t;
    }

    public VersionDialog()
    {
        // Uses a new Frame as owner and a non-modal dialog; init then sets the title to Info.
        this(new Frame(), "Info", false);
    }

    private void jbInit() throws Exception
    {
        // Null layout: all children are placed with the fixed bounds given below.
        panel1.setLayout(null);
        jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 13));
        jLabel1.setToolTipText("");
        jLabel1.setText("Version:");
        jLabel1.setBounds(new Rectangle(32, 22, 80, 22));
        jLVersion.setFont(new java.awt.Font("Dialog", Font.BOLD, 13));
        jLVersion.setBounds(new Rectangle(127, 22, 143, 22));
        jButton1.setBounds(new Rectangle(126, 101, 124, 27));
        jButton1.setText("OK");
        jButton1.addActionListener(new VersionDialog_jButton1_actionAdapter(this));
        jLabel2.setFont(new java.awt.Font("Dialog", Font.BOLD, 13));
        jLabel2.setText("Java:");
        jLabel2.setBounds(new Rectangle(32, 55, 80, 22));
        jLJava.setFont(new java.awt.Font("Dialog", Font.BOLD, 13));
        jLJava.setBounds(new Rectangle(127, 54, 140, 22));
        this.getContentPane().add(panel1, BorderLayout.CENTER);
        panel1.add(jLabel1, null);
        panel1.add(jLabel2, null);
        panel1.add(jLVersion, null);
        panel1.add(jLJava, null);
        panel1.add(jButton1, null);
    }

    public void jButton1_actionPerformed(ActionEvent e)
    {
        this.dispose();
    }
}
