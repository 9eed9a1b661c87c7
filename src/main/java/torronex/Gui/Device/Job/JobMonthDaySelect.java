/*
 * Lets the user pick a day of the month, keeping for each entry the shown text and the numeric
 * value. The boolean constructor fills the list with 1 to 30 and selects day 1, while the no-arg
 * constructor holds only a placeholder item.
 */
package torronex.Gui.Device.Job;

import javax.swing.JComboBox;

public class JobMonthDaySelect extends JComboBox
{

	private static final long serialVersionUID = -813869196258699459L;
	String monthDay[][] = new String[30][2];
    
  public JobMonthDaySelect()
  {
    addItem("Tagauswahl");
  }
  
  public JobMonthDaySelect(boolean noDesigner)
  {
    init();
    try
    {
      jbInit();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  protected void init()
  {
    for(int i=0;i<monthDay.length;i++)
    {
      // Values start at 1, so the list index is the day minus one.
      monthDay[i][0] = ""+(i+1);
      monthDay[i][1] = ""+(i+1);
      addItem(monthDay[i][0]);
    }
    setSelectedIndex(0);
  }
  
  public String getText()
  {
    String ret = null;
    int i = getSelectedIndex();
    if(i>=0)
    {
      ret = monthDay[i][0];
    }
    return ret;
  }
  
  public int getMonthDay()
  {
    int ret = 1;
    int i = getSelectedIndex();
    if(i>=0)
    {
      ret = Integer.valueOf(monthDay[i][1]).intValue();
    }
    return ret;
  }
  
  public void select(int day)
  {
    String p = ""+day;
    // Starts at index 0 and keeps the matching index, so select(15) picks index 14, while
    // select(31) leaves day 1 selected.
    setSelectedIndex(0);
    for(int i=0;i<monthDay.length;i++)
    {
      if(monthDay[i][1].equalsIgnoreCase(p))
      {
        setSelectedIndex(i);
      }
    }
  }
  
  private void jbInit() throws Exception
  {
  }
}
