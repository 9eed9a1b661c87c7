/*
 * Sets the device clock from the time held by the device object. getSequence splits
 * device.getTime() into day, month, century, year in century, hour, minute and second, read from
 * Toolbox.getGMTCalendar(). It sends them as single chars after 'S', the address and 0x2.
 * deviceReceive reports CHANGE_TIME_WRITE once the reply starts with WRITE_OK.
 */
package torronex.Device.OptoLog.Writer;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogRequest;
import torronex.Tools.Toolbox;

import java.util.Calendar;

public class OptoLogDateWriter extends OptoLogBasicWriter
{

    public OptoLogDateWriter(OptoLogDevice device)
    {
        super(device, "OptoLogDateWriter_" + device.getName());
    }

    public byte[] getSequence()
    {
        char century = 0;
        char yearInCentury = 0;
        char month = 0;
        char day = 0;
        char hour = 0;
        char minute = 0;
        char second = 0;
        // Last field of the frame; it is never changed, so it is always sent as 0.
        char dst = 0;

        Calendar calendar = null;

        calendar = Toolbox.getGMTCalendar();
        calendar.setTimeInMillis(device.getTime());
        day = (char) calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months count from 0, so adding 1 gives 1 to 12.
        month = (char) (calendar.get(Calendar.MONTH) + 1);
        // The year is split in two: for example, 2024 gives century 20 and yearInCentury 2024 -
        // 2000 = 24.
        century = (char) (calendar.get(Calendar.YEAR) / 100);
        yearInCentury = (char) (calendar.get(Calendar.YEAR) - 100 * century);

        // Each value fits in one char and is sent as such: for example, 23:59:07 gives 23, 59 and
        // 7.
        hour = (char) calendar.get(Calendar.HOUR_OF_DAY);
        minute = (char) calendar.get(Calendar.MINUTE);
        second = (char) calendar.get(Calendar.SECOND);

        char[] writeSequence =
        {
            'S',
            deviceAddress, 0x2, day, month, century, yearInCentury,
            hour, minute, second, dst
        };
        OptoLogRequest para = new OptoLogRequest(writeSequence);

        return para.getData();
    }

    public void deviceReceive(byte[] data)
    {
        if (data != null && data.length > 0)
        {
            try
            {
                if ((uInt(data[0])) == WRITE_OK)
                {
                    received = true;
                    device.dataChanged(this, OptoLogDevice.CHANGE_TIME_WRITE);
                    write("OK\r\n");
                }
                else
                {
                    writeError(this, 0, "set time failed");
                }
            }
            catch (Exception ex)
            {
                writeError(this, 0, "set time failed");
                ex.printStackTrace();
            }
        }
        else
        {
            writeError(this, 0, "set time failed");
        }

        stopIt();
    }
}
