/*
 * A stand-in for the hardware: the RFID reader on serial port 1 and its three function units (an
 * HF multiplexer, a UHF multiplexer and a dynamic antenna tuner), so that ObleRa_2 runs on a
 * machine without them. Each command that a unit receives is printed to standard error.
 */
package de.feig;

import java.util.Arrays;

/**
 * The reader that FedmIscReader finds on the port, with its units each at address 1. The units
 * keep their state for as long as this object lives.
 */
class StandInReader {

	/** The port on which the reader sits, and the line settings at which it answers. */
	static final int PORT = 1;
	static final String BAUD = "38400";
	static final String FRAME = "8E1";
	static final byte BUS_ADDRESS = (byte)0xff;

	private static final int OK = 0x00;
	private static final int PARAMETER_RANGE_ERROR = 0x11;
	private static final int UNKNOWN_COMMAND = 0x80;

	private final Unit[] units = {
			new Multiplexer(FedmIscFunctionUnit.TYPE_HF_MULTIPLEXER, "HF multiplexer", 2),
			new Multiplexer(FedmIscFunctionUnit.TYPE_UHF_MULTIPLEXER, "UHF multiplexer", 1),
			new Tuner() };

	/**
	 * Hands the command and the data to the unit of the given type at the given address, and
	 * returns its status, or -1 when no such unit answers.
	 */
	int transfer(int type, int address, byte cmd, byte[][] data) {
		for (Unit unit : units) {
			if (unit.type == type && unit.address == address) {
				StringBuilder took = new StringBuilder();
				int status = unit.execute(cmd & 0xff, data, took);
				System.err.println("stand-in " + unit.name + " @" + address + ": 0x" + hex(cmd) + took);
				return status;
			}
		}
		return -1;
	}

	private static String hex(int value) {
		return String.format("%02X", value & 0xff);
	}

	/** A function unit on the reader's bus. */
	private abstract static class Unit {

		final int type;
		final String name;
		int address = 1;

		Unit(int type, String name) {
			this.type = type;
			this.name = name;
		}

		/** Carries out one command on the data and returns its status; took gets the values it took. */
		abstract int execute(int cmd, byte[][] data, StringBuilder took);

		/** Writes SW-REV main and sub, SW-TYPE (the unit's type) and HW-REV into block 01. */
		void writeVersion(byte[][] data, int swRevMain, int swRevSub, int hwRev) {
			data[1][0] = (byte)swRevMain;
			data[1][1] = (byte)swRevSub;
			data[1][2] = (byte)type;
			data[1][3] = (byte)hwRev;
		}
	}

	/** A multiplexer with 8 outputs that selects one channel (UHF) or two (HF); 0 is none. */
	private static final class Multiplexer extends Unit {

		private static final int OUTPUTS = 8;

		private final int[] selection;

		Multiplexer(int type, String name, int channels) {
			super(type, name);
			selection = new int[channels];
		}

		@Override
		int execute(int cmd, byte[][] data, StringBuilder took) {
			int status = OK;
			switch (cmd) {
			case 0xdc:	// Detect
				return OK;
			case 0xdd:	// Select Channel: OutCh1, then OutCh2 on HF, in block 02
				for (int i = 0; i < selection.length; i++)
					if ((data[2][i] & 0xff) > OUTPUTS)
						status = PARAMETER_RANGE_ERROR;
				for (int i = 0; i < selection.length && status == OK; i++)
					selection[i] = data[2][i] & 0xff;
				break;
			case 0xde:	// CPU-Reset
				Arrays.fill(selection, 0);
				break;
			case 0xdf:	// Get Firmware Version
				writeVersion(data, 0x02, 0x01, 0x01);
				return OK;
			default:
				return UNKNOWN_COMMAND;
			}
			for (int i = 0; i < selection.length; i++)
				took.append(" OutCh").append(i + 1).append('=').append(hex(selection[i]));
			return status;
		}
	}

	/** A dynamic antenna tuner whose antenna resonates at C1 = 0x40 and C2 = 0x80. */
	private static final class Tuner extends Unit {

		private static final int C1_RESONANCE = 0x40;
		private static final int C2_RESONANCE = 0x80;
		private static final int RE_TUNING_STEPS = 16;

		private int c1 = 0;
		private int c2 = 0;
		private int outputs = 0;
		private int mode = 0;
		private int[] stored = { 0, 0, 0, 0 };	// C1, C2, outputs and mode

		Tuner() {
			super(FedmIscFunctionUnit.TYPE_TUNER, "tuner");
		}

		@Override
		int execute(int cmd, byte[][] data, StringBuilder took) {
			switch (cmd) {
			case 0xc0:	// Get Firmware Version
				writeVersion(data, 0x01, 0x03, 0x02);
				return OK;
			case 0xc1:	// CPU-Reset: back to the stored settings
				c1 = stored[0];
				c2 = stored[1];
				outputs = stored[2];
				mode = stored[3];
				took.append(settings());
				return OK;
			case 0xc2:	// Set Capacities: C1 and C2 in block 03
				c1 = data[3][0] & 0xff;
				c2 = data[3][1] & 0xff;
				break;
			case 0xc3:	// Get Antenna Values
				int r = 50 + 2 * Math.abs(c1 - C1_RESONANCE);
				data[3][0] = (byte)c1;
				data[3][1] = (byte)c2;
				data[3][2] = (byte)(r >> 8);
				data[3][3] = (byte)r;
				data[3][4] = (byte)(c2 - C2_RESONANCE);
				data[3][5] = (byte)(c1 == C1_RESONANCE && c2 == C2_RESONANCE ? 0x00 : 0x01);
				return OK;
			case 0xc4:	// Set Outputs: bit 0 Out1, bit 1 Out2, bit 2 Out3, in block 04 byte 0
				outputs = data[4][0] & 0xff;
				took.append(" outputs=" + hex(outputs));
				return OK;
			case 0xc5:	// Re-Tuning
				c1 = towards(c1, C1_RESONANCE);
				c2 = towards(c2, C2_RESONANCE);
				break;
			case 0xc6:	// Start Tuning
				c1 = C1_RESONANCE;
				c2 = C2_RESONANCE;
				break;
			case 0xc8:	// Store Settings
				stored = new int[] { c1, c2, outputs, mode };
				took.append(settings());
				return OK;
			case 0xc9:	// Detect
				return OK;
			case 0xca:	// Set Address: the new address in block 04 byte 1
				int newAddress = data[4][1] & 0xff;
				took.append(" address=" + hex(newAddress));
				if (newAddress == 0)
					return PARAMETER_RANGE_ERROR;
				address = newAddress;
				return OK;
			case 0xcb:	// Set Mode: the mode in block 04 byte 2
				mode = data[4][2] & 0xff;
				took.append(" mode=" + hex(mode));
				return OK;
			default:
				return UNKNOWN_COMMAND;
			}
			took.append(" C1=" + hex(c1) + " C2=" + hex(c2));
			return OK;
		}

		/** Moves the value toward the target by at most RE_TUNING_STEPS. */
		private static int towards(int value, int target) {
			return value + Math.max(-RE_TUNING_STEPS, Math.min(RE_TUNING_STEPS, target - value));
		}

		private String settings() {
			return " C1=" + hex(c1) + " C2=" + hex(c2) + " outputs=" + hex(outputs) + " mode=" + hex(mode);
		}
	}
}
