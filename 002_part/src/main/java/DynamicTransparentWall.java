/*
 * A see-through wall whose texels weld, freeze and melt like DynamicSprite, with damage counted in
 * hurtpixels; once that reaches hurtthresh the wall becomes seethrough. Fully welded texels show
 * an optional background texture instead.
 */
import java.awt.Color;
import java.util.Random;

public class DynamicTransparentWall extends TransparentWall implements Drawable
{
	protected byte[][] damage;
	protected byte[][] transform;
	Random r;
	protected Texture tex2;
	public boolean backTex;
	/**
	 * Each texel welded through adds 1, and each melt past 30 adds 2.
	 */
	int hurtpixels=0;
	int hurtthresh=200;
	
	public DynamicTransparentWall(int t, boolean v)
	{
		super(t, v);
		backTex=false;
		// Starts opaque; drawDarker turns this on once enough texels are hurt.
		seethrough=false;
		r= new Random();
		damage = new byte[tex.pix.length][tex.pix[0].length];
		transform = new byte[tex.pix.length][tex.pix[0].length];
		
		for(int i=0; i<tex.pix.length; i++)
		{
			for(int j=0; j<tex.pix[0].length; j++)
			{
				transform[i][j] = (byte)j;
				
			}
		}
	}
	
	public void addBackground(int t)
	{
		backTex=true;
		tex2 = RetroDrawer3d.texLookup(t);
	}
	
	public void weld(int px, int py, boolean radius)
	{
		
			drawDarker(px, py, 0);
			drawDarker(px-1, py, 0);
			drawDarker(px+1, py, 0);
			drawDarker(px, py-1, 0);
			drawDarker(px, py+1, 0);
		// With radius the plus is marked twice and the diagonals once, so one call can give the
		// centre two weld steps.
		if(radius)
		{
			drawDarker(px, py, 0);
			drawDarker(px-1, py, 0);
			drawDarker(px+1, py, 0);
			drawDarker(px, py-1, 0);
			drawDarker(px, py+1, 0);
			drawDarker(px+1, py+1, 0);
			drawDarker(px-1, py-1, 0);
			drawDarker(px+1, py-1, 0);
			drawDarker(px-1, py+1, 0);
		}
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
	
	public void drawDarker(int px, int py, int wtype)
	{
		if(px < 0 || px > 63 || py < 0 || py > 63) return;
		
		int row = py; // the drawn row, where a melted-away pixel leaves its hole
		py = transform[px][py];
		if(py < 0) return;
	
		if(px < 0 || px >= tex.pix.length) return;
		if(py < 0 || py >= tex.pix[0].length) return;
		if(tex.pix[px][py].equals(Color.black)) return;
		
		if(wtype == 1 && damage[px][py] < -10) return;
		
		if(wtype == 0 && damage[px][py] >= 10) return;
		if(wtype == 2 && damage[px][py] == 10) return;	// a burnt-through pixel stays a hole
		if(wtype == 1 && (damage[px][py] > 0 || damage[px][py] <= -10)) return;
		if(wtype == 0)
		{
			damage[px][py]++;
			if(damage[px][py] >= 10) 
			{
				hurtpixels++;
				damage[px][py] = 10;
			}
		}
		else if(wtype == 1)
		{
			damage[px][py]--;
			if(damage[px][py] < -10) damage[px][py] = -10;
		}
		else if(wtype == 2)
		{
			
			// Hot texels gain 3 per hit, so an undamaged texel passes 30 on its fifth melt hit:
			// 20, 23, 26, 29, 32.
			if(damage[px][py] < 10) damage[px][py] = 20;
			else damage[px][py] += 3;
			
			if(damage[px][py] > 30) 
			{
				hurtpixels += 2;
				transform[px][row] = -1;
			}
		}
		
		// Once the threshold is reached the wall stays seethrough, since nothing in this class
		// sets it back.
		if(hurtpixels >= hurtthresh) seethrough=true;
	}
	
	public Color getpixel(int x, int y, boolean flip)
	{
		if(x < 0 || x > 63 || y < 0 || y > 63) return null;
		int fx = x;
		// Damage and transform use the flipped column, while super.getpixel is passed the
		// unflipped x together with flip.
		if(flip) fx = 63-x;
		
		if(transform[fx][y] < 0)
		{
			int rand = this.r.nextInt(100);
			// Unlike DynamicSprite, a source row of 0 may fall into the hole too.
			if(rand < 13 && y-1 >= 0 && transform[fx][y-1] >= 0)
			{
				transform[fx][y] = transform[fx][y-1];
				transform[fx][y-1] = -1;
				
				if(transform[fx][y] >= 0) if(damage[fx][transform[fx][y]] > 20)
						damage[fx][transform[fx][y]]--;
			}
			return null;
		}
		
		y = transform[fx][y];
		
		int d = damage[fx][y];
		// A fully welded texel shows the background texture if one was added, otherwise a gap.
		if(d == 10) 
		{
			if(!backTex) return null;
			else if(tex2.pix[fx][y].equals(Color.black)) return null;
			else return tex2.pix[fx][y];
		}
		Color c = super.getpixel(x, y, flip);
		if(c==null) return c;
		if(d < 0)
		{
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
			// Heat cools by one with a 1% chance per draw; anything that falls below 20 snaps back
			// to undamaged 0.
			int rand = this.r.nextInt(100);
			if(rand > 98)
			{
				damage[fx][y]--;
				if(damage[fx][y] < 20) damage[fx][y] = 0;
			}
			// Same tint ramp as DynamicSprite; for example d=30 gives eight red steps and then two
			// whitening steps.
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
