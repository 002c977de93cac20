/*
 * Builds a fixed-layout Swing window that sends single command bytes to three function units
 * reached through one serial reader: a multiplexer, a UHF multiplexer and an antenna tuner. Each
 * button handler first writes values from the text fields or check boxes into the chosen unit's
 * data, then calls communication, which adds both bus addresses, sends the command byte and prints
 * the return code. Handlers that read back values then fetch them from the same unit by ID string
 * and print them to standard output. The reader and unit fields are created in initialize after
 * the widgets, the UHF check box picks which multiplexer unit the left-hand buttons use, and
 * closing the window destroys every object that was created.
 */
package ObleRa;

import de.feig.FePortDriverException;
import de.feig.FeReaderDriverException;
import de.feig.FedmException;
import de.feig.FedmIscFunctionUnit;
import de.feig.FedmIscReader;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Window whose widgets are built lazily by getters on first call; getJContentPane calls each
 * getter once, so every widget field is non-null once the constructor returns. Handlers then read
 * those fields directly, together with the reader and unit fields set in initialize.
 */
public class ObleRa_2 extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until getJContentPane builds the panel and all widgets; later calls return the
	 * same panel.
	 */
	private JPanel jContentPane = null;
	private JButton jButtonMuxHeader = null;
	private JButton jButtonDatHeader = null;
	private JLabel jLabelMuxAddress = null;
	private JTextField jTextMuxAddress = null;
	private JButton btn_0xDC_MuxDetect = null;
	private JButton btn_0xDD_MuxSelectChannel = null;
	private JButton btn_0xDE_MuxCpuReset = null;
	private JButton btn_0xDF_MuxGetFirmwareVersion = null;
	private JLabel jLabelMuxOutCh1 = null;	
	private JLabel jLabelMuxOutCh2 = null;
	private JTextField jTextMuxOutCh1 = null;
	private JTextField jTextMuxOutCh2 = null;	
	private JLabel jLabelDatAddress = null;
	private JTextField jTextDatAddress = null;
	private JButton btn_0xC0_DatGetFirmwareVersion = null;
	private JButton btn_0xC1_DatCpuReset = null;
	private JButton btn_0xC2_DatSetCapacities = null;
	private JButton btn_0xC3_DatGetAntennaValues = null;
	private JButton btn_0xC4_DatSetOutputs = null;
	private JLabel jLabelDatC1 = null;
	private JTextField jTextDatC1 = null;
	private JLabel jLabelDatC2 = null;
	private JTextField jTextDatC2 = null;
	private JCheckBox jCheckBoxDatOut1 = null;
	private JCheckBox jCheckBoxDatOut2 = null;
	private JCheckBox jCheckBoxDatOut3 = null;
	private JCheckBox jCheckBoxUmux = null;
	private JButton btn_0xC5_DatReTuning = null;
	private JButton btn_0xC6_DatStartTuning = null;
	private JButton btn_0xC8_DatStoreSettings = null;
	private JButton btn_0xC9_DatDetect = null;
	private JButton btn_0xCA_DatSetAddress = null;
	private JButton btn_0xCB_DatSetMode = null;
	private JLabel jLabelDatNewAddress = null;
	private JTextField jTextDatNewAddress = null;
	private JLabel jLabelDatMode = null;
	private JTextField jTextDatMode = null;
	
	/**
	 * Shared by all three units and destroyed first in exitForm; communication also uses it to
	 * turn a return code into status text.
	 */
	private FedmIscReader reader;
	/**
	 * Units are chosen per click: mux or umux by the UHF check box for the left-hand buttons, dat
	 * for every tuner button.
	 */
	private FedmIscFunctionUnit mux;
	private FedmIscFunctionUnit umux;
	private FedmIscFunctionUnit dat;

	/**
	 * Disabled button used only as a grey section heading over the multiplexer column; it has no
	 * listener.
	 */
	private JButton getJButtonMuxHeader() {
		if (jButtonMuxHeader == null) {
			jButtonMuxHeader = new JButton();
			jButtonMuxHeader.setBounds(new Rectangle(10, 10, 331, 26));
			jButtonMuxHeader.setHorizontalAlignment(SwingConstants.LEFT);
			jButtonMuxHeader.setVerticalTextPosition(SwingConstants.TOP);
			jButtonMuxHeader.setText("Multiplexer");
			jButtonMuxHeader.setVerticalAlignment(SwingConstants.TOP);
			jButtonMuxHeader.setPreferredSize(new Dimension(97, 26));
			jButtonMuxHeader.setEnabled(false);
		}
		return jButtonMuxHeader;
	}

	/**
	 * Heading for the tuner column, placed at x 350 so it spans the two right-hand button columns
	 * and their fields.
	 */
	private JButton getJButtonDatHeader() {
		if (jButtonDatHeader == null) {
			jButtonDatHeader = new JButton();
			jButtonDatHeader.setBounds(new Rectangle(350, 10, 631, 26));
			jButtonDatHeader.setHorizontalAlignment(SwingConstants.LEFT);
			jButtonDatHeader.setVerticalTextPosition(SwingConstants.TOP);
			jButtonDatHeader.setText("Dynamic Antenna Tuner");
			jButtonDatHeader.setVerticalAlignment(SwingConstants.TOP);
			jButtonDatHeader.setEnabled(false);
		}
		return jButtonDatHeader;
	}

	/**
	 * Defaults to "1"; communication parses it for every command, including the tuner commands, so
	 * it must hold decimal digits even when only the tuner is used.
	 */
	private JTextField getJTextMuxAddress() {
		if (jTextMuxAddress == null) {
			jTextMuxAddress = new JTextField();
			jTextMuxAddress.setBounds(new Rectangle(110, 60, 31, 21));
			jTextMuxAddress.setText("1");
		}
		return jTextMuxAddress;
	}
	
	/**
	 * Sends 0xDC to whichever multiplexer unit the UHF check box picks; the check box is read at
	 * click time, not when the button is built.
	 */
	private JButton getBtn_0xDC_MuxDetect() {
		if (btn_0xDC_MuxDetect == null) {
			btn_0xDC_MuxDetect = new JButton();
			btn_0xDC_MuxDetect.setBounds(new Rectangle(20, 90, 211, 31));
			btn_0xDC_MuxDetect.setHorizontalAlignment(SwingConstants.LEFT);
			btn_0xDC_MuxDetect.setText("[0xDC] Detect");
			btn_0xDC_MuxDetect.setActionCommand("DetectMux");
			btn_0xDC_MuxDetect.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The branches differ only in the target unit, so the same ID string and
					// OutCh1 value go to umux or mux.
					if (jCheckBoxUmux.isSelected())
					{
						// Integer.parseInt throws NumberFormatException on empty or non-numeric
						// text, and that exception leaves the listener before anything is sent.
						umux.setData(" 03 10 02 00 01 00 00 ", Integer.parseInt(jTextMuxOutCh1.getText()));
						communication(umux, (byte)0xdc);
					}
					else
					{
						mux.setData(" 03 10 02 00 01 00 00 ", Integer.parseInt(jTextMuxOutCh1.getText()));
						communication(mux, (byte)0xdc);
					}
				}
			});
		}
		return btn_0xDC_MuxDetect;
	}
	
	/**
	 * Sends 0xDD with the output channel values written first, so the unit carries them when
	 * communication sends the command.
	 */
	private JButton getBtn_0xDD_MuxSelectChannel() {
		if (btn_0xDD_MuxSelectChannel == null) {
			btn_0xDD_MuxSelectChannel = new JButton();
			btn_0xDD_MuxSelectChannel.setBounds(new Rectangle(20, 140, 211, 31));
			btn_0xDD_MuxSelectChannel.setText("[0xDD] Select Channel");
			btn_0xDD_MuxSelectChannel.setActionCommand("SelectChannel");
			btn_0xDD_MuxSelectChannel.setHorizontalAlignment(SwingConstants.LEFT);
			btn_0xDD_MuxSelectChannel.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					if (jCheckBoxUmux.isSelected())
					{
						// Only OutCh1 is written for the UHF unit; OutCh2 is ignored in this
						// branch.
						umux.setData(" 03 10 02 00 01 00 00 ", Integer.parseInt(jTextMuxOutCh1.getText()));
						communication(umux, (byte)0xdd);
					}
					else
					{
						// The two IDs differ in one field, one per output channel: OutCh1 and
						// OutCh2 from the two text fields.
						mux.setData(" 03 10 02 00 01 00 00 ", Integer.parseInt(jTextMuxOutCh1.getText()));
						mux.setData(" 03 10 02 01 01 00 00 ", Integer.parseInt(jTextMuxOutCh2.getText()));
						communication(mux, (byte)0xdd);
					}
				}
			});
		}
		return btn_0xDD_MuxSelectChannel;
	}
	
	/**
	 * Sends 0xDE; apart from the command byte it prepares data exactly as Detect does.
	 */
	private JButton getBtn_0xDE_MuxCpuReset() {
		if (btn_0xDE_MuxCpuReset == null) {
			btn_0xDE_MuxCpuReset = new JButton();
			btn_0xDE_MuxCpuReset.setBounds(new Rectangle(20, 190, 211, 31));
			btn_0xDE_MuxCpuReset.setText("[0xDE] CPU-Reset");
			btn_0xDE_MuxCpuReset.setActionCommand("MuxCPUReset");
			btn_0xDE_MuxCpuReset.setHorizontalAlignment(SwingConstants.LEFT);
			btn_0xDE_MuxCpuReset.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					if (jCheckBoxUmux.isSelected())
					{
						umux.setData(" 03 10 02 00 01 00 00 ", Integer.parseInt(jTextMuxOutCh1.getText()));
						communication(umux, (byte)0xde);
					}
					else
					{
						mux.setData(" 03 10 02 00 01 00 00 ", Integer.parseInt(jTextMuxOutCh1.getText()));
						communication(mux, (byte)0xde);
					}
				}
			});
		}
		return btn_0xDE_MuxCpuReset;
	}
	
	/**
	 * Sends 0xDF and, if the send gives no negative code, reads four values back from the same
	 * unit and prints them.
	 */
	private JButton getBtn_0xDF_MuxGetFirmwareVersion() {
		if (btn_0xDF_MuxGetFirmwareVersion == null) {
			btn_0xDF_MuxGetFirmwareVersion = new JButton();
			btn_0xDF_MuxGetFirmwareVersion.setBounds(new Rectangle(20, 240, 211, 31));
			btn_0xDF_MuxGetFirmwareVersion.setVerticalTextPosition(SwingConstants.CENTER);
			btn_0xDF_MuxGetFirmwareVersion.setText("[0xDF] Get Firmware Version");
			btn_0xDF_MuxGetFirmwareVersion.setVerticalAlignment(SwingConstants.CENTER);
			btn_0xDF_MuxGetFirmwareVersion.setHorizontalTextPosition(SwingConstants.LEFT);
			btn_0xDF_MuxGetFirmwareVersion.setActionCommand("MuxGetFirmwareVersion");
			btn_0xDF_MuxGetFirmwareVersion.setHorizontalAlignment(SwingConstants.LEFT);
			btn_0xDF_MuxGetFirmwareVersion.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Holds the result of communication: -1 for a caught exception, another
					// negative value from sendProtocol, or a zero or positive status.
					int back = 0;
					
					if (jCheckBoxUmux.isSelected())
					{
						umux.setData(" 03 10 02 00 01 00 00 ", Integer.parseInt(jTextMuxOutCh1.getText()));
						back = communication(umux, (byte)0xdf);
					}
					else
					{
						mux.setData(" 03 10 02 00 01 00 00 ", Integer.parseInt(jTextMuxOutCh1.getText()));
						back = communication(mux, (byte)0xdf);
					}
					
					// Only negative codes stop here; a positive reader status still goes on to
					// read and print the version values.
					if (back < 0)
						return;
					
					String sSwRevMain = "";
					String sSwRevSub = "";
					String sSwType = "";
					String sHwRev = "";
					// Reads back from the same unit that received the command, because the check
					// box is tested again with the same state on the same click.
					if (jCheckBoxUmux.isSelected())
					{
						// These four IDs are the same in both branches, so the message is built
						// the same way for either unit.
						sSwRevMain = umux.getStringData(" 03 10 01 00 01 00 00 ");
						sSwRevSub = umux.getStringData(" 03 10 01 01 01 00 00 ");	
						sSwType = umux.getStringData(" 03 10 01 02 01 00 00 ");
						sHwRev = umux.getStringData(" 03 10 01 03 01 00 00 ");
					}
					else
					{
						sSwRevMain = mux.getStringData(" 03 10 01 00 01 00 00 ");
						sSwRevSub = mux.getStringData(" 03 10 01 01 01 00 00 ");	
						sSwType = mux.getStringData(" 03 10 01 02 01 00 00 ");
						sHwRev = mux.getStringData(" 03 10 01 03 01 00 00 ");
					}
					// Plain concatenation of the returned strings, so main "01" and sub "05" give
					// "SW-REV = 01.05"; the "0x" prefixes on the next lines are added text, not a
					// conversion.
					String msg = "SW-REV = " + sSwRevMain + "." + sSwRevSub +"\n";
					msg += "SW-TYPE = 0x" + sSwType + "\n";
					msg += "HW-REV = 0x" + sHwRev;
					
					System.out.println(msg);
					return;					
				}
			});
		}
		return btn_0xDF_MuxGetFirmwareVersion;
	}

	/**
	 * Defaults to "1" and is parsed by all four multiplexer handlers, not only by Select Channel.
	 */
	private JTextField getJTextMuxOutCh1() {
		if (jTextMuxOutCh1 == null) {
			jTextMuxOutCh1 = new JTextField();
			jTextMuxOutCh1.setBounds(new Rectangle(290, 130, 21, 21));
			jTextMuxOutCh1.setText("1");
			jTextMuxOutCh1.setToolTipText("");
		}
		return jTextMuxOutCh1;
	}
	
	/**
	 * Defaults to "0"; only the non-UHF Select Channel branch reads it.
	 */
	private JTextField getJTextMuxOutCh2() {
		if (jTextMuxOutCh2 == null) {
			jTextMuxOutCh2 = new JTextField();
			jTextMuxOutCh2.setBounds(new Rectangle(290, 160, 22, 21));
			jTextMuxOutCh2.setText("0");
		}
		return jTextMuxOutCh2;
	}
	
	/**
	 * Defaults to "1"; communication sends it as the tuner address with every command, including
	 * multiplexer commands.
	 */
	private JTextField getJTextDatAddress() {
		if (jTextDatAddress == null) {
			jTextDatAddress = new JTextField();
			jTextDatAddress.setBounds(new Rectangle(460, 60, 30, 21));
			jTextDatAddress.setText("1");
		}
		return jTextDatAddress;
	}
	
	/**
	 * Sends 0xC0 to the tuner and prints the four version values read back, as the multiplexer
	 * version button does.
	 */
	private JButton getBtn_0xC0_DatGetFirmwareVersion() {
		if (btn_0xC0_DatGetFirmwareVersion == null) {
			btn_0xC0_DatGetFirmwareVersion = new JButton();
			btn_0xC0_DatGetFirmwareVersion.setBounds(new Rectangle(360, 90, 211, 31));
			btn_0xC0_DatGetFirmwareVersion.setVerticalTextPosition(SwingConstants.CENTER);
			btn_0xC0_DatGetFirmwareVersion.setText("[0xC0] Get Firmware Version");
			btn_0xC0_DatGetFirmwareVersion.setVerticalAlignment(SwingConstants.CENTER);
			btn_0xC0_DatGetFirmwareVersion.setHorizontalTextPosition(SwingConstants.LEFT);
			btn_0xC0_DatGetFirmwareVersion.setActionCommand("DatGetFirmwareVersion");
			btn_0xC0_DatGetFirmwareVersion.setHorizontalAlignment(SwingConstants.LEFT);
			btn_0xC0_DatGetFirmwareVersion.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {					
					// No data is written before this call; communication itself sets the two
					// address values.
					int back = communication(dat, (byte)0xC0);
					
					if (back < 0)
						return;
					
					String sSwRevMain = dat.getStringData(" 03 10 01 00 01 00 00 ");
					String sSwRevSub = dat.getStringData(" 03 10 01 01 01 00 00 ");
					String sSwType = dat.getStringData(" 03 10 01 02 01 00 00 ");
					String sHwRev = dat.getStringData(" 03 10 01 03 01 00 00 ");					
					
					String msg = "SW-REV = " + sSwRevMain + "." + sSwRevSub +"\n";
					msg += "SW-TYPE = 0x" + sSwType + "\n";
					msg += "HW-REV = 0x" + sHwRev;
					
					System.out.println(msg);
					return;					
				}
			});
		}
		return btn_0xC0_DatGetFirmwareVersion;
	}
	
	private JButton getBtn_0xC1_DatCpuReset() {
		if (btn_0xC1_DatCpuReset == null) {
			btn_0xC1_DatCpuReset = new JButton();
			btn_0xC1_DatCpuReset.setBounds(new Rectangle(360, 140, 211, 31));
			btn_0xC1_DatCpuReset.setText("[0xC1] CPU-Reset");
			btn_0xC1_DatCpuReset.setActionCommand("DatCPUReset");
			btn_0xC1_DatCpuReset.setHorizontalAlignment(SwingConstants.LEFT);
			btn_0xC1_DatCpuReset.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The return code is printed inside communication and not checked here.
					communication(dat, (byte)0xc1);
				}
			});
		}
		return btn_0xC1_DatCpuReset;
	}
	
	/**
	 * Writes C1 and C2 from the text fields as decimal integers, then sends 0xC2.
	 */
	private JButton getBtn_0xC2_DatSetCapacities() {
		if (btn_0xC2_DatSetCapacities == null) {
			btn_0xC2_DatSetCapacities = new JButton();
			btn_0xC2_DatSetCapacities.setBounds(new Rectangle(360, 190, 211, 31));
			btn_0xC2_DatSetCapacities.setText("[0xC2] Set Capacities");
			btn_0xC2_DatSetCapacities.setActionCommand("SetCapacities");
			btn_0xC2_DatSetCapacities.setHorizontalAlignment(SwingConstants.LEFT);
			btn_0xC2_DatSetCapacities.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// These two IDs are the same strings that Get Antenna Values reads back for C1
					// and C2, so a set followed by a read shows whether the values arrived.
					dat.setData(" 03 10 03 00 01 00 00 ", Integer.parseInt(jTextDatC1.getText()));
					dat.setData(" 03 10 03 01 01 00 00 ", Integer.parseInt(jTextDatC2.getText()));
					communication(dat, (byte)0xc2);
				}
			});
		}
		return btn_0xC2_DatSetCapacities;
	}
	
	private JButton getBtn_0xC3_DatGetAntennaValues() {
		if (btn_0xC3_DatGetAntennaValues == null) {
			btn_0xC3_DatGetAntennaValues = new JButton();
			btn_0xC3_DatGetAntennaValues.setBounds(new Rectangle(360, 240, 211, 31));
			btn_0xC3_DatGetAntennaValues.setText("[0xC3] Get Antenna Values");
			btn_0xC3_DatGetAntennaValues.setActionCommand("GetAntennaValues");
			btn_0xC3_DatGetAntennaValues.setHorizontalAlignment(SwingConstants.LEFT);
			btn_0xC3_DatGetAntennaValues.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Reads five values only when the send returns zero or a positive status;
					// negative codes stop the handler.
					int back = communication(dat, (byte)0xc3);
					
					if (back < 0)
						return;
					
					String sC1 = dat.getStringData(" 03 10 03 00 01 00 00 ");
					String sC2 = dat.getStringData(" 03 10 03 01 01 00 00 ");
					// The R value uses its own ID string, unlike the other four reads, which
					// follow one pattern.
					String sR = dat.getStringData(" 03 10 03 02 02 00 00 ");
					String sPhi = dat.getStringData(" 03 10 03 04 01 00 00 ");
					String sTuSt = dat.getStringData(" 03 10 03 05 01 00 00 ");					
					
					// Each value is printed as returned with "0x" put in front; no number
					// conversion is done here.
					String msg = "C1 = 0x" + sC1 + "\n";
					msg += "C2 = 0x" + sC2 + "\n";
					msg += "R = 0x" + sR + "\n";
					msg += "Phi = 0x" + sPhi + "\n";
					msg += "TU-ST = 0x" + sTuSt;
					
					System.out.println(msg);
					
					return;	
				}
			});
		}
		return btn_0xC3_DatGetAntennaValues;
	}
	
	/**
	 * Packs the three output check boxes into one integer, one bit each, and sends it with 0xC4.
	 */
	private JButton getBtn_0xC4_DatSetOutputs() {
		if (btn_0xC4_DatSetOutputs == null) {
			btn_0xC4_DatSetOutputs = new JButton();
			btn_0xC4_DatSetOutputs.setBounds(new Rectangle(360, 290, 211, 31));
			btn_0xC4_DatSetOutputs.setText("[0xC4] Set Outputs");
			btn_0xC4_DatSetOutputs.setActionCommand("SetOutputs");
			btn_0xC4_DatSetOutputs.setHorizontalAlignment(SwingConstants.LEFT);
			btn_0xC4_DatSetOutputs.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Starts at 0, so with no box selected all three bits are sent clear.
					int out = 0;
					
					// Bit 0 for Out1, bit 1 for Out2, bit 2 for Out3: with Out1 and Out3 selected,
					// 0x01 | 0x04 gives 5.
					if (jCheckBoxDatOut1.isSelected()) out |= 0x01;
					if (jCheckBoxDatOut2.isSelected()) out |= 0x02;
					if (jCheckBoxDatOut3.isSelected()) out |= 0x04;
					
					dat.setData(" 03 10 04 00 01 00 00 ", out);
					communication(dat, (byte)0xc4);
				}
			});
		}
		return btn_0xC4_DatSetOutputs;
	}
	
	/**
	 * Defaults to "0" so a first Set Capacities click parses cleanly; the field is only 20 pixels
	 * wide, so longer numbers scroll out of view.
	 */
	private JTextField getJTextDatC1() {
		if (jTextDatC1 == null) {
			jTextDatC1 = new JTextField();
			jTextDatC1.setBounds(new Rectangle(600, 180, 20, 21));
			jTextDatC1.setText("0");
		}
		return jTextDatC1;
	}

	private JTextField getJTextDatC2() {
		if (jTextDatC2 == null) {
			jTextDatC2 = new JTextField();
			jTextDatC2.setBounds(new Rectangle(600, 210, 21, 21));
			jTextDatC2.setText("0");
		}
		return jTextDatC2;
	}

	/**
	 * Out1 to Out3 are stacked 20 pixels apart beside the Set Outputs button and are read only by
	 * its listener.
	 */
	private JCheckBox getJCheckBoxDatOut1() {
		if (jCheckBoxDatOut1 == null) {
			jCheckBoxDatOut1 = new JCheckBox();
			jCheckBoxDatOut1.setBounds(new Rectangle(580, 280, 52, 24));
			jCheckBoxDatOut1.setText("Out1");			
		}
		return jCheckBoxDatOut1;
	}

	private JCheckBox getJCheckBoxDatOut2() {
		if (jCheckBoxDatOut2 == null) {
			jCheckBoxDatOut2 = new JCheckBox();
			jCheckBoxDatOut2.setBounds(new Rectangle(580, 300, 52, 24));
			jCheckBoxDatOut2.setText("Out2");			
		}
		return jCheckBoxDatOut2;
	}
	
	private JCheckBox getJCheckBoxDatOut3() {
		if (jCheckBoxDatOut3 == null) {
			jCheckBoxDatOut3 = new JCheckBox();
			jCheckBoxDatOut3.setBounds(new Rectangle(580, 320, 52, 24));
			jCheckBoxDatOut3.setText("Out3");			
		}
		return jCheckBoxDatOut3;
	}
	
	/**
	 * When selected, all four multiplexer buttons target umux instead of mux; the tuner buttons
	 * ignore it.
	 */
	private JCheckBox getJCheckBoxUmux() {
		if (jCheckBoxUmux == null) {
			jCheckBoxUmux = new JCheckBox();
			jCheckBoxUmux.setBounds(new Rectangle(160, 58, 52, 24));
			jCheckBoxUmux.setText("UHF");			
		}
		return jCheckBoxUmux;
	}
	
	/**
	 * Sends 0xC5 with only the two address values that communication writes.
	 */
	private JButton getBtn_0xC5_DatReTuning() {
		if (btn_0xC5_DatReTuning == null) {
			btn_0xC5_DatReTuning = new JButton();
			btn_0xC5_DatReTuning.setBounds(new Rectangle(660, 90, 211, 31));
			btn_0xC5_DatReTuning.setText("[0xC5] Re-Tuning");
			btn_0xC5_DatReTuning.setActionCommand("ReTuning");
			btn_0xC5_DatReTuning.setHorizontalAlignment(SwingConstants.LEFT);
			btn_0xC5_DatReTuning.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					communication(dat, (byte)0xc5);
				}
			});
		}
		return btn_0xC5_DatReTuning;
	}

	/**
	 * Sends 0xC6 with no data of its own.
	 */
	private JButton getBtn_0xC6_DatStartTuning() {
		if (btn_0xC6_DatStartTuning == null) {
			btn_0xC6_DatStartTuning = new JButton();
			btn_0xC6_DatStartTuning.setBounds(new Rectangle(660, 140, 211, 31));
			btn_0xC6_DatStartTuning.setText("[0xC6] Start Tuning");
			btn_0xC6_DatStartTuning.setActionCommand("StartTuning");
			btn_0xC6_DatStartTuning.setHorizontalAlignment(SwingConstants.LEFT);
			btn_0xC6_DatStartTuning.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					communication(dat, (byte)0xc6);					
				}
			});
		}
		return btn_0xC6_DatStartTuning;
	}
	
	/**
	 * Sends 0xC8 with no data of its own.
	 */
	private JButton getBtn_0xC8_DatStoreSettings() {
		if (btn_0xC8_DatStoreSettings == null) {
			btn_0xC8_DatStoreSettings = new JButton();
			btn_0xC8_DatStoreSettings.setBounds(new Rectangle(660, 190, 211, 31));
			btn_0xC8_DatStoreSettings.setText("[0xC8] Store Settings");
			btn_0xC8_DatStoreSettings.setActionCommand("StoreSettings");
			btn_0xC8_DatStoreSettings.setHorizontalAlignment(SwingConstants.LEFT);
			btn_0xC8_DatStoreSettings.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					communication(dat, (byte)0xc8);					
				}
			});
		}
		return btn_0xC8_DatStoreSettings;
	}
	
	/**
	 * Sends 0xC9 to the tuner; the multiplexer has its own detect button using 0xDC.
	 */
	private JButton getBtn_0xC9_DatDetect() {
		if (btn_0xC9_DatDetect == null) {
			btn_0xC9_DatDetect = new JButton();
			btn_0xC9_DatDetect.setBounds(new Rectangle(660, 240, 211, 31));
			btn_0xC9_DatDetect.setText("[0xC9] Detect");
			btn_0xC9_DatDetect.setActionCommand("DetectDat");
			btn_0xC9_DatDetect.setHorizontalAlignment(SwingConstants.LEFT);
			btn_0xC9_DatDetect.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					communication(dat, (byte)0xc9);					
				}
			});
		}
		return btn_0xC9_DatDetect;
	}
	
	/**
	 * Writes the new address from the "New Adr" field, then sends 0xCA; communication still sends
	 * the current address from the tuner address field.
	 */
	private JButton getBtn_0xCA_DatSetAddress() {
		if (btn_0xCA_DatSetAddress == null) {
			btn_0xCA_DatSetAddress = new JButton();
			btn_0xCA_DatSetAddress.setBounds(new Rectangle(660, 290, 211, 31));
			btn_0xCA_DatSetAddress.setText("[0xCA] Set Address");
			btn_0xCA_DatSetAddress.setActionCommand("SetAddress");
			btn_0xCA_DatSetAddress.setHorizontalAlignment(SwingConstants.LEFT);
			btn_0xCA_DatSetAddress.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Non-numeric text in the new-address field throws before the command is sent.
					dat.setData(" 03 10 04 01 01 00 00 ", Integer.parseInt(jTextDatNewAddress.getText()));
					communication(dat, (byte)0xca);					
				}
			});
		}
		return btn_0xCA_DatSetAddress;
	}
	
	/**
	 * Writes the mode from the Mode field, then sends 0xCB; this button has no action command set.
	 */
	private JButton getBtn_0xCB_DatSetMode() {
		if (btn_0xCB_DatSetMode == null) {
			btn_0xCB_DatSetMode = new JButton();
			btn_0xCB_DatSetMode.setBounds(new Rectangle(660, 340, 211, 31));
			btn_0xCB_DatSetMode.setText("[0xCB] Set Mode");
			btn_0xCB_DatSetMode.setHorizontalAlignment(SwingConstants.LEFT);
			btn_0xCB_DatSetMode.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					dat.setData(" 03 10 04 02 01 00 00 ", Integer.parseInt(jTextDatMode.getText()));
					communication(dat, (byte)0xcb);					
				}
			});
		}
		return btn_0xCB_DatSetMode;
	}
	
	/**
	 * Defaults to "0"; read only by the Set Address handler.
	 */
	private JTextField getJTextDatNewAddress() {
		if (jTextDatNewAddress == null) {
			jTextDatNewAddress = new JTextField();
			jTextDatNewAddress.setBounds(new Rectangle(940, 290, 21, 21));
			jTextDatNewAddress.setText("0");
		}
		return jTextDatNewAddress;
	}

	/**
	 * Defaults to "0"; read only by the Set Mode handler.
	 */
	private JTextField getJTextDatMode() {
		if (jTextDatMode == null) {
			jTextDatMode = new JTextField();
			jTextDatMode.setBounds(new Rectangle(940, 340, 21, 21));
			jTextDatMode.setText("0");
		}
		return jTextDatMode;
	}
	
	/**
	 * The constructor already makes the frame visible and tries to open the port, so the second
	 * setVisible only keeps it shown.
	 */
	public static void main(String[] args) {
		new ObleRa_2().setVisible(true);
	}

	public ObleRa_2() {
		super();
		initialize();
	}

	/**
	 * Builds the widgets before the units and reader exist; that order is safe because handlers
	 * run only on later clicks, by which time both try blocks have finished.
	 */
	private void initialize() {
		this.setContentPane(getJContentPane());
		this.setTitle("ObleRa for HF and UHF Function Units  -  FEIG ELECTRONIC GmbH");
		this.setResizable(false);
		this.setBackground(SystemColor.control);
		// The window size matches the absolute bounds given to the widgets, and resizing is off
		// because the null layout does not reflow.
		this.setBounds(new Rectangle(0, 0, 995, 415));
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The window becomes visible before the reader is created, so it appears even if the
		// connection fails later.
		this.setVisible(true);
		// Window listeners are notified before EXIT_ON_CLOSE ends the program, so exitForm runs
		// and can release the reader and units.
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent evt) {
				exitForm(evt);
			}
		});
		
		// All three function units share the one reader, and the second constructor argument is
		// the only difference between them. Any exception here is printed, leaves the later
		// fields null and the reader unopened.
		try {
			reader = new FedmIscReader();			
			mux = new FedmIscFunctionUnit(reader, 10);
			umux = new FedmIscFunctionUnit(reader, 12);
			dat = new FedmIscFunctionUnit(reader, 11);
		}
		catch (FedmException ex) { System.out.println(ex.getMessage()); return; }
		catch (Exception ex) {System.out.println(ex.getMessage()); return; }
		
		// Runs only if all four objects were created, because the earlier catch blocks return.
		try{
			// Connects first, then sets bus address and port parameters on the connected reader,
			// then reads the reader info.
			reader.connectCOMM(1, false);
			reader.setBusAddress((byte)0xff);
			reader.setPortPara("Baud", "38400");
			reader.setPortPara("Frame", "8E1");
			// Any failure in this block is only printed; the unit fields stay assigned, so the
			// buttons stay active and later sends go through communication's own error handling.
			reader.readReaderInfo();
		}
		catch (FedmException ex) { System.out.println(ex.getMessage()); }
		catch (FePortDriverException ex) { System.out.println(ex.getMessage()); }
		catch (FeReaderDriverException ex) { System.out.println(ex.getMessage()); }
	}
	
	/**
	 * Each field is null-checked because the earlier try block can stop after creating only some
	 * of them; the reader is destroyed before its units.
	 */
	private void exitForm(java.awt.event.WindowEvent evt) {
		if (reader != null)
			reader.destroy();
		if (mux != null)
			mux.destroy();
		if (umux != null)
			umux.destroy();
		if (dat != null)
			dat.destroy();
	}
	
	/**
	 * Shared send path for every button: it writes the multiplexer and tuner addresses into the
	 * given unit, sends the command byte, and returns -1 on a caught driver exception, a negative
	 * code unchanged, or a zero or positive status after printing it.
	 */
	private int communication(FedmIscFunctionUnit fu, byte cmdByte) {
		
		int back = 0;   //!<any return code > 0 indicates an error or status from the reader
		String msg = "";
	
		// Both address fields are parsed before any data is written, so non-numeric text throws
		// NumberFormatException out of the handler and nothing is sent.
		int datAdr = Integer.parseInt(jTextDatAddress.getText());
		
	  	// Set data for ControlCmd...
		fu.setData(" 03 10 00 00 01 00 00 ", Integer.parseInt(jTextMuxAddress.getText()));
		// Both addresses are written on every call whatever the unit, so a multiplexer command
		// also carries the tuner address and the reverse; they use IDs other than the handlers'
		// payload, so neither overwrites the other.
		fu.setData(" 03 10 00 01 01 00 00 ", datAdr);
		
		// Send control command to the FU
		try {
			// Each driver exception is printed and collapsed to -1, so callers can't tell the
			// three kinds apart.
			back = fu.sendProtocol(cmdByte);
		} catch (FedmException e) {
			System.out.println(e.getMessage());
			return -1;
		} catch (FePortDriverException e) {
			System.out.println(e.getMessage());
			return -1;
		} catch (FeReaderDriverException e) {
			System.out.println(e.getMessage());
			return -1;
		}
		
		// Negative codes from sendProtocol come back unchanged and without status text, and
		// callers treat them like the -1 for exceptions.
		if (back < 0)
			return back;
		
		// Output value of FeRetCode...
		msg = "Return value = 0x" + Integer.toHexString(back);
		msg += "(" + reader.getStatusText(back) + ")";
						
		System.out.println(msg);	
		
		return back;
	}
	
	/**
	 * Creates the labels directly and every other widget through its getter, adding each to a
	 * panel with a null layout; after the first call every widget field used by the listeners is
	 * set.
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jLabelMuxOutCh2 = new JLabel();
			jLabelMuxOutCh2.setBounds(new Rectangle(240, 160, 51, 21));
			jLabelMuxOutCh2.setText("OutCh2");
			jLabelMuxOutCh1 = new JLabel();
			jLabelMuxOutCh1.setBounds(new Rectangle(240, 130, 51, 21));
			jLabelMuxOutCh1.setText("OutCh1");
			jLabelMuxAddress = new JLabel();
			jLabelMuxAddress.setBounds(new Rectangle(20, 60, 61, 21));
			jLabelMuxAddress.setText("Address");
			jLabelDatC2 = new JLabel();
			jLabelDatC2.setBounds(new Rectangle(580, 210, 21, 20));
			jLabelDatC2.setText("C2");
			jLabelDatC1 = new JLabel();
			jLabelDatC1.setBounds(new Rectangle(580, 180, 20, 21));
			jLabelDatC1.setText("C1");
			jLabelDatMode = new JLabel();
			jLabelDatMode.setBounds(new Rectangle(880, 340, 61, 21));
			jLabelDatMode.setText("Mode");
			jLabelDatNewAddress = new JLabel();
			jLabelDatNewAddress.setBounds(new Rectangle(880, 290, 61, 21));
			jLabelDatNewAddress.setText("New Adr");
			jLabelDatAddress = new JLabel();
			jLabelDatAddress.setBounds(new Rectangle(360, 60, 71, 21));
			jLabelDatAddress.setText("Address");
			
			jContentPane = new JPanel();
			// With no layout manager, each component's setBounds rectangle is its final position
			// and size on the panel.
			jContentPane.setLayout(null);
			jContentPane.add(getJButtonMuxHeader(), null);
			jContentPane.add(getJButtonDatHeader(), null);
			jContentPane.add(jLabelMuxAddress, null);
			jContentPane.add(getJTextMuxAddress(), null);
			jContentPane.add(getBtn_0xDC_MuxDetect(), null);
			jContentPane.add(getBtn_0xDD_MuxSelectChannel(), null);
			jContentPane.add(getBtn_0xDE_MuxCpuReset(), null);
			jContentPane.add(getBtn_0xDF_MuxGetFirmwareVersion(), null);
			jContentPane.add(jLabelDatAddress, null);
			jContentPane.add(getJTextDatAddress(), null);
			jContentPane.add(getBtn_0xC0_DatGetFirmwareVersion(), null);			
			jContentPane.add(getBtn_0xC1_DatCpuReset(), null);
			jContentPane.add(getBtn_0xC2_DatSetCapacities(), null);
			jContentPane.add(getBtn_0xC3_DatGetAntennaValues(), null);
			jContentPane.add(getBtn_0xC4_DatSetOutputs(), null);
			jContentPane.add(jLabelDatC1, null);
			jContentPane.add(getJTextDatC1(), null);
			jContentPane.add(jLabelDatC2, null);
			jContentPane.add(getJTextDatC2(), null);
			jContentPane.add(getJCheckBoxDatOut1(), null);
			// The UHF check box must be built here, before any click, because the multiplexer
			// handlers call isSelected on the field directly.
			jContentPane.add(getJCheckBoxUmux(), null);
			jContentPane.add(getBtn_0xC5_DatReTuning(), null);
			jContentPane.add(getBtn_0xC6_DatStartTuning(), null);
			jContentPane.add(getBtn_0xC8_DatStoreSettings(), null);
			jContentPane.add(getBtn_0xC9_DatDetect(), null);
			jContentPane.add(getBtn_0xCA_DatSetAddress(), null);
			jContentPane.add(getBtn_0xCB_DatSetMode(), null);
			jContentPane.add(jLabelDatNewAddress, null);
			jContentPane.add(getJTextDatNewAddress(), null);
			jContentPane.add(jLabelDatMode, null);
			jContentPane.add(getJTextDatMode(), null);
			jContentPane.add(getJCheckBoxDatOut2(), null);
			jContentPane.add(getJCheckBoxDatOut3(), null);
			// The OutCh labels and fields are added last; with absolute bounds, the order of
			// adding only affects stacking if components overlap.
			jContentPane.add(jLabelMuxOutCh1, null);
			jContentPane.add(jLabelMuxOutCh2, null);
			jContentPane.add(getJTextMuxOutCh1(), null);
			jContentPane.add(getJTextMuxOutCh2(), null);
		}
		return jContentPane;
	}

}
