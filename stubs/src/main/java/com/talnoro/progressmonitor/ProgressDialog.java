// Stand-in for the host workbench: runs an Eclipse Job behind a modal progress dialog and reports its failure.
package com.talnoro.progressmonitor;

import com.talnoro.utils.GeneralUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

public class ProgressDialog {
	private final JobInfo info;
	private final Component parent;
	private final int firstDelay;
	private final boolean buttonDisabled;
	private JDialog dialog;

	ProgressDialog(JobInfo info, Component parent, int firstDelay, boolean buttonDisabled) {
		this.info = info;
		this.parent = parent;
		this.firstDelay = firstDelay;
		this.buttonDisabled = buttonDisabled;
	}

	/**
	 * Returns once the job is done. On the event thread a secondary loop keeps events flowing
	 * while waiting; elsewhere the job is joined.
	 */
	public void invokeAndWait(Job job) {
		AtomicBoolean done = new AtomicBoolean();
		SecondaryLoop loop = SwingUtilities.isEventDispatchThread()
				? Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop() : null;
		Timer timer = new Timer(firstDelay, e -> {
			if (!done.get() && !GraphicsEnvironment.isHeadless()) {
				dialog = createDialog(job);
				dialog.setVisible(true);
			}
		});
		timer.setRepeats(false);
		job.addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent event) {
				done.set(true);
				SwingUtilities.invokeLater(() -> {
					timer.stop();
					if (dialog != null) {
						dialog.dispose();
						dialog = null;
					}
					if (loop != null) {
						loop.exit();
					}
				});
			}
		});
		timer.start();
		job.schedule();
		if (loop != null) {
			loop.enter();
		} else {
			try {
				job.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		IStatus result = job.getResult();
		if (result != null && result.getSeverity() == IStatus.ERROR) {
			GeneralUtils.showErrorWithTitle(result.getMessage(), info.getTitle(), parent);
		}
	}

	private JDialog createDialog(Job job) {
		JDialog d = new JDialog(parent == null ? null : SwingUtilities.getWindowAncestor(parent), info.getTitle(),
				Dialog.ModalityType.APPLICATION_MODAL);
		d.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel(info.getDescription(), info.getIcon(), JLabel.LEADING), BorderLayout.NORTH);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		panel.add(bar, BorderLayout.CENTER);
		if (!buttonDisabled) {
			JButton cancel = new JButton("Cancel");
			cancel.addActionListener(e -> job.cancel());
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
			buttons.add(cancel);
			panel.add(buttons, BorderLayout.SOUTH);
		}
		d.setContentPane(panel);
		d.pack();
		d.setLocationRelativeTo(parent);
		return d;
	}
}
