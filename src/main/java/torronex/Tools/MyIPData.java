/*
 * Mutable holder of two strings, both null until set; the accessors do no checking or parsing.
 */
package torronex.Tools;

/**
 * IPv4 address and gateway of one network adapter, as MyIP reads them from ipconfig.
 */
public class MyIPData {
	String ip = null;
	String gateway = null;

	public String getIP() {
		return ip;
	}

	public void setIP(String ip) {
		this.ip = ip;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}
}
