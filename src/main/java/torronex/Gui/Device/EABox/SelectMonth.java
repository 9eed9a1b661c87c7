/*
 * Combo box for choosing a single month or an entry that stands for every month, which maps each
 * label to its number through the month table. The boolean constructor fills thirteen entries,
 * while the no-argument constructor adds only a placeholder item.
 */
package torronex.Gui.Device.EABox;

import javax.swing.JComboBox;

@SuppressWarnings("all")
public class SelectMonth
extends JComboBox
{
    private static final long serialVersionUID = 870592006734886916L;
    /**
     * The row index equals the combo index: row 0 pairs the code 255 with the every-month entry,
     * and rows 1 to 12 pair month numbers with German month names.
     */
    String[][] month=new String[13][2];
    public SelectMonth()
    {
        addItem("Monat");
    }
    public SelectMonth(boolean noDesigner)
    {
        init();
        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    protected void init()
    {
        // getMonth returns 255 when the every-month entry is selected.
        month[0][0]="255";
        month[0][1]="jeden Monat";
        addItem(month[0][1]);
        month[1][0]="1";
        month[1][1]="Januar";
        addItem(month[1][1]);

        month[2][0]="2";
        month[2][1]="Februar";
        addItem(month[2][1]);


        month[3][0]="3";
        month[3][1]="März";
        addItem(month[3][1]);

        month[4][0]="4";
        month[4][1]="April";
        addItem(month[4][1]);

        month[5][0]="5";
        month[5][1]="Mai";
        addItem(month[5][1]);

        month[6][0]="6";
        month[6][1]="Juni";
        addItem(month[6][1]);

        month[7][0]="7";
        month[7][1]="Juli";
        addItem(month[7][1]);

        month[8][0]="8";
        month[8][1]="August";
        addItem(month[8][1]);

        month[9][0]="9";
        month[9][1]="September";
        addItem(month[9][1]);

        month[10][0]="10";
        month[10][1]="Oktober";
        addItem(month[10][1]);

        month[11][0]="11";
        month[11][1]="November";
        addItem(month[11][1]);

        month[12][0]="12";
        month[12][1]="Dezember";
        addItem(month[12][1]);

        setSelectedIndex(0);
    }
    public String getText()
    {
        String ret=null;
        int i=getSelectedIndex();
        if(i>=0)
        {
            ret=month[i][1];
        }
        return ret;
    }
    public int getMonth()
    {
        // Returns 0 when nothing is selected, 255 for the every-month entry and 1 to 12 for a
        // month.
        int ret=0;
        int i=getSelectedIndex();
        if(i>=0)
        {
        	ret=Integer.valueOf(month[i][0]);
        }
        return ret;
    }
    public void select(int m)
    {
        String p=""+m;
        // Index 0 is the fallback and the loop starts at 1, so select(255) and any unmatched value
        // such as 13 both leave the every-month entry selected, while select(3) ends on index 3.
        setSelectedIndex(0);
        for(int i=1;i<month.length;i++)
        {
            if(month[i][0].equalsIgnoreCase(p))
            {
                setSelectedIndex(i);
            }
        }
    }
    private void jbInit() throws Exception
    {
    }

}
