/*
 * Dialog for making, restoring and deleting zip backups, and for changing the backup folder.
 * BackupList reports each selection through change(File), which stores selectedFile and enables
 * the restore and delete buttons. save() starts a new BackupThread with this dialog as both
 * listeners: progress text arrives through write() and goes into the info panel, and isReady()
 * re-reads the list so a new archive shows up. restore() calls removeOld and then unzip into the
 * work path before asking the main frame to reload. delete() and showOptions() also re-read the
 * list afterwards.
 */
package torronex.Gui.Backup;

import torronex.Backup.BackupThread;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.ReadyListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class BackupDialog extends JDialog implements WriteListener,ReadyListener{
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Backup.Res");

	private final JPanel contentPanel = new JPanel();
	private BackupList backupList;
	private JLabel lblNewLabel;
	JButton restoreButton = null;
	/**
	 * Replaced by every save(); restore() builds one only if none exists yet.
	 */
	BackupThread backupThread = null;
	private JScrollPane scrollPane;
	private JInfoPanel textArea;
	
	/**
	 * Stays null until BackupList reports a selection, and delete() sets it back to null.
	 */
	File selectedFile = null;
	private JButton bDelete;
	
	MainFrame frame = null;
	private JButton bOption;

	public BackupDialog(MainFrame mainFrame) {
		frame = mainFrame;
		setTitle("Backup");
		setBounds(100, 100, 450, 428);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// With a null layout, every child is placed by its own setBounds call in pixel
		// coordinates.
		contentPanel.setLayout(null);
		
		restoreButton = new JButton(res.getString("wiederherstellen"));
		restoreButton.setBounds(267, 29, 157, 23);
		contentPanel.add(restoreButton);
		
		// Both buttons start disabled and are only enabled by change(). getBDelete() creates the
		// delete button here, before it is added to the panel further down.
		restoreButton.setEnabled(false);
		getBDelete().setEnabled(false);
		
		// Building BackupList runs init(), which may call change() on this dialog at once, so
		// restoreButton must already exist at this point.
		contentPanel.add(getBackupList());
		contentPanel.add(getLblNewLabel());
		
		JButton saveButton = new JButton(res.getString("sicherung_erstellen"));
		saveButton.setBounds(267, 70, 157, 23);

		contentPanel.add(saveButton);
		
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				save();
			}
		});
		saveButton.setActionCommand("OK");
		// Pressing Enter in the dialog triggers save.
		getRootPane().setDefaultButton(saveButton);
		
		final JButton cancelButton = new JButton(res.getString("beenden"));
		cancelButton.setBounds(267, 236, 157, 23);
		contentPanel.add(cancelButton);

		cancelButton.addActionListener(new ActionListener() {
			public  void actionPerformed(final ActionEvent event) {
				BackupDialog.this.dispose();
			}
		});
		cancelButton.setActionCommand("Cancel");
		
		contentPanel.add(getBDelete());
		contentPanel.add(getBOption());
		
		restoreButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				restore();
				
			}
		});
		
		final JPanel buttonPane = new JPanel();
		// Only the height of 120 matters here, since BorderLayout.SOUTH stretches the width; the
		// pane holds the scrolling info panel.
		buttonPane.setPreferredSize(new Dimension(10, 120));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		buttonPane.setLayout(new BorderLayout(0, 0));
		buttonPane.add(getScrollPane(), BorderLayout.CENTER);
		
		
		
	}
	
	/**
	 * Called by BackupList. Nothing here disables the buttons again, so restore() and delete()
	 * check selectedFile themselves.
	 */
	public void change(File file){
		restoreButton.setEnabled(true);
		getBDelete().setEnabled(true);
		this.selectedFile = file;
	}
	

	protected BackupList getBackupList() {
		if (backupList == null) {
			backupList = new BackupList(this);
			backupList.setBounds(10, 29, 247, 230);
		}
		return backupList;
	}
	protected JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel(res.getString("auswahl_"));
			lblNewLabel.setBounds(10, 11, 75, 14);
		}
		return lblNewLabel;
	}
	
	/**
	 * Does nothing without a selection. The log is cleared, then old data is removed and the
	 * selected archive is unpacked into Toolbox.getWorkPath(), and only then is the main frame
	 * told to reload.
	 */
	public void restore(){
		if(selectedFile == null){
			return;
		}
		getTextArea().reset();
		if(backupThread == null){
			backupThread = new BackupThread(this,this);
		}
		backupThread.removeOld();
		backupThread.unzip(selectedFile, new File(Toolbox.getWorkPath()));
		frame.reloadAddressDevice();
	}
	
	/**
	 * A new BackupThread is built on every call instead of reusing the field, and start() runs it.
	 */
	public void save(){
		getTextArea().reset();
		backupThread = new BackupThread(this,this);
		backupThread.start();
	}
	
	/**
	 * Only a YES answer deletes. The result of File.delete() is not checked, and the list is
	 * re-read either way so it shows what is really on disk.
	 */
	public void delete(){
		if(selectedFile != null){
			int n = JOptionPane.showConfirmDialog(
					this,
					"Backup "+selectedFile.getName()+" "+res.getString("loeschen")+"?",
					res.getString("loeschen"),
					JOptionPane.YES_NO_OPTION);
			if(n == JOptionPane.YES_OPTION){
				selectedFile.delete();
				selectedFile = null;
				getBackupList().init();
			}
		}
	}
	
	/**
	 * init() also selects the first entry again, which calls change() with that file.
	 */
	public void isReady(Object bt) {
		getBackupList().init();
	}

	public void write(Object bt, String text) {
		getTextArea().write(text);
	}
	
	protected JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(getTextArea());
		}
		return scrollPane;
	}
	protected JInfoPanel getTextArea() {
		if (textArea == null) {
			textArea = JInfoPanel.create();
		}
		return textArea;
	}
	protected JButton getBDelete() {
		if (bDelete == null) {
			bDelete = new JButton(res.getString("loeschen"));
			bDelete.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					delete();
				}
			});
			bDelete.setBounds(267, 135, 157, 23);
		}
		return bDelete;
	}
	protected JButton getBOption() {
		if (bOption == null) {
			bOption = new JButton(res.getString("einstellungen"));
			bOption.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showOptions();
				}
			});
			bOption.setBounds(267, 189, 157, 23);
		}
		return bOption;
	}
	
	/**
	 * BackupOptionDialog is modal, so setVisible blocks until it closes, and the list is then
	 * re-read from the folder that may have changed. Any exception is only printed.
	 */
	public void showOptions(){
		try{
			BackupOptionDialog dlg = new BackupOptionDialog(this);
			dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dlg.setVisible(true);
			getBackupList().init();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
