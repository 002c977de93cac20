/*
 * Our own replacement of the vendor's driver library (package de.feig), written from the calls
 * that ObleRa_2 makes; with the real library its jar goes on the class path instead of stubs/.
 */
package de.feig;

/** Thrown for a reader that does not answer on the port. */
public class FeReaderDriverException extends Exception {

	private static final long serialVersionUID = 1L;

	public FeReaderDriverException(String message) {
		super(message);
	}
}
