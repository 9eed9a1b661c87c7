/*
 * Collects bytes in memory for one named entry and writes them through ZipFolder as "<name>.txt"
 * into the given file.
 */
package torronex.Device.EHZ;

import torronex.Tools.ZipFolder;

import java.io.File;

public class RawData
{
    String   name = null;
    byte[]   data = null;
    File     file = null;

    public RawData(File file, String name)
    {
        this.file = file;
        this.name = name;
    }

    /**
     * Each call allocates a new array and copies both parts into it; for example, 3 bytes and then
     * 2 bytes give a 5-byte array with the second chunk starting at index 3.
     */
    public void add(byte[] b)
    {
        int pos = 0;
        if (data == null)
        {
            data = new byte[b.length];
        }
        else
        {
            byte[] bx = new byte[data.length + b.length];
            pos = data.length;
            System.arraycopy(data, 0, bx, 0, data.length);
            data = bx;
        }
        System.arraycopy(b, 0, data, pos, b.length);
    }

    public void add(String text)
    {
        // Uses the platform default charset.
        byte[] b = text.getBytes();
        add(b);
    }

    public byte[] getBytes()
    {
        return data;
    }

    /**
     * If add was never called, nothing is written and a message is printed.
     */
    public void store()
    {
        if (getBytes() != null)
            ZipFolder.getDefault().zipFile(name + ".txt", getBytes(), file);
        else
            System.err.println("ABB RawData null");
    }
}
