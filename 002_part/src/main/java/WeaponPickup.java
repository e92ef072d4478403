/**
 * A Pickup that also carries a weapon number.
 */
public class WeaponPickup extends Pickup {
	
	/** The weapon's respective number */
	int weaponnumber;
	
	public WeaponPickup(double xx, double yy, int texnum, int wnum) {
		super(xx, yy, texnum);
		weaponnumber = wnum;
	}
}
