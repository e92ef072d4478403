/*
 * Stationary machine that degrades as it is shot: the more integrity it loses, the faster it
 * animates, jitters, damages itself and fires stray projectiles. drawDarker turns hits into
 * per-pixel damage and lost integrity, and update turns the lost share into behaviour. Once
 * destroyed, it sinks out of view.
 */
import java.awt.Color;
import java.util.Random;

public class Generator extends DynamicSprite implements Updateable
{

	double movespeed; //in X squares per s
	double animframe=0;
	double fallseq=0;
	
	int initialintegrity;  //so we know when things are working badly for me!
	double speed=1.2; //speed of animations
	Random r=new Random();
	
	public Generator(double xx,double yy,int texnum,int integ)
	{
		super(xx,yy,texnum,integ);
		// Integrity always starts at 3896, whatever integ is passed.
		integrity=3896;
		initialintegrity=integrity;
	}
	
	public Color getpixel(int x,int y)
	{
		if (integrity<=0)
		{
			// Once destroyed, the image shifts down by fallseq rows, which grows by 40 per second,
			// and the uncovered rows draw black.
			y-=(int)fallseq;
			if (y<0)
				return Color.black;
		}
		int d=0;
		if (x<64 && y<64)
			d=damage[x][y];
		Color c;
		if (d>10)
			return Color.black;
	if ((int)animframe==0)
		c=tex.pix[x][y];
	else
			c=tex.pix[x+64][y];
	if (d<0)
		{
			for (int i=0;i>d;i--)
			{
				int r=255-c.getRed();
				int g=255-c.getGreen();
				int b=255- c.getBlue();
				c=new Color(255-(int)(r/1.2), 255 - (int)(g/1.2),255-(int)(b/1.2));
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
	
	
	public void fireProj()
	{

			// Random heading in radians and a speed from 5 to 8.
			double dir=6.2838*r.nextDouble();
			Vector pdir=new Vector(Math.cos(dir),Math.sin(dir));
			Projectile p=new Projectile(x,y,RetroDrawer3d.projTex(0),pdir);
			p.speed=r.nextInt(4)+5;//gets modified with some variance
			RetroDrawer3d.launchProjectile(p);
	}
	
	public void move(double frameTime,double moveSpeed)
	{

		// A fresh random heading on each call makes it shake in place rather than travel.
		double dir=6.2838*r.nextDouble();
		Vector pdir=new Vector(Math.cos(dir),Math.sin(dir));
		
		double nx=x+pdir.x*(moveSpeed*frameTime);
		double ny=y+pdir.y*(moveSpeed*frameTime);
		
		//do not need lastmove directions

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
		int oldi=integrity;
		if (px>=0 && px<tex.pix.length && py>=0 && py<tex.pix[0].length && !tex.pix[px][py].equals(Color.black))
		{
			if (wtype==1 && damage[px][py]>0)
				return;
			
			if (wtype==0)
				damage[px][py]++;
			else if (wtype==1)
				damage[px][py]--;
			
			if (damage[px][py]>=10)
			{
				integrity--;
				// Each hit on a pixel at 10 or more costs one integrity and speeds the animation
				// by 0.05.
				speed+=.05;
			}

			if (integrity<=0 && oldi>0)
			{
				RetroDrawer3d.endSound(12);
				RetroDrawer3d.playSound(13);
				collidable=false;
			}
		}

	}
	
	
	public void update(double frameTime)
	{
		if (integrity<=0)
		{
			fallseq+=40*frameTime; //should be 1, but this works
			return;
		}
		animframe+=speed*frameTime;
		while (animframe>=2)
			animframe-=2;
		
		
		
		// At 3506 integrity percentbad is 0.1; once more than 30% is lost, movement speed gets an
		// extra 0.8.
		double percentbad=1-((double)(integrity)/initialintegrity);//0 to 1 scale
		if (integrity<initialintegrity-100)
		{
			if (percentbad>.3)
				move(frameTime,1+8*(percentbad+.1));
			else
				move(frameTime,1+8*(percentbad));
		}
		if (integrity<initialintegrity-200)
		{
			int action=r.nextInt(100);
			// With percentbad at 0.1, an action below 60 triggers action/5 plus-shaped bursts of
			// self-damage, which lower integrity further. It also fires a projectile when action
			// is below 5. From half lost, it toggles darkness when action exceeds 50*percentbad.
			if (action< (int)(6*100*(percentbad)))
			{
				for (int k=0;k<action/5;k++)
				{
					//light damage
					int i=r.nextInt(64);
					int j=r.nextInt(64);
					drawDarker(i,j,0);
					drawDarker(i+1,j,0);
					drawDarker(i-1,j,0);
					drawDarker(i,j+1,0);
					drawDarker(i,j-1,0);
				}
				if (action< (int)(1*50*(percentbad))) //rare
				{
					RetroDrawer3d.playSound(3);
					fireProj();
				}
				if (percentbad>=.5 && action>(5*10*(percentbad)))
				{
					RetroDrawer3d.toggleDarkness();
				}
				
			}
		}
		
	}
	
	
}
