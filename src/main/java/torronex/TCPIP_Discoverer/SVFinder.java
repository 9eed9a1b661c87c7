/*
 * Discovers devices on the local network over UDP. run binds port 30303, broadcasts one discovery
 * text to that port, then waits on a ReceiveUDPThread that is given this finder. receive turns
 * each string array of more than three elements into an SVTCPDevice for the listener.
 */
package torronex.TCPIP_Discoverer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SVFinder extends Thread {

    ReceiveUDPThread receiveUDPThread = null;
    DatagramSocket socket = null;

    public DatagramSocket getSocket() {
        return socket;
    }

    public void setSocket(DatagramSocket socket) {
        this.socket = socket;
    }
    public SVListener listener = null;

    public SVFinder(SVListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        try {
            this.socket = new DatagramSocket(30303);
            socket.setBroadcast(true);

            // Find the server using UDP broadcast
            InetAddress address = InetAddress.getByName("255.255.255.255");
            // The text ends with a NUL and a newline; its char length is used as the byte length,
            // which matches for this ASCII text.
            String str = new String("Discovery: Who is out there?" + '\0' + '\n');
            DatagramPacket packet = new DatagramPacket(str.getBytes(), str.length(), address, 30303);
            socket.send(packet);

            receiveUDPThread = new ReceiveUDPThread(this);

            receiveUDPThread.start();

            receiveUDPThread.join();
        } catch (Exception e) {

            e.printStackTrace();
        }
        System.out.println("Ready SVFinder");
    }

    /**
     * Needs run to have created receiveUDPThread first; it stops that thread, waits up to one
     * second for it, then interrupts this one.
     */
    public void stopIt() {

        receiveUDPThread.stopIt();
        try {
            receiveUDPThread.join(1000);
        } catch (InterruptedException e) {

            e.printStackTrace();
        }

        this.interrupt();
    }

    public void receive(String[] data) {
        if (data != null && data.length > 3) {
            SVTCPDevice d = new SVTCPDevice(data);
            listener.svTCPDeviceFound(d);

        }
    }
}
