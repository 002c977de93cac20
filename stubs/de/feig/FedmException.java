/*
 * Our own replacement of the vendor's driver library (package de.feig), written from the calls
 * that ObleRa_2 makes; with the real library its jar goes on the class path instead of stubs/.
 */
package de.feig;

/** Thrown for a call that the library refuses, such as an unknown port parameter or function unit type. */
public class FedmException extends Exception {

	private static final long serialVersionUID = 1L;

	public FedmException(String message) {
		super(message);
	}
}
