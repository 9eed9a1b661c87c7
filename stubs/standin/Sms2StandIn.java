/*
 * Stand-in for an SMS2 alarm/switching module (device types 0-2, torronex.Device.SMS2; also its
 * Stulz and MQTT variants), not its firmware. Frames "02 fc ... crc crc 03" with the
 * CRC-16/XMODEM of the bytes before the CRC (CRCCalculator.getCRC_FW); a frame is taken as
 * complete at the first 03 after which the CRC fits:
 *   02 00 crc 03  read: the 432-byte parameter image (SMS2Device.init(byte[]) layout: type 1,
 *                 version 317, serial, firmware, callback numbers, inputs, analog values, clock,
 *                 relay, texts, battery, net alert, analog relay flags)
 *   02 01 ...     write: the image SMS2Device.getData() builds; the settings are taken over, the
 *                 measured values (input states, analog values, battery), type, version, serial and
 *                 firmware stay the module's, the clock is set; relay command 282 switches the
 *                 relay status 283; answered with the new image
 *   02 03 crc 03  read the MQTT settings: 558-byte image (MqttObject.init layout, with modem info
 *                 and IP address)
 *   02 04 ...     write the MQTT settings (MqttObject.getData, 462 bytes); answered with the image
 *   02 02 ...     firmware block of SMS2UpdateWriter (index, count, length, data): answered
 *                 "02 02 index crc 03"
 * A frame with a wrong CRC is not answered. Analog value 1 moves a little on every read.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class Sms2StandIn implements Device
{
	static final int SIZE = 432;
	static final int MQTT_SIZE = 558;
	byte[] image = new byte[SIZE];
	byte[] mqtt = new byte[MQTT_SIZE];
	long clockOffset = 0;
	int reads = 0;
	/** Firmware blocks received by the last update. */
	int blocks = 0;

	public Sms2StandIn()
	{
		image[2] = 1;
		Frames.put16(image, 3, 317);
		Frames.putText(image, 5, 8, "S2000815");
		Frames.putText(image, 13, 10, "1234");
		Frames.putText(image, 23, 10, "V3.17");
		Frames.putText(image, 33, 20, "01711234567");
		Frames.putText(image, 113, 20, "OK");
		image[133] = 1;
		image[134] = 0;
		image[135] = 5;
		Frames.putText(image, 136, 30, "Stoerung Pumpe");
		image[166] = 0;
		image[167] = 1;
		image[168] = 10;
		Frames.putText(image, 169, 30, "Tuer offen");
		image[199] = 1;
		Frames.put16(image, 200, 512);
		Frames.put16(image, 202, 100);
		Frames.put16(image, 204, 900);
		image[206] = 3;
		Frames.putText(image, 207, 30, "Temperatur Grenzwert");
		image[237] = 2;
		Frames.put16(image, 238, 300);
		Frames.put16(image, 240, 0);
		Frames.put16(image, 242, 1000);
		image[244] = 3;
		Frames.putText(image, 245, 30, "Druck Grenzwert");
		image[281] = 24;
		Frames.putText(image, 284, 30, "Relais ein");
		Frames.putText(image, 314, 30, "Relais aus");
		Frames.putText(image, 344, 20, "SMS2 Standin");
		Frames.putText(image, 364, 30, "service@example.invalid");
		Frames.put16(image, 394, 1320);
		image[396] = 2;
		Frames.putText(image, 397, 30, "Netzausfall");
		mqtt[2] = 1;
		mqtt[3] = 0;
		Frames.putText(mqtt, 4, 64, "internet.m2m");
		Frames.putText(mqtt, 68, 64, "127.0.0.1");
		Frames.putText(mqtt, 132, 5, "1883");
		Frames.putText(mqtt, 137, 64, "sms2-standin");
		Frames.putText(mqtt, 201, 64, "user");
		Frames.putText(mqtt, 265, 64, "geheim");
		Frames.putText(mqtt, 329, 64, "sms2/out");
		Frames.putText(mqtt, 393, 64, "sms2/in");
		mqtt[457] = 1;
		mqtt[458] = 0;
		Frames.putText(mqtt, 459, 64, "Standin LTE modem");
		Frames.putText(mqtt, 523, 32, "127.0.0.1");
	}

	public void serve(InputStream in, OutputStream out) throws IOException
	{
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0)
		{
			if (frame.size() == 0 && b != 0x02)
				continue;
			frame.write(b);
			if (b != 0x03 || frame.size() < 5)
				continue;
			byte[] f = frame.toByteArray();
			if (Frames.xmodem(f, 0, f.length - 3) != Frames.u16(f, f.length - 3))
				continue;
			frame.reset();
			byte[] reply;
			synchronized (this)
			{
				reply = handle(f);
			}
			if (reply != null)
				Frame68Device.send(out, reply);
		}
	}

	byte[] handle(byte[] f)
	{
		int fc = Frames.u8(f[1]);
		if (fc == 0 && f.length == 5)
			return frame(image(), 0);
		if (fc == 3 && f.length == 5)
			return frame(mqtt, 3);
		if (fc == 4 && f.length >= 462)
		{
			System.arraycopy(f, 2, mqtt, 2, 457);
			return frame(mqtt, 3);
		}
		if (fc == 2 && f.length >= 11)
		{
			blocks = Frames.u16(f, 2) + 1;
			return frame(Frames.bytes(2, 2, f[2], f[3], 0, 0, 3), 2);
		}
		if (f.length >= 367)
		{
			write(f);
			return frame(image(), 0);
		}
		return null;
	}

	/** Takes over the settings of a written image (the layout of SMS2Device.getData). */
	void write(byte[] f)
	{
		int n = f.length - 3;
		copy(f, 13, 10);
		copy(f, 33, 100);
		image[133] = f[133];
		copy(f, 135, 32);
		copy(f, 168, 31);
		image[199] = f[199];
		copy(f, 202, 4);
		copy(f, 206, 32);
		copy(f, 240, 4);
		copy(f, 244, 31);
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2000 + Frames.u8(f[275]), Frames.u8(f[276]) - 1, Frames.u8(f[277]), Frames.u8(f[278]),
				Frames.u8(f[279]), Frames.u8(f[280]));
		clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
		image[281] = f[281];
		image[282] = f[282];
		image[283] = f[282];
		copy(f, 284, 80);
		if (n > 394)
			copy(f, 364, 30);
		if (n > 427)
		{
			copy(f, 396, 31);
			image[427] = f[427];
			image[428] = f[428];
		}
	}

	void copy(byte[] f, int from, int len)
	{
		System.arraycopy(f, from, image, from, Math.min(len, f.length - 3 - from));
	}

	/** The image with clock and moving analog value 1 filled in. */
	byte[] image()
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
		image[275] = (byte) (c.get(Calendar.YEAR) - 2000);
		image[276] = (byte) (c.get(Calendar.MONTH) + 1);
		image[277] = (byte) c.get(Calendar.DAY_OF_MONTH);
		image[278] = (byte) c.get(Calendar.HOUR_OF_DAY);
		image[279] = (byte) c.get(Calendar.MINUTE);
		image[280] = (byte) c.get(Calendar.SECOND);
		Frames.put16(image, 200, 512 + (reads++ % 8));
		return image;
	}

	/** "02 fc <body from byte 2> crc crc 03" around the given image (whose own 0..1 and last 3 bytes are replaced). */
	static byte[] frame(byte[] img, int fc)
	{
		byte[] r = img.clone();
		r[0] = 2;
		r[1] = (byte) fc;
		Frames.put16(r, r.length - 3, Frames.xmodem(r, 0, r.length - 3));
		r[r.length - 1] = 3;
		return r;
	}
}
