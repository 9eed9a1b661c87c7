/*
 * Models a row of eight counter digits, each cycling through its valid values, with a per-digit
 * filter flag that keeps a digit out of stepping and out of the output. step advances the first
 * unfiltered digit from a start position and carries into the next unfiltered one when that digit
 * wraps. getValue and getText read the digits back, with filtered digits shown as 0xf.
 */
package torronex.Device.MBus;

import torronex.Debug;

public class Counter
{
  int MAX = 8;
  CounterDigit[] counterDigit = new CounterDigit[MAX];
  boolean[] filter = new boolean[MAX];

  public Counter()
  {
    for (int i = 0; i < MAX; i++)
    {
      counterDigit[i] = new CounterDigit(i);
      filter[i] = true;
    }
  }

  public void clear()
  {
    for (int i = 0; i < MAX; i++)
    {
      counterDigit[i] = new CounterDigit(i);
      filter[i] = true;
    }
  }

  /**
   * Starting at start, this skips filtered digits and steps the first unfiltered one. If that
   * digit wrapped, the recursive call carries into the following unfiltered digit. When every
   * digit is filtered, as after construction or clear, nothing changes.
   */
  public boolean step(int start)
  {
    boolean ret = false;
    int i = 0;
    for (i = start; i < MAX; i++)
    {
      if (filter[i] == true)
      {
        continue;
      }
      if (counterDigit[i].step() == false)
      {
        step(i + 1);
      }
      break;
    }
    return ret;
  }

  public int[] getValue()
  {
    int[] va = new int[MAX];
    for (int i = 0; i < va.length; i++)
    {
      va[i] = 0xf;
    }

    for (int i = MAX - 1; i >= 0; i--)
    {
      if (filter[i] == false)
      {
        va[i] = counterDigit[i].getCounterValue().getValue();
      }

    }

    return va;

  }

  public String getText()
  {
    String ret = "";
    int[] v = getValue();
    for (int i = 0; i < v.length; i++)
    {
      // Each value becomes one hex character, so a fully filtered counter reads "ffffffff".
      ret = ret + Integer.toHexString(v[i]);
    }
    return ret;
  }

  public static void main(String[] args)
  {
    try
    {
      Debug.init();
      Counter counter = new Counter();
      int x = 0;
      do
      {
        x++;
        System.out.println(x + " " + counter.getText());
      }
      while (counter.step(0) == true);

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

}
