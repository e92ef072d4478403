/*
 * Enemy that chases the last place it saw the player and strikes in melee, drawing itself pixel by
 * pixel from a sprite sheet. update drives the swing-then-reload cycle, while seenPlayer and
 * playerClose choose between chasing and striking. melee starts a swing, and the blow lands
 * partway through it in update. drawDarker records hits in damage, indexed by source row, while
 * transform maps each drawn row to a source row, so heat can burn holes that getpixel lets drip
 * downward.
 */
import java.awt.Color;

public class Enemy4 extends Enemy
{
	//animation sprites
	int startLegs=52;
	
	//enemy specific weapon
	public static final int startWeap1X=15;
	public static final int startWeap1Y=39;
	public static final int widthWeap1=6;
	public static final int heightWeap1=6;
	
	/**
	 * Counts down at 10 per second in update and is reset to 10 once it reaches zero; getpixel
	 * lets weapon pixels recover negative damage only as far as minus this value.
	 */
	double regen=10;
	
	public Enemy4(double xx,double yy,int texnum,int integ)
	{
		super(xx,yy,texnum,integ);
		projectile=false;

		meleeweaponpower=4;
		firespeed=30;
		
		moveSpeed=2;
	}
	
	public Color getpixel(int x,int y)
	{
		// A negative entry marks a burned-out row, which draws black. On 2% of lookups the row
		// above slides down into it, and that row's heat damage cools by one.
		if (transform[x][y]<0)
		{
			int rand=r.nextInt(100);
			if (rand<2 && y>0 && transform[x][y-1]>0)
			{
				transform[x][y]=transform[x][y-1];
				transform[x][y-1]=-1;
				if (damage[x][transform[x][y]]>20)
					damage[x][transform[x][y]]--;
			}
			
			return Color.black;
		}
	
		y=transform[x][y];
		int d=damage[x][y];
		Color c;
		if (d==10)
			return Color.black;
		if (regen>=0)
		{
			// Weapon-box pixels climb back toward zero; with regen at 4, damage -7 rises one step
			// per lookup until it reaches -4.
			if (d<-1*regen && x>=startWeap1X && y>=startWeap1Y && x<=startWeap1X+widthWeap1 && y<=startWeap1Y+heightWeap1)
				damage[x][y]++;
			d=damage[x][y];
		}
		
		// Frames sit 64 columns apart: dead at 384, swing at 256 then 320, melee reload at 128
		// then 192, ranged reload at 0 then 64.
		if (integrity<=0)
			c=tex.pix[x+384][y];
		else if (meleep>=0)
		{
			if (meleep<10)
				c=tex.pix[x+256][y];
			else
				c=tex.pix[x+320][y];
		}
		else if (reloadmelee>=0)
		{
			if (reloadmelee<10)
				c=tex.pix[x+128][y];
			else
				c=tex.pix[x+192][y];
		}
		else if (reload<15)
			c=tex.pix[x][y];
		else if (reload<30)
			c=tex.pix[x+64][y];
		else
		c=tex.pix[x][y];
		if (d<0)
		{
			// Each negative step shrinks every channel's distance from 255 by a factor of 1.2, so
			// the pixel pales.
			for (int i=0;i>d;i--)
			{
				int r=255-c.getRed();
				int g=255-c.getGreen();
				int b=255- c.getBlue();
				c=new Color(255-(int)(r/1.2), 255 - (int)(g/1.2),255-(int)(b/1.2));
			}
			return c;
		}
		else if (d>=20)
		{
			// Only a roll of 99 passes, so about 1% of lookups cool a hot pixel by one; dropping
			// under 20 clears it to undamaged.
			int rand=r.nextInt(100);
			if (rand>98)
			{
				damage[x][y]--;
				if (damage[x][y]<20)
					damage[x][y]=0;
			}
			// Heat steps up to 27 redden (red toward 255, green and blue halved) and later ones
			// pale; d=22 gives two reddening steps.
			for (int i=20;i<d;i++)
			{
				if (i>27)
				{
					int r=255-c.getRed();
					int g=255-c.getGreen();
					int b=255- c.getBlue();	
					c=new Color(255-(int)(r/1.2), 255 - (int)(g/1.2),255-(int)(b/1.2));
				}
				else
				{
					int r=255-c.getRed();
					int g=c.getGreen()/2;
					int b=c.getBlue()/2;	
					c=new Color(255-(int)(r/1.2), g,b);
				}
			}
			return c;
		}
		else
		{
			for (int i=0;i<d;i++)
			{
				c=c.darker();
			}
			return c;
		}
	}
	
	/**
	 * Starts a swing at phase 0 and remembers the target; update deals the blow later.
	 */
	public void melee(Player p,double frameTime)
	{
		RetroDrawer3d.endSound(2);
		RetroDrawer3d.endSound(17);
		RetroDrawer3d.startSound(18);
		
		meleep=0;
		nexthit=p;
		
		
	}
	
