/*
 * Writes the device's stored time to the hardware. The request carries day, month, century,
 * two-digit year, hour, minute, second and a dst byte, all read in GMT. CHANGE_TIME is reported
 * once the device acknowledges.
 */
package torronex.Device.GSM.Writer;

import torronex.Device.GSM.GSMDevice;
import torronex.Device.GSM.GSMRequest;
import torronex.Tools.Toolbox;

import java.util.Calendar;

public class GSMDateWriter extends GSMBasicWriter
{
	/** Konstruktor
	 * 
	 */
	public GSMDateWriter(GSMDevice device) 
	{
		super(device,"GSMDateWriter_" + device.getName());
	}
	
	/** Gibt die Sequence als Bytearray zur√ºck, die gesendet werden soll
	 * 
	 * @return
	 */
	public byte[] getSequence()
	{
		char day = 0;
		char month = 0;
		char yearC = 0;
		char year = 0;
		char minute = 0;
		char hour = 0;
		char second = 0;
		char dst = 0;
		
		Calendar c = null;
		c = Toolbox.getGMTCalendar();
		// The GMT calendar keeps the fields free of the local time zone and its daylight shift.
		c.setTimeInMillis(this.device.getTime());
		day = (char)c.get(Calendar.DAY_OF_MONTH);
		// Calendar months count from 0, so one is added to send 1 to 12.
		month = (char)(c.get(Calendar.MONTH) + 1);
		// The year goes out as two bytes. For 2150, yearC is 21 and year is 2150 - 2100 = 50.
		yearC = (char)(c.get(Calendar.YEAR)/100);
		year = (char)(c.get(Calendar.YEAR) - 100 * yearC);
		hour = (char)c.get(Calendar.HOUR_OF_DAY);
		minute = (char)c.get(Calendar.MINUTE);
		second = (char)c.get(Calendar.SECOND);
		// dst is never set, so every request sends 0 in its place.
		char[] writeSequence = {'S',deviceAddress,2,day,month,yearC,year,hour,minute,second,dst};
		GSMRequest para = new GSMRequest(writeSequence);
		return para.getData();
	}
	
	
	public void deviceReceive(byte[] data)
	{
		if (data != null && data.length > 0)
		{
			try
			{
				if (uInt(data[0]) == WRITE_OK)
				{
					received = true;
					device.dataChanged(this,GSMDevice.CHANGE_TIME);
					write("OK\r\n");
				}
				else
				{
					writeError(this,0,"set time failed");
				}
			}
			catch (Exception ex)
			{
				writeError(this,0,"set time failed");
				ex.printStackTrace();
			}
			device.getPort().setTimeOutListener(null);
		}	
		else
		{
			writeError(this,0,"set time failed");
		}
		stopIt();	
	}
}
