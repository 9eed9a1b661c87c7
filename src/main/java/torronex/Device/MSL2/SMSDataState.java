/*
 * Maps a record with the number at 0, text 1–30, then one byte each for the send week and send
 * hour at 31 and 32.
 */
package torronex.Device.MSL2;

public class SMSDataState extends SMSData
{
	int sendWeek = 0;
	int sendHour = 0;

	public SMSDataState(int smsNr)
	{
		super(smsNr);
	}

	public int getSendWeek()
	{
		return sendWeek;
	}

	public void setSendWeek(int sendWeek)
	{
		this.sendWeek = sendWeek;
	}

	public int getSendHour()
	{
		return sendHour;
	}

	public void setSendHour(int sendHour)
	{
		this.sendHour = sendHour;
	}

	public void init()
	{
		setSmsNr(getIntFromByte(0));
		setSMSText(getString(1, 30));
		setSendWeek(getIntFromByte(31));
		setSendHour(getIntFromByte(32));
	}

	public void initData()
	{
		// All fields read by init are written back, filling positions 0 to 32.
		data = new byte[33];
		setByte(0, smsNr);
		setString(1, getSMSText());
		setByte(31, getSendWeek());
		setByte(32, getSendHour());
	}
}
