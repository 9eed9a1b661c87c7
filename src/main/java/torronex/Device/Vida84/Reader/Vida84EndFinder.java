/*
 * Decides when an HTTP reply is complete. isEnd finds the Content-Length header without regard to
 * case and reads its value. It then locates the empty line that ends the headers and reports the
 * end once the buffer holds the whole body. The start, data and maximum timeouts are 5,000, 500
 * and 1,200,000 ms.
 */
package torronex.Device.Vida84.Reader;

import torronex.EndFinder;
import torronex.Tools.Toolbox;

public class Vida84EndFinder extends EndFinder
{
    public Vida84EndFinder(Object owner)
    {
        super(owner);
    }
    
    @Override
    public long getStartTimeOut()
    {
        return 5000;
    }

    @Override
    public long getDataTimeOut()
    {
        return 500;
    }

    @Override
    public long getMaxTimeOut()
    {
        return 20 * 60 * 1000;
    }
    
    @Override
    public boolean isEnd(byte[] data)
    {
        boolean ret = false;

        // Buffers of 30 bytes or fewer are never reported as complete.
        if (data != null && data.length > 30)
        {
            String s = new String(data, Toolbox.getDefaultCharset());

            int pos = s.toLowerCase().indexOf("content-length:");
            // A missing header gives -1 and leaves ret false.
            if (pos > 0)
            {
                int pos2 = s.indexOf("\n", pos);
                if (pos2 > 0)
                {
                    // 15 is the length of "content-length:". Trimming removes the space before the
                    // value and the carriage return before the newline.
                    String ls = s.substring(pos + 15, pos2);
                    ls = ls.trim();
                    int length;
                    try
                    {
                        length = Integer.parseInt(ls);
                    }
                    catch (NumberFormatException e)
                    {
                        // A value that does not parse as a number means the reply is not yet
                        // reported complete.
                        return false;
                    }

                    // The body starts after the blank line that ends the headers.
                    int hdrEnd = s.indexOf("\r\n\r\n", pos2 - 1);
                    int bodyStart = hdrEnd >= 0 ? hdrEnd + 4 : -1;
                    if (bodyStart < 0)
                    {
                        // Falls back to bare line feeds when no CRLF empty line follows the
                        // header.
                        hdrEnd = s.indexOf("\n\n", pos2);
                        if (hdrEnd >= 0) bodyStart = hdrEnd + 2;
                    }

                    // For example, a body starting at offset 120 with Content-Length 500 means the
                    // reply is complete once 620 bytes have arrived.
                    if (bodyStart >= 0 && data.length >= bodyStart + length) ret = true;
                }
            }
        }

        return ret;
    }
}
