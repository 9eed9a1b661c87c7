/*
 * Plain holder for one decoded data record: its coding fields, value, unit text, free text, time
 * and scaling factor.
 */
package torronex.Device.MBus;

public class ResultSet
{

  int DIF = 0;
  public int DIFE = 0;
  public int VIF = 0;
  public int InstMaxMinErr = 0;
  public int StorageNumber = 0;
  public int Tariff = 0;
  public int Type = 0;
  public int VIFE = 0;
  public int Unit = 0;
  String unitText = null;
  protected double value = 0;
  private String text = "";
  long time = 0;
  /**
   * Starts at 1, unlike MBusChannel's factor, which starts at 0.
   */
  double factor = 1;

  public ResultSet()
  {

  }

  public void setFactor(double factor)
  {
    this.factor = factor;
  }

  public double getFactor()
  {
    return factor;
  }

  public double getValue()
  {
    return value;
  }

  /**
   * The int is stored widened to double.
   */
  public void setValue(int value)
  {
    this.value = value;
  }

  public void setValue(double value)
  {
    this.value = value;
  }

  public void setUnitText(String text)
  {
    this.unitText = text;
  }

  public String getUnitText()
  {
    return unitText;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  public String getText()
  {
    return text;
  }

}
