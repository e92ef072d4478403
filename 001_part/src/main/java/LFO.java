/**
 * Subclass of VCO whose constructor calls setFrequence(1) and setAmplitude(0); evolue only
 * delegates to the superclass.
 */
@SuppressWarnings("serial")
//---------------------------------------------------
public class LFO extends VCO {

	LFO() {
		this.setFrequence(1);
		this.setAmplitude(0);
	}

	public int evolue() {
		return super.evolue();
	}
}
