package torronex.Device.Common.Modbus;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import torronex.TestWork;
import torronex.PortOwner;
import torronex.TCPPort;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3EndFinder;
import torronex.Device.ModBus.ModBusDevice;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

/**
 * The Modbus frame rules the Modbus families rest on: requests as RTU (CRC low byte first) and as
 * Modbus TCP (MBAP header, no CRC), replies checked by their CRC, exception replies, and the end of
 * a reply as the readers' end finder sees it. {@link Slave} runs a family's stand-in in-process
 * for the families' job tests.
 */
public class ModbusFramesTest {

	static byte[] b(int... v) {
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			r[i] = (byte) v[i];
		return r;
	}

	/** A device of the program with the given TCP address, as BasicDevice.create loads it. */
	static <T extends BasicDevice> T device(Class<T> c, int type, String tcp) throws Exception {
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("name", c.getSimpleName());
		m.put("porttype", "3");
		m.put("TCPAddress", tcp);
		m.put("DeviceAddress", "1");
		m.put("Geraetetyp", "" + type);
		File f = File.createTempFile("device", ".txt");
		f.deleteOnExit();
		T d = c.getConstructor(File.class, HashMap.class).newInstance(f, m);
		d.setTCPAddress(tcp);
		d.setDeviceAddress(1);
		return d;
	}

	@Test
	void requestsGoOutAsRtuOrAsModbusTcp() throws Exception {
		ModBusDevice rtu = device(ModBusDevice.class, 29, "127.0.0.1:41599");
		ModbusReadHoldingRegister read = new ModbusReadHoldingRegister(rtu, 0xC7, 9);
		assertArrayEquals(b(0x01, 0x03, 0x00, 0xC7, 0x00, 0x09, 0x34, 0x31), read.getData());

		// FC 16: start, quantity, byte count, values high byte first, CRC
		ModbusWriteMultipleRegisters write = new ModbusWriteMultipleRegisters(rtu, 300, 2);
		write.setValue(0, 0x1234);
		write.setValue(1, 0x5678);
		byte[] w = write.getData();
		assertEquals(13, w.length);
		assertArrayEquals(b(0x01, 0x10, 0x01, 0x2C, 0x00, 0x02, 0x04, 0x12, 0x34, 0x56, 0x78), java.util.Arrays.copyOf(w, 11));
		int[] crc = ModbusBasic.calculateCRC(w, 0, 11);
		assertEquals(crc[0], w[11] & 0xFF);
		assertEquals(crc[1], w[12] & 0xFF);

		// a user function (the AD08/AD44/EABox2 memory commands) carries both registers it was given
		ModbusUserRequest user = new ModbusUserRequest(rtu, 0x65, 2);
		user.setRegister(0, 0x0202);
		user.setRegister(1, 0x0202);
		byte[] u = user.getData();
		assertArrayEquals(b(0x01, 0x65, 0x02, 0x02, 0x02, 0x02), java.util.Arrays.copyOf(u, 6));
		assertEquals(8, u.length);

		// the same read with the Modbus TCP flag: MBAP header (length 6) and no CRC
		ModBusDevice tcp = device(ModBusDevice.class, 29, "127.0.0.1:41598");
		tcp.setModbusTCP(true);
		byte[] t = new ModbusReadHoldingRegister(tcp, 0, 1).getData();
		assertEquals(12, t.length);
		assertArrayEquals(b(0x00, 0x00, 0x00, 0x06, 0x01, 0x03, 0x00, 0x00, 0x00, 0x01), java.util.Arrays.copyOfRange(t, 2, 12));

		// report slave id (FC 17) over TCP: unit id and function only, length field 2
		byte[] id = new ModbusSpecialRequest(tcp, 17).getData();
		assertArrayEquals(b(0x00, 0x00, 0x00, 0x02, 0x01, 0x11), java.util.Arrays.copyOfRange(id, 2, id.length));
	}

