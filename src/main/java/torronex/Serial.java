/*
 * Keeps one shared default port control and a cached list of serial ports, both obtained from
 * PortControl. isRxTx decides once, from marker files in the working directory and the OS name,
 * whether the RXTX route applies. reset clears the cached list. On RXTX systems other than Linux
 * it also resets PortControl's own list, but only when a PowerShell port query returns a different
 * number of ports than the cached list holds. main prints the name of each listed port and exits.
 */
package torronex;

import torronex.Tools.LineReader;

import torronex.Tools.Toolbox;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Serial
{
	/**
	 * Filled on the first getDefault call; that method is synchronized, so concurrent first
	 * callers get the same instance.
	 */
	static IPortControl portControl = null;
	public static int PARITY_EVEN = 2;
	public  static int PARITY_NONE = 0;
	public static int PARITY_ODD = 1;
	/**
	 * Null means the next list() call queries PortControl again; reset puts it back to null.
	 */
	static ArrayList<IPortControl> list = null;

	public static synchronized IPortControl getDefault()
	{

		if (portControl == null)
		{
			portControl = PortControl.getDefault();
			Debug.println("portControl:"+portControl);
		}

		return portControl;
	}

	static Boolean isRxTx = null;
	public static Boolean isRxTx()
	{
		// Worked out once and cached for the life of the JVM. If com.bin exists the result is
		// false whatever the OS. Otherwise rxtx.bin, or an OS name containing linux, vista,
		// windows 7 or windows server, gives true; for example "windows 10" with neither file
		// gives false.
		if (isRxTx==null)
		{
			String osName = System.getProperty("os.name").toLowerCase();

			File fileCom = new File("com.bin");
			File fileRxTx = new File("rxtx.bin");
			if (fileCom.exists())
				isRxTx =  false;
			else
			if ((fileRxTx.exists()) || (osName.indexOf("linux")>=0) || (osName.indexOf("vista")>=0) || (osName.indexOf("windows 7")>=0) ||
					(osName.indexOf("windows server")>=0))
			{
				isRxTx =  true;
			}
			else
				isRxTx =  false;
		}
		return isRxTx;
	}

	public static void reset()
	{
		// portsHaveChanged runs before list is cleared, so it compares against the list still
		// cached (or fills it if it is null). The list is cleared in every case, so the next
		// list() call queries again.
		if (isRxTx() && !Toolbox.isLinux() && portsHaveChanged())
			PortControl.resetList();
		list = null;
	}

	public static boolean portsHaveChanged()
	{
		boolean ret = false;
		try
		{
			ArrayList<String> myList = new ArrayList<String>();
			String command = "powershell.exe  [System.IO.Ports.SerialPort]::getportnames()";
			Process powerShellProcess = Runtime.getRuntime().exec(command);
			// Nothing is sent to the child process, so its standard input is closed right away.
			powerShellProcess.getOutputStream().close();
			String line;
			String t = "";
			BufferedReader stdout = new BufferedReader(new InputStreamReader(powerShellProcess.getInputStream()));
			while ((line = stdout.readLine()) != null)
				t += line + "\r\n";
			stdout.close();
			// Error output is read after standard output ends and is appended to the same text, so
			// its lines are parsed the same way.
			BufferedReader stderr = new BufferedReader(new InputStreamReader(powerShellProcess.getErrorStream()));
			while ((line = stderr.readLine()) != null)
				t += line + "\r\n";
			stderr.close();

			if (t != null && t.length() > 0)
			{
				LineReader r = new LineReader(t);
				String com = null;
				int pos = 0;

				while ((com = r.next()) != null)
				{
					com = com.trim().toUpperCase();

					// Keeps only the text before the first space, e.g. "com3 x" becomes "COM3".
					pos = com.indexOf(" ");
					if (pos > 0)
						com = com.substring(0, pos);
					myList.add(com);
				}
			}
			else
				System.err.println("portsHaveChanged error no answer");

			for (IPortControl p : list())
			{
				Debug.println("P:"+p.getPortName());
			}


			// Only the counts are compared, so COM1,COM3 against a cached COM1,COM4 counts as
			// unchanged. Any exception leaves the result false.
			if (myList.size() != list().size())
				ret = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		Debug.println("#"+ret+"#");
		return ret;
	}

	public static synchronized ArrayList<IPortControl> list()
	{
		if (list==null)
		{
			String osName = System.getProperty("os.name").toLowerCase();
			Debug.println("osName:"+osName);
			list = PortControl.list();
		}
		return list;
	}
	public static void main(String[] args)
	{
		try
		{

			Debug.init();
			for (IPortControl control : Serial.list())
			{
				Debug.println("control:"+control.getName());

			}
			System.exit(0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}



}
