/*
 * Lists one month as rows of MyWeek objects in a MyWeekTable inside a scroll pane, built once from
 * month by init. changeDay and buttonDoubleClick are forwarded to the owning dialog when one is
 * set, and selectDay is passed down to the table model.
 */
package torronex.Gui.Common.MyCalendar;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MyMonthPanel extends JPanel
{
  
  Date month = null;
  MyMonthDialog dialog = null;
  ButtonGroup group = new ButtonGroup();
  private JScrollPane scrollPane;
  MyWeekTableModel weekTableModel = null;
  
  /**
   * Create the panel.
   */
  public MyMonthPanel()
  {
    // Without a month, init is not run, so weekTableModel stays null and selectDay does nothing.
    jbInit();
  }
  
  private void jbInit()
  {
    setLayout(new BorderLayout(0, 0));
    add(getScrollPane(), BorderLayout.CENTER);
    
  }
  
  public MyMonthPanel(MyMonthDialog dialog, Date month)
  {
    super();
    this.dialog = dialog;
    this.month = month;
    jbInit();
    init();
  }
  
  public void buttonDoubleClick(MyButton myButton)
  {
    if (dialog != null) dialog.buttonDoubleClick(myButton);
  }
  
  public void changeDay(Calendar dayCalendar)
  {
    if (dialog != null) dialog.changeDay(dayCalendar);
  }
  
  public void selectDay(Calendar dayCalendar)
  {
    if (weekTableModel != null) weekTableModel.selectDay(dayCalendar);
  }
  
  public void init()
  {
    Calendar cMonth = Calendar.getInstance();
    cMonth.setTime(month);
    cMonth.set(Calendar.DAY_OF_MONTH, 1);
    
    Calendar cWeek = Calendar.getInstance();
    cWeek.setFirstDayOfWeek(Calendar.MONDAY);
    cWeek.setTime(cMonth.getTime());
    // With Monday as first day, setting DAY_OF_WEEK to 2 (MONDAY) moves to the Monday of the week
    // holding the 1st. If the 1st is a Wednesday, that Monday lies two days earlier in the
    // previous month and gives a leading partial week.
    cWeek.set(Calendar.DAY_OF_WEEK, 2);
    
    ArrayList<MyWeek> valueList = new ArrayList<MyWeek>();
    MyWeek myWeek = null;
    
    {
      if (cWeek.getTimeInMillis() < cMonth.getTimeInMillis())
      {
        myWeek = new MyWeek(cMonth, cWeek);
        valueList.add(myWeek);
        cWeek.add(Calendar.WEEK_OF_YEAR, 1);
      }
      // Further weeks are added while their Monday is still in the month.
      while (cWeek.get(Calendar.MONTH) == cMonth.get(Calendar.MONTH))
      {
        myWeek = new MyWeek(cMonth, cWeek);
        valueList.add(myWeek);
        cWeek.add(Calendar.WEEK_OF_YEAR, 1);
      }
    }
    
    invalidate();
    
    MyWeekTable weekTable = new MyWeekTable();
    weekTableModel = new MyWeekTableModel(this, valueList);
    weekTable.setModel(weekTableModel);
    
    // Adding to the viewport sets the table as the scrolled view.
    getScrollPane().getViewport().add(weekTable);
    
    validate();
  }
  
  protected JScrollPane getScrollPane()
  {
    if (scrollPane == null)
    {
      scrollPane = new JScrollPane();
    }
    return scrollPane;
  }
}
