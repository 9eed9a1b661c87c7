/*
 * Requests timestamped channel values from a Vida device and turns the reply into DataRow objects
 * for device.initData. getSequence puts the scaled from value into the request, and deviceReceive
 * checks the reply and hands it to initList. initList splits the reply into length-prefixed
 * records of a timestamp and channel entries. readData and the read helpers decode each entry by
 * the type in its flag byte's high nibble, and readTestData with main replays a saved reply
 * through initList.
 */
package torronex.Device.Vida.Reader;

import torronex.DataRow;
import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.Vida.VidaDevice;
import torronex.Device.Vida.VidaPara;
import torronex.Gui.Service.ServicePara;
import torronex.Tools.TimeOutListener;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class VidaDataReader extends VidaBasicReader implements TimeOutListener
{

    /**
     * Sent in the request divided by 1000, the inverse of the factor initList applies to record
     * timestamps, so both are on the same scale.
     */
    long from = 0;

    public VidaDataReader(VidaDevice device, long from)
    {
        super(device, "VidaDataReader_" + device.getName());
        this.from = from;
    }

    /**
     * received is set only by deviceReceive after a valid reply, so if it is still false once send
     * returns or throws, the device gets CHANGE_FAILED.
     */
    public void startReading()
    {
        try
        {
            if (!device.isLoggedIn())
                device.login();
            write("Send sequence. Wait...(max " + (this.getEndFinder().getMaxTimeOut() / 1000) + "sec)\r\n");
            device.send(getSequence(), getEndFinder());
        }
        catch (Exception ex)
        {
            write("Error:" + ex.getMessage() + "\r\n");
            ex.printStackTrace();
        }
        finally
        {
            if (!received)
            {
                device.dataChanged(this, BasicDevice.CHANGE_FAILED);
            }
        }
    }

    public void write(String text)
    {
        super.write(text);
        Debug.p("TEXT:" + text);
    }

    public byte[] getSequence()
    {
        VidaPara p = null;
        try
        {
            p = new VidaPara(device);
            p.setID(0x04);
            p.setRequestCode(0x04);
            // Integer division drops the remainder, e.g. from = 90500 is sent as 90.
            p.setInt(3, 4, from / 1000L);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        // If building the request throws, p stays null and this call throws NullPointerException,
        // which startReading catches and reports.
        return p.getData();
    }

    public void deviceReceive(byte data[])
    {
        device.getPort().setTimeOutListener(null);

        // Replies over 100 bytes are saved raw when data logging is enabled, in the file name
        // pattern readTestData loads.
        if (data != null && data.length > 100 && ServicePara.getDefault().logData())
        {
            writeFile("VidaDataReader_" + device.getTelephone() + "_" + System.currentTimeMillis() + ".log", data);
        }
        // A null reply, or one of five bytes or fewer, gets the same CheckSum failed report as a
        // bad checksum.
        if (data != null && data.length > 4)
        {
            try
            {
                VidaPara para = new VidaPara(device, data);
                if (para.isOK()) // Checksumme richtig
                {
                    // Rows reach the device before received is set, so a parse exception leaves
                    // received false and stops the reader with init failed.
                    device.initData(initList(para));
                    received = true;
                    write("OK");
                }
                else
                {
                    writeError(this, 0, "CheckSum failed");
                    stopIt();
                }
            }
            catch (Exception ex)
            {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
                stopIt();
            }
        }
        else
        {
            writeError(this, 0, "CheckSum failed");
            stopIt();
        }
    }

    /**
     * Walks the reply from byte 3, each record led by its own length byte, until a zero length
     * byte or the last two bytes. In a record, bytes 1 to 4 hold a big-endian timestamp multiplied
     * by 1000, and channel entries start at byte 5: one byte not read here, a flag byte, then a
     * value sized by the flag's type.
     */
    public ArrayList<DataRow> initList(VidaPara para)
    {
        ArrayList<DataRow> list = new ArrayList<DataRow>();
        byte[] data = para.getData();
        byte[] b = null;

        int pos = 3;
        int len = BitTool.uInt(data[pos]);
        long timeStamp = 0;
        int channelNr = 0;
        byte flag = 0;
        int dataType = 0;
        DataRow dataRow = null;
        byte[] timeB = null;
        int dataPos = 5;

        Data dataValue = null;

        while (len > 0 && pos < data.length - 2)
        {
            b = new byte[len];
            System.arraycopy(data, pos, b, 0, len);
            timeB = this.getData(b, 1, 4);
            timeStamp = readInt(timeB, 4) * 1000L;
            dataRow = new DataRow(timeStamp);
            // Example: len 9 is the length byte, four timestamp bytes and one entry; a 0x40 flag
            // gives a 2-byte value at b[7..8], dataPos becomes 9, and 9 + 1 < 9 fails, so the
            // record holds channel 0 only.
            dataPos = 5;
            channelNr = -1;
            do
            {
                channelNr++;
                flag = b[dataPos + 1];
                dataType = flag & 0xF0;
                dataValue = readData(dataType, b, dataPos + 2);
                // Channels are numbered by position, and the whole flag byte, type nibble
                // included, is passed as 0 to 255.
                dataRow.setRow(channelNr, uInt(flag), dataValue.value);
                dataPos = dataPos + dataValue.length + 2;
            }
            while (dataPos + 1 < len);
            if (channelNr != -1)
                list.add(dataRow);
            pos = pos + len;
            len = BitTool.uInt(data[pos]);
        }

        return list;
    }

    public byte[] getData(byte[] d, int pos, int len)
    {
        byte[] b = new byte[len];
        System.arraycopy(d, pos, b, 0, len);
        return b;
    }

    /**
     * Decodes a value of the given data type from the record.
     * 
     * @param type
     * @param b
     * @param pos start of the value in the record (the channel entry's start + 2)
     * @return
     */
    public Data readData(int type, byte[] b, int pos)
    {
        Data ret = new Data();
        // The rest of the record is copied so readSigntInt can clear the sign bit without altering
        // b. Any unlisted type leaves value 0 and length 0, so the caller skips just the entry's
        // two header bytes.
        byte[] bu = new byte[b.length - pos];
        System.arraycopy(b, pos, bu, 0, bu.length);
        switch (type)
        {
            case 0x00:
                ret.value = readInt(bu, 1);
                ret.length = 1;
                break;
            // Signed types 0x10, 0x30 and 0x50 are sign-magnitude values of 1, 2 and 4 bytes.
            case 0x10:
                ret.value = readSigntInt(bu, 1);
                ret.length = 1;
                break;
            case 0x20:
                ret.value = readInt(bu, 1);
                ret.length = 1;
                break;
            case 0x30:
                ret.value = readSigntInt(bu, 2);
                ret.length = 2;
                break;
            case 0x40:
                ret.value = readInt(bu, 2);
                ret.length = 2;
                break;
            case 0x50:
                ret.value = readSigntInt(bu, 4);
                ret.length = 4;
                break;
            case 0x60:
                ret.value = readInt(bu, 4);
                ret.length = 4;
                break;
            case 0x70:
                ret.value = readFloat(bu);
                ret.length = 4;
                break;
        }
        return ret;
    }

    /**
     * Big-endian unsigned read: 0x01 0x02 with length 2 gives (1 << 8) + 2 = 258. With length 4
     * the sum stays an int, so a set top bit yields a negative result.
     */
    public int readInt(byte[] buf, int length)
    {
        int ret = 0;
        for (int i = 0; i < length; i++)
        {
            ret = ret + (uInt(buf[i]) << (((length - i) - 1) * 8));
        }
        ;
        return ret;
    }

    /**
     * Builds float bits from buf[0..3], most significant first, e.g. 3F 80 00 00 becomes 1.0.
     */
    public double readFloat(byte[] buf)
    {
        int i = ((buf[3] & 0xff) << 0) + ((buf[2] & 0xff) << 8) + ((buf[1] & 0xff) << 16) + ((buf[0] & 0xff) << 24);
        return Float.intBitsToFloat(i);
    }

    /**
     * The first byte's top bit gives the sign and is cleared in buf itself before summing.
     * Example: 0x81 0x05 with length 2 gives -(0x0105) = -261.
     */
    public int readSigntInt(byte[] buf, int length)
    {
        int ret = 0;
        int sign = 1;
        if ((buf[0] & 0x80) > 0)
            sign = -1;
        buf[0] = (byte)(buf[0] & 0x7F);
        for (int i = 0; i < length; i++)
        {
            ret = ret + (uInt(buf[i]) << (((length - i) - 1) * 8));
        }
        ;
        return ret * sign;
    }

    public static synchronized int uInt(byte b)
    {
        int i = 0;

        if (b >= 0)
            i = b;
        else
            i = 256 + b;

        return i;
    }

    // *************** TEST ****************************
    public VidaPara readTestData()
    {
        // Loads a saved reply from the working directory, growing data to pos + read after each
        // chunk of up to 255 bytes so it ends exactly file-sized. The checksum is not checked, and
        // any exception returns null.
        VidaPara mslpara = null;
        VidaEndFinder endFinder = new VidaEndFinder(this);
        try
        {
            File file = new File("VidaDataReader_000000000000_1120057249718.log");

            FileInputStream in = new FileInputStream(file);
            byte[] buffer = new byte[255];
            int read = 0;
            byte[] data = null;
            byte[] altData = null;
            int pos = 0;

            while ((read = in.read(buffer)) >= 0)
            {
                if (data == null)
                {
                    data = new byte[read];
                }
                else
                {
                    if (data.length < pos + read)
                    {
                        altData = new byte[pos + read];
                        System.arraycopy(data, 0, altData, 0, data.length);
                        data = altData;
                    }
                }
                System.arraycopy(buffer, 0, data, pos, read);
                pos = pos + read;
            }

            mslpara = new VidaPara(device, data);

            received = true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return mslpara;
    }

    public static VidaDevice readDevice()
    {
        VidaDevice gs = null;
        for (BasicDevice d : BasicDevice.list())
        {
            if (d.getName().equals("Vida"))
            {
                gs = (VidaDevice) d;
                break;
            }
        }
        return gs;
    }

    /**
     * Parses the saved reply offline, with no port or login.
     */
    public static void main(String arg[])
    {
        Debug.init();
        VidaDevice device = VidaDataReader.readDevice();
        VidaDataReader v = new VidaDataReader(device, 0);
        VidaPara p = v.readTestData();
        ArrayList<DataRow> list = v.initList(p);
    }

}
