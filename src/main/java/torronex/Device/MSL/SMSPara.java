/*
 * Holds two counts given at construction: smsDayCount and smsSendCount, whose field comment gives
 * it as times per day. Both can be changed through setters.
 */
package torronex.Device.MSL;

public class SMSPara
{
	int smsDayCount=0;
	int smsSendCount=0; // times x Day
	public SMSPara(int smsDayCount, int smsSendCount)
	{
		this.smsDayCount=smsDayCount;
		this.smsSendCount=smsSendCount;
	}
	public int getSmsDayCount()
	{
		return smsDayCount;
	}
	public void setSmsDayCount(int smsDayCount)
	{
		this.smsDayCount=smsDayCount;
	}
	public int getSmsSendCount()
	{
		return smsSendCount;
	}
	public void setSmsSendCount(int smsSendCount)
	{
		this.smsSendCount=smsSendCount;
	}
}
