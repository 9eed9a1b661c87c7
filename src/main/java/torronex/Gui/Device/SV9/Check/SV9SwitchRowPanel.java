/*
 * Shows one switch-position row for the second check phase: a label numbered from the index plus
 * one, two status LEDs, and text fields for a current and a temperature. Values are written into
 * the fields as text and parsed back by the getters, so the fields themselves hold the row's
 * state.
 */
package torronex.Gui.Device.SV9.Check;

import torronex.Gui.Common.MyTextField;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SV9SwitchRowPanel extends JPanel
{
  private MyLED ledStatus2;
  private JLabel relais1Label;
  private MyTextField jTFTemp;
  private MyTextField jTFCurrent;
  private MyLED ledStatus1;
  
  SV9Phase2 mainPanel = null;
    
  public SV9SwitchRowPanel()
  {
    jbInit();
  }

  /**
   * The label shows index+1, so index 2 reads "Schalter Pos. 3", and both LEDs start at signal 4.
   */
  public SV9SwitchRowPanel(SV9Phase2 mainPanel,int index)
  {
    this.mainPanel = mainPanel;
    jbInit();
    relais1Label.setText("Schalter Pos. "+(index+1));
    setStatus1(4);
    setStatus2(4);
  }

  public void setStatus1(int state)
  {
    invalidate();
    ledStatus1.setSignal(state);
    validate();
  }

  public int getStatus1()
  {
    return ledStatus1.getSignal();
  }

  public void setStatus2(int state)
  {
    invalidate();
    ledStatus2.setSignal(state);
    validate();
  }

  public int getStatus2()
  {
    return ledStatus2.getSignal();
  }

  public void setCurrent(double value)
  {
    jTFCurrent.setText(""+value);
  }

  public void setTemp(double value)
  {
    jTFTemp.setText(""+value);
  }

  /**
   * Returns 0.0 after printing the stack trace when the text does not parse as a double, for
   * example an empty field. A measured 0.0 and an unreadable entry therefore look the same to
   * callers.
   */
  public double getCurrent()
  {
    double ret = 0.0;

    try
    {
      ret = Double.parseDouble(jTFCurrent.getText());
    }
    catch(Exception e){e.printStackTrace();}

    return ret;
  }

  /**
   * Uses the same 0.0 fallback as getCurrent for text that cannot be parsed.
   */
  public double getTemp()
  {
    double ret = 0.0;

    try
    {
      ret = Double.parseDouble(jTFTemp.getText());
    }
    catch(Exception e){e.printStackTrace();}

    return ret;
  }
  

  private void jbInit()
  {
    this.setLayout(null);
    ledStatus1 = new MyLED();
    ledStatus1.setBounds(121, -3, 39, 32);
    
    this.add(ledStatus1);

    jTFCurrent = new MyTextField();
    jTFCurrent.setBounds(250, 2, 73, 22);
    
    this.add(jTFCurrent);

    jTFTemp = new MyTextField();
    jTFTemp.setBounds(344, 2, 73, 22);
    
    this.add(jTFTemp);

    relais1Label = new JLabel();
    relais1Label.setText("Schalter Pos. 1");
    relais1Label.setBounds(0, 5, 101, 16);
    
    this.add(relais1Label);

    ledStatus2 = new MyLED();
    ledStatus2.setBounds(179, -3, 39, 32);
    
    this.add(ledStatus2);
  }
}
