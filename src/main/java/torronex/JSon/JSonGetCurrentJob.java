/*
 * Reads current values from one MSL3 device for a JSON request and returns them in a
 * JSonJobResult. execute finds the device by deviceid and calls read, which opens the device,
 * starts an analog reader and a meter reader, and waits up to 20 seconds for the isReady callback.
 * execute then builds one column per 'E' or 'A' channel after a TimeStamp column, and adds one
 * value row only if data arrived. Of the listener callbacks, only isReady does anything. Missing
 * devices give ERROR_DEVICE_NOT_FOUND, failed opens ERROR_CONNECTION_FAILED, and exceptions code
 * 99.
 */
package torronex.JSon;

import torronex.CloseListener;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.MSL3Channel;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3AnalogValueReader;
import torronex.Device.MSL3.Reader.MSL3MeterReader;
import torronex.Port;
import torronex.PortOwner;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.util.ArrayList;

public class JSonGetCurrentJob implements WriteListener, ErrorListener, ReadyListener, DataChangeListener,
                                          CloseListener, PortOwner 
{
  JSonJobResult result = new JSonJobResult();
  JSonRequest request = null;
  boolean dataReceived = false;
  MSL3Device device = null;
  
  public JSonGetCurrentJob(JSonRequest request) {
	this.request = request;
  }
  
  public JSonJobResult execute() {
	  try
	  {
	    // A device of any other type makes the cast throw, which ends up as error code 99.
	    device = (MSL3Device)BasicDevice.get(request.getParaLong("deviceid"));
	    int errorCode = 0;
	    if (device != null)
	    {
	    	errorCode = read();
	        if (errorCode == 0)
	        {
	            ArrayList<String> headers = new ArrayList<String>();
	            ArrayList<Integer> addresses = new ArrayList<Integer>();
	            ArrayList<Integer> positions = new ArrayList<Integer>();
	            ArrayList<Double> channelValues = new ArrayList<Double>();
	            int meterCountIndex = 0;
	            int analogIndex = 0;
       	        // Column 0 is the timestamp, with position 0 and address 0.
       	        headers.add("\"TimeStamp\""); positions.add(0);  addresses.add(0);
	            for (MSL3Channel channel : device.getChannelConfig().channels()) {
	            	// 'E' channels take the next meter count with address 1000, 'A' channels the
	            	// next analog value with address 2000, and all other types are skipped.
	            	// Positions are shifted by one to leave room for the timestamp column.
	            	if (channel.getType() == 'E')
	            	{
	        	        headers.add("\"" + JSonParser.esc(channel.getChannelName()) + "\""); 
	                    positions.add(channel.getPos() + 1);
	                    addresses.add(1000);
		 	            channelValues.add((double) device.getMeterCount()[meterCountIndex]);
		 	            meterCountIndex++;
	                }
	            	else if (channel.getType() == 'A')
	            	{
	            	  addresses.add(2000);
 		              headers.add("\"" + JSonParser.esc(channel.getChannelName()) + "\""); positions.add(channel.getPos() + 1);
 		              channelValues.add((double) device.getAnalogValue()[analogIndex]);
 		              analogIndex++;
 		            }
	            }
	            result.setHeaders(headers);
	            result.setAddresses(addresses);
	            result.setDeviceID(device.getDeviceID());
		        result.setDeviceName(device.getName());
	            ArrayList<String> values = new ArrayList<String>();
	    	    // Without a ready callback the result keeps its headers but gets an empty value
	    	    // list.
	    	    if (dataReceived) {
	    	    	String v = null;
	    	  	    v = "\"time\":\"" + Toolbox.getTimeString("yyyy-MM-dd-HH-mm", System.currentTimeMillis()) + "\",\"value\":[";
	    	        int i = 0;
		            for (Double d : channelValues) {
 		              // Values 1.23456 and 7 give "value":[1.2346,7.0], preceded by the time in
 		              // yyyy-MM-dd-HH-mm format.
 		              v += round(d, 4);
		              if (i == channelValues.size() - 1) v += "]";
		              else v += ",";
		              i++;
		            }
		            values.add(v);
			    }
		        result.setValues(values);
	        }
	      else result.setErrorCode(JSonJobResult.ERROR_CONNECTION_FAILED);
	    }
	    else errorCode = JSonJobResult.ERROR_DEVICE_NOT_FOUND;
	    // The final code is 0, the error from read, or ERROR_DEVICE_NOT_FOUND.
	    result.setErrorCode(errorCode);
	  }
	  catch (Exception e)
	  {
	    result.setErrorCode(99);
	    e.printStackTrace();
	  }
	  return result;
	}

  /**
   * This object is the port owner and the listener for the device and both readers. The method
   * returns 0 once the device opened, even if no data arrived within the wait.
   */
  public int read() {
    int errorCode = 0;
    try
    {
      dataReceived = false;
      if (device.open(this) == Port.PORT_OK)
      {
        device.setWriteListener(this);
        device.setErrorListener(this);
        device.addChangeListener(this);
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        MSL3AnalogValueReader reader = new MSL3AnalogValueReader(device);
        list.add(reader);
        MSL3MeterReader meterReader = new MSL3MeterReader(device);
        list.add(meterReader);
        BasicReader.startReader(this, this, this, list);
        // Polls the flag set by isReady once a second, for at most 20 seconds.
        for (int x = 0; x < 20 && !dataReceived; x++) Thread.sleep(1000);
        try
        {
          device.close(this);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      else errorCode = JSonJobResult.ERROR_CONNECTION_FAILED;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      // Releases the device even if an exception skipped the close above.
      if (!device.isClosed()) device.close(this);
    }
    return errorCode;
  }
  /**
   * For example, round(2.71828, 4) scales to 27182.8, rounds to 27183 and divides back to 2.7183.
   */
  public static synchronized double round(double n, int digit)
  {
    double f = Math.pow(10, digit);
    return Math.round(n * f) / f;
  }
  public void closeEvent(Port port)
  {
  }
  public void dataChanged(Object source, int type)
  {
  }
  /**
   * Reader callback; setting the flag ends the wait loop in read.
   */
  public void isReady(Object object) throws Exception
  {
      dataReceived = true;
  }
  public void writeError(Object source, int type, String name)
  {
  }
  public void write(Object source, String s)
  {
  }
  /**
   * Name under which this job holds the device port.
   */
  public String getOwnerName()
  {
    return "JSonGetCurrentJob";
  }
  
}
