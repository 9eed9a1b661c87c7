/*
 * One labelled row with an "An" and an "Aus" radio button that together hold a single on/off
 * value. The two buttons are not in a ButtonGroup, so setOn and the two action handlers each set
 * both buttons to keep exactly one selected. isOn reads only the "An" button, so it returns true
 * only while that button is selected.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class OnOffRowPanel extends JPanel
{
   private static final long serialVersionUID = -1199186059152196904L;
   
   JLabel jLNr = new JLabel();
   JRadioButton jRBOn = new JRadioButton();
   JRadioButton jRBOff = new JRadioButton();
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   
   public OnOffRowPanel()
   {
      try
      {
         jbInit();
      }
      catch (Exception exception)
      {
         exception.printStackTrace();
      }
   }
   
   /**
    * Invalidating before the text change and validating after it makes the row lay itself out
    * again for the new label width.
    */
   public void setLable(String text)
   {
      this.invalidate();
      jLNr.setText(text);
      this.validate();
   }
   
   public void setOn(boolean isOn)
   {
      if (isOn)
      {
         jRBOn.setSelected(true);
         jRBOff.setSelected(false);
      }
      else
      {
         jRBOn.setSelected(false);
         jRBOff.setSelected(true);
      }
   }
   
   public boolean isOn()
   {
      return jRBOn.isSelected();
   }
   
   /**
    * Columns run left to right by gridx: label at 0, "An" at 1 and "Aus" at 2, whatever the order
    * of the add calls.
    */
   private void jbInit() throws Exception
   {
      this.setLayout(gridBagLayout1);
      jLNr.setPreferredSize(new Dimension(30, 15));
      jLNr.setHorizontalTextPosition(JLabel.LEFT);
      jLNr.setText("Nr. 1");
      jRBOn.setActionCommand("jRBOn");
      jRBOn.setText("An");
      jRBOn.addActionListener(new OnOffRowPanel_jRBOn_actionAdapter(this));
      jRBOff.setText("Aus");
      jRBOff.addActionListener(new OnOffRowPanel_jRBOff_actionAdapter(this));
      this.add(jRBOff, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 6, 3, 6), 6, 2));
      this.add(jLNr, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 6, 3, 0), 0, GridBagConstraints.CENTER));
      this.add(jRBOn, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 7, 3, 0), 12, 2));
   }
   
   /**
    * Clicking a selected radio button leaves it selected, so these handlers only need to clear the
    * other button of the row.
    */
   public void jRBOn_actionPerformed(ActionEvent e)
   {
      jRBOn.setSelected(true);
      jRBOff.setSelected(false);
   }
   
   public void jRBOff_actionPerformed(ActionEvent e)
   {
      jRBOff.setSelected(true);
      jRBOn.setSelected(false);
   }
}
