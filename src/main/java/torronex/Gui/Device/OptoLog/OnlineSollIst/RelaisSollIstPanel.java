/*
 * Displays eight relay states as radio buttons labelled 1 to 8 in a single row, under an optional
 * titled border. The constructors build the buttons in jbInit and then fill list in init, which
 * maps index 0 to button 1 through index 7 to button 8. setRelais selects or clears buttons
 * through that list. The buttons share no ButtonGroup, so any number of them can be selected at
 * once.
 */
package torronex.Gui.Device.OptoLog.OnlineSollIst;

import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class RelaisSollIstPanel extends JPanel{
  private static final long serialVersionUID = 6644688884343136775L;
	TitledBorder titledBorder1 = new TitledBorder("");
  ArrayList<JRadioButton> list = new ArrayList<JRadioButton>();
  JRadioButton jRadioButton1 = new JRadioButton();
  JRadioButton jRadioButton2 = new JRadioButton();
  JRadioButton jRadioButton3 = new JRadioButton();
  JRadioButton jRadioButton4 = new JRadioButton();
  JRadioButton jRadioButton5 = new JRadioButton();
  JRadioButton jRadioButton6 = new JRadioButton();
  JRadioButton jRadioButton7 = new JRadioButton();
  JRadioButton jRadioButton8 = new JRadioButton();
  GridLayout gridLayout1 = new GridLayout();

  public RelaisSollIstPanel() {
    try {
      jbInit();
      init();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public RelaisSollIstPanel(String title) {
    try {
      // The title is set before jbInit assigns the border.
      titledBorder1.setTitle(title);
      jbInit();
      init();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The order here fixes the index mapping used by setRelais; the list must be filled before
   * setRelais is called, or list.get throws.
   */
  public void init(){
    list.add(jRadioButton1);
    list.add(jRadioButton2);
    list.add(jRadioButton3);
    list.add(jRadioButton4);
    list.add(jRadioButton5);
    list.add(jRadioButton6);
    list.add(jRadioButton7);
    list.add(jRadioButton8);
  }

  /**
   * index must be 0 to 7; any other value makes list.get throw IndexOutOfBoundsException.
   */
  public void setRelais(int index, boolean value){
    JRadioButton b = list.get(index);
    b.setSelected(value);
  }

  /**
   * Reads exactly the first eight entries: a shorter array throws ArrayIndexOutOfBoundsException,
   * and extra entries are ignored.
   */
  public void setRelais(boolean[] value){
    for(int i = 0; i < 8;i++){
      setRelais(i,value[i]);
    }
  }  
  
  private void jbInit() throws Exception {
    // The default GridLayout has one row and one column per component, so the eight buttons sit
    // side by side.
    this.setLayout(gridLayout1);
    this.setBorder(titledBorder1);
    // Centring the text horizontally and placing it at the top puts each number above its button.
    jRadioButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jRadioButton1.setText("1");
    jRadioButton1.setVerticalTextPosition(SwingConstants.TOP);
    jRadioButton2.setHorizontalTextPosition(SwingConstants.CENTER);
    jRadioButton2.setText("2");
    jRadioButton2.setVerticalTextPosition(SwingConstants.TOP);
    jRadioButton3.setHorizontalTextPosition(SwingConstants.CENTER);
    jRadioButton3.setText("3");
    jRadioButton3.setVerticalTextPosition(SwingConstants.TOP);
    jRadioButton4.setHorizontalTextPosition(SwingConstants.CENTER);
    jRadioButton4.setText("4");
    jRadioButton4.setVerticalTextPosition(SwingConstants.TOP);
    jRadioButton5.setHorizontalTextPosition(SwingConstants.CENTER);
    jRadioButton5.setText("5");
    jRadioButton5.setVerticalTextPosition(SwingConstants.TOP);
    jRadioButton6.setHorizontalTextPosition(SwingConstants.CENTER);
    jRadioButton6.setText("6");
    jRadioButton6.setVerticalTextPosition(SwingConstants.TOP);
    jRadioButton7.setHorizontalTextPosition(SwingConstants.CENTER);
    jRadioButton7.setText("7");
    jRadioButton7.setVerticalTextPosition(SwingConstants.TOP);
    jRadioButton8.setHorizontalTextPosition(SwingConstants.CENTER);
    jRadioButton8.setText("8");
    jRadioButton8.setVerticalTextPosition(SwingConstants.TOP);
    this.add(jRadioButton1, null);
    this.add(jRadioButton2, null);
    this.add(jRadioButton3, null);
    this.add(jRadioButton4, null);
    this.add(jRadioButton5, null);
    this.add(jRadioButton6, null);
    this.add(jRadioButton7, null);
    this.add(jRadioButton8, null);
  }
}
