/*
 * Stacks eight OnOffRowPanel rows vertically and exposes their on/off states as one boolean array.
 * The constructor runs init first, which collects the rows into list in order and labels them,
 * then jbInit, which places them in the grid. The order of list fixes the array index used by
 * setFlags and getFlags, so index 0 is the top row and index 7 the bottom one. An exception during
 * construction is only printed, leaving the panel as far as it got.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class OnOffPanel extends JPanel
{
    TitledBorder titledBorder1 = new TitledBorder("");

    OnOffRowPanel onOffRowPanel1 = new OnOffRowPanel();
    OnOffRowPanel onOffRowPanel2 = new OnOffRowPanel();
    OnOffRowPanel onOffRowPanel3 = new OnOffRowPanel();
    OnOffRowPanel onOffRowPanel4 = new OnOffRowPanel();
    OnOffRowPanel onOffRowPanel5 = new OnOffRowPanel();
    OnOffRowPanel onOffRowPanel6 = new OnOffRowPanel();
    OnOffRowPanel onOffRowPanel7 = new OnOffRowPanel();
    OnOffRowPanel onOffRowPanel8 = new OnOffRowPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    //Liste mit allen Zeilen.      
    ArrayList<OnOffRowPanel> list = new ArrayList<OnOffRowPanel>();

    public OnOffPanel()
    {
        try
        {
            init();
            jbInit();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Copies b[i] onto the i-th row of list; b needs at least list.size() entries (eight after
     * init), and any extra entries are ignored.
     */
    public void setFlags(boolean[] b)
    {
        int i = 0;
        for (OnOffRowPanel p : list)
        {
            p.setOn(b[i]);
            i++;
        }
    }

    /**
     * Public and not guarded, so a second call appends the same eight rows again and list would
     * hold sixteen entries, which getFlags would then report.
     */
    public void init()
    {
        list.add(onOffRowPanel1);
        list.add(onOffRowPanel2);
        list.add(onOffRowPanel3);
        list.add(onOffRowPanel4);
        list.add(onOffRowPanel5);
        list.add(onOffRowPanel6);
        list.add(onOffRowPanel7);
        list.add(onOffRowPanel8);

        // The counter is raised before use, so the labels run from "Nr. 1" for onOffRowPanel1 to
        // "Nr. 8" for onOffRowPanel8.
        int i = 0;
        for (OnOffRowPanel p : list)
        {
            i++;
            p.setLable("Nr. " + i);
        }
    }

    /**
     * Builds a fresh array sized to list, so with the eight rows from init, getFlags()[3] is the
     * state of the fourth row, "Nr. 4".
     */
    public boolean[] getFlags()
    {
        boolean[] b = new boolean[list.size()];
        int i = 0;
        for (OnOffRowPanel p : list)
        {
            b[i] = p.isOn();
            i++;
        }
        return b;
    }

    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        this.setBorder(null);

        // The order of add calls does not matter; gridy 0 to 7 alone sets the vertical position,
        // so onOffRowPanel8 still lands at the bottom. Each row takes ipady -10, making it 10
        // pixels shorter than preferred, and weights of 1.0 share spare space among the rows; the
        // top row has a 2-pixel top inset and only the last row has a bottom inset.
        this.add(onOffRowPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 8, 0, 1), 0, -10));
        this.add(onOffRowPanel8, new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 9, 1), 0, -10));
        this.add(onOffRowPanel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
        this.add(onOffRowPanel3, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
        this.add(onOffRowPanel4, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
        this.add(onOffRowPanel5, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(13, 8, 0, 1), 0, -10));
        this.add(onOffRowPanel6, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
        this.add(onOffRowPanel7, new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
    }
}
