/*
 * Keeps the Modbus devices of one MSL3Device and moves them to and from that device's parameter
 * store under the keys MO_Device_0 to MO_Device_31. init reads each non-empty key into an
 * MSL3ModbusDevice, and writeMap writes the list back under consecutive keys in list order. The
 * other methods look devices up by index or address and add or remove them.
 */
package torronex.Device.MSL3;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MSL3ModbusConfig
				{
				MSL3Device device=null;
				
				ArrayList<MSL3ModbusDevice> mBusDeviceList=new ArrayList<MSL3ModbusDevice>();
				
				
				public MSL3ModbusConfig(MSL3Device device)
								{
								this.device=device;
								}
				
				
				public MSL3Device getMSL3Device()
								{
								return device;
								}

				public void init()
								{
								mBusDeviceList.clear();
								
								String devicePara=null;
								MSL3ModbusDevice mBusDevice=null;
								
								// Only 32 keys are read; gaps are skipped, and each key number i
								// is then passed to setIndex.
								for(int i=0;i<32;i++)
												{
												devicePara=device.getParaString("MO_Device_"+i);
												
												if(devicePara!=null && devicePara.length()>0)
																{
																mBusDevice=new MSL3ModbusDevice(this,devicePara);
																mBusDevice.setIndex(i);
																mBusDeviceList.add(mBusDevice);
																}
												}
					
								}
				
				public void writeMap(HashMap<String, Object> map) throws IOException
								{
								// Keys follow list position, so after a removal the next save
								// numbers the devices from MO_Device_0 with no gaps, and a later
								// init passes those numbers to setIndex.
								int i=0;
								for(MSL3ModbusDevice mBusDevice:mBusDeviceList)
												{
												map.put("MO_Device_"+i, mBusDevice.getDevicePara());
												i++;
												}
								}
				
				
				public ArrayList<MSL3ModbusDevice> modbusDevices()
								{
								return mBusDeviceList;
								}
				
				/**
				 * Returns the first device with this index, or null.
				 */
				public MSL3ModbusDevice getMSL3ModbusDevice(int index)
								{
								MSL3ModbusDevice ret=null;
								for(MSL3ModbusDevice r:mBusDeviceList)
												{
												if(r.getIndex()==index)
																{
																ret=r;
																break;
																}
												}
								return ret;
								}
				
				
				/**
				 * Returns the first device with this address, or null; with repeated addresses the
				 * earlier device wins.
				 */
				public MSL3ModbusDevice getMSL3ModbusDeviceAddress(int address)
								{
								MSL3ModbusDevice ret=null;
								for(MSL3ModbusDevice r:mBusDeviceList)
												{
												if(r.getAddress()==address)
																{
																ret=r;
																break;
																}
												}
								return ret;
								}
				
				
				/**
				 * The new device gets the address after the highest existing one, or 0 for an
				 * empty list; addresses 1 and 3 give 4.
				 */
				public MSL3ModbusDevice createMSL3ModbusDevice(String name,int index)
												{
												MSL3ModbusDevice device=new MSL3ModbusDevice(this);							
												device.setName(name);
												device.setIndex(index);
												
												int maxAddress=-1;
												
												for(MSL3ModbusDevice d:mBusDeviceList)
																{
																if(maxAddress<d.getAddress())
																				{
																				maxAddress=d.getAddress();
																				}
																}
												
												device.setAddress(maxAddress+1);
												mBusDeviceList.add(device);
												return device;
												}
						
						/**
						 * Removes the first element equal to the argument under
						 * ArrayList.remove(Object); a device not in the list leaves it unchanged.
						 */
						public void removeMSL3ModbusDevice(MSL3ModbusDevice device)
												{
												mBusDeviceList.remove(device);
												}

				}
