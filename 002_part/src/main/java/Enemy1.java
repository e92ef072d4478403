import java.awt.Color;

public class Enemy1 extends Enemy{

	/**
	 * Weak-spot bounds are inclusive, so columns 28 to 34 and rows 14 to 20. Rows from startLegs
	 * down count as legs.
	 */
	public static final int startWeakX = 28;
	public static final int startWeakY = 14;
	public static final int startLegs = 42;
	public static final int widthWeak = 6;
	public static final int heightWeak = 6;

	protected int integrityWeak=7;

	public Enemy1(double xx, double yy, int texnum,int integ){
		super(xx,yy,texnum,integ);
		projectile=false;
	}

	/**used to reset enemy position and integrity*/
	public void reset(double xx, double yy,int integ){
		x=xx;
		y=yy;
		integrity=integ;
		collidable=true;
		// After a reset the weak spot takes 12 welds, not the 7 set in the constructor.
		integrityWeak=12;
		//wipe texture
		damage = new byte[64][64];
		transform = new byte[64][64];
		for(int w=0; w< 64; w++) for(int j=0; j<64; j++) transform[w][j]=(byte)j;
	}


	public Color getpixel(int x, int y){
		if(x<0||x>63||y<0||y>63) return Color.black;//out of range
		if(transform[x][y]<0){
			//falling
			int rand=r.nextInt(100);
			// Unlike DynamicWall, holes here move upward, taking the texel from the row above.
			if(rand<13&& y-1>=0 && transform[x][y-1]>=0){
				transform[x][y]=transform[x][y-1];
				transform[x][y-1]=-1;
				if(damage[x][transform[x][y]]>20) damage[x][transform[x][y]]--;
			}
			return Color.black;
		}
		y=transform[x][y];
		int d=damage[x][y];
		if(d==10){
			return Color.black;//destroyed
		}
		Color c;
		// The texture is a strip of 64-wide frames, and the offset picks the frame. The checks run
		// in priority order: dead, swing, windup, reload stages, firing, idle.
		if(integrity<=0) c=tex.pix[x+448][y];
		else if(meleep>=0) c=tex.pix[x+384][y];
		else if(reloadmelee>=0) c=tex.pix[x+320][y];
		else if(reload<17) c=tex.pix[x+64][y];
		else if(reload<34) c=tex.pix[x+128][y];
		else if(reload<50) c=tex.pix[x+192][y];
		else if(firing>=0) c=tex.pix[x+256][y];
		else c=tex.pix[x][y]; //reg agent texture
		if(d<0){//frozen color
			for(int i=0;i>d;i--){
				int r=255-c.getRed();
				int g=255-c.getGreen();
				int b=255-c.getBlue();
				c=new Color(255-(int)(r/1.2),255-(int)(g/1.2),255-(int)(b/1.2));
			}
			return c;	
		} else if(d>=20){//melting
			int rand=r.nextInt(100);
			if(rand>98){
				damage[x][y]--;
				if(damage[x][y]<20) damage[x][y]=0;
			}

			for(int i=20;i<d;i++){
				if(i>27){
					int r=255-c.getRed();
					int g=255-c.getGreen();
					int b=255-c.getBlue();
					c=new Color(255-(int)(r/1.2),255-(int)(g/1.2),255-(int)(b/1.2));
				} else{
					int r=255-c.getRed();
					int g=c.getGreen()/2;
					int b=c.getBlue()/2;
					c=new Color(255-(int)(r/1.2),g,b);
				}
			}
			return c;
		}
		//welding color
		for(int i=0;i<d;i++){
			c=c.darker();
		}
		return c;	
	}

	public void fire(Player p, double d){
		//sound
		RetroDrawer3d.playSound(3);
		firing=0;
		nexthit=p;
	}
	public void melee(Player p,double d){
		RetroDrawer3d.playSound(6);
		meleep=0;
		nexthit=p;
	}
	/**launches a projectile toward the last seen position*/
	public void fireProj(){
		double cx=this.lastSeen.x;
		double cy=this.lastSeen.y;
		Vector pdir=new Vector(cx-x,cy-y);
		pdir.normalize();
		Projectile p = new Projectile(x,y,RetroDrawer3d.projTex(0),pdir);
		RetroDrawer3d.launchProjectile(p);
	}

