/*
 * Editor for one TerminalCommand: a text area for the command text and two fields for a source and
 * a target file name, each with a button that fills its field from a file chooser. init copies the
 * command's values into the widgets, and save copies them back and registers the command under its
 * index in the shared CommandHandler. Nothing reaches disk until CommandHandler.write is called.
 * The HEX button and the typing listener rewrite the command text into pairs of hex digits, each
 * pair prefixed by ^&.
 */
package torronex.Gui.Terminal;

import torronex.Tools.Toolbox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class CommandPanel extends JPanel
{
   private JLabel befehlLabel;
   private JButton hexButton;
   private JPanel panel_2;
   private JButton targetButton;
   private JTextField jTFTarget;
   private JLabel zieldateiLabel;
   private JButton sourceButton;
   private JLabel befehlsdateiLabel;
   private JTextField jTFSource;
   private JPanel panel_1;
   private JPanel panel;

   private JTextArea jTACommand;

   private JScrollPane scrollPane;

   /**
    * Command being edited; it must not be null, because the constructor's call to init reads from
    * it.
    */
   TerminalCommand command = null;

   JFrame frame = null;

   public static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Terminal.Res"); //$NON-NLS-1$

   /**
    * jbInit must run before init, since init fills the widgets that jbInit creates.
    */
   public CommandPanel(JFrame frame, TerminalCommand command)
   {
      this.frame = frame;
      this.command = command;
      jbInit();
      init();
   }

   public void init()
   {
      this.jTACommand.setText(this.command.getCommand());
      this.jTFSource.setText(this.command.getSourceName());
      this.jTFTarget.setText(this.command.getTargetName());
   }

   /**
    * Overwrites all three command fields with the current widget text, including empty text, and
    * stores the same object back under its own index so that a later CommandHandler.write persists
    * it.
    */
   public void save()
   {
      this.command.setCommand(this.jTACommand.getText());
      this.command.setSourceName(this.jTFSource.getText());
      this.command.setTargetName(this.jTFTarget.getText());
      CommandHandler c = CommandHandler.getDefault();
      c.setCommand(this.command.getIndex(), this.command);
   }

   /**
    * Initializes the gui.
    */
   private void jbInit()
   {
      // Null layout: every child is placed by the setBounds calls below, so resizing the panel
      // does not move them.
      setLayout(null);

      this.panel = new JPanel();
      this.panel.setLayout(new BorderLayout());
      this.panel.setBounds(10, 22, 462, 119);
      add(this.panel);

      this.scrollPane = new JScrollPane();
      this.panel.add(this.scrollPane, BorderLayout.CENTER);

      this.scrollPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
      this.jTACommand = new JTextArea();
      this.jTACommand.addKeyListener(new JTACommandKeyListener());
      this.jTACommand.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
      this.scrollPane.setViewportView(this.jTACommand);

      this.panel_2 = new JPanel();
      this.panel_2.setPreferredSize(new Dimension(0, 20));
      this.panel_2.setLayout(null);
      // The label and the HEX button sit in the scroll pane's column header, so they stay in place
      // while the text scrolls.
      this.scrollPane.setColumnHeaderView(this.panel_2);

      this.hexButton = new JButton();
      this.hexButton.addActionListener(new HexButtonActionListener());
      this.hexButton.setText("HEX"); //$NON-NLS-1$
      this.hexButton.setBounds(258, 0, 93, 20);
      this.panel_2.add(this.hexButton);

      this.befehlLabel = new JLabel();
      this.befehlLabel.setText(res.getString("befehl_"));
      this.befehlLabel.setBounds(10, 3, 87, 14);
      this.panel_2.add(this.befehlLabel);

      this.panel_1 = new JPanel();
      this.panel_1.setLayout(null);
      this.panel_1.setBounds(10, 159, 462, 113);
      add(this.panel_1);

      this.jTFSource = new JTextField();
      this.jTFSource.setBounds(10, 25, 338, 19);
      this.panel_1.add(this.jTFSource);

      this.befehlsdateiLabel = new JLabel();
      this.befehlsdateiLabel.setText(res.getString("befehlsdatei_"));
      this.befehlsdateiLabel.setBounds(10, 5, 117, 14);
      this.panel_1.add(this.befehlsdateiLabel);

      this.sourceButton = new JButton();
      this.sourceButton.addActionListener(new SourceButtonActionListener());
      this.sourceButton.setText(res.getString("auswahl"));
      this.sourceButton.setBounds(359, 23, 93, 23);
      this.panel_1.add(this.sourceButton);

      this.zieldateiLabel = new JLabel();
      this.zieldateiLabel.setText(res.getString("zieldatei_"));
      this.zieldateiLabel.setBounds(10, 65, 117, 14);
      this.panel_1.add(this.zieldateiLabel);

      this.jTFTarget = new JTextField();
      this.jTFTarget.setBounds(10, 85, 338, 19);
      this.panel_1.add(this.jTFTarget);

      this.targetButton = new JButton();
      this.targetButton.addActionListener(new TargetButtonActionListener());
      this.targetButton.setText(res.getString("auswahl"));
      this.targetButton.setBounds(359, 83, 93, 23);
      this.panel_1.add(this.targetButton);
   }

   /**
    * Display a filechooser to select a file. Display the name of the file, if the user was select one file.
    */
   public void selectSource()
   {
      // A null or empty result counts as no selection and leaves the field unchanged.
      String name = Toolbox.selectFile(this.frame, ".");
      if ((name != null) && (name.length() > 0))
      {
         this.jTFSource.setText(name);
      }
   }

   /**
    * Display a filechooser to select a file. Display the name of the file, if the user was select one file.
    */
   public void selectTarget()
   {
      String name = Toolbox.selectFile(this.frame, ".");
      if ((name != null) && (name.length() > 0))
      {
         this.jTFTarget.setText(name);
      }
   }

   /**
    * Converts the text in the textarea to the hexa format.
    */
   public void toHex()
   {
      // Keeps only hex digit characters, dropping spaces and everything else, and groups them in
      // twos with each pair prefixed by ^&. For example, 41 42 4 yields the digits 4,1,4,2,4 and
      // the result ^&41^&42; the last digit has no partner, stays in temp and is not added to ret.
      // Running it again on its own output gives the same text, because ^ and & are dropped and
      // the digits pair up the same way.
      String text = this.jTACommand.getText().trim();
      String ret = "";
      String temp = null;
      char c = 0;
      int x = 0;

      for (int i = 0; i < text.length(); i++)
      {
         c = text.charAt(i);
         if (isOK(c))
         {
            if (x == 0)
            {
               temp = "^&" + c;
               x++;
            }
            else
            {
               temp = temp + c;
               ret = ret + temp;
               x = 0;
            }
         }
      }

      this.jTACommand.setText(ret);
   }

   /**
    * True for a digit, for A to F (codes 65 to 70) and for a to f (codes 97 to 102); toHex drops
    * every other character.
    */
   public boolean isOK(char v)
   {
      boolean ret = false;
      if (Character.isDigit(v))
      {
         ret = true;
      }
      else if ((v >= 65) && (v < 71))
      {
         ret = true;
      }
      else if ((v > 96) && (v < 103))
      {
         ret = true;
      }
      return ret;
   }

   /**
    * SourceButtonActionListener
    */
   private class SourceButtonActionListener implements ActionListener
   {
      public void actionPerformed(ActionEvent e)
      {
         selectSource();
      }
   }

   /**
    * TargetButtonActionListener
    */
   private class TargetButtonActionListener implements ActionListener
   {
      public void actionPerformed(ActionEvent e)
      {
         selectTarget();
      }
   }

   /**
    * HexButtonActionListener
    */
   private class HexButtonActionListener implements ActionListener
   {
      public void actionPerformed(ActionEvent e)
      {
         toHex();
      }
   }

   private class JTACommandKeyListener extends KeyAdapter
   {
      public void keyPressed(KeyEvent e)
      {
      }

      public void keyTyped(KeyEvent e)
      {
         String text = jTACommand.getText();

         // When the area's text at this moment ends with a line feed and holds no ^& yet, the text
         // is trimmed, which also removes that line end. The pair ^&0D^&0A, in the same form toHex
         // produces, is then appended. Once any ^& is present this no longer applies, so it only
         // acts on plain text.
         if (text.endsWith("\n") && (text.indexOf("^&") < 0))
         {
            text = text.trim() + "^&0D^&0A";
            jTACommand.setText(text);
         }
      }
   }

}
