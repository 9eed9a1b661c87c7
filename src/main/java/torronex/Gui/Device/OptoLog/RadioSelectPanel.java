/*
 * Builds a titled panel with one radio button per name, laid out in a grid with a chosen column
 * count. The buttons share one ButtonGroup, so at most one is selected. Each button reports
 * changes through an item adapter back to itemStateChanged, which keeps the selected index
 * current. getValue and setValue translate between that index and the parallel values array.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * Panel stellt Fenster mit Radiobutton dar<br>
 * Aufruf: rsp= new RadioSelectPanel("Name",de Übersetzungen, Werte zu den Übersetzungen,anzahl der Spalten)<br>
 * um herauszufinden, welche Werte aus anderen Arrays entspricht, kann der Index benutzt werden<br>
 * Aufruf: rsp.setValue(wert);<br>
 * Um festzustellen, welche Größe (Index) eingestellt wurde, verwendet man<br>
 * int size=rsp.getSelected();<br>
 */
public class RadioSelectPanel extends JPanel implements ItemListener {

    TitledBorder titledBorder1 = new TitledBorder("");
    JRadioButton jRadioButton1 = new JRadioButton();
    JRadioButton jRadioButton2 = new JRadioButton();
    JRadioButton jRadioButton3 = new JRadioButton();
    JRadioButton jRadioButton4 = new JRadioButton();
    JRadioButton jRadioButton5 = new JRadioButton();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    GridLayout gridLayout1 = new GridLayout();
    /**
     * Stays null when the no-argument constructor is used, because only init() fills it.
     */
    JRadioButton[] radioButton = null;
    ButtonGroup bgGroesse = new ButtonGroup();
    String[] names = null;
    int[] values = null;

    int columns = 1;
    /**
     * Holds -1 while no button is selected, otherwise the index into names and values.
     */
    int selected = -1;

    public RadioSelectPanel() {
       try {
          jbInit();
       }
       catch (Exception e) {
          e.printStackTrace();
       }
    }

    public RadioSelectPanel(String tit, String[] names, int[] value) {
       this(tit, names, value, 1);

    }

    /**
     * values always has names.length entries; entries not supplied by value, or all of them when
     * value is null, stay 0. col must be at least 1, because init() divides by it.
     */
    public RadioSelectPanel(String tit, String[] names, int[] value, int col) {
       try {
          radioButton = new JRadioButton[names.length];
          this.names = names;
          this.columns = col;
          titledBorder1.setTitleJustification(TitledBorder.CENTER);
          titledBorder1.setTitle(tit);
          values = new int[names.length];
          if (value != null)
             for (int i = 0; i < value.length; i++)
                values[i] = value[i];
          init();
       }
       catch (Exception ex) {
          ex.printStackTrace();
       }
    }

    private void init() throws Exception {
       this.setLayout(borderLayout1);
       this.setBorder(titledBorder1);

       jPanel1.setLayout(gridLayout1);
       gridLayout1.setColumns(columns);
       // Rounds the row count up, so 5 names in 2 columns give 5/2 = 2 plus 1 for the remainder,
       // which makes 3 rows.
       int rows = radioButton.length / columns;
       if (radioButton.length % columns != 0)
          rows++;
       gridLayout1.setRows(rows);
       System.out.println("" + gridLayout1.getColumns() + " " + gridLayout1.getRows());

       this.add(jPanel1, BorderLayout.NORTH);
       for (int i = 0; i < names.length; i++) {
          radioButton[i] = new JRadioButton();
          // Each button gets its own adapter, and all of them lead to the same itemStateChanged.
          radioButton[i].addItemListener(new RadioSelectPanel_jRadioButton1_itemAdapter(this));
          radioButton[i].setText(names[i]);
          bgGroesse.add(radioButton[i]);
          jPanel1.add(radioButton[i]);
          // selected is still -1 when called from the constructor, so no button starts out
          // selected.
          if (i == selected)
             radioButton[i].setSelected(true);
       }
       this.add(jPanel2, BorderLayout.SOUTH);

    }

    /**
     * Used only by the no-argument constructor, it lays out five fixed buttons in a 5 by 1 grid
     * without filling radioButton or names.
     */
    private void jbInit() throws Exception {
       this.setLayout(borderLayout1);
       this.setBorder(titledBorder1);
       jRadioButton1.setText("jRadioButton1");
       jRadioButton1.addItemListener(new RadioSelectPanel_jRadioButton1_itemAdapter(this));
       jRadioButton2.setText("jRadioButton2");
       jPanel1.setLayout(gridLayout1);
       gridLayout1.setColumns(1);
       gridLayout1.setRows(5);
       this.add(jPanel1, BorderLayout.NORTH);
       jPanel1.add(jRadioButton2);
       jPanel1.add(jRadioButton1);
       jPanel1.add(jRadioButton3);
       jPanel1.add(jRadioButton4);
       jPanel1.add(jRadioButton5);
       this.add(jPanel2, BorderLayout.SOUTH);

    }

    /**
     * Itemstatuländerung
     * @param ie ItemEvent
     */
    public void itemStateChanged(ItemEvent ie) {
       // Rescans every button instead of reading the event, because the group fires both a
       // deselect and a select event and only the final state matters.
       selected = -1;
       for (int i = 0; i < radioButton.length; i++) {
          if (radioButton[i].isSelected()) {
             selected = i;
             break;
          }
       }
    }

    /**
     * liefert den eingestellten Index der Buttons
     * @return int
     */
    public int getSelected() {
       return selected;
    }

    /**
     * Gibt, so vorhanden, einen Feldwert aus
     * @return int
     */
    public int getValue() {
       // Returns 0 when nothing is selected, which cannot be told apart from a real value of 0.
       int ret=0;
       if(values != null)
          if(getSelected()>=0)
             ret=values[getSelected()];
       return ret;
    }

    /**
     * Setzt, wenn vorhanden, einen Feldwert mit der aktuell hinterlegten Werteanordnung
     * @param value int
     */
    public void setValue(int value){
       // Selects the first index whose value matches; setSelected then fires itemStateChanged,
       // which sets selected again to the same index. If no value matches, the current selection
       // stays as it is.
       if(values != null)
          for(int i=0;i<values.length;i++){
             if (values[i]==value){
                selected=i;
                radioButton[i].setSelected(true);
                break;
             }
          }
    }

}
