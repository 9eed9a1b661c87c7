/*
 * A column of nine numbered check boxes in a GridBagLayout, of which only the first size entries
 * are read and written as flags. setFlags loads states and stores them in old as a baseline;
 * changed compares getFlags against that baseline, and reset makes the current states the new
 * baseline. old starts null, so setFlags must run before setFlag, changed or reset. After
 * setOnlyOne, clicking any box selects it and clears every other one, like a radio group.
 */
package torronex.Gui.Device.SV9;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class SwitchPanel extends JPanel {
	private static final long serialVersionUID = -5225371155286482922L;
	TitledBorder titledBorder1 = new TitledBorder("");
	JCheckBox checkBox1 = new JCheckBox();
	JCheckBox checkBox2 = new JCheckBox();
	JCheckBox checkBox3 = new JCheckBox();
	JCheckBox checkBox4 = new JCheckBox();
	JCheckBox checkBox5 = new JCheckBox();
	JCheckBox checkBox6 = new JCheckBox();
	JCheckBox checkBox7 = new JCheckBox();
	JCheckBox checkBox8 = new JCheckBox();
	JCheckBox checkBox9 = new JCheckBox();
	  /**
	   * Order in this list fixes each box's index: checkBox1 is index 0, checkBox9 is index 8.
	   */
	  ArrayList<JCheckBox> list = new ArrayList<JCheckBox>();
	  
	  /**
	   * The number of boxes treated as flags; the no-argument constructor keeps 8 and skips
	   * initVisible, so all nine stay visible.
	   */
	  int size=8;

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	
	/**
	 * Baseline states for changed; indexed the same as getFlags.
	 */
	boolean []old=null;
	
	boolean onlyOne=false;

	public SwitchPanel() {
		try {
			init();
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	public SwitchPanel(int size) {
		try {
		  this.size=size;
		  init();
	      jbInit();
	      initVisible();
		  } catch (Exception exception) {
		    exception.printStackTrace();
	  }
	}
	
	public void setOnlyOne() {
		this.onlyOne=true;
	}
	
	/**
	 * b must hold at least size entries; old takes b's length, so it covers every index changed
	 * will compare.
	 */
	public void setFlags(boolean b[]) {
		int i=0;
		 old=new boolean[b.length];
		  Iterator<JCheckBox> iter=list.iterator();
		  while(iter.hasNext()) {
			if(i>=size) break;
			JCheckBox b0=iter.next();
			b0.setSelected(b[i]);
			old[i]=b[i];
			i++;
	      }
	}
	
	/**
	 * index selects from all nine boxes, but old[index] also requires index to be below the length
	 * last passed to setFlags.
	 */
	public void setFlag(int index,boolean value) {
	     JCheckBox b0=list.get(index);
		 b0.invalidate();
		 b0.setSelected(value);
		 old[index]=value;
		 b0.validate();
	}
	
	/**
	 * Example: old {true,false,false} and current {true,true,false} give [1]. The shadowing local
	 * list holds indexes, not boxes.
	 */
	public ArrayList<Integer> changed() {
		ArrayList<Integer> list=new ArrayList<Integer>();
		boolean []b=getFlags();
		for(int i=0;i<b.length;i++) {
			if(old[i]!=b[i]) {
				list.add(i);
			}
		}
		return list;
	}
	
	public void init() {
		list.add(checkBox1);
		list.add(checkBox2);
		list.add(checkBox3);
		list.add(checkBox4);
		list.add(checkBox5);
		list.add(checkBox6);
		list.add(checkBox7);
		list.add(checkBox8);
		list.add(checkBox9);
		  
	    // Labels run "Nr. 1" to "Nr. 9" because i is incremented before use.
	    Iterator <JCheckBox>iter=list.iterator();
        int i=0;
        while(iter.hasNext()) {
        	 JCheckBox  p=iter.next();
        	 i++;
        	 p.setText("Nr. "+i);
        }
	}
	
	/**
	 * Hides boxes whose 1-based position exceeds size; size 5 hides boxes 6 to 9.
	 */
	public void initVisible() {
		int i=0;
		Iterator <JCheckBox>iter=list.iterator();
	    while(iter.hasNext()) {
	    	JCheckBox b=iter.next();
	    	i++;
	    	if(i>size) {
	    		b.setVisible(false);
	    	}
	    }
	}
	/**
	 * Copies only size entries, so old must already hold at least that many.
	 */
	public void reset() {
		boolean []b=getFlags();
		for(int i=0;i<b.length;i++) {
			  old[i]=b[i];
		}
	}
	
	/**
	 * Does nothing unless onlyOne is set. Clears all nine boxes, hidden ones too, except index. A
	 * click on an already selected box first toggles it off, then this selects it again, so one
	 * box always stays on.
	 */
	public void set(int index) {
		if(onlyOne) {
			int i=0;
		    Iterator <JCheckBox>iter=list.iterator();
		    while(iter.hasNext()) {
		    	JCheckBox b=iter.next();
		    	if(i==index) {
		    		b.setSelected(true);
		    	}else{
		    		b.setSelected(false);
		    	}
		    	i++;
		    }
		    return;
		}
	}
	
	/**
	 * The array always has size entries; if size exceeds nine, the iterator runs out and the rest
	 * stay false.
	 */
	public boolean[]getFlags() {
		boolean b[]=new boolean[size];
		Iterator<JCheckBox> iter=list.iterator();
		int i=0;
		while(iter.hasNext()) {
			if(i>=size) break;
			JCheckBox b0=iter.next();
			b[i]=b0.isSelected();
			i++;
		}
		return b;
	}
	
	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		this.setBorder(null);
		// Each adapter routes its box's action event to the matching handler below.
		checkBox1.addActionListener(new SwitchPanel_checkBox1_actionAdapter(this));
		checkBox2.addActionListener(new SwitchPanel_checkBox2_actionAdapter(this));
		checkBox3.addActionListener(new SwitchPanel_checkBox3_actionAdapter(this));
		checkBox4.addActionListener(new SwitchPanel_checkBox4_actionAdapter(this));
		checkBox5.addActionListener(new SwitchPanel_checkBox5_actionAdapter(this));
		checkBox6.addActionListener(new SwitchPanel_checkBox6_actionAdapter(this));
		checkBox7.addActionListener(new SwitchPanel_checkBox7_actionAdapter(this));
		checkBox8.addActionListener(new SwitchPanel_checkBox8_actionAdapter(this));
		checkBox9.addActionListener(new SwitchPanel_checkBox9_actionAdapter(this));
		
		// All boxes sit in column 0, rows 0 to 8, filling their cells with a left inset of 8, 72
		// extra width and 3 less height; only the last row adds a 13-pixel bottom inset.
		this.add(checkBox1,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(5, 8, 0, 0), 72, -3));
		this.add(checkBox2,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(6, 8, 0, 0), 72, -3));
		this.add(checkBox3,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(7, 8, 0, 0), 72, -3));
		this.add(checkBox4,
				new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(6, 8, 0, 0), 72, -3));
		this.add(checkBox5,
				new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(6, 8, 0, 0), 72, -3));
		this.add(checkBox6,
				new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(6, 8, 0, 0), 72, -3));
		this.add(checkBox7,
				new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(7, 8, 0, 0), 72, -3));
		this.add(checkBox8,
				new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(6, 8, 0, 0), 72, -3));
		this.add(checkBox9,
				new GridBagConstraints(0, 8, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(6, 8, 13, 0), 72, -3));
	}

	/**
	 * Each handler passes its box's zero-based position in list to set.
	 */
	public void checkBox1_actionPerformed(ActionEvent e) {
		set(0);
	}

	public void checkBox2_actionPerformed(ActionEvent e) {
		set(1);
	}

	public void checkBox3_actionPerformed(ActionEvent e) {
		set(2);
	}

	public void checkBox4_actionPerformed(ActionEvent e) {
		set(3);
	}

	public void checkBox5_actionPerformed(ActionEvent e) {
		set(4);
	}

	public void checkBox6_actionPerformed(ActionEvent e) {
		set(5);
	}

	public void checkBox7_actionPerformed(ActionEvent e) {
		set(6);
	}

	public void checkBox8_actionPerformed(ActionEvent e) {
		set(7);
	}
	/**
	 * Index 8 is the ninth box, which is hidden whenever size is below 9.
	 */
	public void checkBox9_actionPerformed(ActionEvent e) {
		set(8);
	}
}
