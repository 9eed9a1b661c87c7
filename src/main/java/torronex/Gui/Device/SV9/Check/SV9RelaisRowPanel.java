/*
 * Shows one row of the relay check: a label, a status LED, three current fields and a check box
 * that holds the pass result. The relay index given to a row selects, in initMinMax, an expected
 * current for each phase, widened by the tolerance. When the third current is set, checkValue
 * compares all three stored currents against these windows and ticks or clears the box. The owning
 * phase reads the result back through getValid.
 */
package torronex.Gui.Device.SV9.Check;

import torronex.Gui.Common.MyTextField;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SV9RelaisRowPanel extends JPanel
{
  private JCheckBox checkBox;
  private JLabel relais1Label;
  private MyTextField jTFCurrent3;
  private MyTextField jTFCurrent2;
  private MyTextField jTFCurrent1;
  private MyLED ledStatus;

  SV9Phase3 mainPanel = null;
    
  double max1 = 0.0;
  double max2 = 0.0;
  double max3 = 0.0;

  double min1 = 0.0;
  double min2 = 0.0;
  double min3 = 0.0;

  double current1 = 0.0;
  double current2 = 0.0;
  double current3 = 0.0;

  int index=0;  
  /**
   * The windows are built with 0.3 because field initialisers run before the constructor calls
   * initMinMax. Changing this value later has no effect until initMinMax is called again.
   */
  double tolleranz = 0.3;

  /**
   * This constructor leaves index at 0 and every window at 0.0, since initMinMax is not called,
   * and the label keeps its default text.
   */
  public SV9RelaisRowPanel()
  {
    jbInit();
  }
  
  public SV9RelaisRowPanel(SV9Phase3 mainPanel,int index)
  {
    this.mainPanel = mainPanel;
    
    this.index = index;
    jbInit();
    relais1Label.setText((index+1)+". Relais");
    // Every row starts with LED signal 4 until the phase sets a status.
    setStatus(4);

    initMinMax();
  }

  /**
   * The expected currents step upward, phase 1 first, then phase 2, then phase 3. For example,
   * index 4 expects 2.0, 2.0 and 1.0, which gives the windows 1.7..2.3, 1.7..2.3 and 0.7..1.3.
   * Where the expected value is 0.0 with no tolerance, as for phases 2 and 3 of index 0, the
   * current must be exactly 0.0. Indices outside 0..8 keep every window at 0.0.
   */
  public void initMinMax()
  {
    switch(index)
    {
      case 0: min1 = 0.0-tolleranz;
              min2 = 0.0;
              min3 = 0.0;
            
              max1 = 0.0+tolleranz;
              max2 = 0.0;
              max3 = 0.0;
              break;
      case 1: min1 = 1.0-tolleranz;
              min2 = 1.0-tolleranz;
              min3 = 0.0;
            
              max1 = 1.0+tolleranz;
              max2 = 1.0+tolleranz;
              max3 = 0.0;
              break;
      case 2: min1 = 1.0-tolleranz;
              min2 = 1.0-tolleranz;
              min3 = 1.0-tolleranz;
            
              max1 = 1.0+tolleranz;
              max2 = 1.0+tolleranz;
              max3 = 1.0+tolleranz;
              break;
      case 3: min1 = 2.0-tolleranz;
              min2 = 1.0-tolleranz;
              min3 = 1.0-tolleranz;
            
              max1 = 2.0+tolleranz;
              max2 = 1.0+tolleranz;
              max3 = 1.0+tolleranz;
              break;
      case 4: min1 = 2.0-tolleranz;
              min2 = 2.0-tolleranz;
              min3 = 1.0-tolleranz;
            
              max1 = 2.0+tolleranz;
              max2 = 2.0+tolleranz;
              max3 = 1.0+tolleranz;
              break;
      case 5: min1 = 2.0-tolleranz;
              min2 = 2.0-tolleranz;
              min3 = 2.0-tolleranz;
            
              max1 = 2.0+tolleranz;
              max2 = 2.0+tolleranz;
              max3 = 2.0+tolleranz;
              break;
      case 6: min1 = 3.0-tolleranz;
              min2 = 2.0-tolleranz;
              min3 = 2.0-tolleranz;
            
              max1 = 3.0+tolleranz;
              max2 = 2.0+tolleranz;
              max3 = 2.0+tolleranz;
              break;
      case 7: min1 = 3.0-tolleranz;
              min2 = 3.0-tolleranz;
              min3 = 2.0-tolleranz;
            
              max1 = 3.0+tolleranz;
              max2 = 3.0+tolleranz;
              max3 = 2.0+tolleranz;
              break;
      case 8: min1 = 3.0-tolleranz;
              min2 = 3.0-tolleranz;
              min3 = 3.0-tolleranz;
            
              max1 = 3.0+tolleranz;
              max2 = 3.0+tolleranz;
              max3 = 3.0+tolleranz;
              break;
      default:
              break;
    }
  }

  public void setStatus(int state)
  {
    invalidate();
    ledStatus.setSignal(state);
    validate();
  }
  
  /**
   * Both bounds are inclusive. Field 1 must hold non-blank text, or the box is cleared whatever
   * values are stored. For example, index 3 with 2.1, 0.9 and 1.2 lies inside 1.7..2.3, 0.7..1.3
   * and 0.7..1.3, so the box is ticked.
   */
  public void checkValue()
  {
    boolean r = false;

    if (jTFCurrent1.getText().trim().length()>0)
    {
      if (current1>=min1 && current1<=max1 &&
          current2>=min2 && current2<=max2 &&
          current3>=min3 && current3<=max3)
        r = true;
    }
    
    checkBox.setSelected(r);
  }
  
  /**
   * The pass state lives only in the check box, which checkValue and setValid write.
   */
  public boolean getValid()
  {
    return checkBox.isSelected();
  }

  public void setValid(boolean valid)
  {
    checkBox.setSelected(valid);
  }

  public void setCurrent1(double value)
  {
    current1 = value;
    jTFCurrent1.setText(""+value);
  }

  public void setCurrent1(String value)
  {
    current1=0.0;
    jTFCurrent1.setText("");
  }

  public void setCurrent2(double value)
  {
    current2 = value;
    jTFCurrent2.setText(""+value);
  }
  

  public void setCurrent2(String value)
  {
    current2 = 0.0;
    jTFCurrent2.setText(value);
  }

  /**
   * Only the phase-3 setters call checkValue, so callers set phases 1 and 2 first.
   */
  public void setCurrent3(double value)
  {
    current3 = value;
    jTFCurrent3.setText(""+value);
    checkValue();
  }
  

  public void setCurrent3(String value)
  {
    current3 = 0.0;
    jTFCurrent3.setText(value);
    checkValue();
  }

  private void jbInit()
  {
    // A null layout places each field at the fixed x positions below, which line up with the Strom
    // column labels of the owning phase.
    this.setLayout(null);
    
    jTFCurrent1 = new MyTextField();
    jTFCurrent1.setBounds(154, 2, 73, 22);
    
    this.add(jTFCurrent1);

    ledStatus = new MyLED();
    ledStatus.setBounds(83, -3, 39, 32);
    
    this.add(ledStatus);

    jTFCurrent2 = new MyTextField();
    jTFCurrent2.setBounds(250, 2, 73, 22);
    
    this.add(jTFCurrent2);

    jTFCurrent3 = new MyTextField();
    jTFCurrent3.setBounds(344, 2, 73, 22);
    
    this.add(jTFCurrent3);

    relais1Label = new JLabel();
    relais1Label.setText("Relais 1");
    relais1Label.setBounds(0, 5, 66, 16);
    
    this.add(relais1Label);

    checkBox = new JCheckBox();
    checkBox.setBounds(423, 1, 39, 24);
    
    this.add(checkBox);
  }
}
