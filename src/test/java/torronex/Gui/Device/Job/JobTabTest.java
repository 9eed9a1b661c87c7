/*
 * Drives JobInputPanel, the Job tab built on an MSL device's DB device, inside one shared frame.
 * One test sets the schedule controls on the event thread, saves, reads the job row back with SQL,
 * then reopens the tab to check the stored values and edits them again. The other writes two job
 * log entries and opens the modal JobLogDialog from the Status button via invokeLater. It then
 * finds the dialog among the open windows and checks the table order before closing it.
 */
package torronex.Gui.Device.Job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import frontoffice.Database.Service.Job;
import torronex.Device.MSL.MSLDevice;
import torronex.Tools.Toolbox;
import torronex.job.FamilyJobsTest;
import torronex.job.JobLogWriter;
import torronex.job.MSL.DBMSLDevice;

/**
 * The device's Job tab as the device panels build it (JobInputPanel on device.getDBDevice()): the
 * schedule edited and saved into the database, and its Status button's JobLogDialog listing the
 * job's logs.
 */
public class JobTabTest {

	static FamilyJobsTest.Service s;
	/**
	 * One frame, reused by every tab() call, whose content is replaced each time.
	 */
	static JFrame frame;

	@BeforeAll
	static void start() throws Exception {
		s = new FamilyJobsTest.Service();
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame("Job");
			frame.setBounds(50, 50, 500, 300);
		});
	}

	@AfterAll
	static void stop() throws Exception {
		SwingUtilities.invokeAndWait(frame::dispose);
		s.close();
	}

	/** The DB device of an MSL with its job, as the service makes it, and its Job tab. */
	static JobInputPanel tab(MSLDevice d) throws Exception {
		// A one-element array carries the panel out of the lambda, which can only capture
		// effectively final locals; invokeAndWait guarantees it is set on return.
		JobInputPanel[] p = new JobInputPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			p[0] = new JobInputPanel(frame, d.getDBDevice());
			// The previous tab is removed so only the new one is laid out and shown.
			frame.getContentPane().removeAll();
			frame.getContentPane().add(p[0]);
			frame.setVisible(true);
			frame.validate();
		});
		return p[0];
	}

	Map<String, Object> row(Job job) throws Exception {
		// Returns the first row for the job's id; the test expects exactly one.
		return s.factory.rows("SELECT period, day, hour, minute, valid_till FROM job WHERE id=?", job.getid()).get(0);
	}

	/**
	 * Casts to Number so an int comparison works whichever Number subclass the column value is.
	 */
	static int i(Object o) {
		return ((Number) o).intValue();
	}

	@Test
	void theScheduleEditedInTheTabIsStoredAndShownAgain() throws Exception {
		MSLDevice d = s.device(5, 41751);
		Job job = new DBMSLDevice(d, s.factory).getJob();
		// 31 December 2030 at local midnight, compared as milliseconds with valid_till.
		long till = new GregorianCalendar(2030, Calendar.DECEMBER, 31).getTimeInMillis();

		JobInputPanel p = tab(d);
		SwingUtilities.invokeAndWait(() -> {
			p.jCBPeriod.setSelectedIndex(2); // Woche
			p.jobWeekDaySelect1.select(Calendar.FRIDAY);
			p.jobHourSelect1.select(5);
			p.jobMinuteSelect1.select(45);
			p.getRtValidTill().setDate(till);
			// save runs on the event thread together with the edits, so the row read below already
			// has them.
			p.save();
		});
		Map<String, Object> r = row(job);
		assertEquals(2, i(r.get("period")));
		// For the weekly period the day column holds the Calendar weekday constant, FRIDAY here.
		assertEquals(Calendar.FRIDAY, i(r.get("day")));
		assertEquals(5, i(r.get("hour")));
		assertEquals(45, i(r.get("minute")));
		assertEquals(till, ((Number) r.get("valid_till")).longValue());

		// opened again: the tab shows the stored schedule; now monthly on the 15th at 23:00
		JobInputPanel q = tab(d);
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(2, q.jCBPeriod.getPeriod());
			assertEquals(Calendar.FRIDAY, q.jobWeekDaySelect1.getDay());
			// With the weekly period shown, the month-day selector is disabled.
			assertFalse(q.jobMonthDaySelect1.isEnabled());
			assertEquals(45, q.jobMinuteSelect1.getMinute());
			assertEquals(till, q.getRtValidTill().getDate().getTime());
			q.jCBPeriod.setSelectedIndex(3); // Monat
			q.jobMonthDaySelect1.select(15);
			q.jobHourSelect1.select(23);
			// Clearing the date must store valid_till as 0.
			q.getBClearDate().doClick();
			q.save();
		});
		r = row(job);
		assertEquals(3, i(r.get("period")));
		assertEquals(15, i(r.get("day")));
		assertEquals(23, i(r.get("hour")));
		assertEquals(0, ((Number) r.get("valid_till")).longValue());
	}

	@Test
	void statusButtonListsTheJobsLogsNewestFirst() throws Exception {
		MSLDevice d = s.device(5, 41752);
		Job job = new DBMSLDevice(d, s.factory).getJob();
		// as a job run logs its start and end
		for (String[] l : new String[][] { { "2", "Start" }, { "3", "Fertig" } }) {
			// Each writer runs on its own thread and is joined (at most 10 s), so both log rows
			// exist before the tab opens.
			JobLogWriter w = new JobLogWriter(job, job.getName(), "MSLJob", Integer.parseInt(l[0]), l[1]);
			w.start();
			w.join(10000);
		}
		JobInputPanel p = tab(d);
		// the dialog is modal: click, then look at it while it is open
		SwingUtilities.invokeLater(() -> p.jBJobLog.doClick());
		// invokeAndWait would not return until the modal dialog closed, so the click goes through
		// invokeLater and the test polls Window.getWindows() every 100 ms for up to 10 s.
		JobLogDialog[] dialog = new JobLogDialog[1];
		long end = System.currentTimeMillis() + 10000;
		while (dialog[0] == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JobLogDialog && w.isShowing()) {
					dialog[0] = (JobLogDialog) w;
				}
			}
		}
		assertNotNull(dialog[0]);
		try {
			SwingUtilities.invokeAndWait(() -> {
				JobLogTableModel m = (JobLogTableModel) dialog[0].jTable1.getModel();
				assertEquals(2, m.getRowCount());
				// Newest first: "Fertig", written last, is row 0.
				assertEquals("Fertig", m.getValueAt(0, 1));
				assertEquals("Start", m.getValueAt(1, 1));
				// Column 0 shows the log's timestamp formatted by Toolbox.getTimeString.
				assertEquals(Toolbox.getTimeString(m.getJobLog(0).getTimeStamp()), m.getValueAt(0, 0));
				assertTrue(m.getJobLog(0).getTimeStamp() > m.getJobLog(1).getTimeStamp());
			});
		} finally {
			// End is clicked in finally so a failed check never leaves the modal dialog open.
			SwingUtilities.invokeAndWait(() -> dialog[0].jBEnd.doClick());
		}
		// Once closed by End, the dialog is no longer displayable.
		assertFalse(dialog[0].isDisplayable());
	}
}
