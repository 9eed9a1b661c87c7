/*
 * Writes the Modbus channel configuration table to the device and retries the whole transfer when
 * it fails. startWriting goes through every configured Modbus device, builds its requests with
 * getSequences, sends them one at a time, and waits for deviceReceive to set dataOK before sending
 * the next. The startIndex field holds the running register offset from 3300 across all devices
 * and requests, so it must be reset before each attempt. If no Modbus devices are configured,
 * getSequence sends two zero registers instead.
 */
package torronex.Device.MSL3.Writer;

import torronex.Address;
import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.MSL3ModbusChannel;
import torronex.Device.MSL3.MSL3ModbusDevice;

import java.util.ArrayList;

public class MSL3ChannelConfigModbusWriter extends MSL3BasicWriter
{
    /**
     * Register offset, counted from 3300, where the next built request starts. getSequences and
     * getSequence advance it by the registers they fill. startWriting sets it back to 0, so every
     * attempt computes the same addresses.
     */
    int startIndex = 0;

    public MSL3ChannelConfigModbusWriter(MSL3Device device)
    {
        super(device, "MSL3ChannelConfigModbusWriter_"+device.getName());
    }

    @Override
    public void startWriting()
    {
        try
        {
            int count = 0;
            dataOK = false;
            startIndex = 0;
            // Each pass is one full attempt. Clearing startIndex here makes a retry after a
            // partial transfer start again at 3300 with the first device.
            do
            {
                received = false;
                startIndex = 0;
                if (device.getModbusConfig().modbusDevices().size() > 0)
                {
                    devices:
                    for (MSL3ModbusDevice d : device.getModbusConfig().modbusDevices())
                    {
                        for(ModbusRequest request : getSequences(d))
                        {
                            write("Send sequence[" + request.getStartingAddress() + "/" + request.getQuantity() + "]. Wait...(max " + (getEndFinder().getMaxTimeOut() / 1000) + "sec)\r\n");
                            // The port may be closed between requests. A failure to reopen it is
                            // only logged, and the send below still runs.
                            if (device.getPort().isClosed())
                            {
                                try
                                {
                                    device.open(this);
                                } catch (Exception e)
                                {
                                    write("Error Open Port:" + e.getMessage() + "\r\n");
                                    e.printStackTrace();
                                }
                            }
                            // Cleared before every send, so the wait below only sees a
                            // confirmation for this request.
                            dataOK = false;
                            device.send(request.getData(), getEndFinder());
                            int x = 0;
                            // Waits through at most ten sleep(100) calls. The wait ends early when
                            // deviceReceive sets dataOK or the writer is no longer active.
                            while (active && x++ < 10 && !dataOK)
                            {
                                sleep(100);
                            }
                            // An unconfirmed request leaves all later requests and devices unsent.
                            // Because of this, dataOK after the loop is true only if every request
                            // was confirmed.
                            if (!dataOK)
                            {
                                break devices;
                            }
                        }
                    }
                }else
                {
                    ModbusRequest request = getSequence();
                    write("Send sequence[" + request.getStartingAddress() + "/" + request.getQuantity() + "]. Wait...(max " + (getEndFinder().getMaxTimeOut() / 1000) + "sec)\r\n");
                    if (device.getPort().isClosed())
                    {
                        try
                        {
                            device.open(this);
                        } catch (Exception e)
                        {
                            write("Error Open Port:" + e.getMessage() + "\r\n");
                            e.printStackTrace();
                        }
                    }
                    device.send(request.getData(), getEndFinder());
                    int x = 0;
                    while (active && x++ < 10 && !dataOK)
                    {
                        sleep(100);
                    }
                }

                // A table whose every write is confirmed ends all retries. Otherwise another attempt
                // runs, but only while no Modbus error code is stored in lastError.
                if (dataOK)
                {
                    return;
                }
                count++;
            } while (count < maxTryCount && lastError == 0);
        } catch (Exception e)
        {
            write("Error:" + e.getMessage() + "\r\n");
            e.printStackTrace();
        } finally
        {
            // Failure is reported only while the writer is still active. stopIt runs on every
            // path, including the early return on success.
            if (active && !dataOK)
            {
                device.dataChanged(this, BasicDevice.CHANGE_FAILED);
            }
            this.stopIt();
        }
    }

