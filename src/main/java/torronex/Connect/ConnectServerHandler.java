/*
 * Logs in to a remote server over HTTP and fetches its table of devices, keeping one shared
 * instance that is created on first use. Creating the instance starts a background thread that
 * runs init. init reads the server name from Config and calls login to get a session id. When that
 * id is positive, it calls readDeviceList to build the ConnectDevice list. Both requests go
 * through send, which posts a JSON string to a named servlet and returns the reply text. The
 * doInit and active flags are shared between that thread and callers, and isActive waits for a
 * pending init before reporting whether a device list was loaded.
 */
package torronex.Connect;

import torronex.Config;
import torronex.Debug;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import torronex.Tools.Toolbox;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ConnectServerHandler
{    
    /**
     * Read from Config on each init; a null or empty value skips login, so active stays false.
     */
    String connectServer = null;    
    static ConnectServerHandler connectServerHandler = null;
    /**
     * Session id from login; init reads the device list only when it is greater than zero.
     */
    long sessionID = 0;
    ArrayList<ConnectDevice> deviceList = null;
    boolean active = false;
    /**
     * True while init is pending or running; isActive uses it to decide whether to wait for
     * initThread.
     */
    boolean doInit = false;
    Thread initThread = null;    
    private ConnectServerHandler()
    {
        initThread = new Thread()
        {
            @Override
            public void run()
            {
                init();
            }

        };
        // Set before start, so a caller of isActive right after construction still waits even if
        // the thread has not yet entered init.
        doInit = true;
        initThread.start();
    }
    
    /**
     * Builds the instance, and so starts its init thread, only on the first call after class load
     * or after reload.
     */
    public static ConnectServerHandler getDefault()
    {
        if(connectServerHandler == null)
            connectServerHandler = new ConnectServerHandler();
        return connectServerHandler;
    }
    
    /**
     * Drops the shared instance so the next getDefault builds a new one and starts a fresh init;
     * the old instance keeps its own state.
     */
    public static void reload()
    {
        connectServerHandler = null;
    }
    
    public void login()
    {
        try
        {
            JSONObject para = new JSONObject();
            para.put("user", Config.getDefault().getConnectUser());
            para.put("password", Config.getDefault().getConnectPassword());
            // The reply must be a JSON object with a numeric sessionid; otherwise the exception is
            // printed and sessionID keeps its previous value.
            String result = send("CheckLogin", para.toString());
            JSONTokener t = new JSONTokener(result);
            JSONObject answer = new JSONObject(t);
            sessionID = answer.getLong("sessionid");            
        }
        catch(Exception e)
        {
           e.printStackTrace();
        } 
    }
    
    private void readDeviceList()
    {
        try
        {
            JSONObject para = new JSONObject();
            para.put("pSessionID", sessionID);
            String result = send("RestMSLDeviceTableData", para.toString());
            System.out.println("result:"+result);
            JSONTokener t = new JSONTokener(result);
            // The reply is a JSON array with one object per device; a missing or mistyped key in
            // any element throws, and the catch below drops the whole list.
            JSONArray answer = new JSONArray(t);
            JSONObject o = null;
            String name = null;
            long serialNr = 0;
            long id = 0;
            long lastSync = 0;
            String city = null;
            String postalCode = null;
            String street = null;
            int deviceType = 0;
            ConnectDevice connectDevice = null;
            deviceList = new ArrayList<ConnectDevice>();
            for(int i=0;i<answer.length();i++)
            {
                o = answer.getJSONObject(i);
                id = o.getLong("pId");
                name = o.getString("pName");
                serialNr = o.getLong("pSerialNr");
                // pLastSync arrives as text with day, month and year, then hours, minutes and
                // seconds, and Toolbox.getUTC turns it into a long.
                lastSync = Toolbox.getUTC(o.getString("pLastSync"), "dd.MM.yyyy HH:mm:ss");
                city = o.getString("pCity");
                postalCode = o.getString("pPostalCode");
                street = o.getString("pStreet");
                deviceType = o.getInt("pDeviceType");
                connectDevice = new ConnectDevice();
                connectDevice.setId(id);
                connectDevice.setCity(city);
                connectDevice.setDeviceType(deviceType);
                connectDevice.setLastSync(lastSync);
                connectDevice.setPostalCode(postalCode);
                connectDevice.setName(name);
                connectDevice.setSerialNr(serialNr);
                connectDevice.setStreet(street);
                deviceList.add(connectDevice);
            }
        }
        catch(Exception e)
        {
           e.printStackTrace();
           // A null list makes init leave active false.
           deviceList = null;
        } 
    }
    
    
    private String send(String servlet, String data) throws Exception 
    {
        String url = "http://"+Config.getDefault().getConnectServer()+"/MSLWeb/servlet/"+servlet;
        URL obj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
        con.setRequestMethod("POST");
        con.setRequestProperty("User-Agent", "USER_AGENT");
        con.setRequestProperty("Accept-Language", "");
        String urlParameters = data;
        System.out.println(url);
        con.setDoOutput(true);
        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
        // The whole JSON text is form-URL-encoded as the body, so {"user":"a"} is sent as
        // %7B%22user%22%3A%22a%22%7D.
        wr.writeBytes(URLEncoder.encode(urlParameters,"UTF-8"));
        wr.flush();
        wr.close();
        con.getResponseCode();
        BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(),"UTF-8"));
        String inputLine;
        StringBuffer response = new StringBuffer();

        // Line breaks are dropped, so the returned text is the reply's lines joined end to end.
        while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
        }
        in.close();
        return response.toString();
    } 
        
    public ArrayList<ConnectDevice> connectDevices()
    {
        return deviceList;
    }
        
    /**
     * Runs init on the caller's thread, blocking until login and the device request finish, then
     * returns the new list or null.
     */
    public ArrayList<ConnectDevice> relaoadConnectDevices()
    {
        init();
        return deviceList;
    }
    
    private void init()
    {
        try
        {
           doInit = true;
           active = false;
           connectServer = Config.getDefault().getConnectServer();
           if(connectServer != null && connectServer.length()>0)
           {
                login();
                if(sessionID > 0)
                {
                    readDeviceList();
                    active = deviceList != null;
                }
           }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Cleared in finally so isActive stops waiting even when init throws.
            doInit = false;
        }
    }
     
    
    /**
     * Prints the name and serial number of each device known to the shared handler.
     */
    public static void main(String[] args)
    {
        Debug.init();        
        try
        {
            ConnectServerHandler c = ConnectServerHandler.getDefault();
            for(ConnectDevice d: c.connectDevices())
            {
                Debug.p("Name: "+d.getName()+" Serial: "+d.getSerialNr());
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public boolean isActive() 
    {
        if(doInit)
        {
            try 
            {                
                // Waits at most 10 seconds; if init is still running then, the current value of
                // active is returned.
                initThread.join(10000);
            } 
            catch (InterruptedException ex) 
            {
                ex.printStackTrace();
            }
        }
        return active;
    }
}
