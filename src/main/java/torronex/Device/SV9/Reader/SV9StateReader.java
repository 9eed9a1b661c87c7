/*
 * Reads six holding registers starting at 328 and turns them into the device's input states,
 * special input colours, device state and per-channel states. deviceReceive decodes the reply and
 * pushes each value to the device through its setters. It then sets dataOK and announces
 * CHANGE_STATE. getValue maps a four-bit status nibble to a colour code. There is no active check,
 * so a reply is processed whenever it arrives.
 */
package torronex.Device.SV9.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.SV9.SV9Device;

public class SV9StateReader extends SV9BasicReader
{
   /**
    * Set only after a full successful decode and never cleared here, so once true it stays true
    * for this reader's lifetime.
    */
   boolean stateRead = false;
   public SV9StateReader(SV9Device device)
    {
        super(device,"SV9StateReader_"+device.getName());
    }

    public SV9StateReader(SV9Device device,int pos)
    {
        super(device,"SV9StateReader_"+device.getName() + "_P_" + pos);
    }

    public byte[] getSequence()
    {
        ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device,328,6);

        return para.getData();
    }

    public void deviceReceive(byte[] data)
    {

        device.getPort().setTimeOutListener(null);
        if (    (data != null)
                 && (data.length >3))
        {
            try
            {
                ModbusResponseRegister para =  new ModbusResponseRegister(device,data);


                if (para.isError()) {

                        writeErrorModbus(this,para.getErrorCode());

                }
                else
                {

                 if (para.checkCRC())
                {
                  try {
                      // flags(0) must hold at least 16 entries, because bits 4 to 15 are read
                      // below; a shorter array throws and ends in the "init data failed" handler.
                      boolean[] inputOnTemp  = para.flags(0);
                      int errorInput = para.getRegister(1);
                      int deviceState= para.getRegister(2);
                      boolean[] relaisFree   = para.flags(3);
                      boolean[] relaisOn   = para.flags(4);
                      boolean[] inputOn= new boolean [inputOnTemp.length];
                      boolean[] inputState= new boolean [3];
                      boolean[] b = para.flags(5);
                      String t="";
                      for (int i=0;i<b.length;i++)
                          if (b[i]) t+="1";
                          else t+="0";
                      write("\r\nState: " + t + "\r\n");

                      // input bits are inverted and stored in reverse order
                      inputOn[0]=!inputOnTemp[12];
                      inputOn[1]=!inputOnTemp[11];
                      inputOn[2]=!inputOnTemp[10];
                      inputOn[3]=!inputOnTemp[9];
                      inputOn[4]=!inputOnTemp[8];
                      inputOn[5]=!inputOnTemp[7];
                      inputOn[6]=!inputOnTemp[6];
                      inputOn[7]=!inputOnTemp[5];
                      inputOn[8]=!inputOnTemp[4];

                      // Bits 15, 14 and 13 become inputState 0, 1 and 2, inverted in the same way
                      // as the input bits.
                      inputState[0]=!inputOnTemp[15];
                      inputState[1]=!inputOnTemp[14];
                      inputState[2]=!inputOnTemp[13];
                      device.setInputState(inputState);
                      device.setDeviceState(deviceState);
                      device.setErrorInput(errorInput);
                      int [] inputSpecialState=new int[2];
                      // The high nibble of the second byte and the lowest nibble each become a
                      // colour. For example, errorInput 0x0104 gives raw [1, 4], which maps to [3
                      // GREEN, 2 YELLOW].
                      inputSpecialState[0]=(errorInput&0x0F00)>>8;
                      inputSpecialState[1]=(errorInput&0x000F)>>0;
                      inputSpecialState[0]=getValue(inputSpecialState[0]);
                      inputSpecialState[1]=getValue(inputSpecialState[1]);
                      device.setInputSpecialState(inputSpecialState);
                      // Eleven channels are classified, but only inputOn[0..8] are filled, so
                      // entries 9 and 10 read as input off. When input and relay are both on, the
                      // state is 3 if the relay is not free and 1 otherwise. When both are off, it
                      // is 2 if not free and 0 otherwise. Any mismatch gives 3.
                      int [] state= new int [11];
                      for (int i=0;i<11;i++)
                      {
                          if(inputOn[i] && relaisOn[i] && (!relaisFree[i]))
                               state[i]=3;
                          else if(inputOn[i] && relaisOn[i])
                               state[i]=1;
                          else if((!inputOn[i]) && (!relaisOn[i]) && (!relaisFree[i]))
                               state[i]=2;
                          else if((!inputOn[i]) && (!relaisOn[i]))
                               state[i]=0;
                          else
                              state[i]=3;
                      }

                      stateRead=true;
                      // setState, dataOK and dataChanged run only after the loop completes. If the
                      // loop throws, the input, device and error setters above have already been
                      // applied.
                      device.setState(state);
                      dataOK=true;
                      device.dataChanged(this,SV9Device.CHANGE_STATE);
                      write("OK");

                  }
                  catch (Exception e){
                   writeError(this,0,"init data failed");
                   e.printStackTrace();
                  }

                }
                else
                {
                        writeError(this,0, "CheckSum failed");
                }


              }

            }
            catch (Exception ex)
            {
                writeError(this,0, "init failed");
                ex.printStackTrace();
            }
        }
        else
        {
           writeError(this, 0,"CheckSum failed");
        }

        received = true;

    }

    /**
     * A value of exactly 1 means GREEN (3). Otherwise the first set bit among 2, 4 and 8, checked
     * in that order, decides: 6 gives RED (1) and 12 gives YELLOW (2). A value of 0, or one with
     * none of those bits, gives 0.
     */
    public int getValue(int value)
    {
        int RED = 1;
        int YELLOW= 2;
        int GREEN= 3;
        int GREY = 4;
        int ret=0;
        if(value==1)
            ret=GREEN;
        else if((value & 2)>0)
            ret=RED;
        else if((value & 4)>0)
            ret=YELLOW;
        else if((value & 8)>0)
            ret=GREY;
        return ret;
    }

    public boolean stateRead()
    {
        return stateRead;
    }

}
