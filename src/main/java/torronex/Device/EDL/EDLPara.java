/*
 * Wraps one raw frame received from an EDL logger and reads its fields. Frames under 1000 bytes
 * are length-checked on construction. checkCRC_FW verifies a frame with a 16-bit CRC above 60000
 * bytes and with an 8-bit additive sum otherwise. isError and getErrorText handle the 10-byte
 * error reply, and fixed absolute offsets give the firmware number, the serial text and the
 * section returned by getMslData.
 */
package torronex.Device.EDL;

import torronex.Device.Common.BasicPara;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;
import torronex.Device.Common.MBus.MBusParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

public class EDLPara extends BasicPara
{


    
    static String testFile = "MSLReader0.log";
    public static int POS_ENDMSL = 61012;
    public static int POS_MBUS = 61764;
    
    
    HashMap<Integer,MBusParser> mbusParserMap =new HashMap<Integer,MBusParser>();
    EDLDevice device = null;
    /**
     * This constructor always throws; frames are built with the byte-array constructor.
     */
    public EDLPara(EDLDevice device) throws Exception
    {
        this.device = device;
        throw new Exception("invalid call");
    }

    public EDLPara(byte[] d, EDLDevice device)
    {
        super(d);
        this.device = device;
        // Only frames shorter than 1000 bytes are checked; a null or larger frame skips
        // checkLength.
        if ( d != null && d.length < 1000)
        {
            checkLength();
        }
    }

    public EDLDevice getMSLDevice()
    {
        return device;
    }


    
    public int getDataLength()
    {
        return BitTool.uInt(data[1]);
    }

    public int getFirmeWare()
    {
        return getShort(64323);
    }

    public String getSerial()
    {
        return getStringAbs(64325, 30).trim();
    }

    public byte[] getMslData()
    {
        // Copies bytes 0 through POS_ENDMSL inclusive; a shorter frame makes arraycopy throw.
        byte[] b = new byte[POS_ENDMSL+1];
        System.arraycopy(data, 0, b, 0, POS_ENDMSL+1);
        return b;
    }

    @Override
    public byte[] getData()
    {
        return data;
    }

    public synchronized byte[] getCRC()
    {
        byte[] b = new byte[1];
        b[0] = 0;
        // The sum wraps modulo 256 and skips the first 4 and last 2 bytes: 0x80 plus 0x90 gives
        // 0x10.
        for (int i=4;i<data.length-2;i++) b[0] += data[i];
        return b;
    }

    public boolean isError()
    {
        boolean ret = false;
        // An error reply is exactly 10 bytes with 255 in byte 6; getErrorText reads its code from
        // byte 7.
        if (data!= null && data.length == 10 && BitTool.uInt(data[6]) == 255)
        {
            ret = true;
        }
        return ret;
    }

    public String getErrorText()
    {
        String text = null;
        int error = BitTool.uInt(data[7]);
        // Codes 1–8 map to fixed texts, and any other code returns null.
        switch (error)
        {
            case 1:
                text = "Befehl nicht vorhanden";
                break;
            case 2:
                text = "Falsche Checksumme"	;
                break;
            case 3:
                text ="Zeitstempel nicht plausibel"	;
                break;
            case 4:
                text ="Kein Wert vorhanden"	;
                break;
            case 5:
                text ="Zu viele Daten"	;
                break;
            case 6:
                text ="Befehl vorhanden, Parameter falsch"	;
                break;
            case 7:
                text ="Passwort falsch"	;
                break;
            case 8:
                text = "Keine Freigabe vorweg gesendet";
                break;
        }
        return text;
    }

    public synchronized byte[] getCRC_MSL()
    {
        short crc = 0;
        // CRC-16 with polynomial 0x1021 and initial value 0, started at offset 0 with
        // data.length-11 as the span argument.
        crc = CRCCalculator.calcCRC(data, 0, data.length-11, (short)0x1021, 0);
        return BitTool.getBytes(crc);
    }

    @Override
    public boolean checkCRC_FW() {
        if (data.length > 60000)
        {
            byte[] b1 = getCRC_MSL();
            byte[] b2 = new byte[2];
            // The stored CRC is the two bytes at length-4 and length-3, compared byte by byte.
            System.arraycopy(data, data.length - 4, b2, 0, 2);
    
            if (b1[0] == b2[0] && b1[1] == b2[1]) return true;
            else return false;
        }
        if (data.length > 5)
        {
            byte[] b1 = getCRC();
            byte[] b2 = new byte[1];
            // Frames of 6 to 60000 bytes carry the 8-bit sum in the byte at length-2; a frame of 5
            // or fewer bytes fails.
            System.arraycopy(data, data.length - 2, b2, 0, 1);
            if (b1[0] == b2[0]) return true;
            else return false;
        }
        return false;

    }
    public static void main(String[] args)
    {
        try
        {
            File file = new File(testFile);
            FileInputStream f = new FileInputStream(file);
            byte[] buffer = new byte[255];
            int read = 0;
            byte[] data = null;
            int pos = 0;
            // Reads the file in 255-byte chunks, growing data to pos+read whenever needed, so it
            // ends up holding the whole file.
            while ((read = f.read(buffer))>= 0)
            {
                if (data == null) data = new byte[read];
                else if (data.length < pos+read)
                {
                    byte[] b = new byte[pos+read];
                    System.arraycopy(data, 0, b, 0, data.length);
                    data = b;
                }
                System.arraycopy(buffer, 0, data, pos, read);
                pos += read;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
