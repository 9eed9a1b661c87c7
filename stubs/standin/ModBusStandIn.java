/*
 * Stand-in for a plain Modbus meter (device type 29, torronex.Device.ModBus, ModBusChannelReader),
 * not any real meter's firmware. Its channels may name any register, so every holding and input
 * register a holds (42 + a) mod 65536 (register 0 = 42 = 0x2A) until written, and coil/discrete
 * input a is on where a is even, packed in Modbus order. RTU or Modbus TCP, as ModbusDevice answers
 * them.
 */
package standin;

public class ModBusStandIn extends ModbusDevice
{
	public ModBusStandIn()
	{
		for (int a = 0; a < 65536; a++)
		{
			hold[a] = (42 + a) & 0xFFFF;
			input[a] = (42 + a) & 0xFFFF;
			coils[a] = a % 2 == 0;
			discrete[a] = a % 2 == 0;
		}
		coilsLastByteFirst = false;
		slaveType = "ModBus";
		slaveVersion = "1.0";
	}
}
