/*
 * Holds the M-Bus devices of one MSL3Device and converts them to and from that device's parameter
 * store. init reads the keys MB_Device_0 to MB_Device_199 and builds an MSL3MBusDevice from each
 * non-empty string. If two devices end up with the same index, init renumbers them all from zero
 * and saves the device from a background thread a second later. writeMap writes the list back
 * under consecutive keys in list order. The other methods look devices up, hand out the next index
 * and address, and build a cached numbering of logged channels that is only rebuilt after
 * resetChannelMap sets it to null.
 */
package torronex.Device.MSL3;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MSL3MBusConfig
				{
				/**
				 * Owning device: init reads parameters from it and the duplicate-index path calls
				 * its save.
				 */
				MSL3Device device=null;
				
				/**
				 * Kept in load order; the position in this list, not the device index, decides the
				 * MB_Device_ key in writeMap and the numbering in the channel map.
				 */
				ArrayList<MSL3MBusDevice> mBusDeviceList=new ArrayList<MSL3MBusDevice>();
				
				
				public MSL3MBusConfig(MSL3Device device)
								{
								this.device=device;
								}
				
				
				public MSL3Device getMSL3Device()
								{
								return device;
								}

				public void init()
								{
								// Clearing first makes init repeatable; otherwise a second call
								// would append every device again.
								mBusDeviceList.clear();
								
								String devicePara=null;
								MSL3MBusDevice mBusDevice=null;
								
								// Gaps are allowed: a missing or empty MB_Device_i is skipped, so
								// stored keys 0 and 5 load as a list of two.
								for(int i=0;i<200;i++)
												{
												devicePara=device.getParaString("MB_Device_"+i);
												
												if(devicePara!=null && devicePara.length()>0)
																{
																mBusDevice=new MSL3MBusDevice(this,devicePara);
																// setIndex only takes effect while the device's
																// index is still negative, so an index carried in
																// the parameter string wins and the key number is
																// just a fallback.
																mBusDevice.setIndex(i);
																mBusDeviceList.add(mBusDevice);
																}
												}
					
								
								// Records the indices seen so far, and the first repeat sets
								// error; for example, indices 3, 7, 3 stop the loop at the second
								// 3.
								ArrayList<Integer> cList=new ArrayList<Integer>();

								boolean error=false;
								
								for(MSL3MBusDevice m:mBusDeviceList)
												{
												if(cList.contains(m.getIndex()))
																{
																error=true;
																break;
																}

												cList.add(m.getIndex());
												}
								
								
								// duplicate indices: renumber all devices and save the configuration delayed
								if(error)
												{
												System.err.println("MBus-Index Fehler:"+getMSL3Device().getName());
												Thread.dumpStack();
												
												int index=0;
												
												for(MSL3MBusDevice m:mBusDeviceList)
																{
																// setIndexOnError bypasses setIndex's
																// only-if-negative rule, so list order becomes the
																// index: three devices get 0, 1 and 2.
																m.setIndexOnError(index++);
																}
									
												// The save runs on its own thread after a one-second
												// sleep, so init returns first; an exception from
												// save is only printed.
												Thread t=new Thread()
													{
													@Override
													public void run()
																	{
																	try
																					{
																					sleep(1000);
																					getMSL3Device().save();
																					}
																	catch(Exception e)
																					{
																					e.printStackTrace();
																					}
																	}
													};
												t.start();
												}
								
								}
				
				public void writeMap(HashMap<String, Object> map) throws IOException
								{
								// Keys use the running position i, so after a removal the saved
								// keys start again at MB_Device_0 with no gaps, while each
								// device's own index travels inside its parameter string.
								int i=0;
								for(MSL3MBusDevice mBusDevice:mBusDeviceList)
												{
												map.put("MB_Device_"+i, mBusDevice.getDevicePara());
												i++;
												}
								}
				
				
				/**
				 * Returns the live list field itself, so changes made through it affect writeMap
				 * and every lookup here.
				 */
				public ArrayList<MSL3MBusDevice> mBusDevices()
								{
								return mBusDeviceList;
								}
				
				/**
				 * Returns the first device whose bus address matches, or null; if addresses
				 * repeat, the earlier one in the list wins.
				 */
				public MSL3MBusDevice getMSL3MBusDeviceAddress(int address)
								{
								MSL3MBusDevice ret=null;
								for(MSL3MBusDevice r:mBusDeviceList)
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
				 * Returns the highest index in the list, or -1 when the list is empty.
				 */
				public  int getMaxIndex()
						{
						int maxIndex=-1;
						
						for(MSL3MBusDevice d:mBusDeviceList)
							{
							if(maxIndex<d.getIndex())
											{
										maxIndex=d.getIndex();
											}
							}
						return maxIndex;
						}
				
				public int getFreeIndex()
					{
					// Normally returns the highest index plus one, or 0 for an empty list.
					// Example: indices 2 and 501 give 502, which is over 500, so the scan below
					// returns 0. If all of 0 to 499 are taken, the result is -1.
					int freeIndex=getMaxIndex();

					if(freeIndex<0)
									{
									freeIndex=0;
									}
					else
									{
									freeIndex++;
									}
					// beyond the limit: search for the first unused index
					if(freeIndex>500)
						{
						freeIndex=-1;

						boolean ok=false;


						for(int i=0;i<500;i++)
							{
							ok=true;

							for(MSL3MBusDevice d:mBusDeviceList)
								{
								if(i==d.getIndex())
									{
									ok=false;
									break;
									}
								}

							if(ok)
								{
								freeIndex= i;
								break;
								}
							}
						}
					return freeIndex;
					}
				
					
					
					/**
					 * Case-insensitive match; devices without a name are skipped, and a null
					 * argument matches nothing.
					 */
					public boolean nameExists(String name)
									{
									boolean ret=false;
									for(MSL3MBusDevice d:mBusDeviceList)
													{
													if(d.getName()!=null)
																	{
																	if(d.getName().equalsIgnoreCase(name))
																					{
																					ret=true;
																					break;
																					}
																	}
													}
									return ret;
									}
						
						
						
						
						/**
						 * The fresh device has index -1, so setIndex always accepts the given
						 * index here. Its address is one above the highest existing address, or 0
						 * for an empty list; addresses 1, 4 and 2 give 5.
						 */
						public MSL3MBusDevice createMSL3MBusDevice(String name,int index)
												{
												MSL3MBusDevice device=new MSL3MBusDevice(this);							
												device.setName(name);
												device.setIndex(index);
												device.setBaud(2400);
												
												int maxAddress=-1;
												
												for(MSL3MBusDevice d:mBusDeviceList)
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
						
						public void removeMSL3MBusDevice(MSL3MBusDevice device)
												{
												mBusDeviceList.remove(device);
												}

						
						/**
						 * Lazy cache from a running number to each channel marked for logging,
						 * filled across devices in list order; null means not yet built.
						 */
						HashMap<Integer, MSL3MBusChannel> channelMap=null;
						
						public void resetChannelMap()
							{
							channelMap=null;
							}
						
						public MSL3MBusChannel getMBusChannel(int index)
							{
							MSL3MBusChannel ret=null;
							
							// Built on first use only, so channels added later or logData changes
							// are not seen until resetChannelMap. Example: device A logs a1 and a3
							// and device B logs b2, giving 0 to a1, 1 to a3 and 2 to b2; any other
							// index returns null.
							if(channelMap==null)
								{
								channelMap=new HashMap<Integer, MSL3MBusChannel>();
								int i=0;
								
								for(MSL3MBusDevice d:mBusDeviceList)
									{
									for(MSL3MBusChannel c:d.mBusChannel())
										{
										if(c.isLogData())
											{
											channelMap.put(i, c);
											i++;
											}
										}
									}
								}
							
							ret=channelMap.get(index);
							return ret;							
							}
				}
