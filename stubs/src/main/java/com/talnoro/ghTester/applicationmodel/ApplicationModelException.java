// Stand-in for the host workbench: a change the application model refuses.
package com.talnoro.ghTester.applicationmodel;

public class ApplicationModelException extends Exception {
	private static final long serialVersionUID = 1L;

	public ApplicationModelException(String message) {
		super(message);
	}
}
