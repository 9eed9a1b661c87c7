/*
 * Sends an update file to the device in two stages. The constructor reads the whole file into
 * fileData, and run sends a framed header carrying the file's CRC and length. Only if the header
 * is acknowledged does it stream the file in 100-byte chunks, then wait up to 20000 ms for a final
 * reply. deviceReceive counts WRITE_OK replies in e5Count; a second WRITE_OK, or a reply whose
 * second byte is '+', confirms the update. run then resets the device and reports CHANGE_FAILED if
 * no confirmation arrived.
 */
package torronex.Device.OptoLog.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class OptoLogUpdateWriter extends OptoLogBasicWriter
{
    File file = null;
    String fileName = null;
    byte[] fileData = null;
    /**
     * Stays 0 until the header's WRITE_OK is seen, then becomes 1; a later WRITE_OK is taken as
     * confirmation.
     */
    int e5Count = 0;

    public OptoLogUpdateWriter(OptoLogDevice device, String fileName)
    {
        super(device, "OptoLogUpdateWriter_" + device.getName());
        this.fileName = fileName;
        file = new File(fileName);
        initFile();
        e5Count = 0;
    }

    /**
     * Reads the whole file into memory. A read exception is printed and leaves no file data.
     */
    public void initFile()
    {
        try
        {
            int length = (int) file.length();
            fileData = new byte[length];
            FileInputStream stream = new FileInputStream(file);
            stream.read(fileData, 0, length);
            stream.close();
        }
        catch (Exception ex)
        {
            fileData = null;
            ex.printStackTrace();
        }
    }

    public void run()
    {
        try
        {
            // An unreadable file reaches the catch below, so the header is never sent and the
            // finally block reports CHANGE_FAILED.
            if (fileData == null)
            {
                throw new IOException("File could not be read: " + fileName);
            }
            device.setReader(this);

            setEndFinder(getEndFinder());
            write("Send sequence. Wait...(max " +
                  (getEndFinder().getMaxTimeOut() / 1000) + "sec)\r\n");
            device.send(getSequence(), getEndFinder());

            // Set by deviceReceive when the header's WRITE_OK arrived; without it, no file bytes
            // are sent.
            if (received)
            {
                // send the file in chunks of 100 bytes
                byte[] chunk = null;
                int length = fileData.length;
                // For example, a 250-byte file gives chunks 0-100 and 100-200 through the first
                // branch, then i=200 copies the last 50. A 200-byte file ends with a full chunk
                // through the else branch.
                for (int i = 0; i < length; i += 100)
                {
                    if (i + 100 < length)
                    {
                        chunk = new byte[100];
                        write("WRITE " + i + " - " + (i + 100) + "\n");
                        System.arraycopy(fileData, i, chunk, 0, 100);
                    }
                    else
                    {
                        int l = length - i;
                        write("WRITE " + i + " - " + (i + l) + "\n");
                        chunk = new byte[l];
                        System.arraycopy(fileData, i, chunk, 0, l);
                    }

                    sleep(50);
                    device.send(chunk);
                }
                received = false;
                write("PLEASE WAIT... \n");
            }

            active = true;
            // Cleared so that only a reply to the streamed data, not the header acknowledgement,
            // counts as success in the finally block.
            received = false;
            waitFor(20000);
        }
        catch (Exception e)
        {
            write("Error:" + e.getMessage() + "\r\n");
            e.printStackTrace();
        }
        finally
        {
            resetDevice();
            if (!received)
            {
                device.dataChanged(this, BasicDevice.CHANGE_FAILED);
            }
        }
    }

    public byte[] getSequence()
    {
        char[] crc = getCRC(fileData);
        // Cast to char, so only the low 16 bits of the file length are sent.
        byte[] lengthBytes = BitTool.getBytes((char) fileData.length);
        char[] lengthChars = new char[2];
        lengthChars[0] = (char) BitTool.uInt(lengthBytes[0]);
        lengthChars[1] = (char) BitTool.uInt(lengthBytes[1]);

        char[] buffer =
        {
            'h', 0x13, 0x13, 'h',
            'S', deviceAddress, 0xFE, 'm', 'a', '1', 'c', '9', '3', 'k', 'o',
            '2', '3',
            crc[0], crc[1],
            '2', 'T', lengthChars[0], lengthChars[1],
            0x00, 0x16
        };

        char[] writeSequence = buffer;

        // checksum over the frame body, stored before the end byte
        for (int i = 4; i < (writeSequence.length - 2); i++)
        {
            // Sums indexes 4 up to the slot, skipping the preamble, the slot itself and the 0x16
            // end byte. Char addition wraps and toBytes keeps the low 8 bits, so a sum of 0x1234
            // is sent as 0x34.
            writeSequence[writeSequence.length - 2] += writeSequence[i];
        }

        return toBytes(writeSequence);
    }

    public byte[] toBytes(char[] data)
    {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++)
        {
            bytes[i] = (byte) (data[i] & 0x000000FF);
        }
        return bytes;
    }

    public void deviceReceive(byte[] data)
    {
        if (data != null && data.length > 0)
        {
            try
            {
                // The first WRITE_OK acknowledges the header and advances e5Count; only the second
                // one is reported as UPDATE OK.
                if (e5Count == 0 && (uInt(data[0])) == WRITE_OK)
                {
                    received = true;
                    write("E5 OK\r\n");
                    e5Count++;
                }
                else if (e5Count == 1 && (uInt(data[0])) == WRITE_OK)
                {
                    received = true;
                    write("UPDATE OK\r\n");
                }
                else if (isPlusPlus(data))
                {
                    write(new String(data, Toolbox.getDefaultCharset()) +
                          "\r\n");
                    received = true;
                    write("UPDATE OK\r\n");
                }
                else
                {
                    writeError(this, 0, "NO E5 received");
                }
            }
            catch (Exception ex)
            {
                writeError(this, 0, "set relay failed");
                ex.printStackTrace();
            }
            // Clears the port's timeout listener after any non-empty reply, whether it was
            // accepted or not.
            device.getPort().setTimeOutListener(null);
        }
        else
        {
            writeError(this, 0, "set relay failed");
        }

        stopIt();
    }

    public boolean isPlusPlus(byte[] data)
    {
        boolean ret = false;

        // Needs at least 3 bytes; only the second byte is tested against 0x2b, the '+' character.
        if (data.length > 2)
        {
            if (data[1] == 0x2b)
            {
                ret = true;
            }
        }

        return ret;
    }

    public static synchronized char[] getCRC(byte[] data)
    {
        short crc = 0;
        char[] ret = new char[2];

        // Computes the CRC over the whole file, passing 0x1021 and 0 to the calculator. The two
        // result bytes are returned in the order BitTool.getBytes gives them.
        crc = CRCCalculator.calcCRC(data, 0, data.length, (short) 0x1021, 0);
        byte[] crcBytes = BitTool.getBytes(crc);
        ret[0] = (char) BitTool.uInt(crcBytes[0]);
        ret[1] = (char) BitTool.uInt(crcBytes[1]);
        return ret;
    }

}
