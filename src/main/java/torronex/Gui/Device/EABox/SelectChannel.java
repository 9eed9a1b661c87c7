/*
 * Combo box for choosing one of eight channels, which maps each entry's label to its channel
 * number through the channels table. The boolean constructor fills the entries, while the
 * no-argument constructor adds only a single placeholder item.
 */
package torronex.Gui.Device.EABox;

import javax.swing.JComboBox;

public class SelectChannel
extends JComboBox
{
    private static final long serialVersionUID = -4273718151601657868L;
    /**
     * Row i holds channel number i+1 as text in column 0 and its label, such as Kanal 3, in column
     * 1; the combo index equals the row index.
     */
    String[][] channels=new String[8][2];
    public SelectChannel()
    {
        addItem("Kanal");
    }
    public SelectChannel(boolean noDesigner)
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
        for(int i=0;i<channels.length;i++)
        {
            channels[i][0]=""+(i+1);
            channels[i][1]="Kanal "+(i+1)+" ";
            addItem(channels[i][1]);
        }
        setSelectedIndex(0);
    }
    public String getText()
    {
        String ret=null;
        int i=getSelectedIndex();
        if(i>=0)
        {
            ret=channels[i][1];
        }
        return ret;
    }
    public int getChannel()
    {
        // Returns 1 when nothing is selected and the index is -1.
        int ret=1;
        int i=getSelectedIndex();
        if(i>=0)
        {
        	ret=Integer.valueOf(channels[i][0]);
        }
        return ret;
    }
    public void select(int channel)
    {
        String p=""+channel;
        // Index 0 is set first, so an unknown channel such as 9 leaves channel 1 selected, while
        // select(5) ends on index 4.
        setSelectedIndex(0);
        for(int i=0;i<channels.length;i++)
        {
            if(channels[i][0].equalsIgnoreCase(p))
            {
                setSelectedIndex(i);
            }
        }
    }
    private void jbInit() throws Exception
    {
    }

}
