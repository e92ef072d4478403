/*
 * A see-through wall whose texture scrolls sideways over time, drawing black texels as gaps.
 */
import java.awt.Color;

public class Conveyor extends TransparentWall implements Updateable
{

	double shift = 0;
	int shiftlines = 0;
	boolean positivedir;
	
	
	public Conveyor(int t, boolean v, boolean pdir)
	{
		super(t, v);
		positivedir=pdir;
	}
	
	public void update(double frametime)
	{
		//note: the positive direction shifts towards the texture's left
		shift += 60*frametime;
		// Shift advances 60 texels per second and wraps below 64, so shiftlines is a column offset
		// from 0 to 63.
		if(shift >= 64) shift -= 64;
		shiftlines = (int)shift%64;
		if(shiftlines < 0) shiftlines += 64;
	}
	
	public Color getpixel(int x, int y, boolean flip, double frametime)
	{
		if(!positivedir) flip=!flip;
		enginenum=-1;
		
		if(flip) x=63-x;
		if(x < 0 || x >= tex.pix.length) throw new IllegalArgumentException("Invalid transparent pixel");
		// The offset is added after flipping and wrapped once; for example x=50 with shiftlines 20
		// reads column 6.
		x += shiftlines;
		if(x >= 64) x -= 64;
		
		if(tex.pix[x][y].equals(Color.black)) return null;
		return tex.pix[x][y];
	}
}
