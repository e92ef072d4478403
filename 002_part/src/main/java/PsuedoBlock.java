/**
 * A see-through block with four wall slots, one per side. Adding a wall on side s builds it, marks
 * s as collwall, and registers the same wall with RetroDrawer3d.changeWall at the neighbouring
 * cell under side 3 - s. Only the collwall slot decides collision.
 */
public class PsuedoBlock extends Block {
	public PsuedoBlock() {
		wall = new Wall[4];
		isTransparent = true;
	}
	public int collwall = 0;
	
	/**
	 * True only if that slot holds a DynamicTransparentWall whose seethrough is false.
	 */
	public boolean isCollidable() {
		boolean c = false;
		if(wall[collwall] != null) {
			if(wall[collwall] instanceof DynamicTransparentWall && !((DynamicTransparentWall)wall[collwall]).seethrough) c = true;
		}
		return c;
	}
	
	public void addWallDyn(Texture tex, int side, int myy, int myx, int integ) {
		// The wall is built with texture number 1 and then given the passed texture.
		addWallD(1, side, myy, myx);
		wall[side].tex = tex;
		((DynamicTransparentWall)wall[side]).hurtthresh = integ;
	}
	
	public void addWallD(int tex, int side, int myy, int myx) {
		int os = 0;
		boolean v = false;
		int newx = myx, newy = myy;
		switch (side) {
			// Example: side 0 at (x, y) registers at (x, y-1) as side 3.
			case 0: os = 3; newy -= 1; v = true; break;
			case 1: os = 2; newx -= 1; v = false; break;
			case 2: os = 1; newx += 1; v = false; break;
			case 3: os = 0; newy += 1; v = true; break;
		}
		wall[side] = new DynamicTransparentWall(tex, v);
		collwall = side;
		RetroDrawer3d.changeWall(newx, newy, os, wall[side]);
	}
	
	public void addWallT(int tex, int side, int myy, int myx) {
		int os = 0;
		boolean v = false;
		int newx = myx, newy = myy;
		switch (side) {
			case 0: os = 3; newy -= 1; v = true; break;
			case 1: os = 2; newx -= 1; v = false; break;
			case 2: os = 1; newx += 1; v = false; break;
			case 3: os = 0; newy += 1; v = true; break;
		}
		wall[side] = new TransparentWall(tex, v);
		collwall = side;
		RetroDrawer3d.changeWall(newx, newy, os, wall[side]);
	}
	
	public void shareWall(int side, Wall w) {
		wall[side] = w;
	}
}
