/*
 * Runs a door that also works as an elevator. startride starts a floor counter that update
 * advances by 0.7 per unit of frameTime, playing a sound at each whole floor. Past 7 it stops,
 * unlocks the door and opens it. The two leaves slide apart up to 32 columns, and getpixel shifts
 * each half outward and draws a moving floor indicator.
 */
import java.awt.Color;

public class ElevatorDoor extends Door{

	public ElevatorDoor(int t, boolean v) {
		super(t,v);
		opensound=25;
	}
	
	/**
	 * A negative value means no ride is in progress.
	 */
	private double floor=-1;

	public void startride(){
		if(floor<0) floor=0;
		RetroDrawer3d.changeMusic(32);
	}
	
	
	public void update(double frameTime){
		if(floor>=0){
			int oldfloor=(int)(floor);
			floor+=frameTime*.7;
			if((int)(floor)!=oldfloor){RetroDrawer3d.playSound(16);}
			if(floor>7){
				floor=-1;
				unlock(key);
				RetroDrawer3d.changeMusic(23);
				opendoor();
			}
		}
		int maxopen=32;
		if(delta==0 || (openlines<=0 && delta==-1)||( openlines>=maxopen && delta==1)) delta=0;//finished?
		else {
			// The step is cut to an int, so a frame shorter than 1/120 of a time unit moves the
			// doors by nothing.
			openlines+=(int)(120*delta*frameTime);
			if(openlines>=maxopen){
				 isOpen=true;
			} else isOpen=false;
			if(openlines<0) openlines=0;

		}
	}
	
	public Color getpixel(int x, int y, boolean flip){//flip looking from east (no mirror)
		if(isOpen) return null;
		if(x<0||x>=tex.pix.length) throw new IllegalArgumentException("Invalid door pixel");
		if(flip){
			x=63-x;
		}
		if(x<0) return null;
		// Columns inside the widening gap are see-through. With openlines 10, columns 23 to 41
		// return null.
		if(x > 32-openlines && x< 32+openlines){
			return null;
		} else if(x<32){
			if(x+openlines<0 || x+openlines>=tex.pix.length) return null;
			x=x+openlines;
		} else {
			if(x-openlines<0 || x-openlines>=tex.pix.length) return null;
			x=x-openlines;
		}	

		// A small dark mark at rows 6 to 9 moves 7 columns to the right per floor.
		if(floor>=0 && y < 10 && y > 5 && x > (double)5+(floor*7) && x < (double)9+(floor*7)
				&& !(y==6 && x!=(int)((7+(floor*7)) ))
				&& !(y==7 && x< (int)((7+(floor*7)) ))
		){
			return Color.DARK_GRAY;
		}
		return tex.pix[x][y];
	}

}
