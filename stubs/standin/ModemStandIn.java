/*
 * Stand-in for a Hayes/GSM modem on a TCP port, not any modem's firmware. It answers what
 * torronex.Modem, torronex.SMS.SMSModemDialer and torronex.Device.SMS2.SMS.* (ModemSMSCMGF/CNMI/CPMS/
 * CSNS, ModemWriteSMSConnect/Text, ModemReadSMS, ModemReadAllSMS2, ModemDeleteSMS) send:
 *  - "AT", init strings and any other AT command: OK (ATE0/ATE1 switch the echo, on at start);
 *  - "ATD[T|P]<number>": CONNECT 9600, then the byte stream is bridged to the device stand-in on
 *    127.0.0.1:<number> (the dialled digits; of a longer number the last five); NO CARRIER when
 *    nothing listens there or the device side hangs up; BUSY while another connection of this
 *    stand-in is in a call with that number (one call per number, as on a telephone line);
 *  - "+++" (alone, after a pause): back to command mode (OK), "ATO" back online, "ATH": hang up (OK);
 *  - SMS in text mode: AT+CMGS="<nr>" and AT+CMGW="<nr>"[,type[,"<stat>"]] prompt "> " and take the
 *    text up to Ctrl-Z (ESC cancels), answering +CMGS: <mr> / +CMGW: <index>; AT+CMGR=<i> (marks REC
 *    UNREAD as REC READ), AT+CMGL[="<stat>"|"ALL"], AT+CMGD=<i>; messages are kept in memory for all
 *    connections. Sent ones (AT+CMGS) are not stored in that memory: they are printed ("SMS to <nr>:
 *    <text>") and kept in the list returned by sent(). A received message is put in with
 *    AT+CMGW="<nr>",145,"REC UNREAD" and its text, e.g. the answer of an SMS2 device to "PARA*1;".
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Works like a modem's AT command set over the given streams, but a dial opens a TCP socket on the
 * loopback address instead of a telephone line. The port is the last five digits dialled: for
 * example, ATDT0301234567 reaches port 34567. While the call lasts, a daemon thread copies the
 * device's bytes back to the client. Stored messages and the set of busy numbers are shared by
 * every connection.
 */
public class ModemStandIn implements Device
{
	static final int MAX_SMS = 30;

	/** One stored message. */
	static class Sms
	{
		String stat;
		String number;
		String time;
		String text;

		Sms(String stat, String number, String text)
		{
			this.stat = stat;
			this.number = number;
			this.text = text;
			SimpleDateFormat f = new SimpleDateFormat("yy/MM/dd,HH:mm:ss", Locale.GERMANY);
			f.setTimeZone(TimeZone.getTimeZone("GMT+01:00"));
			// The time stamp is always taken in GMT+01:00, with the zone field +04 to match,
			// whatever the host's zone is. A GSM modem takes it from the network.
			this.time = f.format(new Date()) + "+04";
		}
	}

	final Sms[] store = new Sms[MAX_SMS + 1];
	/** Numbers in a call on any connection: a second call to one of them gets BUSY. */
	final Set<Integer> calls = new HashSet<>();
	/** Messages sent with AT+CMGS, oldest first. */
	final List<Sms> sent = new ArrayList<>();
	int messageRef = 0;

	/** State of one connection. */
	class Line
	{
		final InputStream in;
		final OutputStream out;
		boolean echo = true;
		Socket call;
		/** The number (port) of the current call, held in calls while it lasts. */
		Integer callNumber;
		volatile boolean online;
		volatile boolean carrierLost;
		String pendingNumber;
		String pendingStat;
		boolean pendingWrite;
		/** The LF of "ATD...\r\n" may come after CONNECT: not for the device. */
		boolean skipLf;

		Line(InputStream in, OutputStream out)
		{
			this.in = in;
			this.out = out;
		}

		void send(String s) throws IOException
		{
			byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
			synchronized (out)
			{
				out.write(b);
				out.flush();
			}
		}

