import java.awt.Color;

/** Basic transparent wall class */
public class TransparentWall extends Wall {
	
	/** If it is oriented vertically */
	boolean vert;
	
	/** Whether it can be seen through */
	boolean seethrough = true;
	
	int enginenum = -1;
	
	/** Constructor with texture number and orientation */
	public TransparentWall(int t, boolean v) {
		super(t);
		vert = v;
	}
	
	/** Returns the pixel color, or null where the texture is black */
	public Color getpixel(int x, int y, boolean flip) {
		enginenum = -1;
		// Mirrors the column across a 64-wide texture, so 0 reads column 63.
		if(flip) x = 63 - x;
		// Only x is range-checked; y must already lie within the texture.
		if(x < 0 || x >= tex.pix.length) throw new java.lang.IllegalArgumentException("Invalid transparent pixel");
		// Pure black counts as see-through and comes back as null, which callers must handle.
		if(tex.pix[x][y].equals(Color.black)) return null;
		else return tex.pix[x][y];
	}
}
