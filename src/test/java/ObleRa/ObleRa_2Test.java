/*
 * Tests that open the program's window once per test and drive it on the Swing event thread.
 * Private fields are found by reflection and then typed into, checked or clicked. Each result is
 * read from two captured streams: standard output holds the replies the window prints, and
 * standard error holds the line each reader unit logs for a command it took. The reader is created
 * fresh for every test, so no unit state carries over from one test to the next.
 */
package ObleRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the window that main opens, with the stand-in reader from stubs/ on port 1: types into
 * its fields, clicks its buttons and reads what is printed to standard output (the replies) and
 * standard error (what the stand-in units took).
 */
public class ObleRa_2Test {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final ByteArrayOutputStream err = new ByteArrayOutputStream();
	private PrintStream systemOut;
	private PrintStream systemErr;
	private ObleRa_2 window;

	@Before
	public void start() {
		systemOut = System.out;
		systemErr = System.err;
		// Both streams are redirected before main runs, so that anything printed while the window
		// opens is captured too. Autoflush makes the text visible to printed() and deviceLog() as
		// soon as it is written.
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
		ObleRa_2.main(new String[0]);
		// Frame.getFrames also returns frames disposed in earlier tests, so only the displayable
		// one is taken.
		for (Frame frame : Frame.getFrames())
			if (frame instanceof ObleRa_2 && frame.isDisplayable())
				window = (ObleRa_2)frame;
	}

	@After
	public void stop() {
		// The window is disposed before the streams are restored, so that anything it prints while
		// closing still goes to the captured buffers.
		window.dispose();
		System.setOut(systemOut);
		System.setErr(systemErr);
	}

	@Test
	public void startOpensTheWindowWithTheReaderConnected() {
		assertTrue(window.isVisible());
		assertEquals(15, commandButtons().size());
		assertEquals("", printed());
	}

	@Test
	public void detectAnswersOkOnlyAtAnAddressWithAUnit() throws Exception {
		click("0xDC");
		assertEquals("Return value = 0x0(OK)\n", printed());
		click("0xC9");
		assertEquals("Return value = 0x0(OK)\n", printed());

		type("jTextMuxAddress", "5");
		type("jTextDatAddress", "5");
		click("0xDC");
		click("0xC9");
		assertEquals("", printed());
	}

