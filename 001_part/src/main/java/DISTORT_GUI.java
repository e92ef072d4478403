/*
 * Swing panel that edits a DISTORTION object live from four sliders and a toggle button. Each
 * slider's change listener turns the integer slider position into a float, writes it to the
 * slider's paired read-only text field, and passes it to the matching synchronized setter. The
 * toggle button flips the model's power flag. All components are built lazily by their getters;
 * initialize calls each getter once, in the order that fixes their grid positions.
 */
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

@SuppressWarnings("serial")
public class DISTORT_GUI extends JPanel {

	private JToggleButton jToggleButton_POWER = null;
	private JSlider jSlider_LEVEL = null;  //  @jve:decl-index=0:visual-constraint="293,10"
	private JSlider jSlider_PARAM1 = null;
	private JSlider jSlider_PARAM2 = null;
	private JTextField jTextField_LEVEL = null;
	private JTextField jTextField_PARAM1 = null;
	private JTextField jTextField_PARAM2 = null;
	/**
	 * The one model every listener writes to. It is set in the constructor, and listeners only run
	 * after the panel exists, so they never see it null.
	 */
	private DISTORTION distort;
	private JSlider jSlider_MIX_LEVEL = null;
	private JTextField jTextField_MIX_LEVEL = null;
	JLabel jLabel_NAME = null;
	
	/**
	 * Creates the panel controlling the given distortion
	 */
	public DISTORT_GUI(DISTORTION dist) {
		super();
		this.distort= dist;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
        jLabel_NAME = new JLabel();
        jLabel_NAME.setText("DISTORT");
		// With 5 rows and the column count left at 0, GridLayout derives the columns from the
		// component count: the 10 components added below give (10 + 4) / 5 = 2 columns.
		GridLayout gridLayout = new GridLayout();
		gridLayout.setRows(5);
		this.setLayout(gridLayout);
		this.setSize(300, 104);
		// Each slider is added just before its readout, so every row holds a slider and its text
		// field; the last row holds the power button and the name label.
		this.add(getJSlider_LEVEL(), null);
		this.add(getJTextField_LEVEL(), null);
		this.add(getJSlider_PARAM1(), null);
		this.add(getJTextField_PARAM1(), null);
		this.add(getJSlider_PARAM2(), null);
		this.add(getJTextField_PARAM2(), null);
		this.add(getJSlider_MIX_LEVEL(), null);
		this.add(getJTextField_MIX_LEVEL(), null);
		this.add(getJToggleButton_POWER(), null);
		this.add(jLabel_NAME, null);
	}

