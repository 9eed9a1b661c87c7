/*
 * Small window that turns typed values into a date-time string shown in the time field. A
 * 13-character input, or 14 ending in L, is read as a plain long number. Otherwise the selected
 * radio button decides: space-separated hex bytes are read as big-endian seconds since 1 January
 * of the year in the year field, or as an M-Bus date-time or date decoded through MBusParser. The
 * Calc button and Enter in the bytes field both go through calc. Enter in the year field calls
 * calcTime directly, whichever radio button is selected.
 */
package torronex.Gui.Common;

import torronex.Device.Common.BitTool;
import torronex.Device.Common.MBus.MBusParser;
import torronex.Tools.Toolbox;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ByteTimeFrame extends JFrame
{
  
  private JLabel jahrLabel;

  private RTIntField jTFTimeBase;

  JTextField jTFBytes = new JTextField();
  JTextField jTFTime = new JTextField();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JButton jBEnd = new JButton();
  
  /**
   * Default year shown in the year field at start; calcTime overwrites it from the field on each
   * run.
   */
  int timeBase = 1970;

  private JRadioButton rbDefault;
  private JRadioButton rbMBusDateTime;

  /**
   * Makes the three radio buttons mutually exclusive; init adds them to it.
   */
  ButtonGroup group = new ButtonGroup();
  
  
  /**
   * jbInit must run first because it creates the year field through getJTFTimeBase, which setValue
   * then uses. bCalc and rbMBusDate are field initializers, so they already exist here.
   */
  public ByteTimeFrame()
  {
    try
    {    
      jbInit();
      jTFTimeBase.setValue(timeBase);
      this.getContentPane().add(getRbDefault(), null);
      this.getContentPane().add(getRbMBusDateTime(), null);
      bCalc.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){ calc();}});
    bCalc.setBounds(222, 40, 67, 23);
    getContentPane().add(bCalc);
    rbMBusDate.setBounds(148, 134, 133, 23);
    getContentPane().add(rbMBusDate);
      // Selects Default, so calc starts with one branch selected.
      init();
    }
    catch(Exception exception)
    {
      exception.printStackTrace();

    }
  }
  
  public void init()
  {
    group.add(getRbDefault());
    group.add(getRbMBusDateTime());
    group.add(rbMBusDate);
    getRbDefault().setSelected(true);      
  }
  
  private void jbInit() throws Exception
  {
    // Null layout: every component is placed by its setBounds call.
    this.getContentPane().setLayout(null);
    jTFBytes.addKeyListener(new ByteTimeFrame_jTFBytes_keyAdapter(this));
    jLabel1.setText("Bytes:");
    jLabel1.setBounds(new Rectangle(44, 12, 168, 19));
    jLabel2.setText("Zeit:");
    jLabel2.setBounds(new Rectangle(44, 146, 190, 23));
    jBEnd.setBounds(new Rectangle(109, 220, 142, 27));
    jBEnd.setText("Beenden");
    jBEnd.addActionListener(new ByteTimeFrame_jBEnd_actionAdapter(this));
    this.getContentPane().add(jBEnd, null);
    jTFBytes.setBounds(new Rectangle(44, 38, 168, 26));
    jTFTime.setBounds(new Rectangle(44, 175, 209, 26));
    this.getContentPane().add(jLabel2);
    this.getContentPane().add(jLabel1, null);
    this.getContentPane().add(jTFTime);
    this.getContentPane().add(jTFBytes);
    this.getContentPane().add(getJTFTimeBase());
    this.getContentPane().add(getJahrLabel());
  }

  /**
   * Lets the converter run as a standalone window.
   */
  public static void main(String[] args)
  {
    ByteTimeFrame bytetimeframe = new ByteTimeFrame();
    bytetimeframe.setBounds(150,100,500,500);
    bytetimeframe.setVisible(true);
  }

  public void jTFBytes_keyPressed(KeyEvent e)
  {
  
    if (e.getKeyCode() == KeyEvent.VK_ENTER) calc();
  }
  

  
  public void calc()
  {
    // The length test uses the untrimmed text; e.g. "1234567890123" (13 digits) or the same digits
    // followed by "L" take the long branch regardless of the radio buttons.
    if (jTFBytes.getText().length()==13 ||
        (jTFBytes.getText().length()==14 && jTFBytes.getText().toUpperCase().endsWith("L"))
        )
    {
      calcTimeLong();
    }
    else
    {  
      if (getRbDefault().isSelected())
      {        
        calcTime();
      }
      else if (getRbMBusDateTime().isSelected())
      {
        calcMBusDateTime();
      }
      else if (rbMBusDate.isSelected())
      {
        calcMBusDate();
      }
      
    }
  }
  

  public void jBEnd_actionPerformed(ActionEvent e)
  {
    dispose();
  }
  
  /**
   * Reads up to four hex tokens into b; extra tokens are ignored and missing ones stay zero. A
   * token that is not hex makes Integer.decode throw, and nothing here catches it. The parser is
   * built over a fixed byte string, and the result is getDate applied to the four bytes of b.
   */
  public void calcMBusDateTime()
  {

    String hex = jTFBytes.getText().trim();
    StringTokenizer s = new StringTokenizer(hex," ");
    String h = null;
    long t = 0;
    byte[] b = new byte[4];
    int i = 0;
   
    while (s.hasMoreTokens() && i<4)
    {
      h = s.nextToken();
      b[i]  = BitTool.convertToByte(Integer.decode("0x"+h).intValue());
      ++i;
    }
    
    String pt = "68 56 56 68 08 09 72 90 12 00 14 77 04 14 07 E0 10 00 00 0C 78 90 12 00 14 0D 7C 08 44 49 20 2E 74 73 75 63 0A 30 30 30 30 30 30 30 30 30 30 04 6D 35 0A 0A 23 02 7C 09 65 6D 69 74 20 2E 74 61 62 03 0E 04 13 06 85 0E 00 04 93 7F 00 00 00 00 44 13 66 4D 0E 00 0F 00 00 1F C3 16";
    byte[] bd = BitTool.getBytesFromHex(pt);
    MBusParser parser = new MBusParser(0,bd);
    
    String st = Toolbox.getTimeString("dd.MM.yyyy HH:mm:ss",parser.getDate(b,0,4,false));
        
    jTFTime.setText(st);

  }
  
  /**
   * Same token handling as calcMBusDateTime, but only the first three bytes are passed to getDate
   * and only the date is shown.
   */
  public void calcMBusDate()
  {

    String hex = jTFBytes.getText().trim();
    StringTokenizer s = new StringTokenizer(hex," ");
    String h = null;
    long t = 0;
    byte[] b = new byte[4];
    int i = 0;
   
    while (s.hasMoreTokens() && i<4)
    {
      h = s.nextToken();
      b[i]  = BitTool.convertToByte(Integer.decode("0x"+h).intValue());
      ++i;
    }
    
    String pt = "68 56 56 68 08 09 72 90 12 00 14 77 04 14 07 E0 10 00 00 0C 78 90 12 00 14 0D 7C 08 44 49 20 2E 74 73 75 63 0A 30 30 30 30 30 30 30 30 30 30 04 6D 35 0A 0A 23 02 7C 09 65 6D 69 74 20 2E 74 61 62 03 0E 04 13 06 85 0E 00 04 93 7F 00 00 00 00 44 13 66 4D 0E 00 0F 00 00 1F C3 16";
    byte[] bd = BitTool.getBytesFromHex(pt);
    MBusParser parser = new MBusParser(0,bd);
    
    String st = Toolbox.getTimeString("dd.MM.yyyy",parser.getDate(b,0,3,false));
        
    jTFTime.setText(st);

  }


  /**
   * Each hex token is weighted by 256^(3-p), so the first token is most significant; e.g. "00 00
   * 01 00" gives 0 + 0 + 1*256 + 0 = 256 seconds after the base year began.
   */
  public void calcTime()
  {
    timeBase = jTFTimeBase.getInt();
    String hex = jTFBytes.getText().trim();
    StringTokenizer s = new StringTokenizer(hex," ");
    String h = null;
    long t = 0;
    int p = 0;
    
    while (s.hasMoreTokens())
    {
      h = s.nextToken();
      int i = Integer.decode("0x"+h);
      t = (long) (t+i*Math.pow(256,3-p));
      p++;
    }
  
    // Base moment is midnight on 1 January of timeBase in the default time zone.
    Calendar c = Calendar.getInstance();
    c.set(Calendar.YEAR,timeBase);
    c.set(Calendar.MONTH,0);
    c.set(Calendar.DATE,1);
    c.set(Calendar.HOUR_OF_DAY,0);
    c.set(Calendar.MINUTE,0);
    c.set(Calendar.SECOND,0);
    c.set(Calendar.MILLISECOND,0);
    
    // Calendar.add takes an int, so large counts are added in two parts; e.g. t = 2,100,000,000
    // adds 100,000,000 and then 2,000,000,000 seconds.
    if (t>2000000000)
    {
      int t1 = (int) (t-2000000000);
      c.add(Calendar.SECOND,t1);
      c.add(Calendar.SECOND,2000000000);
    }
    else
    {
      c.add(Calendar.SECOND,(int) t); 
    } 
    
    String st = Toolbox.getTimeString("dd.MM.yyyy HH:mm:ss",c.getTime());
        
    jTFTime.setText(st);
  }
  
  
  /**
   * Strips one trailing L and parses the rest as a long for Toolbox.getTimeString. A parse failure
   * is printed and leaves the time field unchanged.
   */
  public void calcTimeLong()
  {
    try
    {
      String s = jTFBytes.getText().trim();
      if (s.toUpperCase().endsWith("L")) s = s.substring(0,s.length()-1);
      
      long t = Long.parseLong(s);
      
      String st = Toolbox.getTimeString("dd.MM.yyyy HH:mm:ss",t);
        
      jTFTime.setText(st);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }


  /**
   * Lazy getter; the key listener is attached only once, when the field is first created.
   */
  protected RTIntField getJTFTimeBase()
  {
    if (jTFTimeBase == null)
    {
      jTFTimeBase = new RTIntField();
      jTFTimeBase.addKeyListener(new JTFTimeBaseKeyListener());
      jTFTimeBase.setBounds(44,98, 79, 20);
    }
    return jTFTimeBase;
  }
  
  
  /**
   * Enter here always uses the seconds-since-year conversion, skipping both the length check and
   * the radio selection in calc.
   */
  private class JTFTimeBaseKeyListener extends KeyAdapter
  {
    public void keyReleased(KeyEvent e)
    {
      if (e.getKeyCode() == KeyEvent.VK_ENTER)
      {
        calcTime();
      }
    }

  }
  protected final JButton bCalc = new JButton("Calc");
  protected JLabel getJahrLabel()
  {
    if (jahrLabel == null)
    {
      jahrLabel = new JLabel();
      jahrLabel.setText("Jahr:");
      jahrLabel.setBounds(new Rectangle(44,78,126,14));
    }
    return jahrLabel;
  }
  /**
   * Created eagerly, unlike the other two radio buttons, which come from lazy getters.
   */
  protected final JRadioButton rbMBusDate = new JRadioButton("MBus-Date");

  protected JRadioButton getRbDefault()
  {
    if (rbDefault == null)
    {
      rbDefault = new JRadioButton("Default");
      rbDefault.setBounds(148, 82, 109, 23);
    }
    return rbDefault;
  }
  protected JRadioButton getRbMBusDateTime()
  {
    if (rbMBusDateTime == null)
    {
      rbMBusDateTime = new JRadioButton("MBus-DateTime");
      rbMBusDateTime.setBounds(148, 108, 133, 23);
    }
    return rbMBusDateTime;
  }
}
