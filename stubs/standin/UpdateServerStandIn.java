/*
 * Stand-in for the update download server, not its software: a plain HTTP server that answers
 * GET /<path> with the file <root>/<path> (with Content-Length, as torronex.Gui.UpdateThread reads
 * the length for its progress), 404 for a missing file or a path that leaves the root. The program
 * reaches it through its update setting (the server field of the update dialog, stored as WEBSERVER
 * of torronex.Gui.UpdateDialog in initpara.obj): 127.0.0.1:<port>; it asks for
 * download/comserver/TorroNex.jar and download/comserver/lib/*.jar.
 *   java -cp target/torronex.jar standin.UpdateServerStandIn <port> <root folder>
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UpdateServerStandIn
{
	final File root;
	HttpServer http;

	public UpdateServerStandIn(File root)
	{
		this.root = root;
	}

	public void start(int port) throws IOException
	{
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 10);
		http.createContext("/", this::serve);
		http.start();
	}

	public void stop()
	{
		if (http != null)
			http.stop(0);
	}

	void serve(HttpExchange x) throws IOException
	{
		URI u = x.getRequestURI();
		File f = new File(root, u.getPath());
		boolean inside = f.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
		if (!"GET".equalsIgnoreCase(x.getRequestMethod()) || !inside || !f.isFile())
		{
			x.sendResponseHeaders(404, -1);
			x.close();
			return;
		}
		byte[] b = Files.readAllBytes(f.toPath());
		x.getResponseHeaders().set("Content-Type", "application/octet-stream");
		x.sendResponseHeaders(200, b.length);
		try (OutputStream o = x.getResponseBody())
		{
			o.write(b);
		}
	}

	public static void main(String[] args) throws IOException
	{
		if (args.length != 2)
		{
			System.err.println("usage: UpdateServerStandIn <port> <root folder>");
			System.exit(2);
			return;
		}
		new UpdateServerStandIn(new File(args[1])).start(Integer.parseInt(args[0]));
		System.out.println("UpdateServerStandIn on 127.0.0.1:" + args[0] + " serving " + args[1]);
	}
}
