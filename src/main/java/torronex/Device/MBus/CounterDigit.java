/*
 * One counter position holding ten CounterValue entries built from 0 to 9, with pos selecting the
 * current one and starting at the first.
 */
package torronex.Device.MBus;

import java.util.ArrayList;

public class CounterDigit
{
  ArrayList<CounterValue> list = new ArrayList<CounterValue>();
  int index = 0;
  int pos = 0;

  public CounterDigit(int index)
  {
    this.index = index;
    for (int i = 0; i < 10; i++)
    {
      list.add(new CounterValue(i));
    }
    pos = 0;
  }

  /**
   * Returns false only when pos ran past the last entry and wrapped to 0, which Counter uses as
   * its carry.
   */
  public boolean step()
  {
    boolean ret = true;
    CounterValue v = null;
    // advance to the next valid value, wrapping around at the end
    do
    {
      pos++;
      if (pos >= list.size())
      {
        pos = 0;
        ret = false;
      }
      v = list.get(pos);
    }
    while (v == null || v.isValid() == false);

    return ret;
  }

  public CounterValue getCounterValue()
  {
    return list.get(pos);
  }

}
