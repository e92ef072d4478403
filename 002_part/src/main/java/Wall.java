import java.awt.Color;

public class Wall {
	public Texture tex;
	public boolean isWallTransparent;
	
	/** Has the player already seen this wall? */
	public boolean seen = false;
	
	/** Constructor, initializes texture */
	public Wall(int texnum) {
		// Texture is fetched by number from the shared lookup.
		tex = RetroDrawer3d.texLookup(texnum);
	}
	
	/** Return a pixel color from the texture */
	public Color getpixel(int x, int y) {
		// Column first; both indices must lie within the texture.
		return tex.pix[x][y];
	}
}
