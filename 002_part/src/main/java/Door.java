/*
 * A sliding door: toggle, opendoor and closedoor set a direction in delta, update moves openlines
 * toward 0 or 62, and getpixel shifts the texture by openlines. A locked door refuses to move
 * until unlocked.
 */
import java.awt.Color;

public class Door extends Wall implements Updateable
{
	/**
	 * Texture columns slid open so far; 62 or more counts as fully open.
	 */
	short openlines=0;
	protected short delta=0;
	protected boolean locked;
	protected Color key;
	boolean isOpen;
	boolean vert;
	int opensound=1;

	public Door(int t, boolean v)
	{
		super(t);
		delta=0;
		vert=v;
		isOpen=false;
	}
	
	public void lock(Color k)
	{
		locked=true;
		key=k;
	}
	
	public void unlock(Player p)
	{
		KeyCard[] keychain = p.keys;
		for(int i=0; i<keychain.length; i++)
		{
			if(keychain[i] != null && keychain[i].keycolor.equals(key)) locked=false;
		}
		if(locked)
		{
			// The message depends on the key colour, and a black key gives the plain locked
			// message.
			if(key.equals(new Color(46,48,146))) p.setMessage("Please enter the passcode");
			else if(!key.equals(Color.black)) p.setMessage("You need a keycard");
			else p.setMessage("The door is locked");
		}
	}
	
	public void unlock(Color keycolor)
	{
		if(keycolor.equals(key)) locked=false;
	}
	
	public void toggle(Player p)
	{
		if(locked) 
		{
			unlock(p);
			if(locked) return;
		}
		RetroDrawer3d.playSound(opensound);
		// At rest, a door with any columns open closes and a shut one opens; while moving, it
		// reverses.
		if(delta == 0)
		{
			if(openlines > 0) delta=-1;
			else if(openlines <= 0) delta=1;
		}
		else delta*=-1;
		
	}
	
	public void opendoor()
	{
		if(!locked && delta != 1 && !isOpen) 
		{
			RetroDrawer3d.playSound(opensound);
			delta=1;
		}
	}
	
	public void closedoor()
	{
		if(delta != -1 && !isClosed())
		{
			RetroDrawer3d.playSound(opensound);
			delta=-1;
		}
	}
	
	public boolean isClosed()
	{
		if(openlines > 0) return false;
		else return true;
	}
	
	public boolean isLocked()
	{
		return locked;
	}
	
	public void update(double frameTime)
	{
		if(delta == 0 || (openlines <= 0 && delta == -1) || (openlines >= 62 && delta == 1))
		{
			delta=0;
			return;
		}
			// Moves 120 columns per second, truncated to whole columns; at 60 frames per second
			// that is 2 per frame, and a frame shorter than 1/120 s moves nothing.
			openlines += (int)(delta*120 * frameTime);
			if(openlines < 0) openlines=0;
			if(openlines >= 62) isOpen=true; 
			else isOpen=false;
	}
	
	public Color getpixel(int x, int y, boolean flip)
	{
		if(x < 0 || x >= tex.pix.length) throw new IllegalArgumentException("Invalid door pixel");
		else if(flip)
		{
			x=63-x;
		}
		if(x < 0 || x+openlines < 0) return null;
		if(x+openlines >= tex.pix.length) return null;
		// While locked, a small band in rows 3 to 6 near the middle columns shows the key colour,
		// or darkened texture for a black key.
		if(locked && 
				((y==3 && (x+openlines) > 19 && (x+openlines) < 44)
				|| ((y==4 || y==5) && (x+openlines)>20 && (x+openlines) < 43)
				|| (y==6 && (x+openlines)>21 && (x+openlines) < 42)))
		{
			if(!key.equals(Color.black)) return key;
			else return tex.pix[x+openlines][y].darker().darker().darker().darker();
		}
		else return tex.pix[x+openlines][y];
	}
	
}
