/*
 * Merges consecutive log entries that share a type, port name and description into one byte array,
 * and forwards each merged block to LogCenter.realAdd from a single background thread. add appends
 * incoming bytes to the pending buffer. When an entry's metadata differs from the pending block,
 * add counts down the latch, so run flushes the old block before the new bytes join. Otherwise run
 * flushes on its own every 2 seconds. While a flush is running, isSend makes add pause.
 */
package torronex.Log.Gui;

import torronex.Log.LogCenter;
import torronex.Port;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LogBuffer extends Thread
{
  /**
   * Shared instance, created and started on the first getDefault call.
   */
  static   LogBuffer logBuffer  = null;

  int      lastType             = -1;
  Port     lastPort             = null;
  String   lastDescription      =  null;
  /**
   * Bytes not yet forwarded; null means nothing is pending.
   */
  byte[]   data                 = null;

  boolean  isSend               = false;
  boolean  active               = true;

  CountDownLatch latch          = null;

  private final Object dataLock = new Object();


  public static LogBuffer getDefault()
  {
    if(logBuffer == null)
    {
      logBuffer = new LogBuffer();
      logBuffer.start();
    }
    return logBuffer;
  }


  /**
   * Compares strings even when they are null: two nulls count as equal, and exactly one null
   * counts as different.
   */
  public boolean isEqual(String s1, String s2)
  {
    if(s1 == null && s2 == null)
    {
      return true;
    }
    else
    if(s1 == null && s2 != null)
    {
      return false;
    }
    else
    if(s1 != null && s2 == null)
    {
      return false;
    }
    else
    {
      return s1.equals(s2);
    }
  }

  /**
   * Polls every 20 ms while a flush runs and gives up after 100 polls, about two seconds, so add
   * never waits without end.
   */
  public void waitForSend()
  {
    int x = 0;
    while(isSend && x++ < 100)
    {
      try
      {
        sleep(20);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
  }


  public void add(int type, Port port, String description, byte[] b)
  {
    waitForSend();

    if(data != null && lastPort != null)
    {
      // A change of type, port name or description pushes the pending block out first, so each
      // forwarded block carries one set of metadata.
      if(lastType != type || !isEqual(lastPort.getName(), port.getName()) ||
         !isEqual(lastDescription, description))
      {
        isSend = true;
        if(latch != null)
        {
          latch.countDown();
        }
        waitForSend();
      }
    }

    // run() takes and clears data under the same lock
    synchronized(dataLock)
    {
    byte[] old = data;
    if(old == null)
    {
      byte[] buffer = new byte[b.length];
      System.arraycopy(b, 0, buffer, 0, b.length);
      data = buffer;
    }
    else
    {
      // Example: with 3 bytes pending and 2 added, the new 5-byte array holds the old bytes
      // followed by the new ones.
      byte[] buffer = new byte[b.length + old.length];
      System.arraycopy(old, 0, buffer, 0, old.length);
      System.arraycopy(b, 0, buffer, old.length, b.length);
      data = buffer;
    }

    lastType        = type;
    lastPort        = port;
    lastDescription = description;
    }
  }

  public void run()
  {
    while(active)
    {
      // A fresh latch each cycle, so a countDown from add wakes only the current wait.
      latch = new CountDownLatch(1);
      try
      {
        latch.await(2000, TimeUnit.MILLISECONDS);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }

      byte[] toSend;
      int    type;
      Port   port;
      String description;
      synchronized(dataLock)
      {
        toSend        = data;
        data          = null;
        // The metadata is taken together with the bytes, so the block keeps the type, port and
        // description it was collected under.
        type          = lastType;
        port          = lastPort;
        description   = lastDescription;
      }
      if(toSend != null)
      {
        isSend = true;
        LogCenter.getDefault().realAdd(type, port, description, toSend);
      }
      // Cleared even when nothing was sent, which releases any add waiting in waitForSend.
      isSend = false;
    }
  }

  public LogBuffer()
  {
  }

  public static void main(String[] args)
  {
  }
}
