/*
 * A single on/off row: a label plus an "off" and an "on" radio button, placed at fixed positions.
 * The buttons share no ButtonGroup, so setOn and both click handlers keep exactly one selected by
 * hand. Only the click handlers mark the owning OnOffPanel as changed. isOn always reads jRBOn,
 * whatever captions are shown.
 */
package torronex.Gui.Device.MSL3;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class OnOffRowPanel extends JPanel {
    private static final long serialVersionUID = -3219054670994736489L;
    JLabel  jLNr = new JLabel();
    JRadioButton jRBOn = new JRadioButton();
    JRadioButton jRBOff = new JRadioButton();
    static ResourceBundle res = MSL3InputPanel.res;
    OnOffPanel onOffPanel = null;
    public OnOffRowPanel(OnOffPanel onOffPanel) {
        this.onOffPanel = onOffPanel;
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * With invert the captions swap, so jRBOn reads "offen" and jRBOff "geschlossen"; isOn still
     * reports jRBOn, so only the text changes, not the flag's value.
     */
    public OnOffRowPanel(OnOffPanel onOffPanel, boolean invert) {
        this.onOffPanel = onOffPanel;
        try {
            jbInit();
            if(invert){
                jRBOn.setText(res.getString("offen"));
                jRBOff.setText(res.getString("geschlossen"));                
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Invalidating before the text change and validating after it lets the panel lay out again.
     */
    public void setLable(String text){
        this.invalidate();
        jLNr.setText(text);
        this.validate();
    }
    /**
     * Sets the state in code without firing action events, so the owning panel's hasChanged is
     * left untouched.
     */
    public void setOn(boolean isOn){
        if(isOn){

            jRBOn.setSelected(true);    
            jRBOff.setSelected(false);    
        }else{
            jRBOn.setSelected(false);    
            jRBOff.setSelected(true);    
        }
    }
    public boolean isOn(){
        return jRBOn.isSelected();
    }
    private void jbInit()  throws Exception{
        // With a null layout each child sits at its given bounds: the off button at x 31 and the
        // on button at x 101, so "off" appears left of "on".
        this.setLayout(null);
        jLNr.setPreferredSize(new Dimension(30, 15));
        jLNr.setBounds(new Rectangle(0, 0, 36, 25));
        jLNr.setHorizontalTextPosition(SwingConstants.LEFT);
        jLNr.setText(res.getString("nr_")+" 1");
        jRBOn.setActionCommand("jRBOn");
        jRBOn.setBounds(new Rectangle(101, -1, 105, 26));
        jRBOn.setText(res.getString("geschlossen"));
        jRBOn.addActionListener(new OnOffRowPanel_jRBOn_actionAdapter(this));
        jRBOff.setText(res.getString("offen"));
        jRBOff.setBounds(new Rectangle(31, -1, 65, 26));
        jRBOff.addActionListener(new OnOffRowPanel_jRBOff_actionAdapter(this));
        this.add(jRBOff, null);
        this.add(jLNr, null);
        this.add(jRBOn, null);
    }
    /**
     * With no ButtonGroup, each handler clears the other button itself so exactly one stays
     * selected, and then flags the owning panel as changed.
     */
    public void jRBOn_actionPerformed(ActionEvent e) {
        this.onOffPanel.setHasChanged(true);
        jRBOn.setSelected(true);
        jRBOff.setSelected(false);
    }
    public void jRBOff_actionPerformed(ActionEvent e) {
        this.onOffPanel.setHasChanged(true);
        jRBOff.setSelected(true);
        jRBOn.setSelected(false);
    }
}
