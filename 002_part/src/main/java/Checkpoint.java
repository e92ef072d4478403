/**
 * A pickup that also records a respawn point and a level number.
 */
public class Checkpoint extends Pickup
{
	
	double spawnx, spawny;
	int level;
	
	public Checkpoint(double posx, double posy, int texnum, double xx, double yy, int alevelnum) 
	{
		super(posx, posy, texnum);
		spawnx=xx;
		spawny=yy;
		level=alevelnum;
	}
}
