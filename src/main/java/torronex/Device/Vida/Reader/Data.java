/*
 * Carries one decoded channel value and the byte count it took.
 */
package torronex.Device.Vida.Reader;

class Data
{
  public Data()
  {

  }

  public double value = 0;
  public int    length = 0;
}
