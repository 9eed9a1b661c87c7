/*
 * Holds one decoded record: its DIF/VIF coding fields, a numeric value with a scale factor, unit
 * text, free text and a time.
 */
package torronex.Device.MBusSocmec;

public class ResultSet {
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
	 * The factor starts at 1.0, so a value counts as unscaled until setFactor is called.
	 */
	double factor = 1.0;

	public void setFactor(double aFactor) {
		factor = aFactor;
	}

	public double getFactor() {
		return factor;
	}

	public double getValue() {
		return value;
	}

	public void setValue(int aValue) {
		value = aValue;
	}

	public void setValue(double aValue) {
		value = aValue;
	}

	public void setUnitText(String aUnitText) {
		unitText = aUnitText;
	}

	public String getUnitText() {
		return unitText;
	}

	public void setText(String aText) {
		text = aText;
	}

	public String getText() {
		return text;
	}

}
