/*
 * Month combo box: twelve names from the Res resource bundle, added in Calendar month order.
 * selectMonth and getMonth translate between list index and the Calendar month constants.
 */
package torronex.Gui.Common.MyCalendar;

import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class MyMonthSelect extends JComboBox
{
  /**
   * Loaded once when the class is initialized; a missing key makes the constructor throw
   * MissingResourceException.
   */
  static ResourceBundle res = ResourceBundle.getBundle("torronex.Gui.Common.MyCalendar.Res");
  
  public MyMonthSelect()
  {
    init();
  }
  
  public void init()
  {
    // Item order is the index order selectMonth and getMonth rely on: index 0 is January's key.
    addItem(res.getString("januar"));
    addItem(res.getString("februar"));
    addItem(res.getString("maerz"));
    addItem(res.getString("april"));
    addItem(res.getString("mai"));
    addItem(res.getString("juni"));
    addItem(res.getString("juli"));
    addItem(res.getString("august"));
    // Keys must match the bundle exactly as spelled here.
    addItem(res.getString("septemper"));
    addItem(res.getString("oktober"));
    addItem(res.getString("november"));
    addItem(res.getString("dezember"));
  }
  
  public void selectMonth(int m)
  {
    // Clearing first means selecting the month already shown still fires item events; a value
    // outside JANUARY to DECEMBER leaves nothing selected.
    setSelectedIndex(-1);
    switch (m)
    {
    case Calendar.JANUARY:
      setSelectedIndex(0);
      break;
    case Calendar.FEBRUARY:
      setSelectedIndex(1);
      break;
    case Calendar.MARCH:
      setSelectedIndex(2);
      break;
    case Calendar.APRIL:
      setSelectedIndex(3);
      break;
    case Calendar.MAY:
      setSelectedIndex(4);
      break;
    case Calendar.JUNE:
      setSelectedIndex(5);
      break;
    case Calendar.JULY:
      setSelectedIndex(6);
      break;
    case Calendar.AUGUST:
      setSelectedIndex(7);
      break;
    case Calendar.SEPTEMBER:
      setSelectedIndex(8);
      break;
    case Calendar.OCTOBER:
      setSelectedIndex(9);
      break;
    case Calendar.NOVEMBER:
      setSelectedIndex(10);
      break;
    case Calendar.DECEMBER:
      setSelectedIndex(11);
      break;
    
    }
  }
  
  public int getMonth()
  {
    // With nothing selected the index is -1, no case matches and 0 is returned, the value of
    // Calendar.JANUARY.
    int ret = 0;
    switch (getSelectedIndex())
    {
    case 0:
      ret = Calendar.JANUARY;
      break;
    case 1:
      ret = Calendar.FEBRUARY;
      break;
    case 2:
      ret = Calendar.MARCH;
      break;
    case 3:
      ret = Calendar.APRIL;
      break;
    case 4:
      ret = Calendar.MAY;
      break;
    case 5:
      ret = Calendar.JUNE;
      break;
    case 6:
      ret = Calendar.JULY;
      break;
    case 7:
      ret = Calendar.AUGUST;
      break;
    case 8:
      ret = Calendar.SEPTEMBER;
      break;
    case 9:
      ret = Calendar.OCTOBER;
      break;
    case 10:
      ret = Calendar.NOVEMBER;
      break;
    case 11:
      ret = Calendar.DECEMBER;
      break;
    }
    
    return ret;
  }
}
