/*
 * Sends a firmware file to the device as raw bytes rather than as a ModbusRequest. The constructor
 * loads the file named by the device into fileData. run sends a start sequence from getMySequence,
 * which carries the file length, a CRC-16 over the file and a Modbus CRC of the frame. If
 * deviceReceive accepted a reply, run then streams the file in 100-byte blocks with a pause before
 * each. run reports CHANGE_FAILED when the start sequence or the last block gets no accepted
 * reply, and e5Count separates the first 0xE5 reply from later ones.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.Modbus.ModbusBasic;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.MSL3.Writer.MSL3UpdateEndFinder;
import torronex.EndFinder;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileInputStream;

public class EABox2UpdateWriter extends EABox2BasicWriter
    {
    /**
     * Holds the file's bytes, loaded once in the constructor and sent unchanged by run.
     */
    File file = null;
    String fileName = null;
    byte[] fileData = null;

    /**
     * Rises from 0 to 1 when the first reply starting with 0xE5 arrives, and changes how
     * deviceReceive reads every later reply.
     */
    int e5Count = 0;
    int MAXWAIT = 25000;

    // =========================================================================================
    public EABox2UpdateWriter(EABox2Device device)
        {
        super(device, "EABox2UpdateWriter_" + device.getName());
        fileName = device.getUpdateFile();

        file = new File(fileName);
        // Only an existing, readable file is loaded; otherwise a message is written and fileData
        // stays null.
        if (!file.exists())
          {
          write(file.getAbsolutePath() + " not exists");
          }
        else if (!file.canRead())
          {
          write(file.getAbsolutePath() + " unable to read");
          }
        else
          initFile();
        e5Count = 0;
        }

    // -----------------------------------------------------------------------------------------
    public void initFile()
        {
        try
          {
          // The whole file is read with one read call into an array sized by its length cast to
          // int; any exception leaves fileData null.
          int length = (int)file.length();
          fileData = new byte[length];
          FileInputStream f = new FileInputStream(file);
          f.read(fileData, 0, length);
          f.close();
          }
        catch (Exception ex)
          {
          fileData = null;
          ex.printStackTrace();
          }
        }

    // -----------------------------------------------------------------------------------------
    public void run()
        {
        try
            {
            // Reset so that only a reply to this start sequence lets the blocks go out.
            received = false;

            // The same end finder instance serves the start sequence and the last block (see
            // getEndFinder).
            EndFinder endFinder = getEndFinder();

            write("Send sequence. Wait...(max " + (endFinder.getMaxTimeOut() / 1000) + "sec)\r\n");
            device.setReader(this);
            // received is tested right after send returns, so the blocks go out only if
            // deviceReceive accepted a reply to the start sequence during this send. If fileData
            // is null, building the sequence throws, the catch below writes the error and finally
            // reports the failure.
            device.send(getMySequence(), endFinder);
            // This pause is taken before every block, including the first.
            long blockWait = device.getUpdateTimeOut();

            if (received)
                {
                int block = 100;
                device.setReader(this);
                byte[] b = null;
                int length = fileData.length;
                // end is the start of the last block; for example, 250 bytes gives blocks 0-100,
                // 100-200 and 200-250, with end = 200, and 200 bytes gives end = 100.
                int end = (length - 1) / block;
                end *= block;
                for (int i = 0; i < length; i += block)
                    {
                    // Only blocks ending strictly before the file end take this branch. With 200
                    // bytes, the block at 100 goes through the else branch with l = 100; with 250
                    // bytes, the block at 200 gets l = 50.
                    if (i + block < length)
                        {
                        b = new byte[block];
                        write("WRITE " + i + " - " + (i + block) + "\n");
                        System.arraycopy(fileData, i, b, 0, block);
                        }
                    else
                        {
                        int l = length - i;
                        write("WRITE " + i + " - " + (i + l) + "\n");
                        b = new byte[l];
                        System.arraycopy(fileData, i, b, 0, l);
                        }

                    sleep(blockWait);
                    // Only the last block is sent with an end finder and resets received first, so
                    // the final value of received reflects the reply to that block alone; earlier
                    // blocks are sent without an end finder.
                    if (i == end)
                        {
                        write("PLEASE WAIT... \n");
                        received = false;
                        device.send(b, getEndFinder());
                        }
                    else
                        device.send(b);
                    }
                }
            }
        catch (Exception e)
            {
            write("Error:" + e.getMessage() + "\r\n");
            e.printStackTrace();
            }
        finally
            {
            // The timeout listener is cleared whether run finished, threw or never sent the
            // blocks.
            device.getPort().setTimeOutListener(null);
            // 9999 is reported when the start sequence or the last block got no accepted reply.
            if (!received)
                device.dataChanged(this, BasicDevice.CHANGE_FAILED);
            }
        }

    // ---------------------------------------------------------------------------------------------------
    @Override
    public EndFinder getEndFinder()
        {
        // Created lazily on first use and reused on every later call.
        if (endFinder == null)
            endFinder = new MSL3UpdateEndFinder(this);
        return endFinder;
        }

    // -----------------------------------------------------------------------------------------
    synchronized public byte[] getBytes(char v)
        {
        // Splits the char big-endian, so 0x1234 gives {0x12, 0x34}.
        byte[] b = new byte[2];
        b[1] = (byte)(v & 0xff);
        b[0] = (byte)((v >> 8) & 0xff);
        return b;
        }

    // -----------------------------------------------------------------------------------------
    synchronized public byte[] getBytes(int i)        
        {
        // Only the low 16 bits of i survive the cast: 70000 (0x11170) becomes 0x1170 and gives
        // {0x11, 0x70}.
        short v = (short)i; 
        byte[] b = new byte[2];
        b[1] = (byte)(v & 0xff);
        b[0] = (byte)((v >> 8) & 0xff);
        return b;
        }

    // ---------------------------------------------------------------------------------------------------
    @Override
    public ModbusRequest getSequence()
        {
        return null;                 // getMySequence() wird verwendet
        }



    // ---------------------------------------------------------------------------------------------------
    public byte[] getMySequence()
        {
        // The CRC-16 over the whole file goes high byte first into indexes 12 and 13 of the frame.
        char[] crc = getCRCMSL(fileData); // 00-00 Anfang CRC
        // The char cast cuts the length to 16 bits, so lengths above 65535 are not carried
        // exactly. fl holds the length high byte first: 300 bytes gives {0x01, 0x2C}.
        byte[] b = getBytes((char)fileData.length);
        char[] fl = new char[2];
        fl[0] = (char)BitTool.uInt(b[0]);
        fl[1] = (char)BitTool.uInt(b[1]);
        
        char[] writeSequence = null;
        char adress = device.getDeviceAddressAsChar();
        // File names ending in hex, in any letter case, put two zero bytes at indexes 14 and 15;
        // every other file puts '2' and 'T' there.
        if (fileName != null && fileName.toLowerCase().endsWith("hex"))
            writeSequence = new char[] { adress, 'd', 't', 'n', '1', 'r', '4', 'b', 'a', '0', 'k', 'm', crc[0],
                    crc[1], 0, 0, fl[0], fl[1], 0xCC, 0xCC };
        else
            writeSequence = new char[] { adress, 'd', 't', 'n', '1', 'r', '4', 'b', 'a', '0', 'k', 'm', crc[0],
                    crc[1], '2', 'T', fl[0], fl[1], 0xCC, 0xCC };

        // Index 0 is replaced with the numeric device address before the CRC is taken, because the
        // CRC covers it.
        writeSequence[0] = (char)device.getDeviceAddress();
        // getCRC leaves out the last two entries, so the 0xCC placeholders are not hashed and are
        // then overwritten; the 20-byte frame ends with a Modbus CRC over its first 18 bytes.
        char[] crcModbus = getCRC(toBytes(writeSequence));
        writeSequence[writeSequence.length - 2] = crcModbus[0];
        writeSequence[writeSequence.length - 1] = crcModbus[1];

        byte[] ret = toBytes(writeSequence);

        return ret;
        }

    // ---------------------------------------------------------------------------------------------------
    public byte[] toBytes(char[] d)
        {
        // Each char keeps only its low 8 bits, so 0x01FF becomes 0xFF.
        byte[] b = new byte[d.length];
        for (int i = 0; i < d.length; i++)
            b[i] = (byte)(d[i] & 0xff);

        return b;
        }

    // =========================================================================================================
    @Override
    public void deviceReceive(byte[] data)
        {
        // An empty or null reply stops the writer and returns before the timeout listener is
        // cleared at the end.
        if (data == null || data.length <= 0)
            {
            writeError(this, 0, "set relay failed");
            stopIt();
            return;
            }

        try
            {
            // Branch order matters here. The first reply starting with 0xE5 (229) counts only as
            // the start acknowledgement and raises e5Count, so a later 0xE5 reply reaches the
            // UPDATE OK branch further down.
            if (e5Count == 0 && uInt(data[0]) == 229)
                {
                received = true;
                write("E5 OK\r\n");
                e5Count++;
                }
            else if (e5Count >= 1 && new String(data, Toolbox.getDefaultCharset()).indexOf("SV9") >= 0)
                {
                // After the first acknowledgement, text containing SV9 counts as success. It is
                // checked before the line-break and ! branches, so a reply holding both SV9 and a
                // line break is still accepted.
                received = true;
                write("UPDATE OK\r\n" + new String(data, Toolbox.getDefaultCharset()) + "\r\n");
                }
            else if (e5Count >= 1 && new String(data, Toolbox.getDefaultCharset()).indexOf("\n") >= 0)
                {
                // Text with a line break or ! is only echoed and leaves received unchanged. This
                // holds even if the reply starts with 0xE5, because these branches come before the
                // plain 0xE5 check.
                write(new String(data, Toolbox.getDefaultCharset()));
                }
            else if (e5Count >= 1 && new String(data, Toolbox.getDefaultCharset()).indexOf("!") >= 0)
                {
                write(new String(data, Toolbox.getDefaultCharset()));
                }
            else if (e5Count >= 1 && uInt(data[0]) == 229)
                {
                received = true;
                write("UPDATE OK\r\n");
                }
            else if (isPlusPlus(data))
                {
                // isPlusPlus is tested regardless of e5Count, so a reply with '+' as its second
                // byte is accepted even before any 0xE5 has arrived.
                write(new String(data, Toolbox.getDefaultCharset()) + "\r\n");
                received = true;
                write("UPDATE OK\r\n");
                }
            else if (e5Count == 0)
                writeError(this, 0, "NO E5 received\r\n");
            }
        catch (Exception ex)
            {
            // A failure while handling a reply stops the writer; the listener is still cleared
            // below.
            writeError(this, 0, "set relay failed");
            ex.printStackTrace();
            stopIt();
            }

        // Replies that match no branch after the first acknowledgement are ignored without a
        // message.
        device.getPort().setTimeOutListener(null);
        }

    public boolean isPlusPlus(byte[] data)
        {
        boolean ret = false;
        // At least three bytes are needed, so a two-byte reply such as {x, '+'} does not match.
        if (data.length > 2)
            {
            if (data[1] == '+')
                ret = true;
            }
        return ret;
        }

    // *****************************************************************************************************
    synchronized public static char[] getCRC(byte[] data)
        {
        int[] crc = null;
        // ModbusBasic.calculateCRC covers all but the last two bytes, which are the frame's CRC
        // slots; the two values are returned in the order calculateCRC gives them.
        crc = ModbusBasic.calculateCRC(data, 0, data.length - 2);
        byte[] d = new byte[data.length - 2];
        System.arraycopy(data, 0, d, 0, d.length);
        char[] ret = new char[2];
        ret[0] = (char)crc[0];
        ret[1] = (char)crc[1];
        return ret;
        }

    // -----------------------------------------------------------------------------------------
    synchronized public static char[] getCRCMSL(byte[] data)
        {
        short crc = 0;
        char[] ret = new char[2];

        // The CRC over the full array is split high byte first; an empty array gives a CRC of 0,
        // so both chars are 0.
        crc = calcCRC(data, 0, data.length);

        byte[] b = getBytes(crc);
        ret[0] = (char)BitTool.uInt(b[0]);
        ret[1] = (char)BitTool.uInt(b[1]);
        return ret;
        }

    // ---------------------------------------------------------------------------------------------------
    synchronized public static byte[] getBytes(short v)
        {
        // Same big-endian split as the instance overloads; the mask drops the sign extension that
        // >> gives on negative values, so (short)0x8001 gives {0x80, 0x01}.
        byte[] b = new byte[2];
        b[1] = (byte)(v & 0xff);
        b[0] = (byte)((v >> 8) & 0xff);
        return b;
        }

    // -----------------------------------------------------------------------------------------
    synchronized public static short calcCRC(byte[] Buffer, int From, int Len)
        {
        // MSB-first CRC-16 with mask 0x1021 and start value 0. It feeds the bytes at indexes From
        // up to Len - 1, each masked to 0..255 before updateCRC.
        short sMask = 0x1021;
        short sCRC = 0;
        int i = From;

        byte[] b = new byte[Len];
        System.arraycopy(Buffer, 0, b, 0, Len);

        try
            {
            while (i < Len)
                {
                sCRC = updateCRC(sCRC, (short)(0xff & Buffer[i++]), sMask);
                }
            }
        catch (ArrayIndexOutOfBoundsException e)
            {
            // An out-of-range index inside the loop yields a CRC of 0 instead of an exception.
            return 0x0000;
            }
        return (sCRC);
        }

    // ---------------------------------------------------------------------------------------------------
    static short updateCRC(short sCRC, short sCh, short sMask)
        {
        byte i;
        // The data byte moves into the high 8 bits so its top bit lines up with bit 15 of the CRC.
        // With sCRC 0 and byte 0x01, the CRC stays 0 for seven rounds; in the eighth round the bit
        // reaches 0x8000 and the result is 0x1021.
        sCh <<= 8;
        for (i = 0; i < 8; i++)
            {
            // In each round, a set top bit in CRC xor data means shift left and xor the mask;
            // otherwise the CRC is only shifted, and the short cast keeps it at 16 bits.
            if (((sCRC ^ sCh) & 0x8000) != 0)
                sCRC = (short)((sCRC << 1) ^ sMask);
            else
                sCRC <<= 1;
            sCh <<= 1;
            }
        return (sCRC);
        }

    // ---------------------------------------------------------------------------------------------------
    static short updateCRCr(short sCRC, short sCh, short sMask)
        {
        byte i;
        for (i = 0; i < 8; i++)
            {
            // Mirror of updateCRC: it tests bit 0, shifts right and takes the byte least
            // significant bit first.
            if (((sCRC ^ sCh) & 0x0001) != 0)
                sCRC = (short)((sCRC >>> 1) ^ sMask);
            else
                sCRC >>>= 1;
            sCh >>>= 1;
            }
        return (sCRC);
        }
    }
