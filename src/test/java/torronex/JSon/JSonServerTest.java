package torronex.JSon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import torronex.Tools.Toolbox;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3ChannelConfigDigitaAnalogReader;
import torronex.job.FamilyJobsTest;

/**
 * The JSON server (JSonSocket, as MainJSon starts it) answering HTTP GET /listdevices,
 * /getprofile and /getcurrent with the MSL3 loggers' data read from the device.
 */
public class JSonServerTest {

	static final int PORT = 41675, MSL3 = 41676;
	static FamilyJobsTest.Service s;
	static JSonSocket socket;
	static MSL3Device msl3;

	@BeforeAll
	static void start() throws Exception {
		s = new FamilyJobsTest.Service();
		s.standIn("MSL3", MSL3);
		msl3 = s.device(25, MSL3);
		// the logger's channels, as its job or panel reads and keeps them
		torronex.PortOwner owner = () -> "JSonServerTest";
		// The device and its readers report through these listeners, so empty ones are set to keep
		// the output quiet.
		msl3.setWriteListener((o, t) -> { });
		msl3.setErrorListener((o, y, t) -> { });
		msl3.open(owner);
		MSL3ChannelConfigDigitaAnalogReader config = new MSL3ChannelConfigDigitaAnalogReader(msl3);
		BasicReader.startReader((o, t) -> { }, (o, y, t) -> { }, config);
		// The reader runs as its own thread; join waits at most 15 s for it to finish.
		config.join(15000);
		// The device is closed with the same owner that opened it, and save stores it together
		// with the channels just read.
		msl3.close(owner);
		msl3.save();
		socket = new JSonSocket(PORT);
		socket.start();
	}

	@AfterAll
	static void stop() throws Exception {
		socket.stopIt();
		s.close();
	}

	/** The JSON body of the answer to GET path. */
	static JSONObject get(String path) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// The loop only repeats while nothing has arrived, up to 20 tries. A refused connection
		// waits 100 ms, so the server has about 2 s to start listening.
		for (int x = 0; x < 20 && b.size() == 0; x++) {
			try (Socket c = new Socket("127.0.0.1", PORT)) {
				c.setSoTimeout(60000);
				// HTTP/1.0 without a Host header; the server is expected to close the connection
				// after its answer.
				c.getOutputStream().write(("GET " + path + " HTTP/1.0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				InputStream in = c.getInputStream();
				// transferTo returns only when the server closes the connection; the 60 s read
				// timeout bounds a server that never does.
				in.transferTo(b);
			} catch (java.net.ConnectException e) {
				Thread.sleep(100);
			}
		}
		String answer = b.toString(StandardCharsets.UTF_8);
		assertTrue(answer.startsWith("HTTP/1.0 200 OK"), answer);
		// The body starts right after the first blank line; the +4 skips the CRLFCRLF itself.
		return new JSONObject(answer.substring(answer.indexOf("\r\n\r\n") + 4));
	}

	@Test
	void listsTheLoggersAndAnswersTheirProfileAndCurrentValues() throws Exception {
		JSONArray devices = get("/listdevices").getJSONArray("values");
		boolean listed = false;
		for (int i = 0; i < devices.length(); i++) {
			// listed becomes true if any entry carries both the logger's id and its name.
			listed |= devices.getJSONObject(i).getLong("id") == msl3.getDeviceID()
					&& devices.getJSONObject(i).getString("value").equals(msl3.getName());
		}
		assertTrue(listed, devices.toString());

		long till = System.currentTimeMillis();
		// till is rounded down to a quarter hour (900000 ms). Example: 10:37:12 gives till
		// 10:30:00 and from 09:30:00, one hour earlier.
		till = till - till % 900000L;
		long from = till - 3600000L;
		JSONObject profile = get("/getprofile?deviceid=" + msl3.getDeviceID() + "&from=" + Toolbox.getTimeString("yyyy-MM-dd-HH-mm", from)
				+ "&till=" + Toolbox.getTimeString("yyyy-MM-dd-HH-mm", till));
		assertEquals(0, profile.getInt("errorcode"));
		assertEquals(msl3.getName(), profile.getString("devicename"));
		JSONArray rows = profile.getJSONArray("values");
		// the quarter hours after from up to till, each with the values of the logger's channels
		assertEquals(4, rows.length(), rows.toString());
		// The last row's time equals till, so the four rows are 09:45, 10:00, 10:15 and 10:30 in
		// the example above, and from itself is not included.
		assertEquals(Toolbox.getTimeString("yyyy-MM-dd-HH-mm", till), rows.getJSONObject(3).getString("time"));
		// Each row's value array has one entry fewer than the header.
		assertEquals(profile.getJSONArray("header").length() - 1, rows.getJSONObject(3).getJSONArray("value").length());

		JSONObject current = get("/getcurrent?deviceid=" + msl3.getDeviceID());
		assertEquals(0, current.getInt("errorcode"));
		assertEquals(1, current.getJSONArray("values").length());
		assertEquals(current.getJSONArray("header").length() - 1, current.getJSONArray("values").getJSONObject(0).getJSONArray("value").length());
		// An unknown device still gets an HTTP 200, because get asserts it; the failure is
		// reported only in errorcode.
		assertEquals(JSonJobResult.ERROR_DEVICE_NOT_FOUND, get("/getprofile?deviceid=4711").getInt("errorcode"));
	}
}
