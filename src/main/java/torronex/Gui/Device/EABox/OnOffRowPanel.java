/*
 * One labelled row with an on radio button and an off radio button, laid out from left to right in
 * a grid. The two buttons are not in a ButtonGroup, so they exclude each other only through setOn
 * and the two action handlers, each of which selects one button and clears the other. isOn reports
 * only the state of the on button.
 */
package torronex.Gui.Device.EABox;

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

@SuppressWarnings("all")
public class OnOffRowPanel
				extends JPanel 
{
	private static final long serialVersionUID = -6055449497689516564L;
	JLabel jLNr = new JLabel();
    JRadioButton jRBOn = new JRadioButton();
    JRadioButton jRBOff = new JRadioButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * The button texts come from the MSL device bundle, under the keys an and aus.
     */
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL.Res");

    public OnOffRowPanel() 
    {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLable(String text) 
    {
        // Invalidating before and validating after the text change makes the row lay out again for
        // the new label width.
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
        else {
            jRBOn.setSelected(false);
            jRBOff.setSelected(true);
        }
    }
    
    /**
     * Reads only jRBOn, so a row where neither button is selected, as before the first setOn call,
     * counts as off.
     */
    public boolean isOn()
    {
    	return jRBOn.isSelected();
    }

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
        // Grid columns are the label at 0, on at 1 and off at 2, each at its preferred size; the
        // off button is added first, but gridx decides the order.
        add(jRBOff, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(4, 6, 3, 6), 6, 2));
        add(jLNr, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(4, 6, 3, 0), 0, 10));
        add(jRBOn, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                          GridBagConstraints.NONE,
                                          new Insets(4, 7, 3, 0), 12, 2));
    }

	public void jRBOn_actionPerformed(ActionEvent e)
	{
		// Selecting again also covers a click on an already selected button, which would otherwise
		// turn it off, since there is no ButtonGroup.
		this.jRBOn.setSelected(true);
		this.jRBOff.setSelected(false);
	}

	public void jRBOff_actionPerformed(ActionEvent e)
	{
		// Same handling as for the on button, with the roles swapped.
		this.jRBOff.setSelected(true);
		this.jRBOn.setSelected(false);
	}



}
