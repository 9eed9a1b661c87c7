/*
 * Stand-in entry, not device firmware: starts one device stand-in (or the modem stand-in) as a
 * plain TCP server on 127.0.0.1:<port>, for the program's device TCP setting "127.0.0.1:<port>".
 *   java -cp target/torronex.jar standin.StandIn <family> <port>
 * Connections are served one thread each against one memory image, until the process is killed.
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;

public class StandIn
{
	public static final String FAMILIES = "MSL EBox MSL2 EABox OptoLog GSM NTCModul EDL "
			+ "MSL3 AD08 AD44 EABox2 SV9 Sequencer ModBus SMS2 AD08Frako PWMBox GSMModem U1600 Vida Vida84 ZEM "
			+ "MBus MBusCynox MBusSocomec OPC ABB EHZ SML modem";

	public static Device create(String family)
	{
		switch (family.toLowerCase(Locale.ROOT))
		{
		case "msl":
			return new MslStandIn();
		case "ebox":
			return new MslStandIn(true);
		case "msl2":
			return new Msl2StandIn();
		case "eabox":
			return new EABoxStandIn();
		case "optolog":
			return new OptoLogStandIn();
		case "gsm":
			return new GsmStandIn();
		case "ntcmodul":
		case "ntc":
			return new NtcModulStandIn();
		case "edl":
			return new EdlStandIn();
		case "msl3":
			return new Msl3StandIn();
		case "ad08":
			return new Ad08StandIn();
		case "ad44":
			return new Ad44StandIn();
		case "eabox2":
			return new EABox2StandIn();
		case "sv9":
			return new Sv9StandIn();
		case "sequencer":
			return new SequencerStandIn();
		case "modbus":
			return new ModBusStandIn();
		case "modem":
			return new ModemStandIn();
		case "mbus":
			return new MBusStandIn();
		case "mbuscynox":
		case "cynox":
			return new MBusCynoxStandIn();
		case "mbussocomec":
		case "mbussocmec":
		case "socomec":
			return new MBusSocomecStandIn();
		case "opc":
			return new OpcStandIn();
		case "abb":
			return new IecStandIn();
		case "ehz":
			return new IecPushStandIn();
		case "sml":
			return new SmlStandIn();
		case "sms2":
		case "stulz":
			return new Sms2StandIn();
		case "ad08frako":
		case "frako":
			return new FrakoStandIn();
		case "pwmbox":
		case "pwm":
			return new PwmBoxStandIn();
		case "gsmmodem":
			return new GsmModemStandIn();
		case "u1600":
			return new U1600StandIn();
		case "vida":
			return new VidaStandIn();
		case "vida84":
			return new Vida84StandIn();
		case "zem":
			return new ZemStandIn();
		default:
			return null;
		}
	}

	public static void main(String[] args) throws IOException
	{
		Device device = args.length == 2 ? create(args[0]) : null;
		if (device == null)
		{
			System.err.println("usage: StandIn <family> <port>   family: " + FAMILIES);
			System.exit(2);
			return;
		}
		int port = Integer.parseInt(args[1]);
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("StandIn " + args[0] + " on 127.0.0.1:" + server.getLocalPort());
		System.out.flush();
		while (true)
		{
			Socket s = server.accept();
			Thread t = new Thread(() -> {
				try (Socket c = s)
				{
					c.setTcpNoDelay(true);
					device.serve(c.getInputStream(), c.getOutputStream());
				}
				catch (IOException e)
				{
					// peer gone
				}
			}, "StandIn-" + s.getPort());
			t.setDaemon(true);
			t.start();
		}
	}
}
