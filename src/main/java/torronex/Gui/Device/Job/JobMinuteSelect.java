/*
 * Lets the user pick a minute, keeping for each entry the shown text and the numeric value. The
 * boolean constructor fills the list with 0 to 59 and selects 0, while the no-arg constructor
 * holds only a placeholder item.
 */
package torronex.Gui.Device.Job;

import javax.swing.JComboBox;

public class JobMinuteSelect extends JComboBox
{

	private static final long serialVersionUID = 1406382125823891415L;
	String minutes[][] = new String[60][2];
  
  public JobMinuteSelect()
  {
    addItem("Minutenauswahl");
  }
  
  public JobMinuteSelect(boolean noDesigner)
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
    for(int i=0;i<minutes.length;i++)
    {
      minutes[i][0] = ""+i;
      minutes[i][1] = ""+i;
      addItem(minutes[i][0]);
    }
    setSelectedIndex(0);
  }
  
  public String getText()
  {
    String ret = null;
    int i = getSelectedIndex();
    if(i>=0)
    {
      ret = minutes[i][0];
    }
    return ret;
  }
  
  public int getMinute()
  {
    // Returns 1 when nothing is selected; otherwise it parses the value column, so index 45 yields
    // 45.
    int ret = 1;
    int i = getSelectedIndex();
    if(i>=0)
    {
      ret = Integer.valueOf(minutes[i][1]).intValue();
    }
    return ret;
  }
  
  public void select(int day)
  {
    String p = ""+day;
    // Starts at index 0 and keeps the matching index, so select(15) picks 15 and select(75) leaves
    // minute 0 selected.
    setSelectedIndex(0);
    for(int i=0;i<minutes.length;i++)
    {
      if(minutes[i][1].equalsIgnoreCase(p))
      {
        setSelectedIndex(i);
      }
    }
  }
  
  private void jbInit() throws Exception
  {
  }
}
