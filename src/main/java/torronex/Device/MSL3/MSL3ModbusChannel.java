/*
 * Holds one Modbus channel of an MSL3ModbusDevice: register address, length, data type, scaling
 * factor, unit, logging flag and the latest value with its time. It is built from a '#'-separated
 * parameter string and written back by getChannelPara in the same field order. A missing name or
 * unique ID is generated when first requested.
 */
package torronex.Device.MSL3;

import torronex.Device.ModBus.ModbusDataType;
import torronex.Tools.MyTokenizer;

public class MSL3ModbusChannel
				{
				/**
				 * Null means getName generates the name from the device address and channel index.
				 */
				String name=null;
				long time=0;
				double value;
				int index=0;
				int address=0;
				int length=0;
				int type=0;
				
				
				ModbusDataType modbusDataType=null;
				
				boolean logData=false;
				String channelPara=null;
				MSL3ModbusDevice device=null;
				String unit=null;
				
				/**
				 * 0 means not yet assigned; getUniqueID then draws one from the owning MSL3Device.
				 */
				int uniqueID=0;
				
				double factor=0;
				
				boolean isInput=false;
				
				public MSL3ModbusChannel(MSL3ModbusDevice device)
								{
								this.device=device;
								}
				
				public MSL3ModbusChannel(MSL3ModbusDevice device,String channelPara)
								{
								this.device=device;
								this.channelPara=channelPara;
								init();								
								}
				
				public MSL3ModbusDevice getMSL3ModbusDevice()
								{
								return device;
								}
				
				public void init()
								{
								// Fields 0 to 7 are always read; uniqueID and isInput are optional
								// trailing fields, so shorter strings keep 0 and false.
								MyTokenizer t=new MyTokenizer(channelPara,"#");
								name=t.get(0);
								index=t.getInt(1);
								address=t.getInt(2);
								length=t.getInt(3);
								logData=t.getBoolean(4);
								
								factor=t.getDouble(5);
					            unit=t.get(6);
					            
								type=t.getInt(7);
								if(t.values().size()>8)
									{
									uniqueID=t.getInt(8);
									}
								if(t.values().size()>9)
									{
									isInput=t.getBoolean(9);
									}
					            }
				
				
				public String getChannelPara()
								{
								// Calls getName rather than reading name, so a generated name is
								// saved too; uniqueID is written as stored, which may still be 0.
								return getName() +"#" +index +"#" +address +"#" +length+"#"+logData+"#"+factor+"#"+unit+"#"+type+"#"+uniqueID+"#"+isInput;
								}
				
				public String getName()
								{
								if(name==null)
												{
												// Example: device address 7 and index 0 give
												// Modbus7_1. The result is kept in name, so a later
												// change of address does not alter it.
												name="Modbus"+device.getAddress()+"_"+(index+1);
												}
								return name;
								}
				
				public int getChannelNr()
								{
								// Each device index gets a block of 50 numbers starting at 1000;
								// device index 2 with channel index 3 gives 1000 + 100 + 3 = 1103.
								return 1000+getMSL3ModbusDevice().getIndex()*50+getIndex();
								}
				
				public void setName(String name)
								{
								this.name=name;
								}
				
				public int getIndex()
								{
								return index;
								}
				
				public void setIndex(int index)
								{
								this.index=index;
								}
				
				public int getAddress()
								{
								return address;
								}
				
				public void setAddress(int address)
								{
								this.address=address;
								}
				
				public int getLength()
								{
								return length;
								}
				
				public void setLength(int length)
								{
								this.length=length;
								}
				
				public boolean isLogData()
								{
								return logData;
								}
				
				public void setLogData(boolean logData)
								{
								this.logData=logData;
								}
				
				public long getTime()
								{
								return time;
								}
				
				public void setTime(long time)
								{
								this.time=time;
								}
				
				public double getValue()
								{
								return value;
								}
				
				public void setValue(double value)
								{
								this.value=value;
								}
				
				public double getFactor()
								{
								return factor;
								}

				public void setFactor(double factor)
								{
								this.factor=factor;
								}

				public String getUnit()
								{
								return unit;
								}

				public void setUnit(String unit)
								{
								this.unit=unit;
								}

				
				public int getType()
					{
					return type;
					}
				
				/**
				 * Setting the type also copies the length of the ModbusDataType that
				 * getModbusDataType returns, if any.
				 */
				public void setType(int type)
					{
					this.type=type;
					getModbusDataType();
					if(modbusDataType!=null)
						{
						this.length=modbusDataType.getLength();
						}
					}
				
				public ModbusDataType getModbusDataType()
					{
					// Cached lookup in ModbusDataType.list(), redone only when the cached entry's
					// type differs from type; if no entry matches, the previous cached value,
					// possibly null, is returned.
					if(modbusDataType==null || type!=modbusDataType.getType())
						{
						for(ModbusDataType t:ModbusDataType.list())
							{
							if(t.getType()==type)
								{
								modbusDataType=t;
								break;
								}
							}
						}
					return modbusDataType;
					}
				
				public int getUniqueID()
									{
									// Assigned lazily on the first call; a stored nonzero ID is
									// kept.
									if(uniqueID==0)
										{
										uniqueID=device.getMSL3Device().getNextUniqueID();
										}
									return uniqueID;
									}

				public void setUniqueID(int uniqueID)
									{
									this.uniqueID=uniqueID;
									}

				public boolean isInput()
					{
					return isInput;
					}

				public void setInput(boolean input)
					{
					isInput = input;
					}
				}
