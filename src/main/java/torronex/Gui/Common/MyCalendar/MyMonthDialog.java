/*
 * Undecorated popup calendar for an optional MyDateField. currentCalendar is the working date; its
 * year is mirrored into the jFTYear field, its month into the MyMonthSelect combo, and a
 * MyMonthPanel shows its days. The arrow labels, year field, Heute label and combo change
 * currentCalendar and then call init or changeMonth, which push it to the field through changeDate
 * whenever it differs from the field's date. OK only closes, keeping what was pushed; Cancel first
 * puts back the date field, which holds the value from construction or the last setDate. dispose
 * tells the field through monthDialogClosed.
 */
package torronex.Gui.Common.MyCalendar;

import torronex.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.SoftBevelBorder;

public class MyMonthDialog extends JDialog
{
  
  /**
   * Date restored by Cancel; only the constructor and setDate change it, navigation does not.
   */
  Date date = null;
  
  /**
   * Working date that all navigation mutates in place and that is handed to the month panel's
   * selectDay.
   */
  Calendar currentCalendar = null;
  private final JPanel contentPanel = new JPanel();
  private MyMonthPanel myMonthPanel;
  private MyMonthSelect myMonthSelect;
  private JLabel lMonthBack;
  private JLabel lMonthNext;
  private MyIntField jFTYear;
  private JLabel lYearBack;
  private JLabel lYearNext;
  private JLabel lToday;
  /**
   * May be null, as in main; every use below checks for null first.
   */
  MyDateField myDateField = null;
  
