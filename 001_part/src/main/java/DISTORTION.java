@SuppressWarnings("serial")
//---------------------------------------------------
public class DISTORTION extends OUTPUT {

	/**
	 * Controler cans ask modification about MixLevel.
	 * This method is called by GUI
	 * @param mixLevell
	 */
	protected synchronized void setMixLevel(float mixLevell) {
		this.MixLevel = mixLevell;
	}

	/**
	 * Returns the value of MixLevel<br>
	 * This method is called by GUI
	 * @return The value of MixLevel
	 */
	protected synchronized float getMixLevel() {
		return MixLevel;
	}

	
	float MixLevel = 0.5f;
	float Distort_Level = 1;

	float DISTORT_PARAM_1 = 1;
	float DISTORT_PARAM_2 = 1;
	
	boolean Power = true;
	
	float 	INL;

	DISTORTION() {
	}
	//---------------------------------------------------
	public synchronized void evolue() {
		// Set first so that with Power off the input passes through unchanged.
		OUTL = INL;
		
		if (Power) {
			float Distorted = INL / 2;
					
			// The int cast truncates toward zero, so while |INL| < 2 the divisor is PARAM_2 *
			// PARAM_1. With INL = 3 and both params at 1: 1.5 / (1 + 1) = 0.75. A zero PARAM_1, or
			// a zero PARAM_2 with |INL| < 2, would make the divisor 0, so it is kept at 0.001.
			float Divisor = (Math.abs((int) Distorted) + DISTORT_PARAM_2) * DISTORT_PARAM_1;
			Distorted /= (Divisor == 0) ? 0.001f : Divisor;
			Distorted *= Distort_Level;
			
			// Linear crossfade: MixLevel 0 gives the dry input, 1 gives only the distorted signal.
			// With INL = 3, distorted 0.75 and mix 0.5, this gives 1.875.
			OUTL = INL * (1 - MixLevel) + (Distorted * MixLevel);
		}
	}

	/**
	 * Renvoie la puissance de la distortion. 
	 * Cette méthode est utilisé par la GUI.
	 * @return La puissance (entre 1 et 0)
	 */
	protected synchronized float getDistort_Level() {
		return Distort_Level;
	}

	/**
	 * fixe la puissance de la distortion. 
	 * Cette méthode est utilisé par la GUI.
	 * @param distort_Level la puissance (entre 1 et 0)
	 */
	protected synchronized void setDistort_Level(float distort_Level) {
		Distort_Level = distort_Level;
	}

	/**
	 * Renvoie le parametre 1 de la distortion. 
	 * Cette méthode est utilisé par la GUI.
	 * @return Le parametre (entre 1 et 0)
	 */
	protected synchronized float getDISTORT_PARAM_1() {
		return DISTORT_PARAM_1;
	}

	/**
	 * fixe le parametre 1 de la distortion. 
	 * Cette méthode est utilisé par la GUI.
	 * @param distort_param_1 le parametre (entre 1 et 0)
	 */
	protected synchronized void setDISTORT_PARAM_1(float distort_param_1) {
		DISTORT_PARAM_1 = distort_param_1;
	}

	/**
	 * Renvoie le parametre 2 de la distortion. 
	 * Cette méthode est utilisé par la GUI.
	 * @return Le parametre (entre 1 et 0)
	 */
	protected synchronized float getDISTORT_PARAM_2() {
		return DISTORT_PARAM_2;
	}

	/**
	 * fixe le parametre 2 de la distortion. 
	 * Cette méthode est utilisé par la GUI.
	 * @param distort_param_2 le parametre (entre 1 et 0)
	 */
	protected synchronized void setDISTORT_PARAM_2(float distort_param_2) {
		DISTORT_PARAM_2 = distort_param_2;
	}

	/**
	 * Indique si la distortion est actif ou pas
	 * Cette méthode est utilisé par la GUI.
	 * @return true si la distortion est active
	 */
	protected synchronized boolean isPower() {
		return Power;
	}

	/**
	 * Active ou désactive la distortion. 
	 * Cette méthode est utilisé par la GUI.
	 * @param power true pour activer la distortion
	 */
	protected synchronized void setPower(boolean power) {
		Power = power;
	}
}
