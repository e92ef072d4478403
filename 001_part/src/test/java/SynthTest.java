import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SynthTest {

	/** A synth whose pattern 0 plays every step. */
	static Synthe_1 playingSynth() {
		Synthe_1 synth = new Synthe_1();
		Arrays.fill(Synthe_1.Seq303_bypass[0], false);
		return synth;
	}

	@Test
	void synthGivesBoundedNonSilentSignal() {
		Synthe_1 synth = playingSynth();
		double peak = 0;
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
		assertEquals(5512.5f, synth.NoteDur);
		assertEquals(120, synth.get_BPM());
		int samples = 0;
		while (synth.StepNum == 0) {
			synth.evolue();
			samples++;
		}
		assertEquals(synth.NoteDur, samples, 1);
	}

	@Test
	void noteFreqAndFreqNoteInvertEachOther() {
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
		while (ucs.synth_1.StepNum == 0 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertTrue(ucs.synth_1.StepNum > 0, "the stream did not pull the synth");
		ucs.shutdown();
	}
}
