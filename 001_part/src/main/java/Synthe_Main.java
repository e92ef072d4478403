/*
 * Starts an FMOD sound that plays Synthe_1, then builds a Swing window on the event thread with
 * one column of module panels for each of the three voices, while the main thread goes on to read
 * console keys. The window and the console share the one UserCreatedSound: the window reaches its
 * synth_1 modules, and the console reaches its channel. Closing the window or typing E calls
 * shutdown before the process exits.
 */
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.jouvieje.FmodEx.Misc.BufferUtils;

/**
 * Starts the synthesizer: plays Synthe_1 through UserCreatedSound and shows one column of control
 * panels for each of its three voices.
 */
public class Synthe_Main {

	public static void main(String[] args) throws IOException {
		final UserCreatedSound sound = new UserCreatedSound();
		sound.init();
		sound.play();
		// The window is built later on the Swing event thread, so main does not wait for it and
		// goes straight on to block on console input.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("Synthe_1");
				frame.setContentPane(new JScrollPane(panels(sound.synth_1)));
				frame.pack();
				frame.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						sound.shutdown();
						System.exit(0);
					}
				});
				frame.setVisible(true);
			}
		});
		// console blocks until E or end of input; only E exits here, while at end of input main
		// returns and the visible window keeps the process alive.
		if (console(sound, System.in)) System.exit(0);
	}

	/** Reads the console: a space pauses or resumes the channel, E shuts the sound down and returns true. */
	static boolean console(UserCreatedSound sound, InputStream in) throws IOException {
		// A one-byte buffer receives FMOD's paused flag, where zero means playing, so each space
		// flips the channel's current state.
		ByteBuffer paused = BufferUtils.newByteBuffer(1);
		// The loop ends only at end of stream (-1); other characters, including the newline after
		// each key, are ignored.
		for (int c = in.read(); c != -1; c = in.read()) {
			if (c == ' ') {
				sound.channel.getPaused(paused);
				sound.channel.setPaused(paused.get(0) == 0);
			}
			if (c == 'e' || c == 'E') {
				sound.shutdown();
				return true;
			}
		}
		return false;
	}

	/** The panels of the synth's own modules, a column for each voice. */
	static JPanel panels(Synthe_1 s) {
		// A single row of three cells, so the second voice's column is component 1, as the panel
		// test expects.
		JPanel all = new JPanel(new GridLayout(1, 3));
		all.add(voice(1, s.vco, s.vcf, s.distort1, s.lfo_vco_freq, s.lfo_vco_amp, s.lfo_vco_phase, s.lfo_vcf_freq, s.lfo_vcf_amp));
		all.add(voice(2, s.vco2, s.vcf2, s.distort2, s.lfo_vco2_freq, s.lfo_vco2_amp, s.lfo_vco2_phase, s.lfo_vcf2_freq, s.lfo_vcf2_amp));
		all.add(voice(3, s.vco3, s.vcf3, s.distort3, s.lfo_vco3_freq, s.lfo_vco3_amp, s.lfo_vco3_phase, s.lfo_vcf3_freq, s.lfo_vcf3_amp));
		return all;
	}

	/**
	 * Index i labels lfos[i] in voice, so the order here must match the order of the LFOs that
	 * panels passes, and a voice can take at most five.
	 */
	static final String[] LFO_NAMES = {"LFO VCO FREQ", "LFO VCO AMP", "LFO VCO PHASE", "LFO VCF FREQ", "LFO VCF AMP"};

	private static JPanel voice(int n, VCO vco, VCF_TB303 vcf, DISTORTION distort, LFO... lfos) {
		JPanel column = new JPanel();
		column.setLayout(new BoxLayout(column, BoxLayout.Y_AXIS));
		// The Panel_Synthe constructor declares IOException; it is rethrown unchecked so that
		// panels and the event-thread Runnable need not declare it.
		try {
			Panel_Synthe synthe = new Panel_Synthe(vco, vcf);
			synthe.jLabel_NAME.setText("VCO " + n);
			column.add(synthe);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		DISTORT_GUI dist = new DISTORT_GUI(distort);
		dist.jLabel_NAME.setText("DISTORT " + n);
		column.add(dist);
		for (int i = 0; i < lfos.length; i++) {
			LFO_GUI lfo = new LFO_GUI(lfos[i]);
			lfo.jLabel_NAME.setText(LFO_NAMES[i] + " " + n);
			column.add(lfo);
		}
		return column;
	}
}
