/*
 * Appends timestamped session records to logdatei.txt. Records are written only when Main's type
 * is one of three comserver types; for any other type, every method that writes does nothing. Each
 * write starts a low-priority thread that first joins the previous writer thread, so appends reach
 * the file in call order without blocking the caller. getByteText turns byte arrays into a
 * hex-and-character dump, and reset truncates the file with a start line.
 */
package torronex;

import torronex.Tools.Toolbox;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class SessionLog
{
	/**
	 * Created on the first getDefault call and then reused.
	 */
	static SessionLog logCenter = null;
	/**
	 * Fixed in the constructor from Main's type; when false, addWithDate, reset and
	 * writeLog(String) do nothing.
	 */
	boolean logActive = false;
	public SessionLog()
	{
		if (Main.getType() == Main.COMSERVER_SEQUENCER || Main.getType() == Main.COMSERVER_STULZ || Main.getType() == Main.COMSERVER_COMPTROL_VARIO)
			logActive = true;
	}

	public static SessionLog getDefault()
	{
		if (logCenter==null)
			logCenter = new SessionLog();
		return logCenter;
	}

	public  void addWithDate(String description,String text)
	{
		if (logActive)
			writeLog("\r\n"+getTime()+description+"\r\n"+text);
	}

	public void addWithDate(String description,byte[] b)
	{
		// Null or empty arrays are skipped entirely, whereas the String overload logs even empty
		// text.
		if (logActive && b!=null && b.length>0)
		writeLog("\r\n"+getTime()+description+"\r\n"+getByteText(b));
	}

	/**
	 * Each row holds up to 20 bytes: the start offset, a tab, two-digit hex values padded to 65
	 * characters, a tab, then the characters. A row is flushed when the next one starts and once
	 * after the loop; for example, 25 bytes give a "0:" row of 20 and a "20:" row of 5.
	 */
	public synchronized String getByteText(byte[] b)
	{
		String c = "";
		String ret = "";
		String hexText = "";
		String asciText = "";
		String hex = "";
		int textLength = 65;
		if (b != null)
		{

			for (int i = 0; i < b.length; i++)
			{
				if ((i % 20) == 0)
				{
					if (asciText.length()>0)
					{
						hex = fill(hexText,textLength);
						// Line breaks and tabs inside the data are replaced by spaces so each row
						// stays on one line.
						ret += hex + "\t" + asciText.replace('\n', ' ').replace('\r', ' ').replace('\t', ' ') + "\r\n";
					}
					hexText = i+":\t";
					asciText = "";
				}

				// Zero and negative bytes (0x80 to 0xFF as signed values) are shown as the
				// character for byte 1; for example, 0x41 shows as "A".
				if ((b[i] > 0))
				{
					c = new String(new byte[]
							{
								b[i]
					});
				}
				else
					c = new String(new byte[]
							{
							1
					});
				// Uses the unsigned value with a leading zero where needed, e.g. 10 becomes "0A".
				hex = Integer.toHexString(uInt(b[i])).toUpperCase().trim();
				if (hex.length()<2)
					hex = "0"+hex;
				hexText += (hex) + " ";
				asciText += c;
			}

		}
		if (asciText.length()>0)
		{
			hex = fill(hexText,textLength);
			ret += hex + "\t" + asciText.replace('\n', ' ').replace('\r', ' ').replace('\t', ' ') + "\r\n";
		}

		return ret;
	}

	/**
	 * Pads with spaces on the right; text already at or over length is returned unchanged.
	 */
	public String fill(String text,int length)
	{
		String ret =text;
		while (ret.length()<length)
			ret += " ";
		return ret;
	}

	/**
	 * Maps a signed byte to 0..255, e.g. -61 gives 0x100 - 61 = 195 (0xC3).
	 */
	public static synchronized int uInt(byte b)
	{
		int i = 0;
		if (b >= 0)
			i = b;
		else
			i = 0x100 + b;
		return i;
	}

	public  String getTime()
	{
		return (Toolbox.getCurrentTimeString("dd.MM.yyyy HH:mm:ss SSS") + "\t");
	}

	public synchronized void reset()
	{
		if (logActive)
		{
			File file = null;
			BufferedWriter f = null;
			try
			{
				file = getFile();
				if (!file.exists() || file.canWrite())
				{
					// Opens with append false, so the file is truncated before the start line is
					// written.
					f = new BufferedWriter(new FileWriter(file,false));
					f.write("Start: "+getTime() + "\r\n");
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				try
				{
					f.close();
				}
				catch (Exception e) {}
			}
		}
	}

	/**
	 * Hand-off from writeLog(String) to writeLog(); both are synchronized on this object, so the
	 * text read is the one just stored.
	 */
	String logText = null;
	public synchronized void writeLog(String text)
	{
		if (logActive)
		{
			this.logText = text;
			writeLog();
		}

	}

	/**
	 * Thread started by the latest writeLog(); the next writer joins it, which chains all appends
	 * in call order.
	 */
	Thread lastWriter = null;
	public synchronized void writeLog()
	{
		// Captured before the thread starts, so later calls that replace logText or lastWriter do
		// not change what this thread writes or waits for.
		final String text = logText;
		final Thread[] previous = { lastWriter };


		Thread t = new Thread("SessionLog")
		{
			public void run()
			{
				File file = null;
				BufferedWriter f = null;
				try
				{
					if (previous[0] != null)
						previous[0].join();
					previous[0] = null;
					file = getFile();
					if (!file.exists() || file.canWrite())
					{
						f = new BufferedWriter(new FileWriter(file, true));
						f.write(text);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				finally
				{
					try
					{
						f.close();
					}
					catch (Exception e) {}
				}
			}
		};
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
		lastWriter = t;

	}

	File file = null;
	public File getFile()
	{
		if (file == null)
		{
			// Relative path, resolved against the process working directory.
			file = new File("logdatei.txt");
		}
		return file;
	}


}
