/*
 * Listens on a TCP port and hands each accepted connection to a new DataServer thread, so clients
 * are served at the same time. stopIt() clears active and closes the server socket, which makes a
 * blocked accept() throw and ends the loop.
 */
package torronex.Service;

import torronex.Debug;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;

public class DataSocket extends Thread {
  private int       port   = 0;
  private boolean   active = true;
  ServerSocket  serverSocket = null;

  public DataSocket(int port) {
    super("DataSocket");
    this.port = port;
  }

  @Override
  public void run() {
    ArrayList<DataServer> serverList = new ArrayList<DataServer>();

    DataServer ds = null;
    try {
      // If the port cannot be bound, the whole JVM exits with status -1.
      serverSocket = new ServerSocket(port);
      Debug.println("Listen on port: " + port);
    }
    catch (IOException e) {
      e.printStackTrace();
      Debug.println("Could not listen on port: " + port);
      System.exit( -1);
    }

    try {
      while (active) {
        ds = (new DataServer(this, serverSocket.accept()));
        ds.start();
      } // of while
      serverSocket.close();
    } // of try
    catch (IOException e) {
      // Also reached on a normal shutdown, because closing the socket makes accept() fail.
      Debug.println("Could not listen on port: " + port);
    }
  }

  public void stopIt(){
    active = false;
    try {
      serverSocket.close();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

}
