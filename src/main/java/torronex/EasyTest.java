/*
 * Keeps a named device record in the database, opens a serial port and polls it in a loop with a
 * Modbus read-input-register request. Each response arrives in receive(), which decodes float
 * registers into 32 values and hands them to save() as one timestamped row. run() must set factory
 * and device before the port opens, because receive() and save() rely on both.
 */
package torronex;

import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.ModBus.Reader.ModBusEndFinder;
import torronex.Tools.ReceiveListener;

import frontoffice.Database.Communication.Channel;
import frontoffice.Database.Communication.DataPackage;
import frontoffice.Database.Communication.DataPackageRow;
import frontoffice.Database.Communication.Device;
import frontoffice.Database.Communication.DeviceLocation;
import frontoffice.Database.DBFactory;
import frontoffice.Database.Measure.Medium;
import frontoffice.Database.TestFactory;
import torronex.Tools.Toolbox;

public class EasyTest extends Thread implements ReceiveListener,PortOwner {
	IPortControl port = null; 

	Device device = null;
	DBFactory factory = null;
	String server = null;
	String com = null;
	String deviceName =  "";

	
	public EasyTest(String server, String com,String deviceName) {
		this.server = server;
		this.com = com;
		this.deviceName = deviceName;
	}

	
	public void run() {
		try {
			factory = TestFactory.getFactory(server);
			device = factory.findDevice(deviceName);
			// A missing device is created under the location named Testlabor, matched ignoring
			// case, and that location is created if none matches.
			if(device == null) {
				DeviceLocation dl = null;
				for(DeviceLocation dev:factory.deviceLocations()) {
					if( dev.getName().equalsIgnoreCase("Testlabor")) {
						dl = dev;
						break;
					}
				}
				if(dl == null) {
					dl = factory.createDeviceLocation();
					dl.setName("Testlabor");
					dl.setCity("Musterstadt");
					dl.store();
				}
				
				device = dl.createDevice();
				device.setName(deviceName);
				device.setPeriod(0);
				device.store();
				Channel channel = null;
				Medium medium = Medium.get(factory,4);
				int k = 0;
				// Each pass adds two channels with consecutive numbers, so i=1 gives channels 1
				// and 2 and i=8 gives 15 and 16.
				for(int i=1;i<=8;i++) {
					k++;
					channel = device.createChannel();
					channel.setName("Kanal "+i+" Aktuell");
					channel.setChannelNr(k);
					channel.setFactor(1);
					channel.setMedium(medium);
					channel.store();
					k++;
					channel = device.createChannel();
					channel.setName("Kanal "+i+" Mittelwert");
					channel.setChannelNr(k);
					channel.setFactor(1);
					channel.setMedium(medium);
					channel.store();
				}
			}
			port = (IPortControl) Port.getPort(com.toUpperCase(),1);


			Debug.println("Port:" + port.getPortName());
			// The listener is registered before open so that responses reach receive().
			port.setReceiveListener(this);
			port.open(this,"115200:8:1:0");
			for ( int i = 0; i < 1000000000; i++) {
				// A new request is built on every pass, and a TimeOutException from send is only
				// logged before the next request.
				ModbusReadInputRegister para = new ModbusReadInputRegister(2,1008,64,false);
				try {
					port.send(para.getData(),new ModBusEndFinder(this,false,3000,3000,4000));
				} catch(TimeOutException e1) {
					Debug.println("Timeout");
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}


	public void receive(byte[] data) {
		// Null responses and responses of 3 bytes or fewer are rejected before decoding.
		if(data != null && data.length > 3) {
			try {
				ModbusResponseRegister para = new ModbusResponseRegister(false,data);
				if(para.checkCRC()) {
					// This holds 4 slots for each of 8 channels: for index 1, values[4] gets
					// register float 2, values[5] gets float 18, and values[6] and values[7] keep
					// 0.
					double[] values = new double[4*8];
					int i = 0;
					for(int index =0;index<8;index++) {

						values[i++] = nvl(para.getRegisterFloat(index*2));
						values[i++] = nvl(para.getRegisterFloat(16+index*2));
						// the remaining two values per channel stay 0
						i++;
						i++;
					}
					save(values);
				} else {
					Debug.println("CheckSum failed\r\n");
				}
			} catch (Exception ex) {
				Debug.println("init failed\r\n");
				ex.printStackTrace();
			}
		} else {
			Debug.println("Data read failed\r\n");
		}
	}
	
	public double nvl(double v) {
		if(Double.isNaN(v)) {
			return 0;
		}
		return v;
	}

	public void save(double[] values) {
		DataPackage p = null;
		try {
			DataPackageRow row = null;
			// One package with a single row stamped with the current time receives all values in
			// array order, and a failure is printed, not rethrown.
			p = DataPackage.create(device);
			row = p.createRow(System.currentTimeMillis());
			Debug.println(Toolbox.getTimeString(System.currentTimeMillis())+" value[0]:"+values[0]);
			for(double v:values) {
				row.add(v);
			}
			factory.storeDataPackage(p);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		EasyTest easyTest = null;
		try {
			String server = "localhost";
			String com = "com1";
			String deviceName = "AD08TestDevice";
			// Defaults apply unless at least two arguments are given, and a third argument
			// replaces the device name.
			if(args.length > 1) {
				server = args[0];
				com = args[1];
				server = args[0];
				com = args[1];
				if(args.length > 2) {
					deviceName = args[2];
				}
			}
			Debug.init();
			Debug.println("Server:"+server+" Port:"+com+" Device:"+deviceName);
			easyTest = new EasyTest(server,com,deviceName);

			
			// join keeps main waiting until run() returns before the process exits.
			easyTest.start();
			easyTest.join();
			System.exit(0);
		  } catch (Exception e) {
		     e.printStackTrace();
		  }
	}


	public String getOwnerName() {
		return null;
	}

	
}
