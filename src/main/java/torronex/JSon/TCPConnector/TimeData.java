/*
 * One sample: a timestamp and the channel values taken at it, kept in header order.
 */
package torronex.JSon.TCPConnector;

import torronex.Tools.Toolbox;

import java.util.Date;

public class TimeData
{
  Date time = null;
  double value[] = null;
  
  public TimeData(Date time, double[] value)
  {
  	this.time = time;
  	this.value = value;
  }
  
  /**
   * timeUTC is in epoch milliseconds, as the connector's reads pass it.
   */
  public TimeData(long timeUTC, double value[])
  {
  	time = new Date(timeUTC);
  	this.value = value;
  }
  
  public Date getTime()
  {
  	return time;
  }
  
  public void setTime(Date time)
  {
  	this.time = time;
  }

  public double[] getValueArray()
  {
  	return value;
  }
  
  public String getTimeString()
  {
  	// Formats the timestamp with a year-month-day hour:minute:second pattern through Toolbox.
  	return Toolbox.getTimeString("yyyy-MM-dd HH:mm:ss", time);
  }
}
