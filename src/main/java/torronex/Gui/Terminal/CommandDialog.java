/*
 * Dialog for editing a fixed list of twenty stored terminal commands. Selecting a row in the left
 * list builds a CommandPanel for the matching CommandHandler entry and swaps it into the center,
 * saving the previously shown panel first. The exit button saves the shown panel, serializes the
 * whole CommandHandler to its file and closes the dialog. The list row index is used directly as
 * the command key, so the order built in initList fixes which key each label edits.
 */
package torronex.Gui.Terminal;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CommandDialog extends JDialog
{

   /**
    * Localized labels, loaded once when the class is initialized; the keys befehl, befehle and
    * beenden must exist in the bundle or getString throws.
    */
   public static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Terminal.Res"); //$NON-NLS-1$

   private JScrollPane scrollPane;
   private JPanel mainPanel;
   private JList list;
   private JButton beendenButton;

   private JPanel panel_1;
   private JPanel panel;

   /**
    * Owner window, also handed to each CommandPanel as the parent for its file chooser; it is null
    * when started through main.
    */
   JFrame frame = null;

   TerminalCommand currentCommand = null;
   /**
    * Panel currently shown in the center; it is null until the first selection, and while null,
    * save and changePanel skip saving it.
    */
   CommandPanel commandPanel = null;

   /**
    * Launch the application.
    * 
    * @param args
    */
   public static void main(String[] args)
   {
      try
      {
         // Standalone launch without an owner frame; closing the window ends the JVM.
         CommandDialog dialog = new CommandDialog(null);
         dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e)
            {
               System.exit(0);
            }
         });
         dialog.setVisible(true);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Create the dialog.
    */
   public CommandDialog(JFrame frame)
   {
      super(frame);
      this.frame = frame;
      setBounds(100, 100, 500, 375);
      jbInit();
      initList();
   }

   /**
    * Builds twenty rows: suffixes 0 to 9 at indices 0 to 9, then A to J at indices 10 to 19, so
    * the row ending ALT B is index 11 and edits CommandHandler key 11.
    */
   public void initList()
   {
      DefaultListModel model = new DefaultListModel();

      for (int i = 0; i < 10; i++)
      {
         model.addElement(res.getString("befehl") + " ALT " + i); //$NON-NLS-1$ //$NON-NLS-2$
      }

      model.addElement(res.getString("befehl") + " ALT A"); //$NON-NLS-1$ //$NON-NLS-2$
      model.addElement(res.getString("befehl") + " ALT B"); //$NON-NLS-1$ //$NON-NLS-2$
      model.addElement(res.getString("befehl") + " ALT C"); //$NON-NLS-1$ //$NON-NLS-2$
      model.addElement(res.getString("befehl") + " ALT D"); //$NON-NLS-1$ //$NON-NLS-2$
      model.addElement(res.getString("befehl") + " ALT E"); //$NON-NLS-1$ //$NON-NLS-2$
      model.addElement(res.getString("befehl") + " ALT F"); //$NON-NLS-1$ //$NON-NLS-2$
      model.addElement(res.getString("befehl") + " ALT G"); //$NON-NLS-1$ //$NON-NLS-2$
      model.addElement(res.getString("befehl") + " ALT H"); //$NON-NLS-1$ //$NON-NLS-2$
      model.addElement(res.getString("befehl") + " ALT I"); //$NON-NLS-1$ //$NON-NLS-2$
      model.addElement(res.getString("befehl") + " ALT J"); //$NON-NLS-1$ //$NON-NLS-2$

      this.list.setModel(model);
   }

   /**
    * Save the display content in the command and the command in the CommandHandler. The CommandHandler write the
    * content in a file.
    */
   public void save()
   {
      // Pushes the shown panel's widget text into its command and into the handler map before
      // writing, otherwise the latest edits would not reach the file.
      if (this.commandPanel != null)
      {
         this.commandPanel.save();
      }
      CommandHandler c = CommandHandler.getDefault();
      c.write();
   }

   /**
    * Initializes the Gui.
    */
   private void jbInit()
   {
      setTitle(res.getString("befehle")); //$NON-NLS-1$

      this.panel = new JPanel();
      this.panel.setLayout(new BorderLayout());
      getContentPane().add(this.panel, BorderLayout.CENTER);

      this.mainPanel = new JPanel();
      this.mainPanel.setLayout(new BorderLayout());
      this.panel.add(this.mainPanel, BorderLayout.CENTER);

      this.scrollPane = new JScrollPane();
      this.panel.add(this.scrollPane, BorderLayout.WEST);

      this.list = new JList();
      this.scrollPane.setViewportView(this.list);
      list.addListSelectionListener(new ListListSelectionListener());
      // Only the width of 100 matters here, because BorderLayout stretches a WEST component to the
      // full height.
      this.scrollPane.setPreferredSize(new Dimension(100, 0));

      this.panel_1 = new JPanel();
      this.panel_1.setLayout(null);
      this.panel_1.setPreferredSize(new Dimension(0, 50));
      getContentPane().add(this.panel_1, BorderLayout.SOUTH);

      this.beendenButton = new JButton();
      this.beendenButton.addActionListener(new BeendenButtonActionListener());
      this.beendenButton.setText(res.getString("beenden")); //$NON-NLS-1$
      this.beendenButton.setBounds(359, 10, 93, 23);
      this.panel_1.add(this.beendenButton);
   }

   /**
    * Saves the outgoing panel before replacing it, so switching rows keeps edits. getCommand
    * creates and stores an empty TerminalCommand for a key that has none. The new panel is built
    * fresh from the stored command, and validate lays out the center again after removeAll and
    * add.
    */
   public void changePanel(int index)
   {
      CommandHandler c = CommandHandler.getDefault();

      if (this.commandPanel != null)
      {
         this.commandPanel.save();
      }
      this.currentCommand = c.getCommand(index);

      this.commandPanel = new CommandPanel(this.frame, this.currentCommand);

      mainPanel.invalidate();
      mainPanel.removeAll();
      mainPanel.add(BorderLayout.CENTER, this.commandPanel);
      mainPanel.validate();
   }

   private class ListListSelectionListener implements ListSelectionListener
   {
      public void valueChanged(ListSelectionEvent ev)
      {
         // Only final events switch the panel, so mouse and keyboard selection both switch it once.
         if (!ev.getValueIsAdjusting())
         {
            changePanel(list.getSelectedIndex());
         }
      }
   }

   private class BeendenButtonActionListener implements ActionListener
   {
      public void actionPerformed(ActionEvent e)
      {
         // Saving comes before dispose so the shown panel's edits are written to the file.
         save();
         dispose();
      }
   }

}
