/*
 * One labelled row with two radio buttons that this class keeps mutually exclusive itself, without
 * a ButtonGroup. The action handlers and setOn each select one button and clear the other. Right
 * after construction neither button is selected, so isOn() returns false. With invert, the button
 * texts are swapped, but isOn still reports the state of jRBOn, the button in grid column 1.
 */
package torronex.Gui.Device.MSL2;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class OnOffRowPanel extends JPanel {
	private static final long serialVersionUID = -3219054670994736489L;
  JLabel jLNr = new JLabel();
  JRadioButton jRBOn = new JRadioButton();
  JRadioButton jRBOff = new JRadioButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Loaded once when the class initialises. A missing bundle or key makes construction fail, and
   * the constructors only print that exception.
   */
  static ResourceBundle res =  ResourceBundle.getBundle("res.Gui.Device.MSL2.Res");


  public OnOffRowPanel() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public OnOffRowPanel(boolean invert) {
    try {
      jbInit();
      if(invert){
    	  // Only the texts change here: jRBOn now shows the "aus" text, yet isOn still reports
    	  // whether jRBOn is selected.
    	  jRBOn.setText(res.getString("aus"));
    	  jRBOff.setText(res.getString("an"));
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Invalidates before and validates after setting the text, so the row is laid out again for the
   * new label width.
   */
  public void setLable(String text) {
	  this.invalidate();
	  this.jLNr.setText(text);
	  this.validate();
  }

  public void setOn(boolean isOn) {
    if(isOn) {
      jRBOn.setSelected(true);
      jRBOff.setSelected(false);
    } else {
      jRBOn.setSelected(false);
      jRBOff.setSelected(true);
    }
  }

  public boolean isOn() {
    return jRBOn.isSelected();
  }


  /**
   * Grid columns from left to right are label (0), jRBOn (1) and jRBOff (2). The "Nr. 1" text set
   * here is a placeholder that setLable usually replaces.
   */
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    jLNr.setPreferredSize(new Dimension(30, 15));
    jLNr.setHorizontalTextPosition(SwingConstants.LEFT);
    jLNr.setText("Nr. 1");
    jRBOn.setActionCommand("jRBOn");
    jRBOn.setText(res.getString("an"));
    jRBOn.addActionListener(new OnOffRowPanel_jRBOn_actionAdapter(this));
    jRBOff.setText(res.getString("aus"));
    jRBOff.addActionListener(new OnOffRowPanel_jRBOff_actionAdapter(this));
    this.add(jRBOff,           new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 6, 3, 6), 6, 2));
    this.add(jLNr,           new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 6, 3, 0), 0, 10));
    this.add(jRBOn,           new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 7, 3, 0), 12, 2));
  }

  /**
   * Clicking an already selected radio button leaves it selected, so these handlers only need to
   * clear the other button.
   */
  public void jRBOn_actionPerformed(ActionEvent e) {
    jRBOn.setSelected(true);
    jRBOff.setSelected(false);
  }

  public void jRBOff_actionPerformed(ActionEvent e) {
    jRBOff.setSelected(true);
    jRBOn.setSelected(false);
  }
}
