/*
 * Our own replacement of the vendor's driver library (package de.feig), written from the calls
 * that ObleRa_2 makes; with the real library its jar goes on the class path instead of stubs/.
 */
package de.feig;

/**
 * An RFID reader on a serial port. The only port on this machine is the one on which the stand-in
 * reader sits; it answers once the line is at its baud rate, frame and bus address.
 */
public class FedmIscReader {

	private StandInReader port = null;	// the reader found on the open port, null when none is open
	private String baud = null;
	private String frame = null;
	private byte busAddress = 0;

	public FedmIscReader() {
	}

	/**
	 * Opens the given serial port. The second argument is taken for the vendor's signature and not
	 * used here.
	 */
	public void connectCOMM(int portNumber, boolean flag) throws FePortDriverException {
		if (portNumber != StandInReader.PORT)
			throw new FePortDriverException("COM" + portNumber + ": no such port");
		port = new StandInReader();
	}

	public void setBusAddress(byte busAddress) {
		this.busAddress = busAddress;
	}

	/** Takes "Baud" and "Frame"; any other parameter is refused. */
	public void setPortPara(String name, String value) throws FedmException {
		if (name.equals("Baud"))
			baud = value;
		else if (name.equals("Frame"))
			frame = value;
		else
			throw new FedmException("Unknown port parameter: " + name);
	}

	/** Asks the reader on the port whether it answers. */
	public void readReaderInfo() throws FePortDriverException, FeReaderDriverException {
		answeringReader();
	}

	public String getStatusText(int status) {
		switch (status) {
		case 0x00: return "OK";
		case 0x11: return "Parameter range error";
		case 0x80: return "Unknown command";
		default: return "Unknown status";
		}
	}

	/** Closes the port; a later send throws FePortDriverException. */
	public void destroy() {
		port = null;
	}

	/** The reader on the open port, when the line is at the settings at which it answers. */
	StandInReader answeringReader() throws FePortDriverException, FeReaderDriverException {
		if (port == null)
			throw new FePortDriverException("Serial port is not open");
		if (!StandInReader.BAUD.equals(baud) || !StandInReader.FRAME.equals(frame)
				|| busAddress != StandInReader.BUS_ADDRESS)
			throw new FeReaderDriverException("No answer from the reader");
		return port;
	}
}
