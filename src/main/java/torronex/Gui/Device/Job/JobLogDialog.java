/*
 * Shows a job's log entries in a scrolling table inside a dialog, with a close button in a toolbar
 * at the bottom. Each constructor builds a JobLogTableModel from the job, lays out the parts in
 * jbInit and packs the dialog. Closing the window or pressing the button disposes it.
 */
package torronex.Gui.Device.Job;

import frontoffice.Database.Service.Job;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

public class JobLogDialog extends JDialog
{

	private static final long serialVersionUID = -8645311065653184343L;
	JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JToolBar jToolBar1 = new JToolBar();
  JButton jBEnd = new JButton();
  JTable jTable1 = new JTable();
  Job job = null;

  public JobLogDialog(JDialog owner, String title, boolean modal, Job job)
  {
    super(owner, title, modal);
    this.job = job;
    // The button is replaced before jbInit registers its listener, so both the listener and the
    // toolbar get the labelled instance.
    jBEnd = new JButton("Beenden");
    JobLogTableModel model = new JobLogTableModel(job);
    jTable1.setModel(model);
    try
    {
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      jbInit();
      pack();
    }
    catch(Exception exception)
    {
      exception.printStackTrace();
    }
  }

  /**
   * Takes the same steps as the JDialog constructor, with a frame as owner.
   */
  public JobLogDialog(JFrame owner, String title, boolean modal, Job job)
  {
    super(owner, title, modal);
    this.job = job;
    jBEnd = new JButton("Beenden");
    JobLogTableModel model = new JobLogTableModel(job);
    jTable1.setModel(model);
    try
    {
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      jbInit();
      pack();
    }
    catch(Exception exception)
    {
      exception.printStackTrace();
    }
  }

  public JobLogDialog(Job job)
  {
    // Uses a fresh ownerless JDialog as owner and opens the dialog non-modal.
    this(new JDialog(), "JobLogDialog", false, job);
  }

  private void jbInit() throws Exception
  {
    panel1.setLayout(borderLayout1);
    getContentPane().setLayout(borderLayout2);
    jBEnd.addActionListener(new JobLogDialog_jBEnd_actionAdapter(this));
    getContentPane().add(panel1, BorderLayout.CENTER);
    panel1.add(jScrollPane1, BorderLayout.CENTER);
    // The table sits in the scroll pane's viewport, so long logs scroll while the toolbar stays
    // visible.
    jScrollPane1.getViewport().add(jTable1);
    panel1.add(jToolBar1, BorderLayout.SOUTH);
    jToolBar1.add(jBEnd);
  }

  public void jBEnd_actionPerformed(ActionEvent e)
  {
    dispose();
  }
}
