/*
 * Edits the schedule of a device's job 0: interval, weekday or month day, hour, minute and an end
 * date. The device constructor loads or creates the job, builds the layout in jbInit and then
 * copies the job into the controls through init. save reads the controls back into the job, raises
 * the change flags and stores it. The interval box's item listener enables the weekday or the
 * month-day box, and save takes the day only from an enabled box.
 */
package torronex.Gui.Device.Job;

import torronex.Gui.Common.MyCalendar.MyDateField;
import torronex.Gui.Device.DeviceSubPanel;

import frontoffice.Database.Communication.Computer;
import frontoffice.Database.Communication.Device;
import frontoffice.Database.DBFactory;
import frontoffice.Database.Service.Job;
import frontoffice.Database.SysPara;
import torronex.Tools.Toolbox;

import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.net.InetAddress;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Panel um Zeitvorgaben für einen Job zu definieren.
 * 
 */

public class JobInputPanel extends DeviceSubPanel
{

	private static final long serialVersionUID = 9108056335784424462L;
	DBFactory factory = null;
  JLabel jLabel3 = new JLabel();
  JobPeriodSelect jCBPeriod = new JobPeriodSelect();
  JFrame frame = null;
  Job job = null;

  JLabel jLabel1 = new JLabel();
  JobWeekDaySelect jobWeekDaySelect1 = new JobWeekDaySelect();
  JobMonthDaySelect jobMonthDaySelect1 = new JobMonthDaySelect();
  JLabel jLabel4 = new JLabel();
  JobHourSelect jobHourSelect1 = new JobHourSelect();
  JLabel jLabel5 = new JLabel();
  JButton jBJobLog = new JButton();
  JobMinuteSelect jobMinuteSelect1 = new JobMinuteSelect();
  JLabel jLabel6 = new JLabel();
  long lockTime = 0;
  
