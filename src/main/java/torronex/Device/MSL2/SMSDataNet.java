/*
 * Maps a record with the number at 0, text 1–30, the two hysteresis values at 31 and 33, and the
 * current state at 35.
 */
package torronex.Device.MSL2;

public class SMSDataNet extends SMSData
{
	int aktuellerZustand = 0;

	public SMSDataNet(int smsNr)
	{
		super(smsNr);
	}

	public int getAktuellerZustand()
	{
		return aktuellerZustand;
	}

	public void setAktuellerZustand(int aktuellerZustand)
	{
		this.aktuellerZustand = aktuellerZustand;
	}

	public void init()
	{
		setSmsNr(getIntFromByte(0));
		setSMSText(getString(1, 30));
		setHysterese_kommend(getIntFromChar(31));
		setHysterese_gehend(getIntFromChar(33));
		setAktuellerZustand(getIntFromByte(35));
	}

	public void initData()
	{
		// 35 bytes end before the state byte, which is only read.
		data = new byte[35];
		setByte(0, smsNr);
		setString(1, getSMSText());
		setChar( 31, getHysterese_kommend());
		setChar( 33, getHysterese_gehend());
	}
}
