/*
 * Stand-in for the program's OPC gateway (device type 35), not an OPC server: the text protocol
 * that torronex.Device.OPC.Reader sends over TCP, one request per connection or several in a row,
 * each "{Command;arg;...}" and answered with one JSON object (org.json):
 *   {GetList;path}                    -> {"opcobjects":[{"name","path","datatype"}]}  (children of
 *                                        path, "" = root; branches have datatype "")
 *   {GetItemValues;p1;p2...}          -> {"opcvalues":[{"path","timestamp","value","type"}]}
 *   {GetValueList;from;till;p1;p2...} -> {"opcvalues":[{"timestamp","values":[v1,v2...]}]}, one
 *                                        entry per quarter hour from..till (ms), at most 3 days
 * Timestamps "dd.MM.yyyy HH:mm:ss" in the default zone. Unknown items are left out of the answer.
 * Memory image: a small item tree (Anlage.*, Server.*) whose values follow the clock: value of
 * item k at time t = base(k) + (t / 900000 mod 96) / 4; unknown commands get {"error":"..."}.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpcStandIn implements Device
{
	/** path -> data type; a type "" marks a branch. */
	final Map<String, String> items = new LinkedHashMap<String, String>();
	final Map<String, Double> base = new LinkedHashMap<String, Double>();

	public OpcStandIn()
	{
		item("Anlage", "", 0);
		item("Anlage.Temperatur", "VT_R8", 21.5);
		item("Anlage.Druck", "VT_R4", 2.25);
		item("Anlage.Zaehler", "VT_I4", 104500);
		item("Anlage.Stoerung", "VT_BOOL", 0);
		item("Server", "", 0);
		item("Server.Status", "VT_I2", 1);
	}

	void item(String path, String type, double value)
	{
		items.put(path, type);
		base.put(path, value);
	}

	public void serve(InputStream in, OutputStream out) throws IOException
	{
		ByteArrayOutputStream req = new ByteArrayOutputStream();
		int depth = 0;
		int b;
		while ((b = in.read()) >= 0)
		{
			if (depth == 0 && b != '{')
				continue;
			req.write(b);
			if (b == '{')
				depth++;
			else if (b == '}' && --depth == 0)
			{
				String r = new String(req.toByteArray(), StandardCharsets.UTF_8);
				req.reset();
				out.write(answer(r.substring(1, r.length() - 1)).toString().getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		}
	}

	synchronized JSONObject answer(String request)
	{
		String[] a = request.split(";", -1);
		JSONObject o = new JSONObject();
		if (a[0].equals("GetList"))
		{
			String parent = a.length > 1 ? a[1] : "";
			JSONArray l = new JSONArray();
			for (Map.Entry<String, String> e : items.entrySet())
			{
				String p = e.getKey();
				int dot = p.lastIndexOf('.');
				if (dot < 0 ? parent.isEmpty() : p.substring(0, dot).equals(parent))
					l.put(new JSONObject().put("name", p.substring(dot + 1)).put("path", p).put("datatype", e.getValue()));
			}
			o.put("opcobjects", l);
		}
		else if (a[0].equals("GetItemValues"))
		{
			long now = System.currentTimeMillis();
			JSONArray l = new JSONArray();
			for (int i = 1; i < a.length; i++)
				if (isItem(a[i]))
					l.put(new JSONObject().put("path", a[i]).put("timestamp", stamp(now)).put("value", value(a[i], now))
							.put("type", items.get(a[i])));
			o.put("opcvalues", l);
		}
		else if (a[0].equals("GetValueList") && a.length >= 3)
		{
			long from = Frames.floorQuarter(Long.parseLong(a[1].trim()));
			long till = Math.min(Long.parseLong(a[2].trim()), System.currentTimeMillis());
			from = Math.max(from, till - 3 * 24 * 3600000L);
			JSONArray l = new JSONArray();
			for (long t = from; t <= till; t += Frames.QUARTER)
			{
				JSONArray v = new JSONArray();
				for (int i = 3; i < a.length; i++)
					v.put(isItem(a[i]) ? (Object) value(a[i], t) : JSONObject.NULL);
				l.put(new JSONObject().put("timestamp", stamp(t)).put("values", v));
			}
			o.put("opcvalues", l);
		}
		else
			o.put("error", "unknown request " + a[0]);
		return o;
	}

	boolean isItem(String path)
	{
		return items.containsKey(path) && !items.get(path).isEmpty();
	}

	double value(String path, long t)
	{
		String type = items.get(path);
		if (type.equals("VT_BOOL"))
			return (t / Frames.QUARTER) % 8 == 0 ? 1 : 0;
		double v = base.get(path) + (t / Frames.QUARTER % 96) / 4.0;
		return type.equals("VT_I4") || type.equals("VT_I2") ? Math.floor(v) : v;
	}

	static String stamp(long t)
	{
		return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new java.util.Date(t));
	}
}
