/*
 * Queries a device server through JSON requests and turns the replies into result objects.
 * readDeviceList lists the devices, readProfile fetches time-stamped channel values for a time
 * range, and readCurrent fetches the latest values. Each read opens its own JSonClient to the
 * stored server and port, sends one request string and takes named nodes from the parsed reply. It
 * checks "errorcode" first: zero leads to a result, and any other code is thrown as an Exception.
 * The reads share only the address, so they can be called in any order; main chains them as a
 * console demonstration.
 */
package torronex.JSon.TCPConnector;

import torronex.Debug;
import torronex.JSon.ChannelDescription;
import torronex.JSon.JSonClient;
import torronex.JSon.JSonJobResult;
import torronex.JSon.JSonNode;
import torronex.JSon.JSonParser;
import torronex.JSon.MainJSon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MSL3Connector {
    // ------------------------------------------------------- Attributes

	  String server = null;
	  int port = 0;
    
    // ------------------------------------------------------- Constructor

    public MSL3Connector(String server, int port)
    {
        this.server = server;
        this.port = port;
    }
    
    /**
     * Returns the id and name of each device from a "listdevices" request, or throws if errorcode
     * is nonzero.
     */
    public MSL3ResultDeviceList readDeviceList() throws Exception
    {
    	MSL3ResultDeviceList ret = null;
    	
   	 JSonClient client = new JSonClient(server, port);
   	 JSonParser parser = client.sendRequest("listdevices");

    	 JSonNode nodeErrorCode = parser.getNode("errorcode");    	
     parser.getNode("header");    	
    	 JSonNode nodeValues = parser.getNode("values");

    	 // getContentInt(0) reads the first content entry, and the values node is walked only
    	 // after this check passes.
    	 int errorCode = nodeErrorCode.getContentInt(0);
    	 if (errorCode == 0)
    	 {
        	 ArrayList<DeviceData> dataList = new ArrayList<DeviceData>();
        	 long deviceID = 0;
        	 String deviceName = null;
        	 DeviceData deviceData = null;
        	 
        	 // Each child of "values" is one device: its "id" node holds the id and its "value"
        	 // node the name, and the list keeps the order of the reply.
        	 for (JSonNode n : nodeValues.childs())
        	 {
        		 deviceName = n.getNode("value").getContentString(0);
        		 deviceID   = n.getNode("id").getContentLong(0);
        		 
        		 deviceData = new DeviceData(deviceID, deviceName);
        		 dataList.add(deviceData);
        	 }
        	 
        	 ret = new MSL3ResultDeviceList(dataList);
    	 }
    	 else
    	 {
    		 throw new Exception("ErrorCode: "+errorCode);
    	 }
    	 
    	 return ret;
    }

    /**
     * Both dates are sent as epoch milliseconds, so deviceID 3, from 1000 and till 2000 give the
     * request "getprofile?deviceid=3&from=1000&till=2000".
     */
    public MSL3ResultProfile readProfile(long deviceID, Date from, Date till) throws Exception
    {
    	MSL3ResultProfile ret = null; 
    	
    	 JSonClient client = new JSonClient(server, port);
    	 JSonParser parser = client.sendRequest("getprofile?deviceid="+deviceID+"&from="+from.getTime()+"&till="+till.getTime());

    	 JSonNode nodeErrorCode = parser.getNode("errorcode");    	
    	 JSonNode nodeDeviceName = parser.getNode("devicename");    	
    	 JSonNode nodeDeviceID   = parser.getNode("deviceid");    	

    	 JSonNode nodeHeaders = parser.getNode("header");    	
    	 JSonNode nodeAddresses = parser.getNode("addresses");    	
    	 JSonNode nodeValues = parser.getNode("values");

    	 int errorCode = nodeErrorCode.getContentInt(0);
    	 if (errorCode == 0)
    	 {
        	 // Header names and addresses are kept as parallel lists, which MSL3ResultProfile
        	 // later pairs by index.
        	 ArrayList<String> channelList = nodeHeaders.getContentList();
        	 ArrayList<Integer> addressList = nodeAddresses.getContentListInteger();

        	 ArrayList<TimeData> dataList = new ArrayList<TimeData>();
        	 long time = 0;
        	 double[] value = null;
        	 TimeData timeData = null;
        	 
        	 int size = 0;
        	 // Each child of "values" is one sample with a "time" entry and a "value" array. The
        	 // width of that array is read per row, so rows may differ in length.
        	 for (JSonNode n : nodeValues.childs())
        	 {
        		 time = n.getNode("time").getContentDate(0);
        		 size = n.getNode("value").getContentSize();
           value = new double[size];
        		 for (int i = 0; i < size; i++)
        		 {
        		   value[i] = n.getNode("value").getContentDouble(i);
        		 }
        		 
        		 timeData = new TimeData(time, value);
        		 dataList.add(timeData);
        	 }
        	 
        	 ret = new MSL3ResultProfile(nodeDeviceName.getContentString(0), nodeDeviceID.getContentLong(0), channelList, addressList, dataList);
    	 }
    	 else
    	 {
    		 // The message carries both the number and the text that JSonJobResult.getErrorText
    		 // gives for it.
    		 throw new Exception("ErrorCode: "+errorCode+" Message: "+JSonJobResult.getErrorText(errorCode));
    	 }
    	
    	return ret;
  }

    /**
     * Uses the same reply layout and parsing as readProfile, but the request names only the device
     * and the result is wrapped as MSL3ResultCurrent.
     */
    public MSL3ResultCurrent readCurrent(long deviceID) throws Exception
    {
    	MSL3ResultCurrent ret = null;
    	
   	 JSonClient client = new JSonClient(server, port);
   	 JSonParser parser = client.sendRequest("getcurrent?deviceid="+deviceID);

    	 JSonNode nodeErrorCode = parser.getNode("errorcode");    	
    	 JSonNode nodeDeviceName = parser.getNode("devicename");    	
    	 JSonNode nodeDeviceID   = parser.getNode("deviceid");    	

    	 JSonNode nodeHeaders = parser.getNode("header");    	
    	 JSonNode nodeAddresses = parser.getNode("addresses");    	
    	 JSonNode nodeValues = parser.getNode("values");

    	 int errorCode = nodeErrorCode.getContentInt(0);
    	 if (errorCode == 0)
    	 {
        	 ArrayList<String> channelList = nodeHeaders.getContentList();
        	 ArrayList<Integer> addressList = nodeAddresses.getContentListInteger();

        	 ArrayList<TimeData> dataList = new ArrayList<TimeData>();
        	 long time = 0;
        	 double[] value = null;
        	 TimeData timeData = null;
        	 
        	 int size = 0;
        	 for (JSonNode n : nodeValues.childs())
        	 {
        		 time = n.getNode("time").getContentDate(0);
        		 size  = n.getNode("value").getContentSize();
        		 value = new double[size];
        		 for (int i = 0; i < size; i++)
        		 {
        			 value[i] = n.getNode("value").getContentDouble(i);
        		 }
        		 
        		 timeData = new TimeData(time, value);
        		 dataList.add(timeData);
        	 }
        	 
        	 ret = new MSL3ResultCurrent(nodeDeviceName.getContentString(0), nodeDeviceID.getContentLong(0), channelList, addressList, dataList);
    	 }
    	 else
    	 {
    		 throw new Exception("ErrorCode: "+errorCode+" Message: "+JSonJobResult.getErrorText(errorCode));
    	 }
    	 
    	 return ret;
    }
    

    
  /**
   * Console demo against localhost on MainJSon.PORT that prints every device, then reads a profile
   * and the current values for the last device listed.
   */
  public static void main(String[] args) 
  {
  	try
  	{
  	  Debug.init();
 	  	int port = MainJSon.PORT;
 	  	MSL3Connector connector = new MSL3Connector("localhost", port);

 	  	MSL3ResultDeviceList result = connector.readDeviceList();
 	  	
 	  	long deviceid = 0;
 	  	for (DeviceData d : result.deviceDataList())
 	  	{
 	  		System.out.println(d.deviceID + " : " +d.getDeviceName());
     // This is overwritten on each pass, so the last listed device is the one queried below; with
     // an empty list it stays 0.
     deviceid = d.deviceID;
   }
 	  	
 	  	Calendar c = Calendar.getInstance();
 	    Date tillDate = c.getTime();
 	  	// Steps back one day from now, so the profile covers the last 24 hours up to the present.
 	  	c.add(Calendar.DAY_OF_YEAR, -1);
 	  	Date fromDate = c.getTime();
 	  	
 	  	MSL3ResultProfile resultP = connector.readProfile(deviceid, fromDate, tillDate);
 	    
 	  	// Prints a semicolon-separated header line, then one line per sample with its time
 	  	// followed by each value.
 	  	for (ChannelDescription channelName : resultP.channelDescriptions())
 	  	    System.out.print(channelName+";");
 	  	System.out.print("\r\n");	 	  	    
 	  	for (TimeData d : resultP.timeDatas())
 	  	{
 	  	 System.out.print(d.getTime());
 	  	 for (int i = 0; i < d.getValueArray().length; i++)
 	  	    System.out.print(";"+d.getValueArray()[i]);
 	  	 System.out.print("\r\n");
 	    }
 	    
 	  	MSL3ResultCurrent resultC = connector.readCurrent(deviceid);
 	  	for (ChannelDescription channelName : resultC.channelDescriptions())
 	  	    System.out.print(channelName+";");
 	  	System.out.print("\r\n");	 	  	    
 	  	for (TimeData d : resultC.timeDatas())
 	  	{
 	  	 System.out.print(d.getTime());
 	  	 for (int i = 0; i < d.getValueArray().length; i++)
 	  	    System.out.print(";"+d.getValueArray()[i]);
 	  	 System.out.print("\r\n");
 	    }
  	  	
 	  	
  	}
  	catch (Exception e)
  	{
  	  e.printStackTrace();
    }
  	 // Reached after success and after a printed failure alike, so the process always ends with
  	 // status 0.
  	 System.exit(0);
  }
}
