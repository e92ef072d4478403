/*
 * Tests the synth one sample at a time: each evolue call advances it by one sample, and the checks
 * read getOUTL or OUTL afterwards. They cover bounded, non-silent output, step length against BPM,
 * distortion recovery and long delays, oscillator pitch and centring, note-to-frequency
 * conversion, and the FMOD read callback pulling the synth once play has started.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SynthTest {

	/** A synth whose pattern 0 plays every step. */
	static Synthe_1 playingSynth() {
		Synthe_1 synth = new Synthe_1();
		// Seq303_bypass is static, so clearing pattern 0's bypass flags here also affects every
		// later synth in the same JVM.
		Arrays.fill(Synthe_1.Seq303_bypass[0], false);
		return synth;
	}

	@Test
	void synthGivesBoundedNonSilentSignal() {
		Synthe_1 synth = playingSynth();
		double peak = 0;
		// NoteDur is the length of one step in samples, so this runs four steps.
		for (int i = 0; i < 4 * (int) synth.NoteDur; i++) {
			synth.evolue();
			assertFalse(Float.isNaN(synth.getOUTL()));
			peak = Math.max(peak, Math.abs(synth.getOUTL()));
		}
		assertTrue(peak > 0.01, "silent: " + peak);
		assertTrue(peak < 3, "unbounded: " + peak);
	}

	@Test
	void stepLastsNoteDurSamplesAsSetByBpm() {
		Synthe_1 synth = playingSynth();
		synth.set_BPM(120);
		// 5512.5 equals 44100 × 60 / 120 / 4, a quarter of a beat at 44100 samples a second.
		assertEquals(5512.5f, synth.NoteDur);
		assertEquals(120, synth.get_BPM());
		int samples = 0;
		// This counts samples until the step number leaves 0; NoteDur has a half sample, hence the
		// tolerance of 1.
		while (synth.StepNum == 0) {
			synth.evolue();
			samples++;
		}
		assertEquals(synth.NoteDur, samples, 1);
	}

	@Test
	void zeroDistortionParamAndLongDelaysKeepTheSignal() {
		Synthe_1 synth = playingSynth();
		// A parameter of zero must not turn the output into NaN or infinity, and restoring it to 1
		// must bring the sound back.
		synth.distort1.setDISTORT_PARAM_1(0);
		for (int i = 0; i < 2 * (int) synth.NoteDur; i++) {
			synth.evolue();
			assertTrue(Float.isFinite(synth.getOUTL()), "param 1 at zero");
		}
		synth.distort1.setDISTORT_PARAM_1(1);
		double peak = 0;
		for (int i = 0; i < 4 * (int) synth.NoteDur; i++) {
			synth.evolue();
			peak = Math.max(peak, Math.abs(synth.getOUTL()));
		}
		assertTrue(peak > 0.01, "silent after param 1 came back: " + peak);

		SFX_DELAY delay = new SFX_DELAY();
		// With a constant input of 1, the output must equal the input from sample 22050 onward and
		// stay there through 300000 samples.
		delay.set_delay_size(0.5f);
		delay.INL = 1;
		for (int i = 0; i < 300000; i++) {
			delay.evolue();
			if (i >= 22050)
				assertEquals(1, delay.getOUTL(), "sample " + i);
		}
	}

	@Test
	void oscillatorKeepsItsPitchAndItsTriangleIsCentred() {
		VCO saw = new VCO();
		// Type 3 is used as a rising ramp: each drop in output marks one cycle, so 3000 Hz over
		// 44100 samples gives 3000 drops, plus or minus 1.
		saw.setType(3);
		saw.setFrequence(3000);
		int cycles = 0;
		float last = 0;
		for (int i = 0; i < 44100; i++) {
			saw.evolue();
			if (saw.OUTL < last)
				cycles++;
			last = saw.OUTL;
		}
		assertEquals(3000, cycles, 1);

		VCO tri = new VCO();
		tri.setType(2);
		tri.setAmplitude(0.5f);
		double sum = 0;
		for (int i = 0; i < 44100; i++) {
			tri.evolue();
			sum += tri.OUTL;
		}
		// The mean of the type 2 wave over one second must lie within 0.01 of zero.
		assertEquals(0, sum / 44100, 0.01);
	}

	@Test
	void noteFreqAndFreqNoteInvertEachOther() {
		// Note 58 is 440 Hz and twelve notes up doubles the frequency; FreqNote must map a
		// frequency 0.1% sharp back to the same note.
		assertEquals(440, UserCreatedSound.NoteFreq(58), 0.5);
		assertEquals(2 * UserCreatedSound.NoteFreq(46), UserCreatedSound.NoteFreq(58), 0.01);
		UserCreatedSound ucs = new UserCreatedSound();
		for (int note : new int[] {5, 30, 54})
			assertEquals(note, ucs.FreqNote(UserCreatedSound.NoteFreq(note) * 1.001f));
	}

	@Test
	void playingPullsTheSynthThroughTheReadCallback() throws Exception {
		UserCreatedSound ucs = new UserCreatedSound();
		Arrays.fill(Synthe_1.Seq303_bypass[0], false);
		ucs.init();
		ucs.play();
		long end = System.currentTimeMillis() + 5000;
		// This polls for at most five seconds; StepNum leaves 0 only if FMOD's read callback keeps
		// calling the synth.
		while (ucs.synth_1.StepNum == 0 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertTrue(ucs.synth_1.StepNum > 0, "the stream did not pull the synth");
		ucs.shutdown();
	}
}
