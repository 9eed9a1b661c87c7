/*
 * Listens on one port and starts a new JSonServer thread for each accepted connection. This
 * continues until stopIt closes the listening socket.
 */
package torronex.JSon;

import torronex.Debug;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Start JSonServer on a defined port
 * 
 *
 */
public class JSonSocket extends Thread {
	private int port = 0;
	private boolean active = true;
	
	 ServerSocket serverSocket = null;
	 
	public JSonSocket(int port) {
		super("JSonSocket");
		this.port = port;
	}

	public void run() {
		JSonServer ds = null;

	    try {
			// If the port cannot be bound, the whole JVM exits with -1.
			serverSocket = new ServerSocket(port);
			Debug.println("JSonSocket listen on port: " + port);
	    } catch (IOException e) {
	    	e.printStackTrace();
	        Debug.println("JSonSocket could not listen on port: " + port);
	        System.exit(-1);
	    }

		try {
		    while (active) {
		    	// accept blocks; when stopIt closes serverSocket, accept throws, and the catch
		    	// ends run.
		    	ds = new JSonServer(this, serverSocket.accept());
		    	ds.start();
		    }
			serverSocket.close();
			
		} catch (IOException e) {
			Debug.println("JSonSocket could not listen on port: " + port);
		}
	}

	/**
	 * Stop JSonSocket listening
	 */
	public void stopIt() {
		
		try {
			// The socket is closed first because accept is blocking; setting active alone would
			// only be noticed after the next connection arrives.
			serverSocket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		active = false;
		this.interrupt();
	}
	
}
