/*
 * Stationary fire hazard that cycles through four frames and burns a nearby player. playerClose
 * starts a burn once its reload counter passes 20, and update lands the damage when the burn phase
 * reaches 15, then restarts the reload. Because the constructor sets reloadmelee to 30, the first
 * contact burns at once. Hits change per-pixel damage, which tints or blacks out pixels.
 */
import java.awt.Color;

public class Fire extends Enemy
{
	//animation sprites
	public static final int startBase=55;
	
	double regen=10;
	double anim=0;
	
	public Fire(double xx,double yy,int texnum,int integ)
	{
		super(xx,yy,texnum,integ);
		reloadmelee=30;
		meleeweaponpower=6;
	}
	
	public void weld(int px,int py,boolean arc)
	{
	}
	
	public Color getpixel(int x,int y)
	{
		int d=damage[x][y];
		Color c;
		if (d>10)
			return Color.black;
		if (regen>=0)
		{
			// Only rows above the base row 55 recover from negative damage.
			if (d<-1*regen && y<startBase)
				damage[x][y]++;
			
			d=damage[x][y];
		}
		
		if (integrity<=0)
			c=tex.pix[x+256][y];
		else if (anim<=.5)
			c=tex.pix[x][y];
		else if (anim<=1)
			c=tex.pix[x+64][y];
		else if (anim<=1.5)
			c=tex.pix[x+128][y];
		else 
			c=tex.pix[x+192][y];
		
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
	
	
	public void drawDarker(int px,int py,int wtype)
	{
		int oldi=integrity;
		if (px>=0 && px<tex.pix.length && py>=0 && py<tex.pix[0].length && !tex.pix[px][py].equals(Color.black) && 
				(wtype!=1 || damage[px][py]>=-10))
		{
			
			if (wtype==1 && damage[px][py]>0)
				return;
			
			if (wtype==0)
				damage[px][py]++;
			else if (wtype==1)
				damage[px][py]--;
			
			// Any hit on a pixel already at 10 or beyond -10 costs integrity again, and cold hits
			// cost double.
			if (damage[px][py]>=10 || damage[px][py]<=-10)
			{
				integrity--;
				if (wtype==1)
					integrity--;
			}
			if (integrity<=0 && oldi>0)
				collidable=false;
		}

	}
	
	
	/**
	 * A sighting at range does nothing; only closeness triggers a burn.
	 */
	public void seenPlayer(Player p,double frameTime)
	{
		if (integrity<=0)
			return;
		return;
	}
	public void burn(Player p,double frameTime)
	{
		meleep=0;
		nexthit=p;
	}
	
	public void playerClose(Player p,double frameTime)
	{
		if (integrity<=0)
			return;
		lastSeen=p.cam.getPosn();
		if (reloadmelee>=20 && meleep<0)
			burn(p,frameTime);

	}
	
	public void update (double frameTime)//called every frame
	{
		if (integrity<=0)
			return;
		
		anim+=3*frameTime;
		if (anim>=2)
			anim=0;
		
		if (regen<=0)
			regen=10;
		
		regen-=10*frameTime;
		
		if (meleep>=0)
		{
			meleep+=firespeed*frameTime;
			if (meleep>=15)
			{
				nexthit.lowerHealth(meleeweaponpower,x,y);
				meleep=-1;
				reloadmelee=0;
				nexthit=null;
			}
		}
		else if (reloadmelee>=0)//reloading
		{
			reloadmelee+=reloadspeed*frameTime;
		}

	}

}