	@Test
	public void closingReleasesTheReader() throws Exception {
		for (WindowListener listener : window.getWindowListeners())
			listener.windowClosing(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
		click("0xC9");
		assertEquals("Serial port is not open\n", printed());
	}

	@Test
	public void setCapacitiesThenGetAntennaValues() throws Exception {
		setCapacities("5", "7");
		// The log shows the unit received C1 and C2 as 5 and 7.
		assertTrue(deviceLog().contains("stand-in tuner @1: 0xC2 C1=05 C2=07\n"));
		printed();
		click("0xC3");
		// R is 50 + 2 * |0x05 - 0x40| = 168 = 0x00A8, Phi is the byte 0x07 - 0x80 = 0x87, and
		// TU-ST is 0x01 because the values are off resonance.
		assertEquals("Return value = 0x0(OK)\nC1 = 0x05\nC2 = 0x07\nR = 0x00A8\nPhi = 0x87\nTU-ST = 0x01\n",
				printed());
	}

	@Test
	public void startTuningReachesResonanceAndReTuningMovesSixteenSteps() throws Exception {
		click("0xC6");
		click("0xC3");
		assertTrue(printed().contains("C1 = 0x40\nC2 = 0x80\nR = 0x0032\nPhi = 0x00\nTU-ST = 0x00\n"));

		setCapacities("5", "7");
		click("0xC5");
		click("0xC3");
		// Re-tuning moves each value by at most 16 steps toward resonance, so 5 becomes 0x15 and 7
		// becomes 0x17.
		assertTrue(printed().contains("C1 = 0x15\nC2 = 0x17\n"));
	}

	@Test
	public void cpuResetBringsBackTheStoredSettings() throws Exception {
		setCapacities("5", "7");
		click("0xC8");
		setCapacities("9", "11");
		// The CPU reset restores the 5 and 7 stored by 0xC8, not the 9 and 11 that were set
		// afterwards.
		click("0xC1");
		printed();
		click("0xC3");
		assertTrue(printed().contains("C1 = 0x05\nC2 = 0x07\n"));
	}

	@Test
	public void setOutputsAndSetModeHandOnTheirFields() throws Exception {
		check("jCheckBoxDatOut1");
		check("jCheckBoxDatOut3");
		click("0xC4");
		type("jTextDatMode", "2");
		click("0xCB");
		// Outputs 1 and 3 are bits 0 and 2, which gives 05.
		assertEquals("stand-in tuner @1: 0xC4 outputs=05\nstand-in tuner @1: 0xCB mode=02\n", deviceLog());
	}

	@Test
	public void setAddressRefusesZeroAndMovesTheTuner() throws Exception {
		click("0xCA");
		// The new-address field, as the window opens, sends address 0, and the tuner refuses it.
		assertEquals("Return value = 0x11(Parameter range error)\n", printed());

		type("jTextDatNewAddress", "2");
		click("0xCA");
		printed();
		click("0xC9");
		// Once the tuner has moved to address 2, a detect sent to the old address prints nothing.
		assertEquals("", printed());
		type("jTextDatAddress", "2");
		click("0xC9");
		assertEquals("Return value = 0x0(OK)\n", printed());
	}

	@Test
	public void tunerFirmwareVersion() throws Exception {
		click("0xC0");
		assertEquals("Return value = 0x0(OK)\nSW-REV = 01.03\nSW-TYPE = 0x0B\nHW-REV = 0x02\n", printed());
	}

	@Test
	public void emptyCapacitySendsNothing() throws Exception {
		type("jTextDatC1", "");
		try {
			// The NumberFormatException reaches the test because onEventThread rethrows the cause
			// unwrapped.
			click("0xC2");
			fail("an empty C1 is sent");
		} catch (NumberFormatException expected) {
		}
		assertEquals("", deviceLog());
		assertEquals("", printed());
	}

	@Test
	public void selectChannelTakesBothChannelsOnHfAndOneOnUhf() throws Exception {
		type("jTextMuxOutCh1", "3");
		type("jTextMuxOutCh2", "5");
		click("0xDD");
		check("jCheckBoxUmux");
		// The UHF box stays checked from here on, so the out-of-range 9 goes to the UHF
		// multiplexer.
		click("0xDD");
		assertEquals("stand-in HF multiplexer @1: 0xDD OutCh1=03 OutCh2=05\n"
				+ "stand-in UHF multiplexer @1: 0xDD OutCh1=03\n", deviceLog());
		printed();

		type("jTextMuxOutCh1", "9");
		click("0xDD");
		assertEquals("Return value = 0x11(Parameter range error)\n", printed());
		// Channel 9 is above the 8 outputs, so the selection stays at 03.
		assertTrue(deviceLog().endsWith("0xDD OutCh1=03\n"));
	}

	@Test
	public void cpuResetClearsTheSelection() throws Exception {
		type("jTextMuxOutCh1", "3");
		type("jTextMuxOutCh2", "5");
		click("0xDD");
		click("0xDE");
		assertTrue(deviceLog().endsWith("stand-in HF multiplexer @1: 0xDE OutCh1=00 OutCh2=00\n"));
	}

	@Test
	public void hfAndUhfFirmwareVersionsDiffer() throws Exception {
		click("0xDF");
		String hf = printed();
		check("jCheckBoxUmux");
		click("0xDF");
		String uhf = printed();
		assertTrue(hf.contains("SW-TYPE = 0x"));
		assertTrue(uhf.contains("SW-TYPE = 0x"));
		// The versions differ in SW-TYPE, which is each multiplexer's unit type.
		assertNotEquals(hf, uhf);
	}

	@Test
	public void detectWithTheUhfBoxReachesTheUhfMultiplexer() throws Exception {
		check("jCheckBoxUmux");
		click("0xDC");
		assertEquals("stand-in UHF multiplexer @1: 0xDC\n", deviceLog());
		assertEquals("Return value = 0x0(OK)\n", printed());
	}

	/** Returns what was printed to standard output since the last call. */
	private String printed() {
		String text = out.toString();
		// Resetting the buffer means the next call sees only new text, so a bare call discards
		// output the test does not check.
		out.reset();
		return text;
	}

	/** Returns what the stand-in units printed to standard error since the last call. */
	private String deviceLog() {
		String text = err.toString();
		err.reset();
		return text;
	}

	/** The window's command buttons, whose texts start with their command byte, such as "[0xC2]". */
	private List<JButton> commandButtons() {
		List<JButton> buttons = new ArrayList<>();
		for (Component component : window.getContentPane().getComponents())
			if (component instanceof JButton && ((JButton)component).getText().startsWith("[0x"))
				buttons.add((JButton)component);
		return buttons;
	}

	private void click(String command) throws Exception {
		for (JButton button : commandButtons())
			if (button.getText().startsWith("[" + command + "]"))
				onEventThread(button::doClick);
	}

	private void setCapacities(String c1, String c2) throws Exception {
		type("jTextDatC1", c1);
		type("jTextDatC2", c2);
		click("0xC2");
	}

	private void type(String field, String text) throws Exception {
		JTextField textField = (JTextField)component(field);
		onEventThread(() -> textField.setText(text));
	}

	private void check(String box) throws Exception {
		AbstractButton checkBox = (AbstractButton)component(box);
		onEventThread(() -> checkBox.setSelected(true));
	}

	private Object component(String name) throws Exception {
		// The name must match a declared field of ObleRa_2 exactly, otherwise NoSuchFieldException
		// is thrown.
		Field field = ObleRa_2.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(window);
	}

	/** Runs the action on the event thread and throws what it throws. */
	private static void onEventThread(Runnable action) throws Exception {
		try {
			SwingUtilities.invokeAndWait(action);
		} catch (InvocationTargetException e) {
			// invokeAndWait wraps whatever the action throws, so unwrapping it lets tests catch
			// the exception itself.
			throw (Exception)e.getCause();
		}
	}
}