	@Test
	void repliesAreCheckedByCrcAndExceptionsRead() throws Exception {
		ModBusDevice rtu = device(ModBusDevice.class, 29, "127.0.0.1:41597");
		byte[] reply = standin.Frames.withCrc(b(0x01, 0x03, 0x04, 0x00, 0x2A, 0x12, 0x34));
		ModbusResponseRegister ok = new ModbusResponseRegister(rtu, reply);
		assertTrue(ok.checkCRC());
		assertFalse(ok.isError());
		assertEquals(42, ok.getRegister(0));
		assertEquals(0x002A1234L, ok.getRegisterULong(0));

		// write multiple registers (FC 16): the reply echoes start and quantity
		ModbusResponseWriteMultipleRegister w = new ModbusResponseWriteMultipleRegister(rtu, standin.Frames.withCrc(b(0x01, 0x10, 0x01, 0x2C, 0x00, 0x02)));
		assertTrue(w.checkCRC());
		assertEquals(300, w.getStartingAddress());
		assertEquals(2, w.getQuantity());

		byte[] bad = reply.clone();
		bad[4] ^= 1;
		assertFalse(new ModbusResponseRegister(rtu, bad).checkCRC());

		// exception reply: function | 0x80, code
		ModbusResponseRegister ex = new ModbusResponseRegister(rtu, standin.Frames.withCrc(b(0x01, 0x83, 0x02)));
		assertTrue(ex.isError());
		assertEquals(2, ex.getErrorCode());

		// Modbus TCP reply: the header is dropped, no CRC to check
		ModBusDevice tcp = device(ModBusDevice.class, 29, "127.0.0.1:41596");
		tcp.setModbusTCP(true);
		ModbusResponseRegister t = new ModbusResponseRegister(tcp, b(0x00, 0x01, 0x00, 0x00, 0x00, 0x05, 0x01, 0x03, 0x02, 0x00, 0x2A));
		assertTrue(t.checkCRC());
		assertEquals(42, t.getRegister(0));
	}

	@Test
	void aReplyEndsAtItsByteCountOrAtAnException() throws Exception {
		MSL3Device d = device(MSL3Device.class, 25, "127.0.0.1:41595");
		MSL3EndFinder rtu = new MSL3EndFinder(this, false, 1000, 1000, 1000);
		byte[] reply = standin.Frames.withCrc(b(0x01, 0x03, 0x04, 0, 1, 0, 2));
		assertFalse(rtu.isEnd(java.util.Arrays.copyOf(reply, 8)));
		assertTrue(rtu.isEnd(reply));
		assertTrue(rtu.isEnd(standin.Frames.withCrc(b(0x01, 0x90, 0x04))));
		MSL3EndFinder tcp = new MSL3EndFinder(this, true, 1000, 1000, 1000);
		assertFalse(tcp.isEnd(b(0, 1, 0, 0, 0, 5, 1, 3, 2, 0)));
		assertTrue(tcp.isEnd(b(0, 1, 0, 0, 0, 5, 1, 3, 2, 0, 42)));
		assertFalse(d.isModbusTCP());
	}

	/**
	 * A family's stand-in served in-process on a loopback port, and the device of the program on
	 * it; jobs run as the panels start them (BasicReader.startReader) and are waited for.
	 */
	public static final class Slave implements WriteListener, ErrorListener, PortOwner, AutoCloseable {
		final ServerSocket server;
		public final standin.Device standIn;
		public final String tcp;
		public final List<String> errors = new ArrayList<String>();
		final List<BasicDevice> devices = new ArrayList<BasicDevice>();

		public Slave(String family, int port) throws Exception {
			this(standin.StandIn.create(family), port);
		}

		public Slave(standin.Device standIn, int port) throws Exception {
			this.standIn = standIn;
			tcp = "127.0.0.1:" + port;
			server = TestWork.serve(standIn, port);
		}

		/** The device on this stand-in, its TCP port opened as the device panel's Connect does. */
		public <T extends BasicDevice> T device(Class<T> c, int type) throws Exception {
			T d = ModbusFramesTest.device(c, type, tcp);
			d.setPort(TCPPort.findTCPPort(tcp));
			assertEquals(10, d.open(this), "open " + tcp);
			devices.add(d);
			return d;
		}

		/** Runs one job and waits for it; returns the errors it reported. */
		public List<String> run(BasicReader job) throws Exception {
			errors.clear();
			BasicReader.startReader(this, this, job);
			job.join(15000);
			assertFalse(job.isAlive(), job.getName() + " still running");
			return new ArrayList<String>(errors);
		}

		public void write(Object source, String text) {
		}

		public void writeError(Object source, int type, String text) {
			errors.add(text);
		}

		public String getOwnerName() {
			return "test";
		}

		public void close() throws Exception {
			for (BasicDevice d : devices)
				d.close(this);
			server.close();
		}
	}
}
