/*
 * Sends one request over a plain socket and gathers the reply until its brackets balance, then
 * wraps it in a JSonParser. sendRequest handles the socket, its waits and its timeouts, and
 * isReady decides when the reply is complete. sendRequest returns null when no text arrives, and
 * it prints and swallows IO errors raised after connecting.
 */
package torronex.JSon;

import torronex.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class JSonClient {
    String server = null;
    int port = 0;
    
    public JSonClient(String server, int port) {
    	this.server = server;
    	this.port = port;
    }
    
    public JSonParser sendRequest(String request) throws Exception {
    	JSonParser ret = null;
    	String answer = null;
        Socket socket = null;
    	OutputStream out = null;
    	InputStream in = null;
    	byte[] buffer = new byte[4000];
    	int length = 0;
    	String line = null;
    	int count = 0;
    	
    	socket = new Socket(server, port);
    	// Each blocking read gives up after 300 seconds.
    	socket.setSoTimeout(300 * 1000);
	    if (socket != null) {
	        try {
            	// A bare path such as "devices" becomes "GET /devices\r\n\r\n"; any request that
            	// already contains '\r' is sent unchanged.
            	if (request.indexOf("\r") < 0) request = "GET /" + request + "\r\n\r\n";
	        	out = socket.getOutputStream(); 
	    	    out.write(request.getBytes());
	    	    out.flush();
	        	in = socket.getInputStream();
	    	    // Waits at most 1000 × 100 ms for the first bytes, unless the socket closes first.
	    	    for (count = 0; !socket.isClosed() && in.available() <= 0 && count < 1000; count++) Thread.sleep(100);
	    	    line = "";
	    	    // Chunks keep being read at once while the text is unbalanced; once it balances,
	    	    // or a read yields nothing, it waits 500 ms and stops if no more bytes are
	    	    // waiting.
	    	    while (true) {
	    	    	if ((length = in.read(buffer)) > 0) {
	    	    		line += new String(buffer, 0, length);
	    	    		count = 0;
	    	    		if (!isReady(line)) continue;
	    	    	}
	        		Thread.sleep(500);
	        		if (in.available() <= 0) break;
	    	    }
	    	    answer = line;
	        } catch (IOException e) {
	            e.printStackTrace();
	        } catch (Exception e) {
	            e.printStackTrace();
	        } 
	        finally {
	        	try {
	        		socket.close();
	            }
	        	catch (Exception e) { e.printStackTrace(); }
	        }
	    }
	    if (answer != null && answer.length() > 0) ret = new JSonParser(answer);
   	    return ret;
    }

    /**
     * Counts opening and closing brackets of both kinds. "{\"a\":[1]}" gives two of each and is
     * ready, while "{\"a\":[1]" gives two against one and is not.
     */
    public boolean isReady(String s) {
    	boolean ret = false;
    	if (s != null && (s.indexOf("}") >= 0 || s.indexOf("]") >= 0)) {
    		int openCount = 0;
    		int closeCount = 0;
    		char c = 0;
    		for (int i = 0; i < s.length(); i++) {
    			c = s.charAt(i);
    			if (c == '{' || c == '[') openCount++;
    			if (c == '}' || c == ']') closeCount++;
    		}
    		if (openCount > 0 && openCount == closeCount) ret = true;
    	}
   	    return ret;
    }

    /**
     * Test client: sends a fixed HTTP request to a local port and reads until the Content-Length
     * value from the first chunk containing it has been reached.
     */
    public static void main(String args[]) 
    {
      try
      {
        Debug.init();
        String request = "GET /testcall HTTP/1.1\r\nHost: localhost\r\nAccept: */*\r\nUser-Agent: Java\r\n\r\n";
        int port = 8887;
        Socket socket = new Socket("localhost", port);
        OutputStream out = null;
        InputStream in = null;
        byte[] buffer = new byte[4000];
        int length = 0;
        String line = null;

        out = socket.getOutputStream(); 
        out.write(request.getBytes());
        out.flush();
        in = socket.getInputStream();
        line = "";
        int pos1 = 0;
        int pos2 = 0;
        int read = 0;
        int toRead = -1;
        while (true)
        {
          if ((length = in.read(buffer)) > 0)
          {
          	read += length;
           	line += new String(buffer, 0, length);
           	if (pos1 == 0) 
           	{
           	  pos1 = line.indexOf("Content-Length:");
           	  if (pos1 >= 0) 
           	  {
           		  int p1 = line.indexOf(":", pos1);
           		  int p2 = line.indexOf("\r", pos1);
            		  toRead = Integer.parseInt(line.substring(p1 + 1, p2).trim());
             	  }
           	}
           	
          	if (toRead <= 0 || read - pos2 < toRead) continue;
           	System.out.println("ToRead:" + toRead);
          }
          if (in.available() <= 0)
          {
            Debug.println("Line:" + line);
            in.close();
            out.close();
            return;
          }
        }
      }
      catch (Exception e) { e.printStackTrace(); }
    }
}
