/*
 * Wraps an int. isValid returns true for every value, and nothing checks that the value lies in 0
 * to 9.
 */
package torronex.Device.MBus;

/**
 * One value (0 to 9) that a CounterDigit can take; every value is valid.
 */
public class CounterValue
{
  int value = 0;

  public CounterValue(int value)
  {
    this.value = value;
  }

  public boolean isValid()
  {
    return true;
  }

  public int getValue()
  {
    return value;
  }
}