  /**
   * Builds only the layout; factory, frame and job stay null here.
   */
  public JobInputPanel()
  {
    try
    {
      jbInit();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public Job getJob()
  {
    return job;
  }
  
  public JobInputPanel(JFrame frame, Device device)
  {
    factory = device.getDBFactory();
    this.frame = frame;
    try
    {
      // The filled combo boxes must replace the placeholder ones from the field initializers
      // before jbInit adds them to the panel; otherwise the placeholders would be the ones shown.
      jobWeekDaySelect1 = new JobWeekDaySelect(true);
      jobMonthDaySelect1 = new JobMonthDaySelect(true);
      jobHourSelect1 = new JobHourSelect(true);
      jobMinuteSelect1 = new JobMinuteSelect(true);
      
      job = device.getJob(0);
      if(job==null)
      {
        job = device.getJob(0);
      }    
      // A missing job is created with the factory's computer and interval "Tag" preselected, and
      // it is stored at once only if the device already exists.
      if(job==null)
      {
        job = factory.createJob(device,0); 
        job.setComputer(factory.getComputer());
        jCBPeriod.select(1);
        jobWeekDaySelect1.select(1);
        if(device.exists())
        {
          job.store();
        }
      }
      // Layout comes first, then init copies the stored job values into the placed controls.
      jbInit();
      init();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception
  {
    // With a null layout, each component is placed by fixed pixel bounds, and each label sits just
    // above its box.
    this.setLayout(null);
    jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 13));
    jLabel3.setText("Intervall:");
    jLabel3.setBounds(new Rectangle(29, 17, 150, 22));
    jCBPeriod.setBounds(new Rectangle(29, 41, 150, 22));
    jCBPeriod.addItemListener(new JobInputPanel_jCBPeriod_itemAdapter(this));
    jLabel1.setText("Wochentag:");
    jLabel1.setBounds(new Rectangle(29, 129, 150, 22));
    jobWeekDaySelect1.setBounds(new Rectangle(29, 152, 150, 22));
    jobWeekDaySelect1.addItemListener(new JobInputPanel_jobWeekDaySelect1_itemAdapter(this));
    jobMonthDaySelect1.setBounds(new Rectangle(29, 106, 147, 22));
    jLabel4.setText("Tag:");
    jLabel4.setBounds(new Rectangle(29, 81, 144, 22));
    jobHourSelect1.setBounds(new Rectangle(201, 106, 147, 22));
    jLabel5.setText("Stunde:");
    jLabel5.setBounds(new Rectangle(201, 84, 152, 22));
    jBJobLog.setBounds(new Rectangle(29, 197, 127, 23));
    jBJobLog.setText("Status");
    jBJobLog.addActionListener(new JobInputPanel_jBJobLog_actionAdapter(this));
    jobMinuteSelect1.setBounds(new Rectangle(201, 152, 147, 22));
    jobMinuteSelect1.addFocusListener(new JobInputPanel_jobMinuteSelect1_focusAdapter(this));
    jLabel6.setText("Minute:");
    jLabel6.setBounds(new Rectangle(201, 134, 145, 18));
    this.add(jLabel3, null);
    this.add(jCBPeriod, null);
    this.add(jLabel1, null);
    this.add(jobWeekDaySelect1, null);
    this.add(jBJobLog, null);
    this.add(jobMonthDaySelect1, null);
    this.add(jLabel5, null);
    this.add(jobHourSelect1, null);
    this.add(jobMinuteSelect1, null);
    this.add(jLabel6, null);
    this.add(jLabel4, null);
    this.add(getLblNewLabel());
    this.add(getRtValidTill());
    this.add(getBClearDate());
  }

  @Override
  public void init()
  {
        // A period of 0 or less leaves the controls as they are; period 2 selects "Woche", hands
        // the day to the weekday box and disables the month box.
        if(job.getPeriod()>0)
        {
          jCBPeriod.select(job.getPeriod());
          // 3 = Monat, 2 = Woche
          if(job.getPeriod()==3)
          {
            jobWeekDaySelect1.setEnabled(false);
            jobMonthDaySelect1.select(job.getDay());
          }
          else if(job.getPeriod()==2)
          {
            jobWeekDaySelect1.select(job.getDay());
            jobMonthDaySelect1.setEnabled(false);
          }
          else
          {
            jobWeekDaySelect1.setEnabled(false);
            jobMonthDaySelect1.setEnabled(false);
          }
          jobHourSelect1.select(job.getHour());
          jobMinuteSelect1.select(job.getMinute());
        }
        // Stored end times at or below 1000000 ms are reset to 0 in the field, matching what the
        // clear button produces.
        if(job.getValidTill()>1000000)
        {
          getRtValidTill().setDate(job.getValidTill());  
        }
        else
        {
          getRtValidTill().setDate(0);
        }
  }

  @Override
  public void save()
  {
    try
    {
          // Control values are copied only for a valid job; the flag and store steps below run
          // either way.
          if(job.isValid())
          {
		          job.setPeriod(jCBPeriod.getPeriod());
		          job.setHour(jobHourSelect1.getHour());
		          job.setMinute(jobMinuteSelect1.getMinute());
		          // If both day boxes are enabled, the month day is written last and wins.
		          if(jobWeekDaySelect1.isEnabled())
		          {
		            job.setDay(jobWeekDaySelect1.getDay());
		          }
		          if(jobMonthDaySelect1.isEnabled())
		          {
		            job.setDay(jobMonthDaySelect1.getMonthDay());
		          }
		          // The local host name and address are used to look up the computer record for
		          // the job.
		          InetAddress inetAddress = Toolbox.getHost();
		          String computerName = inetAddress.getHostName();
		          String computerIP = inetAddress.getHostAddress();
		          if(computerName.equalsIgnoreCase("localhost")==false)
		          {
		            // Rechner nur zuordnen, wenn der Host nicht localhost ist
		            Computer computer = factory.findComputer(computerName, computerIP);
		            job.setComputer(computer);
		          }
              // The clear button sets the field to new Date(0), so a cleared end date is stored as
              // 0.
              job.setValidTill(getRtValidTill().getDate().getTime());
          }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    // Separate try blocks let the change flags and the store run even if an earlier step throws.
    try
    {
      if(job.getDevice()!=null)
      {      
	      Device.setDevicesChanged(factory, true);
      }
      // JOBS_CHANGED records the job's dirty state as read before store is called.
      SysPara.setValue(factory, "JOBS_CHANGED", job.isDirty());
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }    
    try
    {
      job.store();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  void jCBPeriod_itemStateChanged(ItemEvent e)
  {
    // Only the newly selected item is handled, and the deselect event is ignored; the list index
    // decides here, and it agrees with the period code only for "Woche" and "Monat".
    if(e.getStateChange()==ItemEvent.SELECTED)
    {
      // Index 3 = Monat, Index 2 = Woche
      if(jCBPeriod.getSelectedIndex()==3)
      {
        jobWeekDaySelect1.setEnabled(false);
        jobMonthDaySelect1.setEnabled(true);
      }
      else if(jCBPeriod.getSelectedIndex()==2)
      {
        jobWeekDaySelect1.setEnabled(true);
        jobMonthDaySelect1.setEnabled(false);
      }
      else
      {
        jobWeekDaySelect1.setEnabled(false);
        jobMonthDaySelect1.setEnabled(false);
      }
    }
  }

  public void jobWeekDaySelect1_itemStateChanged(ItemEvent e)
  {
    e.getStateChange();
  }

  public void jBJobLog_actionPerformed(ActionEvent e)
  {
    // Needs frame, so it works only after the device constructor; the modal dialog gets a fixed
    // 400 by 400 size after pack, sits 100 px from the frame's corner, and setVisible blocks until
    // it closes.
    JobLogDialog d = new JobLogDialog(frame,"Joblog",true,job);
    d.pack();
    d.setSize(400,400);
    d.setLocation(frame.getX()+100,frame.getY()+100);
    d.setVisible(true);
  }

  public void jobMinuteSelect1_focusLost(FocusEvent e)
  {
    // Marks a moment one second after the minute box lost focus.
    lockTime = System.currentTimeMillis() + 1000;
  }

  public void jobMinuteSelect1_focusGained(FocusEvent e)
  {
    lockTime = System.currentTimeMillis() + 1000;
  }

  public void selectHour(int hour)
  {
    // Values outside 0 to 23 leave hour 0 selected.
    jobHourSelect1.select(hour);
  }

  @Override
  public void removeListener()
  {
  }

  @Override
  public void dataChanged(Object source, int flags)
  {
  }

  @Override
  public String getPanelName()
  {
    return "Job";
  }

  @Override
  public void initComponents()
  {
  }

  @Override
  public void setActive()
  {
  }

  @Override
  public void setInActive()
  {
  }
  private JLabel lblNewLabel;
  private MyDateField rtValidTill;
  private JButton bClearDate;

  /**
   * Each lazy getter creates its control on the first call; jbInit calls them, so later calls
   * return the same placed instance.
   */
  protected JLabel getLblNewLabel() {
  	if (lblNewLabel == null) {
  		lblNewLabel = new JLabel("Aktiv bis zum:");
  		lblNewLabel.setBounds(201, 22, 147, 14);
  	}
  	return lblNewLabel;
  }
  protected MyDateField getRtValidTill() {
  	if (rtValidTill == null) {
  		rtValidTill = new MyDateField();
  		rtValidTill.setBounds(201, 42, 183, 20);
  	}
  	return rtValidTill;
  }
  protected JButton getBClearDate() {
  	if (bClearDate == null) {
  		bClearDate = new JButton("X");
  		bClearDate.addActionListener(new ActionListener() {
  			@Override
  			public void actionPerformed(ActionEvent arg0) {
  					// Sets the epoch as the end date, which save writes as 0 and init treats as no
  					// end date.
  					getRtValidTill().setDate(new Date(0));
  			}
  		});
  		bClearDate.setMargin(new Insets(2, 2, 2, 2));
  		bClearDate.setBounds(388, 42, 29, 20);
  	}
  	return bClearDate;
  }
}
