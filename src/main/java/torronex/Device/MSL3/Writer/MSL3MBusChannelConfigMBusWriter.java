/*
 * Writes the device's M-Bus channel type values to consecutive Modbus registers starting at 3300,
 * in blocks of at most MAX values, and waits for each block's confirmation before sending the
 * next. When the M-Bus configuration lists no devices, it instead clears three blocks of MAX
 * registers with zeros. startWriting runs the whole attempt and retries up to maxTryCount times
 * while no Modbus error has been recorded. deviceReceive handles each reply and sets dataOK, which
 * the polling loop watches; the writer is stopped at the end whatever the result.
 */
package torronex.Device.MSL3.Writer;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

import java.util.ArrayList;

public class MSL3MBusChannelConfigMBusWriter extends MSL3BasicWriter
{
    int startIndex=0;
    /**
     * Largest number of type values per request and also the size of each clearing block; the
     * value is shared by all instances.
     */
    static int MAX=50;
    public MSL3MBusChannelConfigMBusWriter(MSL3Device device)
    {
        super(device,"MSL3ChannelConfigMBusWriter_"+device.getName());

    }

    @Override
    public void startWriting()
    {
        try
        {
            int count=0;
            dataOK=false;
            startIndex=0;
            do
            {
               received=false;
               ModbusRequest request=null;
               if (device.getMBusConfig().mBusDevices().size()>0)
               {
                  // A fresh copy is made for each attempt, because blocks are taken by removing
                  // values from its front.
                  ArrayList<Integer> typeValues=new ArrayList<Integer>(device.getChannelConfig().getTypeValuesMBus());
                  ArrayList<Integer> myTypeValues=new ArrayList<Integer>();
                  int offset=0;
                  while (typeValues.size()>0)
                  {
                     myTypeValues.clear();
                     // Moves up to MAX values into the current block; with 120 values the blocks
                     // hold 50, 50 and 20 at offsets 0, 50 and 100.
                     while (typeValues.size()>0&&myTypeValues.size()<MAX)
                     {
                        myTypeValues.add(typeValues.get(0));
                        typeValues.remove(0);
                     }
                     if (myTypeValues.size()>0)
                     {
                        // The request carries one register more than the block holds: a trailing 0
                        // after the values.
                        request=getSequence(offset,myTypeValues);
                        // offset counts values only, so one block's trailing 0 sits at the address
                        // where the next block writes its first value.
                        offset+=myTypeValues.size();

                        write("Send sequence["+request.getStartingAddress()+"/"+request.getQuantity()+"]. Wait...(max "+(getEndFinder().getMaxTimeOut()/1000)+"sec)\r\n");
                        // Cleared before sending so that only this block's reply can set it.
                        dataOK=false;
                        device.send( request.getData(),getEndFinder());
                        Debug.println("Data:");
                        BitTool.show(request.getData());
                        int x=0;
                        // Polls up to 10 times at 100 ms, about one second per block, and leaves
                        // early once deviceReceive sets dataOK or the writer becomes inactive.
                        while(active&&x++<10&&!dataOK)
                        {
                           sleep(100);
                        }
                        // An unconfirmed block ends this attempt, and the outer loop may retry
                        // from the first block.
                        if (!dataOK) break;
                     }
                  }
               } else
               {

                  // Writes three blocks of MAX zeros at 3300, 3300+MAX and 3300+2·MAX; with MAX at
                  // 50 this covers registers 3300 to 3449.
                  for (int del=0;del<3;del++)
                  {
                     request=getSequenceDel(del);
                     write("Send sequence["+request.getStartingAddress()+"/"+request.getQuantity()+"]. Wait...(max "+(getEndFinder().getMaxTimeOut()/1000)+"sec)\r\n");
                     // Only this branch reopens a closed port before sending; a failure to open is
                     // logged and the send is still tried.
                     if (device.getPort().isClosed())
                     {
                        try
                        {
                           device.open(this);
                        } catch (Exception e)
                        {
                           write("Error Open Port:"+e.getMessage()+"\r\n");
                           e.printStackTrace();
                        }
                     }
                     dataOK=false;
                     device.send( request.getData(),getEndFinder());
                     int x=0;
                     while(active&&x++<10&&!dataOK)
                     {
                        sleep(100);
                     }
                     if (!dataOK) break;
                  }
               }
               // Returns once every block is confirmed; the finally block still stops the writer.
               if (dataOK) return;
               // Reached only when a block went unconfirmed; an error code stored in lastError by
               // deviceReceive ends the retries at once.
               count++;
            } while (count<maxTryCount&&lastError==0);
        } catch (Exception e)
        {
           write("Error:"+e.getMessage()+"\r\n");
           e.printStackTrace();
        } finally
        {
            // A failure is reported only while the writer is still active, so a writer that was
            // deactivated sends no CHANGE_FAILED.
            if (active&&!dataOK)
            {
                device.dataChanged(this,BasicDevice.CHANGE_FAILED);
            }
           stopIt();
        }
    }


    @Override
    public ModbusRequest getSequence(){ Thread.dumpStack();return null;}

    public ModbusRequest getSequenceDel(int delPos)
    {
        // Block delPos is filled with zeros and starts at 3300 + MAX*delPos.
        ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device,3300+(MAX*delPos),MAX);
        for (int i = 0; i < MAX; i++)
        {
            para.setValue(i,0);
        }
        return para;
    }

    public ModbusRequest getSequence(int offset,ArrayList<Integer> typeValues)
    {
        // For example, offset 50 with 50 values writes 51 registers from 3350, the last of them 0.
        ModbusWriteMultipleRegisters para=new ModbusWriteMultipleRegisters(device,3300+offset,typeValues.size()+1);
        int i=0;
        for (Integer typeValue:typeValues)
        {
            para.setValue(i,typeValue.intValue());
            i++;
        }
        para.setValue(i,0);

        return para;
    }
    @Override
    public void deviceReceive(byte[] data)
    {
         if (data != null&&data.length>3)
         {
            received=true;
            try
            {
               ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
                // startWriting reads the lastError set here in its retry condition.
                if (para.isError())
                {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC())
                {
                    dataOK = true;
                    device.dataChanged(this,MSL3Device.CHANGE_DATA_WRITE);
                    write("OK\r\n");
                } else
                {
                    writeError(this , 0, "CheckSum failed\r\n");
                }
            } catch (Exception ex)
            {
                writeError(this , 0, "init failed\r\n");
                ex.printStackTrace();
            }
         } else{
            writeError(this , 0, "CheckSum failed\r\n");
           }
           device.getPort().setTimeOutListener(null);
    }


}