	/**
	 * Relies on lastSeen being set, which update checks; steps moveSpeed*frameTime toward it and
	 * keeps only the axes validMove allows.
	 */
	public void move(double frameTime)
	{
		double cx = lastSeen.x;
		double cy = lastSeen.y;
		
		Vector pdir=new Vector(cx-x,cy-y);
		pdir.normalize();
		double nx=x+pdir.x*(moveSpeed*frameTime);
		double ny=y+pdir.y*(moveSpeed*frameTime);
		
		RetroDrawer3d.opendoors(x, y);
		int ret=RetroDrawer3d.validMove(x,y,nx,ny); 
		switch (ret)
		{
		case -1: //open door
			RetroDrawer3d.opendoors( x,  y);
			break;
		case 0: //neither
			RetroDrawer3d.opendoors(x, y);
			break;
		case 1: //x
			x=nx;
			break;
		case 2: //y
			y=ny; 
			break;
		case 3: //both
			x=nx;
			y=ny;
			break;
		}
	}
	
	public void drawDarker(int px,int py,int wtype)
	{
		if (wtype==0)
			return;
		if (px<0 || px>63 || py<0 || py>63)
		return;
		int row=py; // the drawn row, where a melted-away pixel leaves its hole
		py=transform[px][py];
		if (py<0)
			return;
		int oldi=integrity;
		if (px>=0 && px<tex.pix.length && py>=0 && py<tex.pix[0].length && !tex.pix[px][py].equals(Color.black) && 
				(wtype!=1 || damage[px][py]>=-10))
		{
			if (wtype==0 && damage[px][py]>=10)
				return;
			else if (wtype==1 && damage[px][py]>0)
				return;
			
			if (wtype==0)
				damage[px][py]++;
			else if (wtype==1)
				damage[px][py]--;
			else if (wtype==2)
			{
				// Heat hits jump straight to 20, the first heat level, then climb; past 30 each
				// hit costs 5 integrity and turns the drawn row into a hole.
				if (damage[px][py]<=10)
					damage[px][py]=20;
				else
					damage[px][py]++;
				if (damage[px][py]>30)
				{
				integrity-=5;
				transform[px][row]=-1;
				}
			}
			// Cold hits on leg rows also cut speed by a sixtieth, so 2 becomes about 1.967.
			if (damage[px][py]==10 || damage[px][py]<=-10)
			{
				integrity--;
				if (wtype==1 && py>=startLegs)
					moveSpeed-=moveSpeed/60;
			}
			// Death effects run only on the hit that takes integrity to 0 or below.
			if (integrity<=0 && oldi>0)
			{
				RetroDrawer3d.endSound(2);
				RetroDrawer3d.endSound(17);
				RetroDrawer3d.endSound(18);
				RetroDrawer3d.playSound(0);
				collidable=false;
			}
		}

	}
	
	
	public void seenPlayer(Player p,double frameTime)
	{
		if (integrity<=0)
			return;
		if (reloadmelee>=0)
		{
			RetroDrawer3d.endSound(17);
			RetroDrawer3d.endSound(18);
		}
		// Seeing the player at range cancels any swing or melee reload and makes it chase.
		meleep=-1;
		reloadmelee=-1;
		lastSeen=p.cam.getPosn();
		if (reload>=30 && firing<0) //restart when changing states
			reload=0;

		return;
	}
	
	public void playerClose(Player p,double frameTime)
	{
		if (integrity<=0)
			return;
		firing=-1;
		// Without melee ability, closeness is handled like a sighting, so it keeps chasing.
		if (!melee)
		{
			seenPlayer(p,frameTime);
			return;
		}
		
		lastSeen=p.cam.getPosn();
		// Swings once the melee reload passes 20; otherwise a close player starts that reload
		// counter.
		if (reloadmelee>=20 && meleep<0)
			melee(p,frameTime);
		else if (reloadmelee<0)
			reloadmelee=0;
	}
	
	public void update (double frameTime)//called every frame
	{
		if (integrity<=0)
			return;
		
		if (regen<=0)
			regen=10;
		
		regen-=10*frameTime;
		
		if (meleep>=0)
		{
			// At firespeed 30 a swing lasts about two thirds of a second, with the blow near 0.28
			// s; clearing nexthit makes it land once.
			meleep+=firespeed*frameTime;
			if (nexthit!=null && meleep>8.5)
			{
				nexthit.lowerHealth(meleeweaponpower,x,y);
				nexthit=null;
			}
			if (meleep>=20)
			{
				meleep=-1;
				reloadmelee=0;
				RetroDrawer3d.endSound(18);
				RetroDrawer3d.startSound(17);
			}
		}
		else if (reloadmelee>=0)//reloading
		{
			reloadmelee+=reloadspeed*frameTime;
		}
		else if (firing>=0) //firing sequence
		{
			firing=-1;
			reload=0;
			nexthit=null;
		}
		else
		{
			if (reload<30)
			{
				reload+=reloadspeed*frameTime;
				if (reload>=30)
					RetroDrawer3d.endSound(2);
			}
			
			// Chasing happens only while idle, so the enemy stands still during a swing or a
			// reload.
			if (lastSeen!=null && movable)
				move(frameTime);
		}
	}

}
