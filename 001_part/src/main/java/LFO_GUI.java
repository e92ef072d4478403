/*
 * Swing panel that drives an LFO through three sliders: waveform type, amplitude and frequency.
 * The amplitude and frequency listeners scale the slider position to a float, echo it into a text
 * field and call the LFO's setter. The type slider passes its integer straight to setType and
 * shows no readout. The LFO must be stored before initialize runs, because building the type
 * slider reads its current type.
 */
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class LFO_GUI extends JPanel {

	private JSlider jSlider_AMPLITUDE = null;  //  @jve:decl-index=0:visual-constraint="260,13"
	private JTextField jTextField_AMPLITUDE = null;
	private JSlider jSlider_FREQUENCE = null;
	private JTextField jTextField_FREQUENCE = null;
	private JSlider jSlider_TYPE = null;
	private JLabel jLabel_TYPE = null;
	/**
	 * Target of all listener calls; it is also read during construction to seed the type slider.
	 */
	LFO lfo= null;
	JLabel jLabel_NAME = null;
	
	/**
	 * Creates the panel controlling the given LFO
	 */
	public LFO_GUI(LFO lfo) {
		super();
		// This must come before initialize, since getJSlider_TYPE calls lfo.getType() while
		// building the slider.
		this.lfo = lfo;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
        jLabel_NAME = new JLabel();
        jLabel_NAME.setText("LFO");
        jLabel_TYPE = new JLabel();
        jLabel_TYPE.setText("Type");
			// Five rows and 7 components give (7 + 4) / 5 = 2 columns, so the type slider sits
			// beside its label.
			GridLayout gridLayout = new GridLayout();
			gridLayout.setRows(5);
			this.setLayout(gridLayout);
		this.setSize(300, 83);
		this.add(getJSlider_TYPE(), null);
		this.add(jLabel_TYPE, null);
		this.add(getJSlider_AMPLITUDE(), null);
		this.add(getJTextField_AMPLITUDE(), null);
		this.add(getJSlider_FREQUENCE(), null);
		this.add(getJTextField_FREQUENCE(), null);
		this.add(jLabel_NAME, null);
	}

	/**
	 * This method initializes jSlider_AMPLITUDE	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getJSlider_AMPLITUDE() {
		if (jSlider_AMPLITUDE == null) {
			jSlider_AMPLITUDE = new JSlider();
			// This is set before the listener is attached, so no amplitude is sent to the LFO
			// here; 0 matches the amplitude the LFO constructor sets.
			jSlider_AMPLITUDE.setValue(0);
			jSlider_AMPLITUDE.addChangeListener(new javax.swing.event.ChangeListener() { 
				public void stateChanged(javax.swing.event.ChangeEvent e) {    
					// Default 0 to 100 range divided by 100 gives 0 to 1, e.g. position 40 sends
					// 0.4.
					float V = ((float)jSlider_AMPLITUDE.getValue() )/100;
					jTextField_AMPLITUDE.setText( ""+ V);
					lfo.setAmplitude(V);
				}
			});
		}
		return jSlider_AMPLITUDE;
	}

	/**
	 * This method initializes jTextField_AMPLITUDE	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField_AMPLITUDE() {
		if (jTextField_AMPLITUDE == null) {
			// This field is editable, but nothing reads it back; the LFO only changes through the
			// slider.
			jTextField_AMPLITUDE = new JTextField();
		}
		return jTextField_AMPLITUDE;
	}

	/**
	 * This method initializes jSlider_FREQUENCE	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getJSlider_FREQUENCE() {
		if (jSlider_FREQUENCE == null) {
			jSlider_FREQUENCE = new JSlider();
			// A maximum of 3200 divided by 100 gives 0 to 32 in 0.01 steps, e.g. position 150
			// sends 1.5.
			jSlider_FREQUENCE.setMaximum(3200);
			jSlider_FREQUENCE.addChangeListener(new javax.swing.event.ChangeListener() { 
				public void stateChanged(javax.swing.event.ChangeEvent e) {    
					float V = ((float)jSlider_FREQUENCE.getValue() )/100;
					jTextField_FREQUENCE.setText( ""+ V);
					lfo.setFrequence(V);
				}
			});
		}
		return jSlider_FREQUENCE;
	}

	/**
	 * This method initializes jTextField_FREQUENCE	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField_FREQUENCE() {
		if (jTextField_FREQUENCE == null) {
			jTextField_FREQUENCE = new JTextField();
		}
		return jTextField_FREQUENCE;
	}

	/**
	 * This method initializes jSlider_TYPE	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getJSlider_TYPE() {
		if (jSlider_TYPE == null) {
			jSlider_TYPE = new JSlider();
			// The maximum is set first, while the minimum is still 0, and then the minimum is
			// raised, leaving the range 1 to 5.
			jSlider_TYPE.setMaximum(5);
			jSlider_TYPE.setMinimum(1);
			// This is seeded from the model before the listener exists, so the initial value is
			// not echoed back to setType.
			jSlider_TYPE.setValue(lfo.getType());
			jSlider_TYPE.addChangeListener(new javax.swing.event.ChangeListener() { 
				public void stateChanged(javax.swing.event.ChangeEvent e) {    
					int v = jSlider_TYPE.getValue();
					lfo.setType(v);
				}
			});
		}
		return jSlider_TYPE;
	}


}
