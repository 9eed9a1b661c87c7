/*
 * Serves one accepted TCP connection on its own thread as an echo. run polls the socket input
 * about once a second, reads whatever bytes are available and passes them to handleRequest, which
 * writes them back unchanged to the same socket. The loop ends when no bytes arrive within the
 * wait budget, when the socket is closed, or after 500 passes. The finally block then closes the
 * output stream, the input stream and the socket. The write, writeError and receive listener
 * callbacks do nothing.
 */
package torronex.Service;

import torronex.Debug;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;
import torronex.job.DBDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

public class TestDataServer extends Thread implements WriteListener,ErrorListener,ReceiveListener

{

    private Socket socket = null;

    OutputStream out = null;
    DBDevice dbDevice = null;

    boolean jobReady = false;
    int jobWaitCount = 0;
    boolean active = true;
    



    public TestDataServer(TestDataSocket dataSocket, Socket socket) {

	super("TestDataServer");

	this.socket = socket;

    }

    @Override
    public void run() {

	Debug.println("CONNECTED");

	InputStream in = null;
	try {

	    in = socket.getInputStream();
	    byte[] b = null;
	    out = socket.getOutputStream();
	    // c counts one-second idle waits across the whole connection and is never reset, so at
	    // most 500 idle waits are spent in total; x counts handled passes.
	    int c = 0;
	    int x = 0;

	    while (true) {

	    Thread.sleep(1000);
	    Debug.println(">" + in.available());
	    while (!socket.isClosed() && in.available() <= 0 && c++ < 500) {
		Thread.sleep(1000);

		Debug.println(">" + in.available());
	    }
	    b = new byte[in.available()];
	    if (b.length == 0) {
		break;
	    }

	    in.read(b);
	    Debug.println(">" + new String(b));
	    Thread.sleep(200);

	    handleRequest(out, b);

	    Thread.sleep(500);
	    // keep serving only while the socket is open and the pass limit is not reached
	    if (socket.isClosed() || x++ >= 500) {
		break;
	    }
	}

	} catch (SocketException se) {
	    System.err.println("TestDataServer : " + se.getMessage());
	    se.printStackTrace();
	} catch (Exception e) {
	    e.printStackTrace();
	    String t = "";

	    for (StackTraceElement m : e.getStackTrace()) {
		t = t + "\n" + m.toString();
	    }
	} finally {
	    try {
		out.close();
		in.close();
		socket.close();
	    } catch (IOException ex) {
		ex.printStackTrace();
	    }
	}
    }

    public void handleRequest(OutputStream out, byte[] data) throws Exception {
	out.write(data);
	out.flush();
    }

    @Override
    public void write(Object source, String text) {
    }

    @Override
    public void writeError(Object source, int type, String text) {
    }

    @Override
    public void receive(byte[] data) {
    }

}
