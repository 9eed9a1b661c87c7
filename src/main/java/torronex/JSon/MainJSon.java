/*
 * Starts the JSON listener on a port taken from the first argument, or on 8887. stopIt stops that
 * listener again. PORT is static, so every instance shares the value last set.
 */
package torronex.JSon;

import torronex.Debug;

public class MainJSon {
	public static int PORT = 8887;
	
	String args[] = null;
	
	JSonSocket socket = null;
	
	public MainJSon (String args[]) {
		this.args = args;
		Debug.init();
		// Accepts "name=9000", "host:9000" or "9000". '=' is checked before ':'. Any value that
		// fails to parse resets the port to 8887.
		if (args.length>0) {
			int pos1 = args[0].indexOf("=");
			int pos2 = args[0].indexOf(":");
			if (pos1>0){
				String p = args[0].substring(pos1+1);
				try {
					Debug.p(args[0]+"Port:"+p);
					this.PORT = Integer.parseInt(p);
				} catch(Exception e) {
					e.printStackTrace();
					this.PORT = 8887;
				}
			} else if (pos2>0){
				String p = args[0].substring(pos2+1);
				try {
					Debug.p(args[0]+"Port:"+p);
					this.PORT = Integer.parseInt(p);
				} catch(Exception e) {
					e.printStackTrace();
					this.PORT = 8887;
				}
			} else {
				String p = args[0].trim();
				try {
					Debug.p(args[0]+"Port:"+p);
					this.PORT = Integer.parseInt(p);
				} catch(Exception e) {
					e.printStackTrace();
					this.PORT = 8887;
				}
			}
		}
	}
	
	public MainJSon (String args[], int port) {
		this.args = args;
		Debug.init();
		// A port of 0 keeps the current PORT.
		if (port !=0) this.PORT = port;
	}
	
	
	public static void main(String[] args)  {		
		MainJSon main = new MainJSon(args);
		main.startService();
	}

	public void startService()  {		
		socket = new JSonSocket(PORT);
		socket.start();
	}
	
	
	public void stopIt() {
		if (socket != null) {
			try {
				socket.stopIt();
				int c = 0;
				// c++ < 0 is false from the start, so the loop never sleeps. A second stopIt
				// follows at once if the thread is still alive.
				while (c++ < 0 &&  socket.isAlive()){ Thread.sleep(100); }
				if (socket.isAlive()) {
					socket.stopIt();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
