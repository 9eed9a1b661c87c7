/*
 * Delivers a protocol to its listener on a separate thread after waiting the protocol's wait-after
 * time plus 20 ms; an interrupt only shortens the wait.
 */
package torronex.Device.SMS2.SMS.Serial;

public class ReceiveThread extends Thread {

  IProtocolListener listener = null;

  IProtocol protocol = null;

  public ReceiveThread(IProtocolListener l, IProtocol p) {
    this.listener = l;
    this.protocol = p;
  }

  public void run() {
    try {
      sleep(protocol.getWaitAfter() + 20);
    }
    catch (InterruptedException ex) {
      ex.printStackTrace();
    }
    listener.receive(protocol);
  }
}
