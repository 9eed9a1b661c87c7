/*
 * Unpacks a six-byte record into unsigned fields, reading bytes 0 to 5 in order, so b needs at
 * least six bytes; the record counts as valid only when period is nonzero.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.BitTool;

    class ModbusDef{
        int address=0;
        int period=0;
        int adrH=0,adrL=0,anzH=0,anzL=0;
        public boolean isValid=false;
        public ModbusDef(byte[] b){
            address=BitTool.uInt(b[0]);
            period=BitTool.uInt(b[1]);
            adrH=BitTool.uInt(b[2]);
            adrL=BitTool.uInt(b[3]);
            anzH=BitTool.uInt(b[4]);
            anzL=BitTool.uInt(b[5]);
            if(period!=0)
                isValid=true;
        }
        /**
         * Uses only the low count byte; anzL 10 gives 20.
         */
        public int getLength(){
            return (anzL*2);
        }
    }