		void hangUp()
		{
			online = false;
			synchronized (calls)
			{
				calls.remove(callNumber);
				callNumber = null;
			}
			if (call != null)
			{
				try
				{
					call.close();
				}
				catch (IOException e)
				{
					// gone already
				}
				call = null;
			}
		}
	}

	public void serve(InputStream in, OutputStream out) throws IOException
	{
		Line line = new Line(in, out);
		try
		{
			commandLoop(line);
		}
		finally
		{
			line.hangUp();
		}
	}

	void commandLoop(Line l) throws IOException
	{
		StringBuilder cmd = new StringBuilder();
		byte[] buf = new byte[4096];
		while (true)
		{
			if (l.online)
			{
				int n = l.in.read(buf);
				if (n < 0)
					return;
				if (l.carrierLost)
				{
					l.online = false;
					// fall through: the bytes are commands now
				}
				else
				{
					String s = new String(buf, 0, n, StandardCharsets.ISO_8859_1);
					if (s.equals("+++") && !ModbusDevice.waitForMore(l.in, 500))
					{
						l.online = false;
						l.send("\r\nOK\r\n");
					}
					else
					{
						int from = 0;
						if (l.skipLf)
							while (from < n && buf[from] == '\n')
								from++;
						l.skipLf = false;
						try
						{
							OutputStream d = l.call.getOutputStream();
							d.write(buf, from, n - from);
							d.flush();
						}
						catch (IOException e)
						{
							l.hangUp();
							l.send("\r\nNO CARRIER\r\n");
						}
					}
					continue;
				}
				feed(l, cmd, buf, n);
				continue;
			}
			int n = l.in.read(buf);
			if (n < 0)
				return;
			feed(l, cmd, buf, n);
		}
	}

	/** Command mode: collect lines up to CR, skip LF, answer each; "+++" alone is the escape. */
	void feed(Line l, StringBuilder cmd, byte[] buf, int n) throws IOException
	{
		for (int i = 0; i < n; i++)
		{
			char c = (char) (buf[i] & 0xFF);
			if (c == '\r')
			{
				String s = cmd.toString().trim();
				cmd.setLength(0);
				if (s.startsWith("+++"))
					s = s.substring(3).trim();
				if (s.length() > 0)
				{
					boolean echo = l.echo;
					String reply = command(l, s);
					l.send((echo ? s + "\r" : "") + reply);
					if (reply.endsWith("> "))
					{
						// SMS text up to Ctrl-Z: the rest of this chunk and what follows
						byte[] rest = new byte[n - i - 1];
						System.arraycopy(buf, i + 1, rest, 0, rest.length);
						smsText(l, rest);
						return;
					}
					if (l.online)
					{
						// bytes after ATD in the same chunk already belong to the device (but the
						// command's own LF does not)
						int from = i + 1;
						while (from < n && buf[from] == '\n')
							from++;
						l.skipLf = from == n;
						if (from < n)
						{
							OutputStream d = l.call.getOutputStream();
							d.write(buf, from, n - from);
							d.flush();
						}
						return;
					}
				}
			}
			else if (c == '\n' && cmd.length() == 0)
				continue;
			else
				cmd.append(c);
		}
		if (cmd.toString().equals("+++") && !ModbusDevice.waitForMore(l.in, 500))
		{
			cmd.setLength(0);
			l.send("\r\nOK\r\n");
		}
	}

