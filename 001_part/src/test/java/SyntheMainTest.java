/*
 * Tests the GUI bindings and the console of Synthe_Main. Private sliders and buttons are reached
 * by reflection and set as a user would, then the matching module getter is checked, which pins
 * down each slider's scale. The console test plays a real FMOD sound, feeds keys through a byte
 * stream, and checks the channel's paused flag, whether the synth keeps advancing, and the
 * shutdown on E.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JSlider;

import org.jouvieje.FmodEx.Misc.BufferUtils;
import org.junit.jupiter.api.Test;

class SyntheMainTest {

	/**
	 * getDeclaredField looks only at fields declared on the object's exact class, not inherited
	 * ones.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * setValue fires the slider's change events as a drag would, so the panel's listener pushes
	 * the value to the module.
	 */
	static void slide(Object panel, String slider, int value) throws Exception {
		((JSlider) field(panel, slider)).setValue(value);
	}

	@Test
	void panelsChangeTheModulesOfTheirVoice() throws Exception {
		Synthe_1 s = new Synthe_1();
		// Component 1 is the second voice's column, so every check below targets the vco2, vcf2
		// and distort2 modules.
		JPanel voice2 = (JPanel) Synthe_Main.panels(s).getComponent(1);

		Panel_Synthe synthe = (Panel_Synthe) voice2.getComponent(0);
		slide(synthe, "jSlider_TYPE_VCO", 4);
		assertEquals(4, s.vco2.getType());
		// Each slider scales differently: cutoff 2000 passes through unchanged, Q 2500 gives 0.25
		// (divided by 10000), detune 150 gives 1.5 (divided by 100), PWM 60 gives 0.6 and volume
		// 20 gives 0.2 (divided by 100), and phase passes through.
		slide(synthe, "jSlider_FILTER_CUT", 2000);
		assertEquals(2000f, field(s.vcf2, "Filter_HiCutoff"));
		slide(synthe, "jSlider_Q", 2500);
		assertEquals(0.25f, s.vcf2.getQ());
		slide(synthe, "jSlider_DETUNE", 150);
		assertEquals(1.5f, s.vco2.getDetune());
		slide(synthe, "jSlider_PWM", 60);
		assertEquals(0.6f, s.vco2.getPWM_compare_level());
		slide(synthe, "jSlider_VOLUME", 20);
		assertEquals(0.2f, s.vco2.getAmplitude());
		slide(synthe, "jSlider_PHASE", 90);
		assertEquals(90, s.vco2.getPhase());
		((AbstractButton) field(synthe, "jCheckBox_POWER")).doClick();
		assertEquals(0, s.vco2.getPower());
		// Voice 1's VCO keeping power 1 shows that each column is bound only to its own voice's
		// modules.
		assertEquals(1, s.vco.getPower(), "voice 1 is untouched");

		DISTORT_GUI dist = (DISTORT_GUI) voice2.getComponent(1);
		slide(dist, "jSlider_LEVEL", 30);
		assertEquals(0.3f, s.distort2.getDistort_Level());
		slide(dist, "jSlider_PARAM1", 40);
		assertEquals(0.4f, s.distort2.getDISTORT_PARAM_1());
		slide(dist, "jSlider_PARAM2", 70);
		assertEquals(0.7f, s.distort2.getDISTORT_PARAM_2());
		// The mix slider is divided by 10000, unlike level and the two parameters, which are
		// divided by 100.
		slide(dist, "jSlider_MIX_LEVEL", 2500);
		assertEquals(0.25f, s.distort2.getMixLevel());
		AbstractButton toggle = (AbstractButton) field(dist, "jToggleButton_POWER");
		toggle.doClick();
		assertFalse(s.distort2.isPower());
		toggle.doClick();
		assertTrue(s.distort2.isPower());

		LFO[] lfos = {s.lfo_vco2_freq, s.lfo_vco2_amp, s.lfo_vco2_phase, s.lfo_vcf2_freq, s.lfo_vcf2_amp};
		for (int i = 0; i < lfos.length; i++) {
			// In each column the LFO panels follow the synth and distortion panels, hence the
			// offset of 2; frequency 250 gives 2.5.
			LFO_GUI lfo = (LFO_GUI) voice2.getComponent(2 + i);
			slide(lfo, "jSlider_TYPE", 3);
			slide(lfo, "jSlider_AMPLITUDE", 80);
			slide(lfo, "jSlider_FREQUENCE", 250);
			assertEquals(3, lfos[i].getType());
			assertEquals(0.8f, lfos[i].getAmplitude());
			assertEquals(2.5f, lfos[i].getFrequence());
		}
	}

	static boolean paused(UserCreatedSound ucs) {
		ByteBuffer b = BufferUtils.newByteBuffer(1);
		ucs.channel.getPaused(b);
		return b.get(0) != 0;
	}

	static boolean type(UserCreatedSound ucs, String keys) throws Exception {
		// Once the stream runs out, console returns false unless an E came first.
		return Synthe_Main.console(ucs, new ByteArrayInputStream(keys.getBytes()));
	}

	@Test
	void spaceOnTheConsolePausesThenResumesAndEShutsDown() throws Exception {
		UserCreatedSound ucs = new UserCreatedSound();
		ucs.init();
		ucs.play();
		assertFalse(type(ucs, " \n"));
		assertTrue(paused(ucs));
		// After the pause, NotePos must stay fixed for 200 ms, which shows the read callback has
		// stopped pulling the synth.
		Thread.sleep(100);
		int pos = ucs.synth_1.NotePos;
		Thread.sleep(200);
		assertEquals(pos, ucs.synth_1.NotePos, "paused, the synth is not pulled");
		assertFalse(type(ucs, " \n"));
		assertFalse(paused(ucs));
		assertTrue(type(ucs, "E\n"));
		assertTrue(ucs.sound.isNull());
	}
}
