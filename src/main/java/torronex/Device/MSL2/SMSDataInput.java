/*
 * Maps a record with the number at 0, SMS text 1–30, leitungsBruchText 31–60, modus at 61,
 * hysterese_kommend and hysterese_gehend at 62 and 64, and the two current states at 66 and 67.
 * Both texts are trimmed on read.
 */
package torronex.Device.MSL2;

public class SMSDataInput extends SMSData
{
	/**
	 * Values kept in modus and written to byte 61.
	 */
	public static final int MODUS_NO = 0;
	public static final int  MODUS_NC = 1;

	String leitungsBruchText = "";
	int modus = 0;
	int aktuellerZustand = 0;
	int aktuellerZustandLeitungsbruch = 0;

	public SMSDataInput(int smsNr)
	{
		super(smsNr);
	}

	public String getLeitungsBruchText()
	{
		if (leitungsBruchText != null)
			return leitungsBruchText.trim();
		else return "";
	}

	public void setLeitungsBruchText(String leitungsBruchText)
	{
		this.leitungsBruchText = leitungsBruchText;
	}

	public int getAktuellerZustand()
	{
		return aktuellerZustand;
	}

	public void setAktuellerZustand(int aktuellerZustand)
	{
		this.aktuellerZustand = aktuellerZustand;
	}

	public int getAktuellerZustandLeitungsbruch()
	{
		return aktuellerZustandLeitungsbruch;
	}

	public void setAktuellerZustandLeitungsbruch(int aktuellerZustandLeitungsbruch)
	{
		this.aktuellerZustandLeitungsbruch = aktuellerZustandLeitungsbruch;
	}

	public int getModus()
	{
		return modus;
	}

	public void setModus(int modus)
	{
		this.modus = modus;
	}

	public void init()
	{
		setSmsNr(getIntFromByte(0));
		setSMSText(getString(1, 30));
		setLeitungsBruchText(getString(31, 60));
		setModus(getIntFromByte(61));
		setHysterese_kommend(getIntFromChar(62));
		setHysterese_gehend(getIntFromChar(64));
		setAktuellerZustand(getIntFromByte(66));
		setAktuellerZustandLeitungsbruch(getIntFromByte(67));
	}

	public void initData()
	{
		// 66 bytes cover positions 0 to 65, so the two state bytes read by init are not sent back;
		// text bytes left unwritten stay zero.
		data = new byte[66];

		setByte(0, smsNr);
		setString(1, getSMSText());
		setString(31, getLeitungsBruchText());
		setByte(61, getModus());
		setChar( 62, getHysterese_kommend());
		setChar( 64, getHysterese_gehend());
	}

}
