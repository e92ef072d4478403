/*
 * A boss piece drawn from a 128-by-128 texture whose texels cool and fall away as they are drawn;
 * its update and player callbacks are empty.
 */
import java.awt.Color;

public class BossPart extends Boss
{
	
	public BossPart(double xx, double yy, Texture t, int f)
	{
		super(xx, yy, t,t,t,t);
		form = f;
		integrity = -100;
	}

	public Color getpixel(int x, int y)
	{
		if(x < 0 || x > 127 || y < 0 || y > 127) return Color.black;
		// A negative transform entry marks a hole; with a 2% chance per draw it pulls the texel
		// row from just above down into it, but only when that row is below 63, so the upper half
		// never sags.
		if(transform[x][y] < 0)
		{
			int rand = r.nextInt(100);
			if(rand < 2 && y-1 > 63 && transform[x][y-1] > 0)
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
		
		if(d >= 0)
		{
			if(d >= 20)
			{
				int rand = r.nextInt(100);
				// Texels at heat 20 or more cool by one with a 1% chance per draw, and anything
				// that drops below 20 snaps back to undamaged 0.
				if(rand > 98)
				{
					damage[x][y]--;
					if(damage[x][y] < 20) damage[x][y] = 0;
				}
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
			
		}
		return c;
	}
	
	public void update(double frameTime)
	{
		
	}

	public void playerClose(Player p, double frameTime)
	{
	}

	public void seenPlayer(Player p, double frameTime)
	{	
	}
	
}
