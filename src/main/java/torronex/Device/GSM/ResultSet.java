/*
 * Holds one decoded value with its coding fields, unit text, free text and scaling factor; it only
 * stores what callers set and converts nothing itself.
 */
package torronex.Device.GSM;

public class ResultSet {
	int DIF = 0;

	public int DIFE = 0;

	public int VIF = 0;

	public int VIFE = 0;

	public int InstMaxMinErr = 0;

	public int StorageNumber = 0;

	public int Tariff = 0;

	public int Type = 0;

	public int Unit = 0;

	/**
	 * This starts null, unlike text, which starts as an empty string.
	 */
	String unitText = null;

	protected double value = 0.0;

	private String text = "";

	long time = 0L;

	/**
	 * The factor defaults to 1.0; getValue returns the stored value without applying it.
	 */
	double factor = 1.0;

	public ResultSet() {
	}

	public void setFactor(double factor) {
		this.factor = factor;
	}

	public double getFactor() {
		return factor;
	}

	public double getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public void setUnitText(String text) {
		this.unitText = text;
	}

	public String getUnitText() {
		return this.unitText;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}

	public void setDIF(int dif) {
		this.DIF = dif;
	}
}
