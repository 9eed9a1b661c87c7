/*
 * Stand-in for the connect server (Verbindungsserver), not its software. It answers what
 * torronex.Connect.ConnectServerHandler and torronex.TCPPort send:
 *  - HTTP POST /MSLWeb/servlet/CheckLogin, body = URL-encoded JSON {"user","password"}: with the
 *    user and password given at start it answers {"sessionid":<n>} (a new session each login),
 *    else {"sessionid":0};
 *  - HTTP POST /MSLWeb/servlet/RestMSLDeviceTableData, body = URL-encoded JSON {"pSessionID"}: for a
 *    known session the JSON array of its devices with the keys pId, pName, pSerialNr, pLastSync
 *    ("dd.MM.yyyy HH:mm:ss", the last tunnel connection or the start), pCity, pPostalCode, pStreet,
 *    pDeviceType; for an unknown session [];
 *  - the tunnel on its own TCP port: the client sends "#<serial>#"; for a known device the stand-in
 *    answers "OK" and bridges the stream to the device (a device stand-in on 127.0.0.1:<port>, or,
 *    given a family name, one device stand-in of package standin served in-process, its memory image
 *    kept across connections); else "NO".
 *   java -cp target/torronex.jar standin.ConnectServerStandIn <httpPort> <tunnelPort> <user> <password>
 *        <serial>=<port|family>[:<name>[:<deviceType>[:<postalCode>[:<city>[:<street>]]]]] ...
 * The program reaches it with the options ConnectServer=127.0.0.1:<httpPort> and
 * ConnectPort=<tunnelPort> (initconfig.txt, Optionen -> Einstellungen -> Verbindungserver).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ConnectServerStandIn
{
	/** One device the server knows. */
	static class Entry
	{
		long id;
		long serial;
		String name;
		int deviceType;
		String postalCode;
		String city;
		String street;
		int port;
		Device device;
		long lastSync;
	}

	final String user;
	final String password;
	final Map<Long, Entry> devices = Collections.synchronizedMap(new LinkedHashMap<Long, Entry>());
	final Set<Long> sessions = Collections.synchronizedSet(new HashSet<Long>());
	final List<Socket> open = Collections.synchronizedList(new ArrayList<Socket>());
	long nextSession = 1000;
	HttpServer http;
	ServerSocket tunnel;

	public ConnectServerStandIn(String user, String password)
	{
		this.user = user;
		this.password = password;
	}

	/** target: a port number on 127.0.0.1 or the family name of a device stand-in (see StandIn). */
	public void addDevice(long serial, String target, String name, int deviceType, String postalCode, String city,
			String street)
	{
		Entry e = new Entry();
		e.id = devices.size() + 1;
		e.serial = serial;
		if (target.matches("\\d+"))
			e.port = Integer.parseInt(target);
		else
			e.device = StandIn.create(target);
		e.name = name;
		e.deviceType = deviceType;
		e.postalCode = postalCode;
		e.city = city;
		e.street = street;
		e.lastSync = System.currentTimeMillis();
		devices.put(serial, e);
	}

	public void start(int httpPort, int tunnelPort) throws IOException
	{
		InetAddress lo = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(lo, httpPort), 10);
		http.createContext("/MSLWeb/servlet/CheckLogin", x -> answer(x, checkLogin(read(x)).toString()));
		http.createContext("/MSLWeb/servlet/RestMSLDeviceTableData", x -> answer(x, deviceTable(read(x)).toString()));
		http.start();
		tunnel = new ServerSocket(tunnelPort, 10, lo);
		Thread t = new Thread(this::acceptTunnels, "ConnectServerStandIn-tunnel");
		t.setDaemon(true);
		t.start();
	}

	public void stop()
	{
		if (http != null)
			http.stop(0);
		try
		{
			if (tunnel != null)
				tunnel.close();
		}
		catch (IOException e)
		{
			// closed
		}
		synchronized (open)
		{
			for (Socket s : open)
				close(s);
		}
	}

	/** The body is the URL-encoded JSON text that ConnectServerHandler.send writes. */
	static JSONObject read(HttpExchange x) throws IOException
	{
		String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		return new JSONObject(URLDecoder.decode(body, "UTF-8"));
	}

	static void answer(HttpExchange x, String text) throws IOException
	{
		byte[] b = (text + "\n").getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		x.sendResponseHeaders(200, b.length);
		try (OutputStream o = x.getResponseBody())
		{
			o.write(b);
		}
	}

	JSONObject checkLogin(JSONObject para)
	{
		long session = 0;
		if (user.equals(para.optString("user")) && password.equals(para.optString("password")))
		{
			synchronized (this)
			{
				session = ++nextSession;
			}
			sessions.add(session);
		}
		return new JSONObject().put("sessionid", session);
	}

	JSONArray deviceTable(JSONObject para)
	{
		JSONArray a = new JSONArray();
		if (!sessions.contains(para.optLong("pSessionID")))
			return a;
		SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		synchronized (devices)
		{
			for (Entry e : devices.values())
			{
				JSONObject o = new JSONObject();
				o.put("pId", e.id);
				o.put("pName", e.name);
				o.put("pSerialNr", e.serial);
				o.put("pLastSync", f.format(new Date(e.lastSync)));
				o.put("pCity", e.city);
				o.put("pPostalCode", e.postalCode);
				o.put("pStreet", e.street);
				o.put("pDeviceType", e.deviceType);
				a.put(o);
			}
		}
		return a;
	}

	void acceptTunnels()
	{
		while (!tunnel.isClosed())
		{
			try
			{
				Socket s = tunnel.accept();
				open.add(s);
				Thread t = new Thread(() -> serveTunnel(s), "ConnectServerStandIn-" + s.getPort());
				t.setDaemon(true);
				t.start();
			}
			catch (IOException e)
			{
				// closed by stop()
			}
		}
	}

	/** Reads "#<serial>#", answers OK and bridges, or NO and closes. */
	void serveTunnel(Socket s)
	{
		try
		{
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			int c;
			int marks = 0;
			while (marks < 2 && b.size() < 40 && (c = in.read()) >= 0)
			{
				if (c == '#')
					marks++;
				else if (marks == 1)
					b.write(c);
			}
			Entry e = null;
			try
			{
				e = devices.get(Long.parseLong(b.toString(StandardCharsets.US_ASCII.name()).trim()));
			}
			catch (NumberFormatException ex)
			{
				// unknown serial
			}
			if (e == null)
			{
				out.write("NO".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				return;
			}
			e.lastSync = System.currentTimeMillis();
			if (e.device != null)
			{
				out.write("OK".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				e.device.serve(in, out);
				return;
			}
			Socket dev = new Socket();
			try
			{
				dev.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), e.port), 2000);
			}
			catch (IOException ex)
			{
				out.write("NO".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				return;
			}
			open.add(dev);
			out.write("OK".getBytes(StandardCharsets.US_ASCII));
			out.flush();
			Thread back = new Thread(() -> pump(dev, s), "ConnectServerStandIn-back");
			back.setDaemon(true);
			back.start();
			pump(s, dev);
		}
		catch (IOException e)
		{
			// peer gone
		}
		finally
		{
			close(s);
			open.remove(s);
		}
	}

	static void pump(Socket from, Socket to)
	{
		byte[] buf = new byte[4096];
		try
		{
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			int n;
			while ((n = in.read(buf)) >= 0)
			{
				out.write(buf, 0, n);
				out.flush();
			}
		}
		catch (IOException e)
		{
			// one side closed
		}
		close(from);
		close(to);
	}

	static void close(Socket s)
	{
		try
		{
			s.close();
		}
		catch (IOException e)
		{
			// already closed
		}
	}

	public static void main(String[] args) throws IOException
	{
		if (args.length < 4)
		{
			System.err.println("usage: ConnectServerStandIn <httpPort> <tunnelPort> <user> <password> "
					+ "<serial>=<port|family>[:<name>[:<deviceType>[:<postalCode>[:<city>[:<street>]]]]] ...");
			System.exit(2);
			return;
		}
		ConnectServerStandIn server = new ConnectServerStandIn(args[2], args[3]);
		for (int i = 4; i < args.length; i++)
		{
			String[] kv = args[i].split("=", 2);
			String[] p = kv[1].split(":", -1);
			server.addDevice(Long.parseLong(kv[0]), p[0], p.length > 1 ? p[1] : "Device " + kv[0],
					p.length > 2 && p[2].length() > 0 ? Integer.parseInt(p[2]) : 0, p.length > 3 ? p[3] : "",
					p.length > 4 ? p[4] : "", p.length > 5 ? p[5] : "");
		}
		server.start(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
		System.out.println("ConnectServerStandIn http 127.0.0.1:" + args[0] + " tunnel 127.0.0.1:" + args[1]);
	}
}
