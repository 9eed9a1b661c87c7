/*
 * Callback that receives each SVTCPDevice reported by SVFinder.
 */
package torronex.TCPIP_Discoverer;

public interface SVListener {

    public abstract void svTCPDeviceFound(SVTCPDevice device);
}
