/*
 * Starts the data service by resolving the listening port and running a DataSocket thread on it;
 * stopIt() shuts that socket down. A non-zero port passed to the constructor is kept, and
 * otherwise startServer() reads the port from ServicePara.
 */
package torronex.Service;

import torronex.Gui.Service.ServicePara;

public class MainDataService {
  /**
   * Static, so assigning it through any instance changes the port for every instance.
   */
  public static int port = 2001;
  String[] args = null;
  DataSocket socket = null;
  boolean portGiven = false;

  public MainDataService() {
  }

  public MainDataService(String[] args, int port) {
    this.args = args;
    if (port != 0) {
      this.port = port;
      portGiven = true;
    }
  }

  public void start() {
    startServer();
  }


  public static void main(String[] args) {

    int port = ServicePara.getDefault().getPort();
    MainDataService main = new MainDataService(args, port);
    main.startServer();
  }

  public void startServer() {
    if (!portGiven) {
      port = ServicePara.getDefault().getPort();
    }
    socket = new DataSocket(port);
    socket.start();
  }

  public void stopIt(){
    if (socket != null) {
      try {
        socket.stopIt();
        int c= 0;
        while (c++ < 0 && socket.isAlive()) { // not need ?
          Thread.sleep(100L);
        }
        // If the listener thread is still running, stopIt() is called a second time.
        if (socket.isAlive()) {
          socket.stopIt();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
