/*
 * Stand-in for an eHZ meter with an SML interface (device type 33, EHZ-SML), not its firmware: it
 * pushes an SML file about once a second on every connection, as the meter's optical interface
 * does, and reads nothing. The file (SML 1.04, coded with the jSML library) holds a
 * PublicOpen.Res, a GetList.Res and a PublicClose.Res, wrapped in SML transport v1: escape
 * 1B1B1B1B 01010101, the messages (1B1B1B1B inside doubled), 00 padding to a multiple of four,
 * 1B1B1B1B 1A, padding count and CRC-16 (jSML's SML_TConnection.crc16, big-endian).
 * GetList.Res entries (OBIS codes of IEC 62056-61): 81 81 C7 82 03 FF manufacturer "ESY",
 * 1-0:1.8.0/1.8.1/1.8.2 energy (Wh, scaler -1), 1-0:1.7.0 and 21/41/61.7.0 power (W, scaler -1),
 * 1-0:96.5.5 status. Memory image: server id, energy counters that grow with the power (which
 * follows the clock: 300 + (t/60000 mod 60) * 5 W).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.openmuc.jsml.structures.ASNObject;
import org.openmuc.jsml.structures.Integer32;
import org.openmuc.jsml.structures.Integer64;
import org.openmuc.jsml.structures.Integer8;
import org.openmuc.jsml.structures.OctetString;
import org.openmuc.jsml.structures.SML_GetListRes;
import org.openmuc.jsml.structures.SML_List;
import org.openmuc.jsml.structures.SML_ListEntry;
import org.openmuc.jsml.structures.SML_Message;
import org.openmuc.jsml.structures.SML_MessageBody;
import org.openmuc.jsml.structures.SML_PublicCloseRes;
import org.openmuc.jsml.structures.SML_PublicOpenRes;
import org.openmuc.jsml.structures.SML_Unit;
import org.openmuc.jsml.structures.SML_Value;
import org.openmuc.jsml.structures.Unsigned16;
import org.openmuc.jsml.structures.Unsigned8;
import org.openmuc.jsml.tl.SML_TConnection;

public class SmlStandIn implements Device
{
	static final byte[] ESCAPE = { 0x1B, 0x1B, 0x1B, 0x1B };

	final byte[] serverId = Frames.bytes(0x06, 0x45, 0x53, 0x59, 0x01, 0x02, 0x73, 0x99, 0x86, 0xB3);
	double energy = 12345678.9; // Wh
	long last = System.currentTimeMillis();
	int transaction = 0x75E8;
	long period = 1000;

	public void serve(InputStream in, OutputStream out) throws IOException
	{
		while (true)
		{
			while (in.available() > 0)
				if (in.read() < 0)
					return;
			out.write(frame());
			out.flush();
			try
			{
				Thread.sleep(period);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	synchronized byte[] frame() throws IOException
	{
		long t = System.currentTimeMillis();
		double p = IecPushStandIn.power(t);
		energy += p * (t - last) / 3600000.0;
		last = t;
		SML_ListEntry[] list = {
				entry(Frames.bytes(0x81, 0x81, 0xC7, 0x82, 0x03, 0xFF), 0, 0, new OctetString("ESY")),
				entry(obis(1, 8, 0), 30, -1, new Integer64(Math.round(energy * 10))),
				entry(obis(1, 8, 1), 30, -1, new Integer64(Math.round(energy * 7))),
				entry(obis(1, 8, 2), 30, -1, new Integer64(Math.round(energy * 3))),
				entry(obis(1, 7, 0), 27, -1, new Integer32((int) Math.round(p * 10))),
				entry(obis(21, 7, 0), 27, -1, new Integer32((int) Math.round(p * 4))),
				entry(obis(41, 7, 0), 27, -1, new Integer32((int) Math.round(p * 3.5))),
				entry(obis(61, 7, 0), 27, -1, new Integer32((int) Math.round(p * 2.5))),
				entry(obis(96, 5, 5), 0, 0, new Unsigned16(0x0110)) };
		OctetString server = new OctetString(serverId);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		message(SML_MessageBody.OpenResponse,
				new SML_PublicOpenRes(null, null, new OctetString(Frames.bytes(0x00, 0x07, 0x01)), server, null, null)).code(d);
		message(SML_MessageBody.GetListResponse, new SML_GetListRes(null, server, null, null, new SML_List(list), null, null))
				.code(d);
		message(SML_MessageBody.CloseResponse, new SML_PublicCloseRes(null)).code(d);
		d.flush();
		return transport(b.toByteArray());
	}

	SML_Message message(int tag, ASNObject body)
	{
		transaction++;
		return new SML_Message(new OctetString(Frames.bytes(0x00, 0x00, transaction >> 8, transaction)), new Unsigned8(0),
				new Unsigned8(0), new SML_MessageBody(tag, body));
	}

	static SML_ListEntry entry(byte[] name, int unit, int scaler, ASNObject value)
	{
		return new SML_ListEntry(new OctetString(name), null, null, unit == 0 ? null : new SML_Unit(new Unsigned8(unit)),
				unit == 0 ? null : new Integer8((byte) scaler), new SML_Value(value), null);
	}

	static byte[] obis(int c, int d, int e)
	{
		return Frames.bytes(0x01, 0x00, c, d, e, 0xFF);
	}

	/** SML transport protocol v1 around the coded messages. */
	static byte[] transport(byte[] messages)
	{
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.writeBytes(ESCAPE);
		o.writeBytes(Frames.bytes(0x01, 0x01, 0x01, 0x01));
		for (int i = 0; i < messages.length; i++)
		{
			if (i + 4 <= messages.length && messages[i] == 0x1B && messages[i + 1] == 0x1B && messages[i + 2] == 0x1B
					&& messages[i + 3] == 0x1B)
			{
				o.writeBytes(ESCAPE);
				o.writeBytes(ESCAPE);
				i += 3;
			}
			else
				o.write(messages[i]);
		}
		int pad = (4 - o.size() % 4) % 4;
		for (int i = 0; i < pad; i++)
			o.write(0);
		o.writeBytes(ESCAPE);
		o.write(0x1A);
		o.write(pad);
		int crc = SML_TConnection.crc16(o.toByteArray());
		o.write(crc >> 8);
		o.write(crc);
		return o.toByteArray();
	}
}
