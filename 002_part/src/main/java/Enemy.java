/**
 * Base class for enemies, holding the timers, weapon power, range, speed and last-seen target
 * position. seenPlayer, playerClose and update are empty here, so subclasses supply the behaviour.
 */
abstract class Enemy extends DynamicSprite implements Updateable{

	protected double reload=50;
	protected double reloadspeed=70;
	protected double firespeed=50;
	protected double firing=-1;
	protected boolean projectile=false;
	protected boolean movable=true;
	protected boolean melee=true;
	protected double reloadmelee=-1;
	protected double meleep=-1;
	public Vector lastSeen;
	protected int range=9;
	protected double moveSpeed=.5;
	int weaponpower=2;
	int meleeweaponpower=3;

	Player nexthit;

	public Enemy(){
		super(0,0,1,0);
	}

	public Enemy(double xx, double yy, int texnum,int integ){
		super(xx,yy,texnum,integ);
	}

	public void seenPlayer(Player p, double d){}
	public void playerClose(Player p, double d) {
	}
	public void update(double frameTime) {
	}
	
}
