/*
 * Sends a fixed 20-byte frame that sets a lock flag on or off, then waits for a single
 * acknowledgement byte; this replaces the usual Modbus write-registers request. run installs this
 * writer as the device's reader and sends getMySequence() with MSL3LockLightEndFinder.
 * deviceReceive compares the first reply byte with WRITE_OK and sets received. getMySequence picks
 * the frame by the lock flag, puts the device address in byte 0 and overwrites the last two bytes
 * with a Modbus CRC over the rest. getCRCMSL, calcCRC and updateCRC compute a separate 16-bit CRC
 * with mask 0x1021.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.Modbus.ModbusBasic;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.MSL3.MSL3Device;
import torronex.EndFinder;

public class MSL3LockLightWriter extends MSL3BasicWriter
{
   /**
    * Fixed at construction; it selects which of the two frames getMySequence sends.
    */
   boolean lock=false;


    public MSL3LockLightWriter(MSL3Device device,boolean lock)
    {
        super(device,"MSL3Writer_"+device.getName());
        this.lock=lock;
    }


    @Override
    public void run()
    {
        try
        {
           // Reset before sending so that the finally block can tell whether deviceReceive saw an
           // acknowledgement during this run.
           received=false;
           EndFinder endFinder= getEndFinder();

            write("Send sequence. Wait...(max "+(endFinder.getMaxTimeOut()/1000)+"sec)\r\n");
            device.setReader(this);
            device.send( getMySequence(),endFinder);

        } catch (Exception e)
        {
           write("Error:"+e.getMessage()+"\r\n");
           e.printStackTrace();
        } finally
        {
           // Runs after success and after an exception alike: the listener is cleared and, if no
           // acknowledgement arrived, the device is sent CHANGE_FAILED.
           device.getPort().setTimeOutListener(null);
           if (!received)
           {
              device.dataChanged(this,BasicDevice.CHANGE_FAILED);
           }
        }
    }

    @Override
    public EndFinder getEndFinder()
    {
        if (endFinder==null)
        {
           endFinder = new MSL3LockLightEndFinder(this);
        }
        return endFinder;
    }

    /**
     * Splits a 16-bit char into two bytes, high byte first; for example 0x1234 gives {0x12, 0x34}.
     */
    public synchronized byte[] getBytes(char v)
    {
        byte[] b=new byte[2];
        b[1]= (byte) (v&0xff);
        b[0]= (byte) ((v>>8)&0xff);
        return b;

    }

    /**
     * The int is truncated to its low 16 bits before splitting, so 70000 (0x11170) yields {0x11,
     * 0x70}.
     */
    public synchronized byte[] getBytes(int i)
    {
        short v=(short)i;
        byte[] b=new byte[2];
        b[1]= (byte) (v&0xff);
        b[0]= (byte) ((v>>8)&0xff);

        return b;
    }

    @Override
    public ModbusRequest getSequence(){ return null;}
    public byte[] getMySequence()
    {
       char[] writeSequence=null;
       // The two frames differ only at index 11, and their last two entries are overwritten by the
       // CRC below.
       if (lock)
       {
           char[] cs =  { 0x01,  0x64,  0x58,  0x58,  0x58,  0x58,  0x58,  0x58,  0x58,  0x58,  0x58,  0x31,  0x00,  0x00,  0x00,  0x00,  0x00,  0x00,  0xDE,  0xE6 };
           writeSequence=cs;
       } else
       {
           char[] cs =  { 0x01,  0x64,  0x58,  0x58,  0x58,  0x58,  0x58,  0x58,  0x58,  0x58,  0x58,  0x30,  0x00,  0x00,  0x00,  0x00,  0x00,  0x00,  0xDE,  0xE6 };
           writeSequence=cs;
       }
       // The address is set before the CRC is computed so that the checksum covers it; toBytes
       // later keeps only its low 8 bits.
       writeSequence[ 0]=(char)device.getDeviceAddress();
       // getCRC covers every byte except the last two, so the old trailing values do not affect
       // the result.
       char[] crcModbus=getCRC(toBytes(writeSequence));
       writeSequence[ writeSequence.length-2]=crcModbus[0];
       writeSequence[ writeSequence.length-1]=crcModbus[1];
       return toBytes(writeSequence);
    }

   /**
    * Keeps the low 8 bits of each char, so a char above 0xFF loses its high bits.
    */
   public byte[] toBytes(char[] d)
   {
       byte[] b=new byte[d.length];
       for (int i=0;i<d.length;i++)
       {
           b[i]=(byte)(d[i]&0xff);
       }
       return b;
   }

    @Override
    public void deviceReceive(byte[] data)
    {
         if (data != null&&data.length>0)
         {
            try
            {
               // Only the first reply byte is examined, against the inherited WRITE_OK value.
               if (uInt(data[0])==WRITE_OK)
               {
                   received=true;
                   write("E5 OK\r\n");
               } else
               {
                   writeError(this,0,"NO E5 received\r\n");
               }
            } catch (Exception ex)
            {
               writeError(this,0,"set failed");
               ex.printStackTrace();
               stopIt();
            }
            // The timeout listener is cleared here only for non-empty replies; a null or empty
            // reply instead stops the writer.
            device.getPort().setTimeOutListener(null);
         } else{
            writeError(this,0,"set failed");
            stopIt();
         }

    }


    /**
     * Returns the two Modbus CRC values for data without its final two bytes, as chars in the
     * order calculateCRC gives them; data must hold at least two bytes.
     */
    public static synchronized char[] getCRC(byte[] data)
    {
        int[] crc=null;
        crc=ModbusBasic.calculateCRC(data, 0, data.length-2);
        byte[] d=new byte[data.length-2];
        System.arraycopy(data,0,d,0,d.length);
        char[] ret=new char[2];
        ret[0]=(char)crc[0];
        ret[1]=(char)crc[1];
        return ret;
    }



    /**
     * Computes the CRC over the whole buffer with calcCRC and returns it as two unsigned chars,
     * high byte first.
     */
    public static synchronized char[] getCRCMSL(byte[] data)
    {
        short crc= (short)0;

        char[] ret= new char[2];
        crc=calcCRC(data, 0,data.length);
        byte[] b=getBytes(crc);
        ret[0]=(char)BitTool.uInt(b[0]);
        ret[1]=(char)BitTool.uInt(b[1]);
        return ret;
    }



    public static synchronized byte[] getBytes(short v)
    {
        byte[] b=new byte[2];
        b[1]= (byte)(v&0xff);
        b[0]= (byte)((v>>8)&0xff);
        return b;
    }

    /**
     * Feeds bytes from index From up to, but not including, Len through updateCRC, starting from 0
     * with mask 0x1021; Len acts as an end index rather than a count.
     */
    public static synchronized short calcCRC(byte[] Buffer, int From, int Len)
    {
        short sMask = (short)0x1021;
        short sCRC = 0x0000;
        int i;
        byte[] b=new byte[Len];
        System.arraycopy(Buffer, 0, b, 0, Len);
        i=From;
        try
        {
            while(i < Len)
            {
                sCRC = updateCRC(sCRC, (short)((int)Buffer[i++] & 0xff), sMask);
            }
           return sCRC;
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            return 0;
        }
    }

    /**
     * Moves the byte into the high half, then for each of its 8 bits, most significant first,
     * shifts the CRC left and XORs the mask when the top bits of CRC and data differ.
     */
    static short updateCRC(short sCRC, short sCh, short sMask)
    {
        sCh <<= 8;

        for(byte i = 0; i < 8; i++)
        {
            if(((sCRC ^ sCh) & 0x8000) != 0)
                sCRC = (short)((sCRC << 1) ^ sMask);
            else
                sCRC <<= 1;
            sCh <<= 1;
        }
        return sCRC;
    }

    static short updateCRCr(short sCRC, short sCh, short sMask)
    {

        for(byte i = 0; i < 8; i++)
        {
            if(((sCRC ^ sCh) & 0x0001) != 0)
                sCRC = (short)((sCRC >>> 1) ^ sMask);
            else
                sCRC >>>= 1;
            sCh >>>= 1;
        }
        return sCRC;
    }

}