  /**
   * Launch the application.
   */
  public static void main(String[] args)
  {
    try
    {
      MyMonthDialog dialog = new MyMonthDialog(null, null, new Date());
      dialog.setVisible(true);
      dialog.setAlwaysOnTop(true);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Create the dialog.
   */
  public MyMonthDialog(Window w, MyDateField myDateField, Date date)
  {
    super(w);
    setUndecorated(true);
    getRootPane().setWindowDecorationStyle(JRootPane.NONE);
    
    this.myDateField = myDateField;
    // Repositioned each time it is shown, so the popup follows the field if it moved.
    addComponentListener(new ComponentAdapter()
    {
      public void componentShown(ComponentEvent arg0)
      {
        setPosition();
      }
    });
    
    this.date = date;
    currentCalendar = Calendar.getInstance();
    currentCalendar.setTime(date);
    setBounds(100, 100, 309, 215);
    getContentPane().setLayout(new BorderLayout());
    contentPanel.setBackground(Color.WHITE);
    contentPanel.setBorder(new MatteBorder(1, 1, 1, 1, Color.DARK_GRAY));
    getContentPane().add(contentPanel, BorderLayout.CENTER);
    // Null layout: every child is placed by its own setBounds call.
    contentPanel.setLayout(null);
    contentPanel.add(getMyMonthPanel());
    contentPanel.add(getMyMonthSelect());
    contentPanel.add(getLMonthBack());
    contentPanel.add(getLMonthNext());
    contentPanel.add(getJFTYear());
    contentPanel.add(getLYearBack());
    contentPanel.add(getLYearNext());
    contentPanel.add(getLToday());
    {
      JButton okButton = new JButton("OK");
      okButton.setBounds(136, 190, 61, 21);
      contentPanel.add(okButton);
      okButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          dispose();
        }
      });
      okButton.setActionCommand("OK");
      // Enter in the dialog presses OK.
      getRootPane().setDefaultButton(okButton);
    }
    {
      JButton cancelButton = new JButton("Cancel");
      cancelButton.setBounds(213, 190, 74, 21);
      contentPanel.add(cancelButton);
      cancelButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Puts back the remembered date before closing, undoing what navigation pushed to the
          // field.
          if (MyMonthDialog.this.myDateField != null)
            MyMonthDialog.this.myDateField.setDate(MyMonthDialog.this.date);
          dispose();
        }
      });
      cancelButton.setActionCommand("Cancel");
    }
    
    init();
  }
  
  public void setPosition()
  {
    if (myDateField != null)
    {
      Point p = myDateField.getLocationOnScreen();
      // Placed right under the field: a field at (400, 300) with height 20 puts the dialog's
      // corner at (400, 320).
      setLocation((int) p.getX(), (int) p.getY() + myDateField.getHeight());
    }
  }
  public void setDate(Date date)
  {
    this.date = date;
    currentCalendar = Calendar.getInstance();
    currentCalendar.setTime(date);
    getJFTYear().setValue(currentCalendar.get(Calendar.YEAR));
    getMyMonthSelect().selectMonth(currentCalendar.get(Calendar.MONTH));
    // Day selection in the month panel is done 200 ms later on a separate thread, after the year
    // field and combo have been updated.
    Thread t = new Thread()
    {
      public void run()
      {
        try
        {
          sleep(200);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
        MyMonthDialog.this.getMyMonthPanel().selectDay(currentCalendar);
      }
    };
    t.start();
  }
  
  /**
   * A double-clicked day closes the dialog like OK.
   */
  public void buttonDoubleClick(MyButton myButton)
  {
    dispose();
  }
  
  public void changeDay(Calendar dayCalendar)
  {
    currentCalendar.setTime(dayCalendar.getTime());
    // The field's date is compared with the time as copied from dayCalendar. Only when it differs
    // are seconds, minutes and milliseconds cleared and the hour set to the field's day start hour
    // before changeDate.
    if (myDateField != null && !myDateField.getDate().equals(currentCalendar.getTime()))
    {
      currentCalendar.set(Calendar.MILLISECOND, 0);
      currentCalendar.set(Calendar.SECOND, 0);
      currentCalendar.set(Calendar.MINUTE, 0);
      currentCalendar.set(Calendar.HOUR_OF_DAY, myDateField.getDayStartHour());
      myDateField.changeDate(currentCalendar.getTime());
    }
  }
  
  /**
   * Resyncs the year field and combo from currentCalendar. selectMonth clears the combo before
   * selecting, so the item listener sees a SELECTED event and changeMonth rebuilds the panel. 200
   * ms later a separate thread selects the day and pushes the date to the field if it differs.
   */
  public void init()
  {
    getJFTYear().setValue(currentCalendar.get(Calendar.YEAR));
    getMyMonthSelect().selectMonth(currentCalendar.get(Calendar.MONTH));
    
    Thread t = new Thread()
    {
      public void run()
      {
        try
        {
          sleep(200);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
        
        MyMonthDialog.this.getMyMonthPanel().selectDay(currentCalendar);
        if (myDateField != null && !myDateField.getDate().equals(currentCalendar.getTime()))
          myDateField.changeDate(currentCalendar.getTime());
      }
    };
    t.start();
  }
  
  public Date getDate()
  {
    return date;
  }
  
  /**
   * Keeps the day of month. Day 31 set to April is limited to April 30.
   */
  public void changeMonth(int month)
  {
    invalidate();
    int day = currentCalendar.get(Calendar.DAY_OF_MONTH);
    // Moving to day 1 before setting MONTH keeps a lenient Calendar from rolling over: 31 January
    // with MONTH set to April would otherwise become 1 May.
    currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
    currentCalendar.set(Calendar.MONTH, month);
    currentCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    // The old panel is swapped for a new one built on the adjusted date, at the same bounds.
    contentPanel.remove(getMyMonthPanel());
    myMonthPanel = new MyMonthPanel(this, currentCalendar.getTime());
    myMonthPanel.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
    myMonthPanel.setBounds(10, 60, 288, 130);
    contentPanel.add(getMyMonthPanel());
    repaint();
    revalidate();
    
    if (myDateField != null && !myDateField.getDate().equals(currentCalendar.getTime()))
      myDateField.changeDate(currentCalendar.getTime());
  }
  
  protected MyMonthPanel getMyMonthPanel()
  {
    if (myMonthPanel == null)
    {
      // The first panel is built from date; changeMonth replaces it later.
      myMonthPanel = new MyMonthPanel(this, date);
      myMonthPanel.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
      myMonthPanel.setBounds(10, 60, 288, 130);
    }
    return myMonthPanel;
  }
  
  protected MyMonthSelect getMyMonthSelect()
  {
    if (myMonthSelect == null)
    {
      myMonthSelect = new MyMonthSelect();
      myMonthSelect.setBounds(40, 11, 111, 24);
      myMonthSelect.addItemListener(new SelectMonthListener());
    }
    return myMonthSelect;
  }
  
  private class SelectMonthListener implements ItemListener
  {
    public SelectMonthListener()
    {
    }
    
    public void itemStateChanged(ItemEvent e)
    {
      // The combo also reports DESELECTED for the item it leaves; only the newly selected month is
      // acted on.
      if (e.getStateChange() != ItemEvent.SELECTED) return;
      changeMonth(getMyMonthSelect().getMonth());
    }
  }
  
  protected JLabel getLMonthBack()
  {
    if (lMonthBack == null)
    {
      lMonthBack = new JLabel("");
      lMonthBack.setIcon(new ImageIcon(MyMonthDialog.class.getResource("left.png")));
      lMonthBack.addMouseListener(new MouseAdapter()
      {
        public void mouseClicked(MouseEvent e1)
        {
          monthBack();
        }
      });
      lMonthBack.setBounds(17, 11, 22, 24);
    }
    return lMonthBack;
  }
  
  public void changeYear()
  {
    // The year comes from the field's getValue, which normalizes its text first. init then resyncs
    // the combo and panel, and changeMonth runs again with the combo's month.
    currentCalendar.set(Calendar.YEAR, getJFTYear().getValue());
    init();
    changeMonth(getMyMonthSelect().getMonth());
  }
  
  public void yearBack()
  {
    // Steps the shown year and lets changeYear read it back, e.g. 2024 becomes 2023.
    getJFTYear().setValue(getJFTYear().getValue() - 1);
    Debug.println("jFTYear:" + jFTYear.isEditable());
    changeYear();
  }
  
  public void yearNext()
  {
    getJFTYear().setValue(getJFTYear().getValue() + 1);
    changeYear();
  }
  
  public void monthBack()
  {
    // Calendar.add carries into the year and clamps the day: 31 March minus one month gives 28 or
    // 29 February, and January goes to December of the year before.
    currentCalendar.add(Calendar.MONTH, -1);
    init();
  }
  
  public void monthNext()
  {
    currentCalendar.add(Calendar.MONTH, 1);
    init();
  }
  
  public void today()
  {
    Calendar c = Calendar.getInstance();
    // Year and day of year are taken from today; the time of day in currentCalendar is kept.
    currentCalendar.set(Calendar.YEAR, c.get(Calendar.YEAR));
    currentCalendar.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR));
    init();
  }
  
  protected JLabel getLMonthNext()
  {
    if (lMonthNext == null)
    {
      lMonthNext = new JLabel("");
      lMonthNext.setIcon(new ImageIcon(MyMonthDialog.class.getResource("right.png")));
      lMonthNext.addMouseListener(new MouseAdapter()
      {
        public void mouseClicked(MouseEvent e)
        {
          monthNext();
        }
      });
      lMonthNext.setBounds(152, 11, 29, 24);
    }
    return lMonthNext;
  }
  
  protected MyIntField getJFTYear()
  {
    if (jFTYear == null)
    {
      jFTYear = new MyIntField();
      jFTYear.setFocusTraversalPolicyProvider(true);
      jFTYear.addKeyListener(new KeyAdapter()
      {
        public void keyReleased(KeyEvent k)
        {
          // Arrow keys step the year; any other released key, such as a typed digit, applies the
          // field's current text through changeYear.
          if (k.getKeyCode() == KeyEvent.VK_RIGHT || k.getKeyCode() == KeyEvent.VK_UP) yearNext();
          else if (k.getKeyCode() == KeyEvent.VK_LEFT || k.getKeyCode() == KeyEvent.VK_DOWN) yearBack();
          else
            changeYear();
        }
      });
      jFTYear.setBounds(220, 11, 50, 24);
    }
    return jFTYear;
  }
  
  protected JLabel getLYearBack()
  {
    if (lYearBack == null)
    {
      lYearBack = new JLabel("");
      lYearBack.setIcon(new ImageIcon(MyMonthDialog.class.getResource("left.png")));
      lYearBack.addMouseListener(new MouseAdapter()
      {
        public void mouseClicked(MouseEvent e)
        {
          yearBack();
        }
      });
      lYearBack.setBounds(196, 11, 22, 24);
    }
    return lYearBack;
  }
  
  protected JLabel getLYearNext()
  {
    if (lYearNext == null)
    {
      lYearNext = new JLabel("");
      lYearNext.setIcon(new ImageIcon(MyMonthDialog.class.getResource("right.png")));
      lYearNext.addMouseListener(new MouseAdapter()
      {
        public void mouseClicked(MouseEvent e)
        {
          yearNext();
        }
      });
      lYearNext.setBounds(271, 11, 29, 24);
    }
    return lYearNext;
  }
  
  protected JLabel getLToday()
  {
    if (lToday == null)
    {
      lToday = new JLabel("Heute");
      lToday.addMouseListener(new MouseAdapter()
      {
        public void mouseClicked(MouseEvent e)
        {
          today();
        }
      });
      lToday.setForeground(Color.BLUE);
      lToday.setBounds(10, 42, 46, 14);
    }
    return lToday;
  }
  
  @Override
  public void dispose()
  {
    // Notifies the field after the window is released.
    super.dispose();
    if (myDateField != null) myDateField.monthDialogClosed();
  }
}
