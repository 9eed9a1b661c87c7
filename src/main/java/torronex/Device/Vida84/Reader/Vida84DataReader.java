/*
 * Downloads logged data over HTTP. getSequence builds a GET request for logdata.csv that starts
 * one day before from. startReading logs the request and sends it with the inherited
 * Content-Length end finder. deviceReceive parses the reply with VidaParser and hands the list to
 * device.initData, and replies over 100 bytes can first be saved to a file named with the
 * telephone number and current time when service settings enable data logging.
 */
package torronex.Device.Vida84.Reader;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Vida84.Vida84Device;
import torronex.Device.Vida84.VidaParser;
import torronex.Gui.Service.ServicePara;
import torronex.Tools.TimeOutListener;
import torronex.Tools.Toolbox;

import java.io.File;
import java.util.Calendar;

public class Vida84DataReader extends Vida84BasicReader implements TimeOutListener
{
    /**
     * Start of the requested period, in epoch milliseconds.
     */
    long from = 0;
    
    File testFile = new File("Vida84DataReader.txt");
    
    public Vida84DataReader(Vida84Device device, long from)
    {
        super(device, "Vida84DataReader_" + device.getName());
        this.from = from;
    }
    
    @Override
    public void startReading()
    {
        try
        {
            byte[] seq = getSequence();
            String text = new String(seq, Toolbox.getDefaultCharset());
            writeDebug(text);
            write("Request: " + text + "Wait...(max "
                + getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");

            // getSequence is called again here, so the bytes sent are rebuilt from from instead of
            // reusing seq.
            device.send(getSequence(), getEndFinder());
        }
        catch (Exception e)
        {
            write("Error:" + e.getMessage() + "\r\n");
            e.printStackTrace();
        }
        finally
        {
            if (!received) 
                device.dataChanged(this, BasicDevice.CHANGE_FAILED);
       }
    }
    
    /**
     * Sends each status line to the inherited writer and also to the debug output.
     */
    public void write(String text)
    {
        super.write(text);
        Debug.p("TEXT:" + text);
    }
    

    @Override
    public byte[] getSequence()
    {
        // If the date conversion throws, request stays empty and an empty byte array is returned.
        String request = "";
        int day = 0;
        int month = 1;
        int year = 2005;
        
        try
        {
            Calendar c = Calendar.getInstance();
            // Subtracts one day, 86,400,000 ms, before reading the fields in the default time
            // zone. For example, a from on the first of a month gives the last day of the previous
            // month.
            c.setTimeInMillis(from - 86400000);
           
            day = c.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH counts from 0, so one is added to give 1 to 12.
            month = c.get(Calendar.MONTH) + 1;
            year = c.get(Calendar.YEAR);

            // The end of the range is day 1, month 1 of the year two years after the start year.
            // The empty line ends the request headers.
            request = "GET /logdata.csv?DAYv=" + day + "&MONv=" + month + "&YEARv=" + year + "&DAYb=1&MONb=1&YEARb=" + (year+2) + " HTTP/1.1\r\n\r\n";
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
        return request.getBytes();
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        writeDebug(data);
        
        // Detaches this reader as the port's timeout listener before the reply is handled.
        device.getPort().setTimeOutListener(null);

        if (data != null && data.length > 100 && ServicePara.getDefault().logData())
        {
            writeFile("Vida84DataReader_" + device.getTelephone() + "_" + System.currentTimeMillis() + ".log", data);
        }
        
        // Null replies and replies of 4 bytes or fewer skip parsing and stop the reader.
        if (data != null && data.length > 4)
        {
            try
            {
                VidaParser parser = new VidaParser(data);
                parser.parse();

                device.initData(parser.list());
                
                write("OK");
                writeDebug("OK");
                // Marks success for the received check in startReading's finally block.
                received = true;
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
    * Decodes with the toolbox default charset; null data prints nothing.
    */
   public void writeDebug(byte[] data)
   {
       String text = null;
       
       if (data != null)
       {
           text = new String(data, 0, data.length, Toolbox.getDefaultCharset());
           Debug.p(text);
       }
   }
   
   public void writeDebug(String text)
   {
       if (text != null)
       {
           Debug.p(text);
       }
   }

}
