/*
 * Animates a chair sprite once seenPlayer first triggers it, then fires projectiles from
 * alternating sides at the stored player once its last frame shows. update advances animframe at
 * 0.6 per time unit, so after ten units the sprite vanishes and stops.
 */
import java.awt.Color;

/**A chair sprite that animates and fires projectiles once it has seen the player.
 */
public class BossChair extends Sprite implements Updateable {
	
				double animframe=-1;	//animation progress, negative until triggered
				double animspeed=1.2;	//animation speed
				double projtime=0;		//time accumulated towards the next projectile
				boolean projleft=false;	//if the next one is left
				Player nexthit;
				
	public BossChair(double xx, double yy, Texture t){
		super(xx,yy,1);
		tex=t;
	}
	@Override
	public Color getpixel(int x, int y) {
					if (animframe>6) return Color.black;
					
					if (animframe<0.5) return tex.pix[x][y];
					else if (animframe<1.5) return tex.pix[x+64][y];
					else return tex.pix[x+128][y];
	}
	public void fireProj(){
			double cy;
			double launchy;
			if (projleft){
							// Each shot aims 0.6 to one side of the player's y and launches 0.4 to
							// the same side, and the sides alternate.
							cy = nexthit.cam.getPosn().y + -.6;
							launchy = y - .4;
			}else{
							cy = nexthit.cam.getPosn().y + .6;
							launchy = y + .4;
			}
			projleft = ! projleft;
			double cx = nexthit.cam.getPosn().x;
                    Vector pdir = new Vector (cx-x,cy-y);
                    pdir.normalize();
                    Projectile p = new Projectile(x,launchy,RetroDrawer3d.projTex(2),pdir);
                    p.speed = 5;
                    RetroDrawer3d.launchProjectile(p);
	}
	public void seenPlayer(Player p){
				if (animframe<0){
								animframe = 0;
								nexthit = p;
				}
	}
	@Override
	public void update(double frameTime){
				if (animframe<0) return;
				if (animframe>6) return;
				double oldanimframe = animframe;
				animframe += animspeed*0.5*frameTime;
				if (oldanimframe<=1.5 && animframe>1.5) RetroDrawer3d.changeMusic(33);
				if (oldanimframe<=0.5 && animframe>0.5) RetroDrawer3d.playSound(20);
				//fire projectiles
				projtime+=15.0D*frameTime;
				if (animframe>1.5 && projtime>=1.0){
								projtime = 0;
								fireProj();
								RetroDrawer3d.playSound(22);
				}
	}

}
