/*
 * Builds a fixed-size Swing control panel whose sliders and power checkbox edit a VCO oscillator
 * and a VCF_TB303 filter handed to the constructor. The constructor stores both objects before
 * initialize runs, because each lazy getter reads its starting value from them. initialize then
 * places a column of labels on the right and adds the getters' controls at absolute positions.
 * Each control's listener writes its scaled value straight back into the shared vco or vcf, so the
 * panel holds no separate copy of the sound settings beyond the widgets themselves.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Panel_Synthe extends JPanel {
	
	
	//images
	BufferedImage image;
	
	//my controls
	private JSlider jSlider_TYPE_VCO = null;
	private JSlider jSlider_FILTER_RATIO = null;
	private JSlider jSlider_DETUNE = null;
	private JLabel jLabel_TYPE_VCO = null;
	private JLabel jLabel_FILTER_LEVEL = null;
	private JLabel jLabel_DETUNER = null;
	private JSlider jSlider_FILTER_CUT = null;
	private JLabel jLabel_FILTER_CUT = null;
	private JSlider jSlider_Q = null;
	private JLabel jLabel_FILTER_Q = null;
	private JSlider jSlider_PWM = null;
	private JLabel jLabel_PWM = null;
	VCO vco;
	VCF_TB303 vcf;
	/**
	 * Passed to setOpaque on each slider; while false the sliders do not fill their own
	 * background, so the COLOR_BACKGROUND set on them does not show.
	 */
	boolean OPAQUE_SLIDERS = false;
	
	Color COLOR_BACKGROUND = Color.yellow;

	private JCheckBox jCheckBox_POWER = null;
	private JSlider jSlider_VOLUME = null;
	private JLabel jLabel_VOLUME = null;
	private JSlider  jSlider_PHASE = null;
	private JLabel jLabel_PHASE = null;
	private JSlider jSlider_MISC2 = null;
	private JLabel jLabel_MISC_2 = null;

	/**
	 * This method initializes jCheckBox_POWER	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCheckBox_POWER() {
		// The first call builds the box and later calls return the same instance; every slider
		// getter below follows the same pattern.
		if (jCheckBox_POWER == null) {
			jCheckBox_POWER = new JCheckBox();
			jCheckBox_POWER.setText("POWER");
			jCheckBox_POWER.setOpaque(false);
			// The box starts ticked only when the oscillator reports power 1; any other value
			// leaves it unticked.
			if(vco.getPower() == 1) { jCheckBox_POWER.setSelected(true);}
			jCheckBox_POWER.setBackground(Color.black);
			jCheckBox_POWER.setForeground(Color.white);
			jCheckBox_POWER.setBounds(new Rectangle(0, 0, 121, 31));
			jCheckBox_POWER.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {    
					// Fires on user clicks: ticked maps to power 1 and unticked to power 0.
					if(jCheckBox_POWER.isSelected() == true)vco.setPower(1) ;
					else vco.setPower(0) ;
				}
			});
		}
		return jCheckBox_POWER;
	}

	/**
	 * Builds the panel for the given oscillator and filter
	 */
	public Panel_Synthe(VCO vco_, VCF_TB303 vcf_) throws MalformedURLException, IOException {
		super();
		// vco and vcf must be set before initialize, because the getters it calls read them and
		// would throw a NullPointerException on null.
		vco = vco_;
		vcf = vcf_;
		initialize();
	}


	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		
		
		// Caption strip across the full panel width, below all the controls.
		jLabel_NAME = new JLabel();
		jLabel_NAME.setBounds(new Rectangle(0, 285, 361, 16));
		jLabel_NAME.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel_NAME.setText("VCO");

		// Labels form a column at x=255, and each one lines up with the slider at the same y on
		// its left.
		jLabel_MISC_2 = new JLabel();
		jLabel_MISC_2.setBounds(new Rectangle(255, 240, 106, 31));
		jLabel_MISC_2.setText("MISC2");

		jLabel_PHASE = new JLabel();
		jLabel_PHASE.setBounds(new Rectangle(255, 210, 121, 31));
		jLabel_PHASE.setText("PHASE");

		jLabel_VOLUME = new JLabel();
		jLabel_VOLUME.setBounds(new Rectangle(255, 180, 106, 31));
		jLabel_VOLUME.setText("VOLUME");
		
		
		// With a null layout, every child is placed only by its setBounds rectangle, inside the
		// 361 by 302 size set next.
		setLayout(null);
		this.setBounds(new Rectangle(0, 0, 361, 302));
		this.setPreferredSize(new Dimension(361, 302));
		this.setBackground(Color.white);
		
		
		jLabel_PWM = new JLabel();
		jLabel_PWM.setBounds(new Rectangle(255, 150, 106, 31));
		jLabel_PWM.setText("PWM_Size");
		
		jLabel_FILTER_Q = new JLabel();
		jLabel_FILTER_Q.setBounds(new Rectangle(255, 120, 106, 31));
		jLabel_FILTER_Q.setText("Q");
		
		jLabel_FILTER_CUT = new JLabel();
		jLabel_FILTER_CUT.setBounds(new Rectangle(255, 90, 106, 31));
		jLabel_FILTER_CUT.setText("FILTER_CUT");
		
		jLabel_DETUNER = new JLabel();
		jLabel_DETUNER.setBounds(new Rectangle(255, 60, 106, 31));
		jLabel_DETUNER.setText("DETUNER");
		
		jLabel_FILTER_LEVEL = new JLabel();
		jLabel_FILTER_LEVEL.setBounds(new Rectangle(255, 30, 106, 31));
		jLabel_FILTER_LEVEL.setText("FILTER MIX LEVEL");
		
		jLabel_TYPE_VCO = new JLabel();
		jLabel_TYPE_VCO.setBounds(new Rectangle(255, 0, 106, 31));
		jLabel_TYPE_VCO.setText("Type");
		
		
		// With a null layout, the add order affects only which component paints on top, not where
		// it sits.
		this.add(getJSlider_TYPE_VCO(), null);
		this.add(getJSlider_FILTER_RATIO(), null);
		this.add(getJSlider_DETUNE(), null);
		this.add(jLabel_TYPE_VCO, null);
		this.add(jLabel_FILTER_LEVEL, null);
		this.add(jLabel_DETUNER, null);
		this.add(getJSlider_FILTER_CUT(), null);
		this.add(jLabel_FILTER_CUT, null);
		this.add(getJSlider_Q(), null);
		this.add(jLabel_FILTER_Q, null);
		this.add(getJSlider_PWM(), null);
		this.add(jLabel_PWM, null);
		
		//tout les option
		this.add(getJCheckBox_POWER(), null);
		this.add(getJSlider_VOLUME(), null);
		this.add(jLabel_VOLUME, null);
		this.add(getJSlider_PHASE(), null);
		this.add(jLabel_PHASE, null);
		this.add(getJSlider_MISC2(), null);
		this.add(jLabel_MISC_2, null);
		this.add(jLabel_NAME, null);
		
	}

	/**
	 * This method initializes jSlider_TYPE_VCO	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getJSlider_TYPE_VCO() {
		if (jSlider_TYPE_VCO == null) {
			jSlider_TYPE_VCO = new JSlider();
			jSlider_TYPE_VCO.setOpaque(OPAQUE_SLIDERS);
			jSlider_TYPE_VCO.setBackground(COLOR_BACKGROUND);
			// The range 1 to 5 is set before setValue because JSlider clamps a value to its
			// current range; a type outside that range would show as 1 or 5.
			jSlider_TYPE_VCO.setMaximum(5);
			jSlider_TYPE_VCO.setMinimum(1);
			jSlider_TYPE_VCO.setBounds(new Rectangle(135, 0, 106, 31));
			jSlider_TYPE_VCO.setValue(vco.getType()  ) ;
			// The listener is attached after setValue, so the initial value is not written back.
			// Every later move calls setType.
			jSlider_TYPE_VCO.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					vco.setType(jSlider_TYPE_VCO.getValue());
				}
			});
		}
		return jSlider_TYPE_VCO;
	}

	/**
	 * This method initializes jSlider_FILTER_RATIO	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getJSlider_FILTER_RATIO() {
		if (jSlider_FILTER_RATIO == null) {
			jSlider_FILTER_RATIO = new JSlider();
			jSlider_FILTER_RATIO.setOpaque(OPAQUE_SLIDERS);
			// The default 0 to 100 range holds the level times 100, truncated. For example, a
			// level of 0.357 shows as 35, and moving the slider to 35 writes back 0.35.
			jSlider_FILTER_RATIO.setValue((int)(vcf.getFilter_Level() * 100f));
			jSlider_FILTER_RATIO.setBackground(COLOR_BACKGROUND);
			jSlider_FILTER_RATIO.setBounds(new Rectangle(0, 30, 241, 31));
			jSlider_FILTER_RATIO.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					float value = ((float)jSlider_FILTER_RATIO.getValue())/100f;
					vcf.setFilter_Level(value);
				}
			});
		}
		return jSlider_FILTER_RATIO;
	}

	/**
	 * This method initializes jSlider_DETUNE	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getJSlider_DETUNE() {
		if (jSlider_DETUNE == null) {
			jSlider_DETUNE = new JSlider();
			jSlider_DETUNE.setOpaque(OPAQUE_SLIDERS);
			jSlider_DETUNE.setMaximum(200);
			// The maximum of 200 is set first so that detune values from 0 to 2.0 fit. For
			// example, a position of 150 writes detune 1.5.
			jSlider_DETUNE.setValue((int)(vco.detune * 100f));
			jSlider_DETUNE.setBounds(new Rectangle(0, 61, 241, 31));
			jSlider_DETUNE.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					float value = (float)jSlider_DETUNE.getValue()/100f;
					
					vco.detune = value;
				}
			});
		}
		return jSlider_DETUNE;
	}

	/**
	 * This method initializes jSlider_FILTER_CUT	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getJSlider_FILTER_CUT() {
		if (jSlider_FILTER_CUT == null) {
			jSlider_FILTER_CUT = new JSlider();
			jSlider_FILTER_CUT.setBackground(COLOR_BACKGROUND);
			jSlider_FILTER_CUT.setOpaque(OPAQUE_SLIDERS);
			jSlider_FILTER_CUT.setMinimum(0);
			jSlider_FILTER_CUT.setMaximum(4400);
			// The filter's current frequency is truncated to an int and clamped to the 0 to 4400
			// range set just above.
			jSlider_FILTER_CUT.setValue((int)vcf.getFrequence());
			jSlider_FILTER_CUT.setBounds(new Rectangle(0, 90, 241, 31));
			jSlider_FILTER_CUT.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					vcf.set_filter_HiCutOff(jSlider_FILTER_CUT.getValue());
				}
			});
		}
		return jSlider_FILTER_CUT;
	}

	/**
	 * This method initializes jSlider_Q	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getJSlider_Q() {
		if (jSlider_Q == null) {
			jSlider_Q = new JSlider();
			jSlider_Q.setOpaque(OPAQUE_SLIDERS);
			jSlider_Q.setBackground(COLOR_BACKGROUND);
			jSlider_Q.setMaximum(10000);
			// Q is mapped onto 10000 steps for 0.0 to 1.0, so a Q of 0.25 shows as 2500.
			jSlider_Q.setValue((int) (vcf.getQ() * 10000f ));
			jSlider_Q.setBounds(new Rectangle(0, 120, 241, 31));
			jSlider_Q.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					float v = ((float)jSlider_Q.getValue()/10000f);
					vcf.setQ(v);
					// After the first move the plain "Q" caption is replaced by the exact float
					// written, such as "Q = 0.25".
					jLabel_FILTER_Q.setText("Q = " + v );
				}
			});
		}
		return jSlider_Q;
	}

	/**
	 * This method initializes jSlider_PWM	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getJSlider_PWM() {
		if (jSlider_PWM == null) {
			jSlider_PWM = new JSlider();
			jSlider_PWM.setOpaque(OPAQUE_SLIDERS);
			jSlider_PWM.setBackground(COLOR_BACKGROUND);
			jSlider_PWM.setMinimum(50);
			jSlider_PWM.setMaximum(100);
			// The start position 75 is fixed rather than read from the VCO, so the VCO receives a
			// level (0.50 to 1.00, where 75 gives 0.75) only once the slider moves.
			jSlider_PWM.setValue(75);
			jSlider_PWM.setBounds(new Rectangle(0, 150, 241, 31));
			jSlider_PWM.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					float v = ((float)jSlider_PWM.getValue()/100f);
					vco.setPWM_compare_level(v);
				}
			});
		}
		return jSlider_PWM;
	}
	@Override
	public void paintComponent(Graphics g) {
			super.paintComponent(g);

			// Draws image scaled to the panel's current size; the child controls are painted on
			// top of it afterwards.
			g.drawImage(image, 0, 0, getWidth(), getHeight(), this);

	}

  /**
   * This method initializes jSlider_VOLUME	
   * 	
   * @return javax.swing.JSlider	
   */
	private JSlider getJSlider_VOLUME() {
		if (jSlider_VOLUME == null) {
			jSlider_VOLUME = new JSlider();
			jSlider_VOLUME.setOpaque(OPAQUE_SLIDERS);
			jSlider_VOLUME.setBackground(COLOR_BACKGROUND);
			// Uses JSlider's default 0 to 100 range and starting value 50 without reading the VCO.
			// A move to 80 sets amplitude 0.8.
			jSlider_VOLUME.setBounds(new Rectangle(0, 180, 241, 31));
			jSlider_VOLUME.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					float v = (float)jSlider_VOLUME.getValue()/100f;
					vco.setAmplitude(v);
				}
			});
		}
		return jSlider_VOLUME;
	}

  /**
   * This method initializes jSlider_PHASE	
   * 	
   * @return javax.swing.JSlider	
   */
	private JSlider getJSlider_PHASE() {
		if (jSlider_PHASE == null) {
			jSlider_PHASE = new JSlider();
			jSlider_PHASE.setOpaque(OPAQUE_SLIDERS);
			jSlider_PHASE.setBackground(COLOR_BACKGROUND);
			// Phase in whole degrees from 0 to 360, passed to setPhase unscaled.
			jSlider_PHASE.setMaximum(360);
			jSlider_PHASE.setValue( vco.getPhase() );
			jSlider_PHASE.setBounds(new Rectangle(0, 210, 241, 31));
			jSlider_PHASE.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					vco.setPhase(jSlider_PHASE.getValue());
				}
			});
		}
		return jSlider_PHASE;
	}

	JLabel jLabel_NAME = null;

  /**
   * This method initializes jSlider_MISC2	
   * 	
   * @return javax.swing.JSlider	
   */
	private JSlider getJSlider_MISC2() {
		if (jSlider_MISC2 == null) {
			jSlider_MISC2 = new JSlider();
			jSlider_MISC2.setOpaque(OPAQUE_SLIDERS);
			jSlider_MISC2.setBackground(COLOR_BACKGROUND);
			jSlider_MISC2.setBounds(new Rectangle(0, 240, 241, 31));
		}
		return jSlider_MISC2;
	}

  
  }
