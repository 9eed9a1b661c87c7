/*
 * One-shot TFTP upload: the constructor stores the mode, host, local path and remote name, and
 * sendFile opens a new TFTPClient, streams the local file to the host and reports success as a
 * boolean.
 */
package torronex.Gui.WebServer;

import torronex.Debug;

import org.apache.commons.net.tftp.TFTPClient;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Sends one file to the web server's TFTP port (69) with commons-net's TFTPClient. mode is the TFTP
 * transfer mode: 0 = netascii, 1 = octet (binary).
 */
public class Tftp {
    int mode = 1;
    String host = null;
    String localFile = null;
    String remoteName = null;

    public Tftp(int mode, String host, String localFile, String remoteName) {
        this.mode = mode;
        this.host = host;
        this.localFile = localFile;
        this.remoteName = remoteName;
    }

    /**
     * Returns false when the file cannot be read or the transfer fails; the error is printed.
     */
    public boolean sendFile() {
        boolean ret = false;
        TFTPClient client = new TFTPClient();
        InputStream in = null;
        try {
            in = new FileInputStream(localFile);
            // The file is opened before the client, so a missing file fails before any socket is
            // opened.
            client.open();
            client.sendFile(remoteName, mode, in, host);
            Debug.println("tftp: " + localFile + " -> " + host + ":" + remoteName);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success and after failure, closing both the client and the stream so a
            // failed transfer leaves neither open.
            client.close();
            try {
                if (in != null) in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
