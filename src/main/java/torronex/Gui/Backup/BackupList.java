/*
 * Single-selection list of the .zip files in the configured backup folder. The model holds the
 * names and the files list holds the matching File objects at the same index, so a selected index
 * maps straight to a file. Each settled selection is passed to the owning BackupDialog.
 */
package torronex.Gui.Backup;

import torronex.Config;

import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BackupList extends JList {
	
	DefaultListModel model = new DefaultListModel();
	ArrayList<File> files = new ArrayList<File>();
	BackupDialog panel = null;
	File root = null;
	
	public BackupDialog getPanel() {
		return panel;
	}

	public void setPanel(BackupDialog panel) {
		this.panel = panel;
	}

	public BackupList(BackupDialog panel){
		// this() installs the model, single selection and the selection listener before init()
		// fills the list.
		this();
		this.root = new File(Config.getDefault().getBackupFolder());
		this.panel = panel;
		if(!root.exists()){
			// mkdir creates only the last directory level, and its result is ignored.
			root.mkdir();
		}
		
		init();
	}
	
	public BackupList() {
		super();
		setModel(model);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jbInit();

		
	}

	/**
	 * The folder path is read from Config again on each call, so a changed setting takes effect.
	 * listFiles returns null if root is not a readable directory, which leaves the list empty.
	 * Selecting index 0 and then calling change() explicitly makes sure the dialog hears about the
	 * first file.
	 */
	public void init(){
		files.clear();
		model.clear();
		
		root = new File(Config.getDefault().getBackupFolder());
		if(!root.exists()){
			root.mkdir();
		}
		File l[] = root.listFiles();
		if(l != null){
			for(int i=0;i<l.length;i++){
				if(l[i].getName().endsWith(".zip")){
					model.addElement(l[i].getName());
					files.add(l[i]);
				}
			}
		}
		if(files.size()>0){
			setSelectedIndex(0);
			change();
		}
		
	}

	private void jbInit() {
		System.currentTimeMillis();

		addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent arg0) {
				// Events fired while the selection is still being dragged are skipped.
				if (!arg0.getValueIsAdjusting()) {
					change();
				}
			}
		});

	}
	
	public void change() {
		int i = getSelectedIndex();
		// The index is -1 when nothing is selected, and panel is null when the no-argument
		// constructor was used.
		if (i >= 0 && panel != null) {
			panel.change(files.get(i));
		}
	}
		
}
