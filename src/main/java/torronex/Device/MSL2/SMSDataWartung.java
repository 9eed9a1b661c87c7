/*
 * Maps a record with the number at 0, text 1–30 and the two hysteresis values at 31 and 33;
 * initData writes all of them back in 35 bytes.
 */
package torronex.Device.MSL2;

public class SMSDataWartung extends SMSData
{
	public SMSDataWartung(int smsNr)
	{
		super(smsNr);
	}

	public void init()
	{
		setSmsNr(getIntFromByte(0));
		setSMSText(getString(1, 30));
		setHysterese_kommend(getIntFromChar(31));
		setHysterese_gehend(getIntFromChar(33));
	}

	public void initData()
	{
		data = new byte[35];
		setByte(0, smsNr);
		setString(1, getSMSText());
		setChar(31, getHysterese_kommend());
		setChar(33, getHysterese_gehend());
	}
}
