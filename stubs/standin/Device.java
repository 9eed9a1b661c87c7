/*
 * Stand-in, not device firmware: what every device stand-in of this package offers to StandIn and
 * to the modem stand-in's bridge: answer one connection's byte stream from the memory image.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Device
{
	/** Serves one connection until the peer closes it. */
	void serve(InputStream in, OutputStream out) throws IOException;
}