	/**
	 * This method initializes jToggleButton_POWER	
	 * 	
	 * @return javax.swing.JToggleButton	
	 */
	private JToggleButton getJToggleButton_POWER() {
		if (jToggleButton_POWER == null) {
			jToggleButton_POWER = new JToggleButton();
			jToggleButton_POWER.setBounds(new Rectangle(6, 5, 40, 11));
			jToggleButton_POWER.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					// The button's own selected state is not read; the model's current flag is
					// inverted, so each click flips the flag whatever the button shows.
					distort.setPower(!distort.isPower());
				}
			});
		}
		return jToggleButton_POWER;
	}

	/**
	 * This method initializes jSlider_LEVEL	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getJSlider_LEVEL() {
		if (jSlider_LEVEL == null) {
			jSlider_LEVEL = new JSlider();
			jSlider_LEVEL.setBounds(new Rectangle(0, 15, 181, 16));
			jSlider_LEVEL.addChangeListener(new javax.swing.event.ChangeListener() { 
				public void stateChanged(javax.swing.event.ChangeEvent e) {    
					// A default JSlider spans 0 to 100, so dividing by 100 gives 0 to 1 in 0.01
					// steps, e.g. position 75 sends 0.75. This is the range the setter documents.
					float v= ((float)jSlider_LEVEL.getValue() )/100;
					// This uses the text field directly rather than its getter; initialize has
					// created that field before the panel can deliver any change event.
					jTextField_LEVEL.setText("Level "+ v);
					distort.setDistort_Level(v);
				}
			});
		}
		return jSlider_LEVEL;
	}

	/**
	 * This method initializes jSlider_PARAM1	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getJSlider_PARAM1() {
		if (jSlider_PARAM1 == null) {
			jSlider_PARAM1 = new JSlider();
			jSlider_PARAM1.setBounds(new Rectangle(0, 45, 181, 16));
			jSlider_PARAM1.addChangeListener(new javax.swing.event.ChangeListener() { 
				public void stateChanged(javax.swing.event.ChangeEvent e) {    
					float v= ((float)jSlider_PARAM1.getValue() )/100;
					jTextField_PARAM1.setText("Param 1 "+ v);
					// Position 0 sends 0. DISTORTION.evolue then finds a zero divisor and divides
					// by 0.001 instead.
					distort.setDISTORT_PARAM_1(v);
				}
			});
		}
		return jSlider_PARAM1;
	}

	/**
	 * This method initializes jSlider_PARAM2	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getJSlider_PARAM2() {
		if (jSlider_PARAM2 == null) {
			jSlider_PARAM2 = new JSlider();
			jSlider_PARAM2.setBounds(new Rectangle(0, 75, 181, 15));
			jSlider_PARAM2.addChangeListener(new javax.swing.event.ChangeListener() { 
				public void stateChanged(javax.swing.event.ChangeEvent e) {    
					// Same 0 to 1 scaling as the other sliders. A zero here only zeroes the
					// divisor while the input's halved magnitude truncates to 0.
					float v= ((float)jSlider_PARAM2.getValue() )/100;
					jTextField_PARAM2.setText("Param 2"+ v);
					distort.setDISTORT_PARAM_2(v);
				}
			});
		}
		return jSlider_PARAM2;
	}

	/**
	 * This method initializes jTextField_LEVEL	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField_LEVEL() {
		if (jTextField_LEVEL == null) {
			jTextField_LEVEL = new JTextField();
			jTextField_LEVEL.setBounds(new Rectangle(195, 15, 106, 16));
			// Read-only, so the value can only come from the slider listener, never from typing.
			jTextField_LEVEL.setEditable(false);
		}
		return jTextField_LEVEL;
	}

	/**
	 * This method initializes jTextField_PARAM1	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField_PARAM1() {
		if (jTextField_PARAM1 == null) {
			jTextField_PARAM1 = new JTextField();
			jTextField_PARAM1.setBounds(new Rectangle(195, 45, 106, 15));
			jTextField_PARAM1.setEditable(false);
		}
		return jTextField_PARAM1;
	}

	/**
	 * This method initializes jTextField_PARAM2	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField_PARAM2() {
		if (jTextField_PARAM2 == null) {
			jTextField_PARAM2 = new JTextField();
			jTextField_PARAM2.setBounds(new Rectangle(195, 75, 106, 15));
			jTextField_PARAM2.setEditable(false);
		}
		return jTextField_PARAM2;
	}

	/**
	 * This method initializes jSlider_MIX_LEVEL	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getJSlider_MIX_LEVEL() {
		if (jSlider_MIX_LEVEL == null) {
			jSlider_MIX_LEVEL = new JSlider();
			// A maximum of 10000 with the division by 10000 gives the mix a finer 0.0001 step,
			// e.g. position 2500 sends 0.25. In evolue, 0 passes the input through unchanged, and
			// 1 outputs only the distorted signal.
			jSlider_MIX_LEVEL.setMaximum(10000);
			jSlider_MIX_LEVEL.addChangeListener(new javax.swing.event.ChangeListener() { 
				public void stateChanged(javax.swing.event.ChangeEvent e) {    
					float v= ((float)jSlider_MIX_LEVEL.getValue() )/10000;
					jTextField_MIX_LEVEL.setText("Mix Level"+ v);
					distort.setMixLevel(v);
				}
			});
		}
		return jSlider_MIX_LEVEL;
	}

	/**
	 * This method initializes jTextField_MIX_LEVEL	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField_MIX_LEVEL() {
		if (jTextField_MIX_LEVEL == null) {
			jTextField_MIX_LEVEL = new JTextField();
			jTextField_MIX_LEVEL.setEditable(false);
		}
		return jTextField_MIX_LEVEL;
	}


}
