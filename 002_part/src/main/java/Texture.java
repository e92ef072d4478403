import java.awt.Color;

/** Holds texture graphics and provides functions for it */
public class Texture {
	
	/** The array of pixels */
	public Color[][] pix;
	
	/** Constructor */
	public Texture(Color[][]p) {
		pix = p;
	}
	
	/** Returns a copy of this texture */
	public Texture copy() {
		// New arrays but shared Color objects, which are immutable; an empty pix throws at pix[0].
		int sizex = pix.length;
		int sizey = pix[0].length;
		Color[][] pix2 = new Color[sizex][sizey];
		for(int i = 0; i < sizex; ++i) {
			for(int j = 0; j < sizey; ++j) {
				pix2[i][j] = pix[i][j];
			}
		}
		return new Texture(pix2);
	}
}
