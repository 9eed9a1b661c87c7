/*
 * Splits the EABox data area into consecutive 1649-byte day blocks and builds an EABoxDayBlock
 * from each. The list is then sorted by ascending block time. Parsing runs once, in the
 * constructor, and dayBlocks returns that same list.
 */
package torronex.Device.EABox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 *
 * verwandelt eine Speicherseite
 *
 */
public class EABoxParser {
      EABoxPara para = null;
      byte data[] = null;
      ArrayList<EABoxDayBlock> dayBlocks = null;

      public EABoxParser(EABoxPara para) {
        this.para = para;
        data = para.getEABoxData();
        parse();
      }

       public void parse() {
        dayBlocks = new ArrayList<EABoxDayBlock>();
        byte b[] = new byte[1649];
        EABoxDayBlock block = null;
        // The data area is 61013 bytes, exactly 37 × 1649, so the last copy ends on the final byte
        // and never runs past it.
        for(int i = 0; i < data.length; i += 1649) {
            System.arraycopy(data,i,b,0,1649);

             block = new EABoxDayBlock(b);
                dayBlocks.add(block);
        }
        sortByTime(dayBlocks);
       }

       public static synchronized void sortByTime(ArrayList<EABoxDayBlock> list) {
         Comparator<EABoxDayBlock> myComparator = new Comparator<EABoxDayBlock>()
           {
            public int compare(EABoxDayBlock o1, EABoxDayBlock o2)
            {
               int result = 0;
               // The result is negative when o1 is earlier, which gives ascending time order.
               result = (o1.getTimeInt() - o2.getTimeInt());
               return result;
            }
         };
         Collections.sort(list,myComparator);
       }

      public ArrayList<EABoxDayBlock> dayBlocks() {
           return dayBlocks;
      }

}
