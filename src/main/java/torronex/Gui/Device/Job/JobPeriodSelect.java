/*
 * Lets the user pick a job interval and maps each shown name to a numeric period code. getPeriod
 * and select translate between codes and list positions.
 */
package torronex.Gui.Device.Job;

import javax.swing.JComboBox;

public class JobPeriodSelect extends JComboBox
{

	private static final long serialVersionUID = -4248580492295762943L;
	String timeTypes[][] = new String[4][2];
        
  public JobPeriodSelect()
  {
    init();
  }
  
  protected void init()
  {
    // List order differs from the codes: index 0 carries code 4, and "Tag", "Woche" and "Monat"
    // carry 1, 2 and 3 at indexes 1 to 3.
    timeTypes[0][0] = "Stunden/Minuten";
    timeTypes[0][1] = "4";
    timeTypes[1][0] = "Tag";
    timeTypes[1][1] = "1";
    timeTypes[2][0] = "Woche";
    timeTypes[2][1] = "2";
    timeTypes[3][0] = "Monat";
    timeTypes[3][1] = "3";
    for(String[] element : timeTypes)
    {
      addItem(element[0]);
    }    
    setSelectedIndex(0);
  }
  
  public String getText()
  {
    String ret = null;
    int i = getSelectedIndex();
    if(i>=0)
    {
      ret = timeTypes[i][0];
    }
    return ret;
  }
  
  public int getPeriod()
  {
    // Returns 1 when nothing is selected.
    int ret = 1;
    int i = getSelectedIndex();
    if(i>=0)
    {
      ret = Integer.valueOf(timeTypes[i][1]).intValue();
    }
    return ret;
  }
  
  public void select(int period)
  {
    String p = ""+period;
    // Codes not in the table leave index 0 selected, so select(9) makes getPeriod return 4.
    setSelectedIndex(0);
    for(int i=0;i<timeTypes.length;i++)
    {
      if(timeTypes[i][1].equalsIgnoreCase(p))
      {
        setSelectedIndex(i);
      }
    }
  }
}
