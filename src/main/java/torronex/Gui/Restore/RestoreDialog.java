/*
 * Modal dialog that rebuilds address and device files from the database reached through a
 * DBFactory. Start runs a RestoreThread with the dialog as both its WriteListener and
 * ReadyListener. Progress lines therefore appear in the info panel, and once the thread finishes
 * the main frame reloads its address devices. Cancel only disposes the dialog.
 */
package torronex.Gui.Restore;

import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import frontoffice.Database.DBFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class RestoreDialog extends JDialog implements WriteListener,ReadyListener
{
  private final JPanel contentPanel = new JPanel();
  private JInfoPanel infoPanel;
	MainFrame frame=null;
	DBFactory factory=null;
  JButton jBStart=null;

	public RestoreDialog(MainFrame frame,DBFactory factory)
	{
    super(frame, "Geräte aus Datenbank wiederherstellen", true);
    this.frame=frame;
    this.factory=factory;

    setBounds(100, 100, 450, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));

    contentPanel.add(getInfoPanel());

		JPanel buttonPane = new JPanel();
		buttonPane.setPreferredSize(new Dimension(10, 35));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		// Without a layout manager both buttons rely on the absolute bounds set below.
		buttonPane.setLayout(null);
		jBStart=new JButton("Starten");
		jBStart.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        doRestore();
      }
    });

    jBStart.setBounds(170, 5, 127, 23);

		jBStart.setActionCommand("OK");
		buttonPane.add(jBStart);
		getRootPane().setDefaultButton(jBStart);

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    });
		cancelButton.setBounds(334, 5, 95, 23);
		cancelButton.setActionCommand("Cancel");
		buttonPane.add(cancelButton);



	}

  /**
   * Clears earlier output, starts the restore in the background and disables Start; nothing in
   * this class enables it again.
   */
  public void doRestore()
  {
    getInfoPanel().reset();
    RestoreThread r=new RestoreThread(factory);
    r.setListener(this);
    r.setReadyListener(this);
    r.start();
    jBStart.setEnabled(false);
  }


  private JInfoPanel getInfoPanel()
  {
    if (infoPanel==null)
    {
      infoPanel = JInfoPanel.create();
    }
    return infoPanel;
  }


  /**
   * Called on the RestoreThread's own thread for each progress line, not on the Swing event
   * thread.
   */
  @Override
  public void write(Object source, String s)
  {
    getInfoPanel().write(s);
  }

  //Wird nach dem Restore ausgelöst
	@Override
  public void isReady(Object object)  throws Exception
  {
    // Runs on the restore thread after "ready" has been written; does nothing when the dialog was
    // built without a frame.
    if (frame != null)
      frame.reloadAddressDevice();
  }
}
