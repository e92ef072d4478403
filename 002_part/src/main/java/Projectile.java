/*
 * A projectile sprite whose texture holds animation frames side by side, each 64 columns wide;
 * update cycles through them and getpixel samples the current one.
 */
import java.awt.Color;

public class Projectile extends Sprite {
	
	Vector dir;
	int speed = 3;
	double radius = 0.3;
	int animframes;
	double anim = 0;
	int damage = 3;
	int calls = 0;
	int spritenum = -1;
	
	public Projectile(double xx, double yy, Texture t, Vector di) {
		super(xx, yy, 1);
		tex = t;
		dir = di;
		// A texture 192 columns wide gives 3 frames.
		animframes = tex.pix.length / 64;
	}
	
	public void update(double frametime) {
		if(animframes == 1) {
			return;
		}
		anim += 5 * frametime;
		if(anim >= animframes) anim = 0;
	}
	
	public Color getpixel(int x1, int y1) {
		return tex.pix[x1 + 64 * (int)anim][y1];
	}
}
