package com.ibm.rational.rit.was.jdbc;

/**
 * Thrown when the user cancels a dialog while stub settings are gathered.
 */
public class UserCancelledException extends Exception {
	private static final long serialVersionUID = 1L;
}
