/*
 * Lets the user pick an hour of the day, keeping for each entry the shown text and the numeric
 * value side by side. The boolean constructor fills the list with 0 to 23 and selects 0, while the
 * no-arg constructor holds only a placeholder item.
 */
package torronex.Gui.Device.Job;

import javax.swing.JComboBox;

public class JobHourSelect extends JComboBox
{

	private static final long serialVersionUID = -2939979846133808920L;
	/**
	 * Row i holds the text shown at list index i and the value returned for it, which are the same
	 * digits here.
	 */
	String hours[][] = new String[24][2];
  
  public JobHourSelect()
  {
    addItem("Stundenauswahl");
  }
  
  public JobHourSelect(boolean noDesigner)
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
    for(int i=0;i<hours.length;i++)
    {
      hours[i][0] = ""+i;
      hours[i][1] = ""+i;
      addItem(hours[i][0]);
    }
    setSelectedIndex(0);
  }
  
  public String getText()
  {
    String ret = null;
    int i = getSelectedIndex();
    if(i>=0)
    {
      ret = hours[i][0];
    }
    return ret;
  }
  
  public int getHour()
  {
    // Returns 1 when nothing is selected (index -1); otherwise it parses the value column, so
    // index 5 yields 5.
    int ret = 1;
    int i = getSelectedIndex();
    if(i>=0)
    {
      ret = Integer.valueOf(hours[i][1]).intValue();
    }
    return ret;
  }
  
  public void select(int hour)
  {
    String p = ""+hour;
    // Starts at index 0 and keeps the matching index, so select(7) picks 7, while select(30)
    // leaves hour 0 selected.
    setSelectedIndex(0);
    for(int i=0;i<hours.length;i++)
    {
      if(hours[i][1].equalsIgnoreCase(p))
      {
        setSelectedIndex(i);
      }
    }
  }
  
  private void jbInit() throws Exception
  {
  }
}
