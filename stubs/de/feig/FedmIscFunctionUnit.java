/*
 * Our own replacement of the vendor's driver library (package de.feig), written from the calls
 * that ObleRa_2 makes; with the real library its jar goes on the class path instead of stubs/.
 */
package de.feig;

import java.util.Arrays;

/**
 * A function unit behind a reader, with the data that a command takes and its reply fills. A data
 * ID such as " 03 10 BB NN LL 00 00 " names block BB, byte NN and a length of LL bytes (hex).
 * Block 00 holds the addresses: byte 0 the multiplexer's, byte 1 the tuner's.
 */
public class FedmIscFunctionUnit {

	static final int TYPE_HF_MULTIPLEXER = 10;
	static final int TYPE_TUNER = 11;
	static final int TYPE_UHF_MULTIPLEXER = 12;

	private static final int BLOCKS = 5;
	private static final int BLOCK_SIZE = 6;

	private final FedmIscReader reader;
	private final int type;
	private final byte[][] data = new byte[BLOCKS][BLOCK_SIZE];

	public FedmIscFunctionUnit(FedmIscReader reader, int type) throws FedmException {
		if (reader == null)
			throw new FedmException("No reader for the function unit");
		if (type != TYPE_HF_MULTIPLEXER && type != TYPE_TUNER && type != TYPE_UHF_MULTIPLEXER)
			throw new FedmException("Unknown function unit type: " + type);
		this.reader = reader;
		this.type = type;
	}

	/** Stores the value big-endian into the bytes that the ID names. */
	public void setData(String id, int value) {
		int[] field = parseId(id);
		for (int i = field[1] + field[2] - 1; i >= field[1]; i--) {
			data[field[0]][i] = (byte)value;
			value >>= 8;
		}
	}

	/** Returns the bytes that the ID names as upper-case hex, two digits a byte. */
	public String getStringData(String id) {
		int[] field = parseId(id);
		StringBuilder hex = new StringBuilder();
		for (int i = field[1]; i < field[1] + field[2]; i++)
			hex.append(String.format("%02X", data[field[0]][i]));
		return hex.toString();
	}

	/**
	 * Sends the command with this unit's data to the unit of its type at the address in block 00,
	 * and returns its status, or -1 when no unit answers. The reply is written into the data.
	 * FedmException is declared because ObleRa_2 catches it; this replacement does not throw it.
	 */
	public int sendProtocol(byte cmd) throws FedmException, FePortDriverException, FeReaderDriverException {
		int address = data[0][type == TYPE_TUNER ? 1 : 0] & 0xff;
		return reader.answeringReader().transfer(type, address, cmd, data);
	}

	/** Releases the unit's data; a later use starts from empty data. */
	public void destroy() {
		for (byte[] block : data)
			Arrays.fill(block, (byte)0);
	}

	/** Block, byte and length of a data ID. */
	private static int[] parseId(String id) {
		String[] parts = id.trim().split("\\s+");
		return new int[] { Integer.parseInt(parts[2], 16), Integer.parseInt(parts[3], 16),
				Integer.parseInt(parts[4], 16) };
	}
}
