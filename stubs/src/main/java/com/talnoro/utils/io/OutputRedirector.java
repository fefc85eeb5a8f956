// Stand-in for the host workbench: captures standard output and error while a task runs.
package com.talnoro.utils.io;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class OutputRedirector {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final ByteArrayOutputStream err = new ByteArrayOutputStream();

	public void doRedirect(Runnable task) {
		PrintStream oldOut = System.out;
		PrintStream oldErr = System.err;
		try {
			System.setOut(new PrintStream(out, true));
			System.setErr(new PrintStream(err, true));
			task.run();
		} finally {
			System.setOut(oldOut);
			System.setErr(oldErr);
		}
	}

	public String getOutStreamContent() {
		return out.toString();
	}

	public String getErrorStreamContent() {
		return err.toString();
	}
}
