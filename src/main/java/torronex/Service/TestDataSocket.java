/*
 * Listens on a TCP port and hands each accepted connection to a new TestDataServer thread; a
 * failure to bind or accept exits the process.
 */
package torronex.Service;

import torronex.Debug;

import java.io.IOException;
import java.net.ServerSocket;

public class TestDataSocket extends Thread {

    private int port = 0;
    private boolean active = true;
    ServerSocket serverSocket = null;

    public TestDataSocket(int port) {

	super("TestDataSocket");

	this.port = port;
    }

    @Override
    public void run() {

	try {

	    serverSocket = new ServerSocket(port);
	} catch (IOException e) {

	    e.printStackTrace();
	    Debug.println("Could not listen on port: " + port);
	    System.exit(-1);
	}

	

	try {

	    // stopIt only clears this flag, so the loop notices it only after the next accept returns.
	    while (active) {

		new TestDataServer(this, serverSocket.accept()).start();
	    }

	    serverSocket.close();
	} catch (IOException e) {
	    
	    Debug.println("Could not listen on port: " + port);
		    System.exit(-1);
	}

    }

    public void stopIt() {

	active = false;
    }

    public static void main(String args[]) {

	// Runs the listener on port 88 and keeps the main thread alive until that thread ends.
	TestDataSocket main = new TestDataSocket(88);
	main.start();

	while (main.isAlive()) {

	    try {

		Thread.sleep(1000);
	    } catch (InterruptedException e) {

	    }
	}
    }
}
