/*
 * Keeps recent LogData entries in one shared in-memory list with a size cap. The add methods
 * append entries and drop the oldest once past a cap. The list(...) queries pick matching entries,
 * return them sorted by creation id and remove them from the store, so each entry is handed out
 * once. stopLogging mutes the add paths for a minute.
 */
package torronex.Log;

import torronex.Log.Gui.LogBuffer;
import torronex.Port;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LogCenter 
{
	static LogCenter logCenter = null;
	static boolean stopLogging = false;
	/**
	 * Largest byte chunk that realAdd stores as one entry.
	 */
	static int MAX = 10000;
  ArrayList<LogData> list = new ArrayList<LogData>();

  
  public static LogCenter getDefault()
  {
    if (logCenter == null)
       logCenter = new LogCenter();
  	return logCenter;
  }

  // ----------------------------------------------------------
  
  public void add(int type, Port port, String text)
  {
    // Ignored while logging is stopped; beyond 100 entries, the oldest are removed first.
    if (stopLogging == false)
    {
      list.add(new LogData(type, port, text));

      while (list.size() > 100)
      {
        list.remove(0);
      }
    }
  }

  
  /**
   * Stores nothing here; the bytes go to LogBuffer's default instance instead.
   */
  public void add(int type, Port port, String description, byte[] b)
  {
  	LogBuffer.getDefault().add(type, port, description, b);
  }

  public void realAdd(int type, Port port, String description, byte[] b)
  {
    try
    {
  		if (stopLogging == false)
  		{
  		  // Arrays of MAX bytes or more are split, so 25000 bytes become entries of 10000, 10000
  		  // and 5000 bytes with the same type, port and description. LogData copies the bytes, so
  		  // refilling n does not alter entries already added.
  		  if (b.length >= MAX)
  		  {
  			  byte[] n = new byte[MAX];
  			  int l = MAX;
  			 
  			  // split into chunks of at most MAX bytes
  			  for (int i = 0; i < b.length; i+=MAX)
  			  {
  			     if (b.length - i < MAX)
  			     {
  			     	l = b.length - i;
  			     	n = new byte[l];
  			     }
  		        
  			     System.arraycopy(b, i, n, 0, l);
  	        list.add(new LogData(type, port, description, n));
  			  }
  		  }
  		  else
  			  list.add(new LogData(type, port, description, b));
  		}
    
      // This path caps the store at 200 entries, and the trimming runs even while logging is
      // stopped.
      while (list.size() > 200)
      {
      	try
      	{
      	  list.remove(0);
        }
      	catch (Exception e)
      	{
      		e.printStackTrace();
        }
      }
    }
    catch (Exception e)
    {
     e.printStackTrace();
    }
  }
  
  /**
   * Null-aware equality: two nulls count as equal, and one null against a string does not.
   */
  public boolean isEqual(String s1, String s2)
  {
    if (s1 == null && s2 == null)
      return true;
    else if (s1 == null && s2 != null)
      return false;
    else if (s1 != null && s2 == null)
      return false;
    else
      return s1.equals(s2);
  }

  public void add(int type, Port port, String description, String text)
  {
    if (stopLogging == false)
    {
      list.add(new LogData(type, port, description, text));

      while (list.size() > 100)
      {
      	try
      	{
      	  list.remove(0);
        }
      	catch (Exception e)
      	{
      		e.printStackTrace();
      	}
      }
    }
  }

  public ArrayList<LogData> list()
  {
  	return list;
  }
  
  /**
   * Sorts the whole store by id, then returns the entries on the port whose time satisfies from <
   * time <= till. Type must match, unless it is ALL_DATA, which matches any type. The returned
   * entries are removed from the store.
   */
  public ArrayList<LogData> list(int type, String portName, long from , long till)
  {
    ArrayList<LogData> ret = new ArrayList<LogData>();
    
    sortByID(list);
    
    for (LogData d : list)
    {
    	if (checkPort(d, portName))
    	{
        if ((d.getType() == type || type == LogData.ALL_DATA) && d.getTime() > from && d.getTime() <= till)
           ret.add(d);
      }
    }
    
    list.removeAll(ret);
    return ret;
  }
  
  public boolean checkPort(LogData d, String portName)
  {
  	boolean ret = false;
  	
  	// A null or one-character port name matches every entry.
  	if (portName == null || portName.length() < 2)
  	  ret = true;
  	else if (d.getPortName().equals(portName))
  		ret = true;
  	
  	return ret; 
  }
  
  /**
   * Walks from the newest end and collects up to count entries of the type. A count of zero or
   * less still returns one match, because the check comes after the first add. The result is
   * re-sorted oldest first and removed from the store.
   */
  public ArrayList<LogData> list(int type, int count)
  {
    ArrayList<LogData> ret = new ArrayList<LogData>();
    
    // check backwards: take the newest 'count' lines of this type
    
    LogData d = null;
    int c = 0;
    for (int i = list.size() - 1; i >= 0; i--)
    {
    	d = list.get(i);
      if (d.getType() == type)
      {
        ret.add(d);
        c++;
        if (c >= count)
          break;
      }
    }
    
    sortByID(ret);
    
    list.removeAll(ret);

    return ret;
  }
  
  /**
   * Works like list(type, count), with each entry also filtered through checkPort.
   */
  public ArrayList<LogData> list(int type, String portName, int count)
  {
    ArrayList<LogData> ret = new ArrayList<LogData>();
    
    // check backwards: take the newest 'count' lines of this type
    
    LogData d = null;
    int c = 0;
    for (int i = list.size() - 1; i >= 0; i--)
    {
    	d = list.get(i);
      if (checkPort(d, portName) && d.getType() == type)
      {
        ret.add(d);
        c++;
        if (c >= count)
          break;
      }
    }
    
    sortByID(ret);
    
    list.removeAll(ret);

    return ret;
  }

  /**
   * Takes the newest count entries of any type, returns them oldest first and removes them from
   * the store.
   */
  public ArrayList<LogData> list(int count)
  {
    ArrayList<LogData> ret = new ArrayList<LogData>();
    
    // check backwards: take the newest 'count' lines
    
    LogData d = null;
    int c = 0;
    for (int i = list.size() - 1; i >= 0; i--)
    {
    	d = list.get(i);
      ret.add(d);
      c++;
      if (c >= count)
        break;
    }
 
    sortByID(ret);
    
    list.removeAll(ret);
    return ret;
  }
  
  /**
   * Orders entries by ascending id, which is creation order because ids come from an incrementing
   * counter.
   */
  public synchronized static void sortByID(ArrayList<LogData> list)
  {
     // sort ArrayList
		 Comparator<LogData> myComparator = new Comparator<LogData>()
		 {
       public int compare(LogData o1, LogData o2)
	     {
         int result;
         result = (int)(o1.getID() - o2.getID());
         return result;
       }
		 };

		 Collections.sort(list, myComparator);
	}
  
  /**
   * Sets the shared flag at once and starts a thread that clears it after 60 seconds. Calling
   * again while stopped starts a second timer.
   */
  public void stopLogging()
  {
  	stopLogging = true;
  	
  	Thread t = new Thread("LogCenterStopLog")
  	{
  		public void run()
  		{
  			try 
  			{
					Thread.sleep(60000);
				} 
  			catch (InterruptedException e)
  			{
  				e.printStackTrace();
				}
  			stopLogging = false;
  		}
  	};
  	t.start();
  }
}
