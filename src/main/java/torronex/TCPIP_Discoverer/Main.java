/*
 * Runs device discovery from the command line: starts an SVFinder with this class as listener,
 * lets it search for up to ten seconds, then stops it, printing each device it reports.
 */
package torronex.TCPIP_Discoverer;

public class Main implements SVListener {

    public void Main() {
    }

    public void svTCPDeviceFound(SVTCPDevice device) {

        System.out.println("Device:" + device.getName() + " " + device.getMac() + " " + device.getIp() + " " + device.getDescription());


    }

    public static void main(String[] args) {
        try {
            SVFinder s = new SVFinder(new Main());

            s.start();

            s.join(10000);

            s.stopIt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