    @Override
    public ModbusRequest getSequence()
    {
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_CHANNELCONFIG_MODBUS, 2);
        para.setValue(0, 0);
        para.setValue(1, 0);
        return para;
    }

    // Splits the channels of a modbus device into requests of at most 8 channels (14 registers each)
    public ArrayList<ModbusRequest> getSequences(MSL3ModbusDevice d)
    {
        ArrayList<ModbusRequest> list = new ArrayList<>();
        // The first request holds at most eight channels, at 14 registers each, plus 2 registers
        // for the terminating zeros. For 10 channels that is 8 * 14 + 2 = 114.
        int currentChannelCount = d.modbusChannel().size();
        if (currentChannelCount > 8)
        {
            currentChannelCount = 8;
        }
        int max = (currentChannelCount * 14) + 2;
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, (3300 + startIndex), max);
        list.add(para);
        int adressAZ = 0;
        int i = 0;
        MSL3ModbusChannel c = null;
        for (int pos = 0; pos < d.modbusChannel().size(); pos++)
        {
            c = d.modbusChannel().get(pos);
            // Puts the Modbus device address in the high byte and its period in the low byte;
            // address 5 and period 10 give 0x050A. Every channel entry repeats this word, followed
            // by the channel address, length, type with input flag, and a 10-register name.
            adressAZ = d.getAddress() << 8 | d.getPeriod();
            para.setValue(i, adressAZ);
            i++;
            para.setValue(i, c.getAddress());
            i++;
            para.setValue(i, c.getLength());
            i++;
            para.setValue(i, c.getType(), c.isInput());
            i++;
            para.setValue(i, c.getName(), 10);
            i += 10;

            // After every eighth channel (pos 7, 15, ...), the 112 filled registers are added to
            // startIndex and a new request starts right after them. With 10 channels, the second
            // request starts 112 registers later and holds 2 * 14 + 2 = 30 registers. With exactly
            // 8 channels, the second request holds only the zero pair.
            if (pos > 0 && (pos + 1) % 8 == 0)
            {
                startIndex += i;
                i = 0;
                currentChannelCount = d.modbusChannel().size() - (list.size() * 8);
                if (currentChannelCount > 8)
                {
                    currentChannelCount = 8;
                }
                max = (currentChannelCount * 14) + 2;
                para = new ModbusWriteMultipleRegisters(device, (3300 + startIndex), max);
                list.add(para);
            }
        }
        // startIndex stops at the terminator, not after it. The next device's first request
        // therefore starts on these two zeros and overwrites them, so the pair remains only after
        // the last device. A device with no channels gives one request that holds only this pair.
        startIndex += i;
        para.setValue(i, 0);
        para.setValue(i + 1, 0);
        return list;
    }

    public ModbusRequest getSequence(MSL3ModbusDevice d)
    {
        // Builds the same table for a device as one request, without the eight-channel split. The
        // type is written without the input flag.
        int adressAZ = 0;
        int max = (d.modbusChannel().size() * 14) + 2;
        int i = 0;
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, (3300 + startIndex), max);
        for (MSL3ModbusChannel c : d.modbusChannel())
        {
            adressAZ = d.getAddress() << 8 | d.getPeriod();
            para.setValue(i, adressAZ);
            i++;
            para.setValue(i, c.getAddress());
            i++;
            para.setValue(i, c.getLength());
            i++;
            para.setValue(i, c.getType());
            i++;
            para.setValue(i, c.getName(), 10);
            i += 10;
        }
        startIndex += i;
        para.setValue(i, 0);
        para.setValue(i + 1, 0);
        return para;
    }

    @Override
    public void deviceReceive(byte[] data)
    {
        if (data != null && data.length > 3)
        {
            received = true;
            try
            {
                ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
                if (para.isError())
                {
                    // A stored Modbus error code also ends the retry loop in startWriting, because
                    // that loop only repeats while lastError is 0.
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC())
                {
                    dataOK = true;
                    device.dataChanged(MSL3ChannelConfigModbusWriter.this, MSL3Device.CHANGE_DATA_WRITE);
                    write("OK\r\n");
                } else
                {
                    writeError(this, 0, "CheckSum failed\r\n");
                }
            } catch (Exception ex)
            {
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        } else
        {
            writeError(this, 0, "CheckSum failed\r\n");
        }
        device.getPort().setTimeOutListener(null);
    }

    public static void main(String args[])
    {
        // Diagnostic entry: finds a device by name, builds the requests for each of its Modbus
        // devices, and prints their start addresses without sending anything. The single writer's
        // startIndex keeps growing from one device to the next.
        Debug.init();
        try
        {
            MSL3Device device = (MSL3Device) Address.findDevice("MSL3-TestKofferExample");
            Debug.println("Device:" + device.getName());
            MSL3ChannelConfigModbusWriter w = new MSL3ChannelConfigModbusWriter(device);
            ArrayList<ModbusRequest> l = null;
            for (MSL3ModbusDevice d : device.getModbusConfig().modbusDevices())
            {
                Debug.println("ModbusDevice:" + d.getName());
                l = w.getSequences(d);
                ModbusWriteMultipleRegisters p = null;
                for (ModbusRequest r : l)
                {
                    p = (ModbusWriteMultipleRegisters) r;
                    Debug.println("R:" + r.getStartingAddress());
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        System.exit(0);
    }
}
