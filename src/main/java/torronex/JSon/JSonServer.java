/*
 * Serves one accepted connection on its own thread. run reads characters until the header ends
 * with a blank line. If the header contains GET, it removes the leading "GET ", builds a
 * JSonRequest and passes it to handleRequest. handleRequest picks a job by the function name and
 * writes the job's JSON with an HTTP header. One request is handled per connection; the finally
 * block then closes the streams and the socket.
 */
package torronex.JSon;

import torronex.Debug;
import torronex.job.DBDevice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * Json server
 *
 */
public class JSonServer extends Thread {
	private Socket socket = null;

	OutputStream out = null;
	
	DBDevice dbDevice = null;

	boolean jobReady = false;
	
	int jobWaitCount = 0;
	
	boolean active = true;
	
	public JSonServer (JSonSocket jSonSocket, Socket socket) {
		super("JSonServer");
		this.socket = socket;
		
		try {
			// Each blocking read waits at most 130 seconds. A timeout throws a SocketException
			// subtype, which run catches, and the connection is closed.
			socket.setSoTimeout(130*1000);
			Debug.p("Start");
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public void run() {
		BufferedReader in = null;
		try {
			in = new BufferedReader(
				new InputStreamReader(
					socket.getInputStream()));

			String request = new String();

			final char buf[] = new char[4000];
			int length = 0;

			int index = 0;
			
			boolean ok = true;
			
			int toRead = 100;
			
			out = socket.getOutputStream();
			Debug.p("OK");
			
			out.flush();
			
			ok = false;
			
			request = "";
			
			String line = "";
			
			// Reads at most 100 characters at a time and adds them to line until a blank line
			// appears. A header without GET is dropped, and reading goes on until a GET header
			// arrives or the stream ends.
			while (!ok && (length = in.read(buf, 0, toRead)) != -1) {
				line += new String(buf, 0, length);
				index = line.indexOf("\r\n\r\n");
				if (index >= 0) {
					request = line.substring(0, index);
					
					//Filter GET requests
					if (request.indexOf("GET")>=0) {
						// substring(4) removes the four characters "GET ", leaving
						// "/function?params HTTP/x".
						request = request.substring(4).trim();
						
						JSonRequest jSonRequest = new JSonRequest(request);
						Debug.pt(">>>>>>>>>Server request:" +request);
					
						handleRequest(out, jSonRequest);
					
						Debug.pt(">>>>>>>>>Server handleRequest ok" );
					
						ok = true;
					}
					
					line = "";
				}
			}
		} catch (SocketException se) {
			System.err.println("JSonServer : " + se.getMessage());
			se.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			String t = "";
			for (StackTraceElement element : e.getStackTrace()) {
				t += "\n"+element.toString();
			}
		} finally {
			//close properly
			try { 	
				out.flush();
				out.close();
				in.close();
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void handleRequest (OutputStream out, JSonRequest request) throws Exception {
		JSonJobResult result = null;
		
		request.showPara();
		
		// Function names are matched case-insensitively. An unknown name leaves result null, and
		// the fixed reply below is used.
		if (request.getFunction().equalsIgnoreCase(JSonRequest.FUNCTION_LIST_DEVICES)) {
			JSonListDevicesJob job = new JSonListDevicesJob();
			result = job.execute();
		} else if (request.getFunction().equalsIgnoreCase(JSonRequest.FUNCTION_GET_PROFILE)) {
			JSonGetProfileJob job = new JSonGetProfileJob(request);
			result = job.execute();
		} else if (request.getFunction().equalsIgnoreCase(JSonRequest.FUNCTION_GET_CURRENT)) {
			JSonGetCurrentJob job = new JSonGetCurrentJob(request);
			result = job.execute();
		}
		
		if (result != null) {
			String p = null;
			String jSonText = result.getjSonText();

			String header =  "HTTP/1.0 200 OK\r\n" +
					"Server: ComServer\r\n" +
					"Content-Length: "+jSonText.length()+"\r\n" +
					"Content-Language: de\r\n" +
					"Connection: close\r\n" +
					"Content-Type: text/html; charset=utf-8\r\n" +
					"\r\n";


			String text = header+jSonText;
				
			//nur wenige Zeichen pro Zeile
			while (text.length() > 0) {
				// Sends the response in pieces of 100 characters, logging and flushing each one.
				if (text.length() > 100) {
					p = text.substring(0, 100);
					text = text.substring(100);
				} else {
					p = text;
					text = "";
				}
				Debug.p(p);
				out.write(p.getBytes());
				out.flush();
			}
			
		} else { 
			String text =  "{\"pOK\":\"true\"}";
			String header =  "HTTP/1.1 200 OK\r\n" +
					"Server: Apache-Coyote/1.1\r\n" +
					"Content-Length: "+(text.length()+2) +"\r\n" +
					"Date: Wed, 04 Jul 2012 13:47:39 GMT\r\n" +
					"\r\n";
			Debug.p(header+text);
			// Only the body bytes are written to the socket; the built header goes only to the
			// debug log.
			out.write(text.getBytes());
		}
	}
}
