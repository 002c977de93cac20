/*
 * Our own replacement of the vendor's driver library (package de.feig), written from the calls
 * that ObleRa_2 makes; with the real library its jar goes on the class path instead of stubs/.
 */
package de.feig;

/** Thrown for a serial port that is missing or not open. */
public class FePortDriverException extends Exception {

	private static final long serialVersionUID = 1L;

	public FePortDriverException(String message) {
		super(message);
	}
}