	public void move(double frameTime){
		double cx=this.lastSeen.x;
		double cy=this.lastSeen.y;
		//get diff in x and y-- normalize--	and add the direction to location breaking into to y and x
		Vector pdir=new Vector(cx-x,cy-y);
		pdir.normalize();
		double nx=x+pdir.x*(moveSpeed*frameTime);
		double ny=y+pdir.y*(moveSpeed*frameTime);
		//also open the door!
		//check wall collision
		RetroDrawer3d.opendoors(x, y);
		// 1 moves x only, 2 moves y only and 3 moves both; 0 and -1 are blocked, so it tries doors
		// instead.
		switch(RetroDrawer3d.validMove(x, y, nx, ny)){
		case -1: RetroDrawer3d.opendoors(x, y);
		break; 
		case 0: RetroDrawer3d.opendoors(x, y); 
		break;
		case 1: x=nx;
		break;
		case 2: y=ny;
		break;
		case 3: x=nx; y=ny; 
		break;
		}
		
	}

	@Override
	public void drawDarker(int px,int py, int wtype){
		if(px<0  || px> 63 || py < 0 || py > 63 ) return;
		int row=py; // the drawn row, where a melted-away pixel leaves its hole
		py=transform[px][py];
		if(py<0) return;//melted away
		// Kept so the death sound plays only when integrity first reaches 0 or below.
		int oldi=integrity;
		if(px<0 ||px>=tex.pix.length || py<0 || py >= tex.pix[0].length ||
				tex.pix[px][py].equals(Color.black)
				|| (wtype==1 && damage[px][py]<-10)) return;
		if(wtype==0 && damage[px][py]>=10) return;//already welded
		if(wtype==1 && (damage[px][py]>0)) return;//already welded
		if(wtype==0){
			damage[px][py]++;
		} else if(wtype==1){
			damage[px][py]--;
		} else if(wtype==2){
			if(damage[px][py]<=10) damage[px][py]=20;
			else damage[px][py]++;
			if(damage[px][py]>30){//fully melted
				integrity-=10;
				transform[px][row]=-1;
			}
		}
		// A full freeze costs two integrity. A full weld inside the weak spot costs integrityWeak
		// instead, and emptying it kills.
		if(damage[px][py]==10||damage[px][py]<=-10){//fully welded or frozen
			if(wtype==0&& px>=startWeakX && py >= startWeakY && px <= startWeakX + widthWeak && py <= startWeakY + heightWeak){
				integrityWeak--;
				if(integrityWeak==0) integrity=0;
			} else integrity--;
			if(wtype==1) integrity--;
			if(wtype==1 && py>=startLegs){
				// Each full freeze in the leg rows cuts speed by 1%.
				moveSpeed-=moveSpeed/100;
			}
		}
		if(integrity<=0 && oldi>0){
			RetroDrawer3d.playSound(0);//death
			collidable=false;//dead
		}
	}

	@Override
	public void seenPlayer(Player p, double d) {
		if(integrity<=0) return;
		meleep=-1;
		reloadmelee=-1;
		lastSeen=p.cam.getPosn();
		// A shot starts only with a full reload and no shot in progress; out of range, the reload
		// restarts from 0.
		if(reload>=50  && firing < 0 ){
			if(d<range) fire(p,d);
			else reload=0;
		}
	}
	@Override
	public void playerClose(Player p, double d){
		if(integrity<=0) return;
		firing=-1;
		if(!melee){
			seenPlayer(p,d);
			return;
		}
		lastSeen=p.cam.getPosn();
		// The first close contact starts the windup, and the swing begins once it reaches 20.
		if(reloadmelee>=20 && meleep < 0 ) melee(p,d);
		else if(reloadmelee<0) reloadmelee=0;
	}

	public void update(double frameTime){
		// animate
		// move
		// attack
		if(integrity<=0) return;
		// Only one phase runs per frame, in this order: swing, windup, shot, then reload and move.
		// A hit lands when the animation reaches 15, which takes 0.3 time units at firespeed 50.
		if(meleep>=0){//melee animation playing
			meleep+=firespeed*frameTime;
			if(meleep>=15){//hit
				nexthit.lowerHealth(meleeweaponpower, x, y);
				meleep=-1;
				reloadmelee=0;
				nexthit=null;
				RetroDrawer3d.playSound(5);
			}
		} else if(reloadmelee>=0){// "cocking back weapon"
			reloadmelee+=reloadspeed*frameTime;
		} else if(firing>=0){//pistol animation
			firing+=firespeed*frameTime;
			if(firing>=15){//hit
				nexthit.lowerHealth(weaponpower, x, y);
				firing=-1;
				reload=0;
				nexthit=null;
				RetroDrawer3d.playSound(2);
			}
		} else{//reload (fire not called this last frame)
			if(reload<50) reload+=reloadspeed*frameTime;
			if(lastSeen!=null && movable) move(frameTime);
		}
	}

}