	void smsText(Line l, byte[] first) throws IOException
	{
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] chunk = first;
		boolean start = true;
		while (true)
		{
			for (byte b : chunk)
			{
				if (start && (b == '\n' || b == '\r'))
					continue; // LF after the command's CR
				start = false;
				if (b == 0x1A)
				{
					l.send(storeSms(l, new String(text.toByteArray(), StandardCharsets.ISO_8859_1)));
					return;
				}
				if (b == 0x1B)
				{
					l.send("\r\nOK\r\n");
					return;
				}
				text.write(b);
			}
			byte[] buf = new byte[1024];
			int n = l.in.read(buf);
			if (n < 0)
				return;
			chunk = java.util.Arrays.copyOf(buf, n);
		}
	}

	synchronized String storeSms(Line l, String text)
	{
		if (l.pendingWrite)
		{
			for (int i = 1; i <= MAX_SMS; i++)
				if (store[i] == null)
				{
					store[i] = new Sms(l.pendingStat, l.pendingNumber, text);
					return "\r\n+CMGW: " + i + "\r\n\r\nOK\r\n";
				}
			return "\r\n+CMS ERROR: 322\r\n";
		}
		messageRef = (messageRef + 1) % 256;
		// sent messages leave the modem: not in its memory (AT+CMGR/CMGL), only in the sent list
		sent.add(new Sms("STO SENT", l.pendingNumber, text));
		System.out.println("SMS to " + l.pendingNumber + ": " + text);
		return "\r\n+CMGS: " + messageRef + "\r\n\r\nOK\r\n";
	}

	static String ok(String s)
	{
		return "\r\n" + s + "\r\n\r\nOK\r\n";
	}

	/** Answers one command line (without its echo). */
	String command(Line l, String s) throws IOException
	{
		String u = s.toUpperCase(Locale.ROOT);
		if (!u.startsWith("AT"))
			return "\r\nERROR\r\n";
		String a = u.substring(2).trim();
		if (a.startsWith("D"))
			return dial(l, s.substring(3));
		if (a.startsWith("H"))
		{
			l.hangUp();
			return "\r\nOK\r\n";
		}
		if (a.startsWith("O"))
		{
			if (l.call != null && !l.call.isClosed() && !l.carrierLost)
			{
				l.online = true;
				return "\r\nCONNECT 9600\r\n";
			}
			return "\r\nNO CARRIER\r\n";
		}
		// ATA always gives NO CARRIER, because there are never incoming calls; a modem would
		// answer a ringing line.
		if (a.equals("A"))
			return "\r\nNO CARRIER\r\n";
		if (!a.startsWith("+") && a.contains("E0"))
			l.echo = false;
		else if (!a.startsWith("+") && (a.contains("E1") || a.equals("E")))
			l.echo = true;
		if (a.startsWith("+CMGS=") || a.startsWith("+CMGW="))
		{
			String[] p = args(s.substring(s.indexOf('=') + 1));
			l.pendingWrite = a.startsWith("+CMGW");
			l.pendingNumber = p.length > 0 ? p[0] : "";
			l.pendingStat = p.length > 2 && p[2].length() > 0 ? p[2].toUpperCase(Locale.ROOT) : "STO UNSENT";
			return "\r\n> ";
		}
		if (a.startsWith("+CMGR="))
			return read(number(a));
		if (a.startsWith("+CMGL"))
			return list(a.indexOf('=') > 0 ? args(a.substring(a.indexOf('=') + 1))[0] : "REC UNREAD");
		if (a.startsWith("+CMGD="))
			return delete(number(a));
		// Text mode is always reported. AT+CMGF=0 falls through to OK and changes nothing, whereas
		// a GSM modem would switch to PDU mode.
		if (a.startsWith("+CMGF?"))
			return ok("+CMGF: 1");
		// Every storage gets the same count. An AT+CPMS that selects memories is answered the same
		// way and selects nothing.
		if (a.startsWith("+CPMS"))
			return ok("+CPMS: " + count() + "," + MAX_SMS + "," + count() + "," + MAX_SMS + "," + count() + "," + MAX_SMS);
		// Signal quality and network registration are fixed answers, not measured as on a GSM
		// modem.
		if (a.startsWith("+CSQ"))
			return ok("+CSQ: 20,0");
		if (a.startsWith("+CREG?"))
			return ok("+CREG: 0,1");
		// Any other command is answered OK, including ones a modem would reject with ERROR.
		return "\r\nOK\r\n";
	}

	String dial(Line l, String number)
	{
		String digits = number.replaceAll("[^0-9]", "");
		if (digits.length() > 5)
			digits = digits.substring(digits.length() - 5);
		int port = digits.length() > 0 ? Integer.parseInt(digits) : 0;
		if (port < 1 || port > 65535)
			return "\r\nNO CARRIER\r\n";
		l.hangUp();
		synchronized (calls)
		{
			if (!calls.add(port))
				return "\r\nBUSY\r\n";
		}
		l.callNumber = port;
		try
		{
			Socket s = new Socket(InetAddress.getLoopbackAddress(), port);
			s.setTcpNoDelay(true);
			l.call = s;
			l.carrierLost = false;
			l.online = true;
			Thread pump = new Thread(() -> {
				byte[] b = new byte[4096];
				try
				{
					InputStream d = s.getInputStream();
					int n;
					while ((n = d.read(b)) >= 0)
						synchronized (l.out)
						{
							l.out.write(b, 0, n);
							l.out.flush();
						}
				}
				catch (IOException e)
				{
					// closed
				}
				if (l.call == s)
				{
					synchronized (calls)
					{
						calls.remove(l.callNumber);
						l.callNumber = null;
					}
					l.carrierLost = true;
					l.online = false;
					try
					{
						l.send("\r\nNO CARRIER\r\n");
					}
					catch (IOException e)
					{
						// client gone
					}
				}
			}, "ModemBridge-" + port);
			pump.setDaemon(true);
			pump.start();
			// The connect speed is always 9600, whatever speed the client asked for.
			return "\r\nCONNECT 9600\r\n";
		}
		catch (IOException e)
		{
			l.hangUp();
			return "\r\nNO CARRIER\r\n";
		}
	}

	static int number(String a)
	{
		String d = a.substring(a.indexOf('=') + 1).replaceAll("[^0-9,]", "");
		if (d.indexOf(',') >= 0)
			d = d.substring(0, d.indexOf(','));
		return d.length() > 0 ? Integer.parseInt(d) : -1;
	}

	/** Comma-separated arguments without quotes. */
	static String[] args(String s)
	{
		String[] p = s.split(",", -1);
		for (int i = 0; i < p.length; i++)
			p[i] = p[i].trim().replace("\"", "");
		return p;
	}

	/** The messages sent so far, each as "<number>: <text>". */
	public synchronized List<String> sent()
	{
		List<String> r = new ArrayList<>();
		for (Sms m : sent)
			r.add(m.number + ": " + m.text);
		return r;
	}

	synchronized int count()
	{
		int n = 0;
		for (int i = 1; i <= MAX_SMS; i++)
			if (store[i] != null)
				n++;
		return n;
	}

	synchronized String read(int i)
	{
		if (i < 1 || i > MAX_SMS)
			return "\r\n+CMS ERROR: 321\r\n";
		Sms m = store[i];
		if (m == null)
			return "\r\nOK\r\n";
		String r = "\r\n+CMGR: \"" + m.stat + "\",\"" + m.number + "\",,\"" + m.time + "\"\r\n" + m.text + "\r\n\r\nOK\r\n";
		if (m.stat.equals("REC UNREAD"))
			m.stat = "REC READ";
		return r;
	}

	synchronized String list(String stat)
	{
		StringBuilder r = new StringBuilder("\r\n");
		String want = stat.toUpperCase(Locale.ROOT);
		for (int i = 1; i <= MAX_SMS; i++)
		{
			Sms m = store[i];
			if (m == null || !(want.equals("ALL") || want.equals("4") || m.stat.equals(want)))
				continue;
			r.append("+CMGL: ").append(i).append(",\"").append(m.stat).append("\",\"").append(m.number).append("\",,\"")
					.append(m.time).append("\"\r\n").append(m.text).append("\r\n");
			if (m.stat.equals("REC UNREAD"))
				m.stat = "REC READ";
		}
		return r.append("\r\nOK\r\n").toString();
	}

	synchronized String delete(int i)
	{
		if (i < 0 || i > MAX_SMS)
			return "\r\n+CMS ERROR: 321\r\n";
		if (i > 0)
			store[i] = null;
		return "\r\nOK\r\n";
	}
}
