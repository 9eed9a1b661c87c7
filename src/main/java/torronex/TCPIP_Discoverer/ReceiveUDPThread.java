/*
 * Listener thread for discovery replies. It reads from the socket that the SVFinder owns, splits
 * each reply into lines and passes four strings per device to finder.receive. It closes that
 * socket when it ends. stopIt only clears a flag, so the thread stops within one receive timeout.
 */
package torronex.TCPIP_Discoverer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;

/**
 * Receives the replies to the discovery broadcast on the finder's socket until stopIt. A reply
 * (Microchip TCP/IP Discoverer, UDP 30303) holds the host name and the MAC address on separate
 * lines, optionally followed by more text; it is handed to the finder as name, MAC, sender IP and
 * description.
 */
public class ReceiveUDPThread extends Thread {

    SVFinder finder = null;
    boolean active = true;

    public ReceiveUDPThread(SVFinder finder) {
        super("ReceiveUDPThread");
        this.finder = finder;
    }

    @Override
    public void run() {
        DatagramSocket socket = finder.getSocket();
        // One 1024-byte buffer is reused for every packet; each reply is turned into a String
        // before the next receive overwrites it.
        byte[] buffer = new byte[1024];
        try {
            // The timeout lets the loop see stopIt.
            socket.setSoTimeout(500);
            while (active) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                // ISO-8859-1 maps every byte to one char, so decoding cannot fail on any reply.
                String text = new String(packet.getData(), 0, packet.getLength(), "ISO-8859-1");
                // The own broadcast comes back on the same port.
                if (text.startsWith("Discovery:")) {
                    continue;
                }
                String[] lines = text.split("\r?\n");
                // Replies without both a name line and a MAC line are dropped.
                if (lines.length < 2) {
                    continue;
                }
                StringBuilder description = new StringBuilder();
                // Lines from the third onward are trimmed and joined with single spaces; with
                // exactly two lines the description is empty.
                for (int i = 2; i < lines.length; i++) {
                    if (description.length() > 0) {
                        description.append(' ');
                    }
                    description.append(lines[i].trim());
                }
                finder.receive(new String[] { lines[0].trim(), lines[1].trim(),
                        packet.getAddress().getHostAddress(), description.toString() });
            }
        } catch (Exception e) {
            // Exceptions that occur after stopIt are not printed.
            if (active) {
                e.printStackTrace();
            }
        } finally {
            socket.close();
        }
    }

    public void stopIt() {
        active = false;
    }
}
