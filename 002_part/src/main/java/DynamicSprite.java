/*
 * A sprite whose texels take damage: weld, freeze and melt mark a plus or 3-by-3 patch through
 * drawDarker, and getpixel shades each texel by its damage and lets melted holes fill from above.
 * When integrity reaches 0 the sprite plays a sound and stops colliding.
 */
import java.awt.Color;
import java.util.Random;

public class DynamicSprite extends Sprite implements Drawable
{
	/**
	 * Per-texel damage: 1 to 10 welded, with 10 drawn black; -1 to -10 frozen; 20 and above molten
	 * heat.
	 */
	protected byte[][] damage;
	/**
	 * Maps each drawn row to the texture row shown there, starting as identity; -1 marks a hole.
	 */
	protected byte[][] transform;
	protected int integrity;
	Random r;
	
	public DynamicSprite(double xx, double yy, int texnum, int integ)
	{
		
		super();
		x=xx; y=yy;
		collidable=true;
		integrity=integ;
		r=new Random();
		tex = RetroDrawer3d.texLookup(texnum);
		damage = new byte[tex.pix.length][tex.pix[0].length];
		transform = new byte[tex.pix.length][tex.pix[0].length];
		
		
		for(int i=0; i<tex.pix.length; i++)
		{
			for(int j=0; j<tex.pix[0].length; j++)
			{
				transform[i][j] = (byte)j;	
			}
		}
		
		if(tex.pix.length == 0) System.out.println("xx "+xx+" yy "+yy+" tnum "+texnum);
		
	}
	
	public void weld(int px, int py, boolean radius)
	{
		
			drawDarker(px, py, 0);
			drawDarker(px-1, py, 0);
			drawDarker(px+1, py, 0);
			drawDarker(px, py-1, 0);
			drawDarker(px, py+1, 0);
		
	}
	
	public void freeze(int px, int py)
	{
		drawDarker(px, py, 1);
		drawDarker(px-1, py, 1);
		drawDarker(px+1, py, 1);
		drawDarker(px, py-1, 1);
		drawDarker(px, py+1, 1);
	}
	
	public void melt(int px, int py)
	{
		drawDarker(px, py, 2);
		drawDarker(px-1, py, 2);
		drawDarker(px+1, py, 2);
		drawDarker(px, py-1, 2);
		drawDarker(px, py+1, 2);
		drawDarker(px-1, py-1, 2);
		drawDarker(px+1, py+1, 2);
		drawDarker(px+1, py-1, 2);
		drawDarker(px-1, py+1, 2);
	}
	
	protected void drawDarker(int px, int py, int wtype)
	{		
		// Bounds are checked on the drawn grid, then the row is remapped so the mark lands on the
		// texel actually shown.
		if(px < 0 || px >= transform.length || py < 0 || py >= transform[0].length) return;
		int row = py; // the drawn row, where a melted-away pixel leaves its hole
		py = transform[px][py];
		if(py < 0) return;
			
		
		if(px < 0 || px >= tex.pix.length) return;
		if(py < 0 || py >= tex.pix[0].length) return;
		if(tex.pix[px][py].equals(Color.black)) return;
		
		if(wtype == 1 && damage[px][py] < -10) return;
		
		if(wtype == 0 && damage[px][py] >= 10) return;
		// Freezing only touches undamaged or already frozen texels that are not yet at -10.
		if(wtype == 1 && (damage[px][py] > 0 || damage[px][py] <= -10)) return;
		if(wtype == 0)
		{
			damage[px][py]++;
			if(damage[px][py] > 10) damage[px][py] = 10;
		}
		else if(wtype == 1)
		{
			damage[px][py]--;
			if(damage[px][py] < -10) damage[px][py] = -10;
		}
		else if(wtype == 2)
		{
			
			// Melting lifts any texel at 10 or below to 20, then adds 1 per hit; past 30 it costs
			// 2 integrity and the drawn row becomes a hole.
			if(damage[px][py] <= 10) damage[px][py] = 20;
			else damage[px][py] += 1;
			
			if(damage[px][py] > 30) 
			{
				integrity -= 2;
				transform[px][row] = -1;
			}
		}
		
		// Reaching a full weld or full freeze costs one integrity.
		if(damage[px][py] == 10 || damage[px][py] == -10) integrity--;
		// The hit that takes integrity to 0 or below plays the break sound and makes the sprite
		// passable.
		if(integrity <= 0 && collidable)
		{
			RetroDrawer3d.playSound(0);
			collidable = false;
		}
	}
	
	public Color getpixel(int x, int y)
	{
		if(x < 0 || x > 63 || y < 0 || y > 63) return Color.black;
		if(transform[x][y] < 0)
		{
			// A hole takes the row from just above with a 13% chance per draw, so melted columns
			// sag over several frames.
			int rand = this.r.nextInt(100);
			if(rand < 13 && y-1 >= 0 && transform[x][y-1] > 0)
			{
				transform[x][y] = transform[x][y-1];
				transform[x][y-1] = -1;
				if(damage[x][transform[x][y]] > 20)
						damage[x][transform[x][y]]--;
			}
			return Color.black;
		}
		
		y = transform[x][y];
		
		int d = damage[x][y];
		if(d == 10) return Color.black;
		Color c = tex.pix[x][y];
		if(d < 0)
		{
			// Each frozen level blends the colour toward white; for example a red of 0 becomes
			// 255-(int)(255/1.2)=43 after one step.
			for(int i=0; i>d; i--)
			{
				 int r = 255 - c.getRed();
				 int g = 255 - c.getGreen();
				 int b = 255 - c.getBlue();
				 c = new Color(255-(int)(r/1.2), 255-(int)(g/1.2), 255 - (int)(b/1.2));
			}
			return c;
		}
		else if(d >= 20)
		{
			if(d != 20) 
			{
				int rand = this.r.nextInt(100);
				if(rand > 98) damage[x][y]--;
			}
			// Each heat level above 20 adds one tint step: the first eight raise red and halve
			// green and blue, and later ones blend toward white.
			for(int i=20; i<d; i++)
			{
				if(i > 27) 
				{
					int r = 255 - c.getRed();
					int g = 255 - c.getGreen();
					int b = 255 - c.getBlue();
					c = new Color(255-(int)(r/1.2), 255-(int)(g/1.2), 255-(int)(b/1.2));
				}
				else
				{
					int r = 255 - c.getRed();
					int g = c.getGreen()/2;
					int b = c.getBlue()/2;
					
					c = new Color(255-(int)(r/1.2), g, b);
				}
			}
			return c; 
		}
		
		else { for(int i=0; i<d; i++) c = c.darker(); }
		
		return c;
	}
}
