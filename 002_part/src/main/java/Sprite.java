import java.awt.Color;

/** Basic sprite class */
public class Sprite {
	
	/** The sprite's coordinates */
	double x, y;
	
	/** The sprite's texture */
	Texture tex;
	
	/** If it can be collided with */
	boolean collidable;
	
	/** Default constructor does nothing */
	public Sprite() {
		
	}
	
	/** Constructor, initializes coordinates and texture */
	public Sprite(double xx, double yy, int texnum) {
		// On by default here; the no-argument constructor leaves it false.
		collidable = true;
		x = xx;
		y = yy;
		// The texture comes from a shared lookup by number.
		tex = RetroDrawer3d.texLookup(texnum);
	}
	
	/** Return a pixel color from the texture */
	public Color getpixel(int x1, int y1) {
		return tex.pix[x1][y1];
	}
}
