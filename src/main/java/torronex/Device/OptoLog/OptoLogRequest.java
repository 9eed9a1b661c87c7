/*
 * Builds request frames for the device and also wraps received ones. A frame is 'h' (0x68), a
 * length byte, the same length again, 'h', the payload, a one-byte checksum and the terminator
 * 0x16, which is six bytes of framing around the payload. The checksum is the wrapping byte sum of
 * the payload. getData recomputes it before returning the frame with a leading byte of 1.
 */
package torronex.Device.OptoLog;

import torronex.Device.Common.BasicPara;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;

import java.io.FileOutputStream;

public class OptoLogRequest extends BasicPara
{
    public OptoLogRequest(char d[])
    {
        byte r[]=toBytes(d);
        // The six extra bytes are the four header bytes, the checksum at length-2 and the
        // terminator at length-1.
        data=new byte[d.length+6];
        byte b[]=new byte[4];
        b[0]='h';
        // The length byte counts only the payload: a 3-char command gives a 9-byte frame with
        // length 3 in bytes 1 and 2.
        b[1]=BitTool.convertToByte(d.length);
        b[2]=b[1];
        b[3]='h';
        System.arraycopy(b,0,data,0,b.length);
        System.arraycopy(r,0,data,4,r.length);
        // The checksum is set here from the payload as it is now; bytes written later through
        // setChars change the sum, so setCRC has to run again, which getData does.
        byte crc[]=getCRC();
        System.arraycopy(crc,0,data,data.length-2,1);
        byte e[]=new byte[1]; e[0]=0x16;
        System.arraycopy(e,0,data,data.length-1,1);
    }

    public OptoLogRequest(char d[],int dataLength)
    {
        byte r[]=toBytes(d);
        // dataLength reserves zeroed bytes after the command for later setChars calls, and the
        // length byte includes them.
        data=new byte[d.length+6+dataLength];
        byte b[]=new byte[4];
        b[0]='h';
        b[1]=BitTool.convertToByte(d.length+dataLength);
        b[2]=b[1];
        b[3]='h';
        System.arraycopy(b,0,data,0,b.length);
        System.arraycopy(r,0,data,4,r.length);
        byte crc[]=getCRC();
        System.arraycopy(crc,0,data,data.length-2,1);
        byte e[]=new byte[1]; e[0]=0x16;
        System.arraycopy(e,0,data,data.length-1,1);
    }
    public void setCRC()
    {
        byte crc[]=getCRC();
        System.arraycopy(crc,0,data,data.length-2,1);
    }

    public OptoLogRequest(byte d[])
    {
        // If no 'h' is found, start stays 0 and the whole array is copied.
        int start=getStartX68(d);
        data=new byte[d.length-start];
        System.arraycopy(d,start,data,0,d.length-start);      
    }

    public void setChars(int pos,char values[])
    {
        byte r[]=toBytes(values);
        setBytes(pos,r);
    }

    public byte[] toBytes(char d[])
    {
        byte b[]=new byte[d.length];
        for (int i=0;i<d.length;i++)
        {
            // Only the low 8 bits of each char are kept.
            b[i]=(byte)(d[i]&0xFF);
        }
        return b;
    }

    public int getStartX68(byte d[])
    {
        int start=0;
        for (int i=0;i<d.length;i++)
        {
            if (d[i]==(byte)('h')) // 0x68
            {
                start=i;
                break;
            }
        }
        return start;
    }

    @Override
    public byte[] getData()
    {
        // data is replaced by the longer array, so a second call sees the already prefixed frame
        // and adds another leading 1.
        setCRC();
        byte b[]=new byte[data.length+1];
        System.arraycopy(data,0,b,1,data.length);
        b[0]=1;
        data=b;
        return data;
    }
    public byte[] getDataOrg()
    {
        return data;
    }
    synchronized public byte[] getCRC()
    {
        byte b[]=new byte[1];
        b[0]=0;
        // The sum runs from the first payload byte up to, but not including, the checksum and
        // terminator, and it wraps modulo 256: payload bytes 0x80 and 0x90 give 0x10.
        for (int i=4;i<data.length-2;i++)
        {
            b[0]+=data[i];
        }
        return b;
    }

    synchronized public byte[] getCRC_OptoLog()
    {
        short crc=0;
        // Calls CRCCalculator over data from offset 0 for data.length-11 bytes with 0x1021 and a
        // start value of 0; getBytes returns the result low byte first.
        crc=CRCCalculator.calcCRC(data,0, data.length-11, (short)0x1021,(short)(0));
        return getBytes(crc);
    }

    synchronized static public byte[] getBytes(short v)
    {
        byte b[]=new byte[2];
        b[0]=(byte)(v&0xFF);
        b[1]=(byte)((v>>8)&0xFF);
        return b;
    }

    synchronized static public short[] getShorts(short v)
    {
        short b[]=new short[2];
        // Like getBytes, but each half is returned as a short in the range 0 to 255.
        b[0]=(short)(v&0xFF);
        b[1]=(short)((v>>8)&0xFF);
        return b;
    }

       public void writeFile(String fileName)
        {
            try
            {
                // Writes the frame returned by getData, so the file gets the leading 1 and data is
                // changed as well; exceptions are printed and not rethrown.
                FileOutputStream file=new FileOutputStream(fileName);
                file.write(getData());
                file.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
}
