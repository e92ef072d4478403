/**
 * Holds one float, OUTL, behind synchronized accessors; DISTORTION writes it in evolue.
 */
@SuppressWarnings("serial")
//---------------------------------------------------
public class OUTPUT {

	float 	OUTL = 0;
	
	protected synchronized float getOUTL() {
		return OUTL;
	}

	protected synchronized void setOUTL(float outl) {
		OUTL = outl;
	}

}
