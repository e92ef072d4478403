/*
 * Runs the pilot enemy: a 64x64 sprite that fires projectiles from alternating arms, attacks the
 * player up close, and can only be destroyed in stages. drawDarker counts weapon type 0 hits per
 * pixel. Enough hits on an arm while it fires knock that arm out. Once both arms are gone, the
 * single eye pixel becomes the only target, and destroying it sets integrity to 0. getpixel shows
 * damage as darkening, and update drives the melee, firing, reload and death timers.
 */
import java.awt.Color;

/**The boss's pilot, released after the boss is destroyed.
 * It fires projectiles from both arms.
 */
public class Boss3 extends Enemy{
				
				public static final int startWeap1X = 16;
				public static final int startWeap1Y = 38;
				public static final int widthWeap1 = 4;
				public static final int heightWeap1 = 5;
				public static final int startWeap2X = 43;
				public static final int startWeap2Y = 39;
				public static final int widthWeap2 = 4;
				public static final int heightWeap2 = 4;
				
				public static final int eyeX = 30;
				public static final int eyeY = 8;
				
				int w1int=8,w2int=8;	//initial integrity of each weapon
				int timeshit=0;		//shots fired in the current attack
				double dieanim=-1;		//how much time it has been dying for
				boolean projleft=false;	//next projectile is from the left arm (alternates)


    public Boss3(double xx, double yy, Texture t) {
            x = xx;
            y = yy;
            tex = t;
            collidable = true;
            firespeed = 100;
            weaponpower = 2;
            // In this class integrity changes only when the eye is destroyed, which sets it to 0.
            integrity = 10000;
            moveSpeed = 1.2;
            damage = new byte[64][64];
            transform = new byte[64][64];
            for (int w=0;w<64;w++){
                    for (int j=0;j<64;j++){
                            transform[w][j] = (byte)j;
                    }
            }
    }
    
    @Override
    public Color getpixel(int x, int y) {
			if (x<0 || x>63 || y<0 || y>63) return Color.black;
			int d = damage[x][y];
			// Damage of exactly 10 shows as a hole; other values darken the pixel once per point.
			if (d==10) return Color.black;
			// While dying, the damaged normal frame blends into the broken frame at offset 256 as
			// dieanim goes from 0 to 1, holds until 2, then switches to the frame at 320. Example:
			// broken red 200 and normal red 100 at dieanim 0.25 give 0.25*200+0.75*100 = 125.
			if (integrity <= 0){
							//dying
							if (dieanim < 2){
											Color c1 = tex.pix[x+256][y];		//broken
											Color c2 = tex.pix[x][y];			//normal color
											for (int i=0;i<d;i++){				//darkening it depending on damage taken
															c2 = c2.darker();
											}
											double dieani = dieanim;
											if (dieani>1) dieani = 1;			//death animation interpolating from normal to broken
											return new Color((int)((dieani)*c1.getRed()+(1-dieani)*c2.getRed()),(int)((dieani)*c1.getGreen()+(1-dieani)*c2.getGreen()),(int)((dieani)*c1.getBlue()+(1-dieani)*c2.getBlue()));
							}
							return tex.pix[x+320][y];	//completely broken
			}
			Color c;
			if (meleep >= 0){
							//melee attack
							c = tex.pix[x+192][y];
			}else if (reload < 25){
							//reloading
							c = tex.pix[x][y];
			}else if (reload < 50){
							//reloading, about to fire
							c = tex.pix[x+64][y];
			}else if (firing >= 0){
							//firing
							c = tex.pix[x+128][y];
			}else{
							//ready
							c = tex.pix[x][y];
			}
			for (int i=0;i<d;i++){
                    c = c.darker();
			}
			return c;
    }
    public void fire(Player p, double d){
				// With both arms destroyed no attack starts; instead the pilot speeds up to 1.6
				// and restarts its reload.
				if (w1int <= 0 && w2int <= 0){
								moveSpeed = 1.6;
								firing = -1;
								reload = 0;
				}else{
			RetroDrawer3d.playSound(21);
				RetroDrawer3d.playSound(22);
			firing = 0;
			nexthit = p;
				}
    }
    public void melee(Player p, double d){
			RetroDrawer3d.endSound(2);
			RetroDrawer3d.endSound(5);
			RetroDrawer3d.startSound(26);
			meleep = 0;
			nexthit = p;
    }
    
    /**
     * Aims at nexthit's current position and launches 0.4 to one side of centre. When the player
     * is at lower x, the side flag is flipped for this shot and flipped back afterward. The used
     * arm is mirrored, but the alternation kept by update is unchanged.
     */
    public void fireProj(){
				double cx = nexthit.cam.getPosn().x;
				if (cx < x) projleft = !projleft;
				double cy;
				double launchy;
				if (projleft){
								cy = nexthit.cam.getPosn().y;
								launchy = y - .4;
				}else{
								cy = nexthit.cam.getPosn().y;
								launchy = y + .4;
				}
				//launch from the current arm
                    Vector pdir = new Vector (cx-x,cy-launchy);
                    pdir.normalize();
                    Projectile p = new Projectile(x,launchy,RetroDrawer3d.projTex(2),pdir);
                    p.speed = 6;
                    RetroDrawer3d.launchProjectile(p);
                    if (cx < x) projleft = !projleft;
    }
    public void move(double frameTime) {
            double cx = lastSeen.x;
            double cy = lastSeen.y;
            Vector pdir = new Vector (cx-x,cy-y);
            pdir.normalize();
            double nx = x+pdir.x*(moveSpeed*frameTime);
            double ny = y+pdir.y*(moveSpeed*frameTime);
            switch(RetroDrawer3d.validMove(x,y,nx,ny)){
                    case -1:
                            RetroDrawer3d.opendoors(x,y);
                            break;
                    case 0://at door
                            RetroDrawer3d.opendoors(x,y);
                            break;
                    case 1://x changed
                            x=nx;
                            break;
                    case 2://y changed
                            y=ny;
                            break;
                    case 3://both changed
                            x=nx;
                            y=ny;
                            break;
                    default:
                            break;
            }
    }
    @Override
    public void drawDarker(int px,int py,int wtype) {
				if (wtype!=0) return;	//only weapon type 0 damages this entity
				if (px<0 || px>63 || py<0 || py>63) return;
				if (px < 0 || px > tex.pix.length-1 || py<0 || py > tex.pix[0].length - 1) return;
				// Arm hits count only while firing, and only on pixels that are not black in the
				// firing frame. A pixel counts against its arm once, when its damage reaches
				// exactly 10, so eight such pixels destroy an arm.
				if (firing >= 0 && px >= startWeap1X && py >= startWeap1Y && px <= startWeap1X + widthWeap1 && py <= startWeap1Y + heightWeap1 && !tex.pix[px+128][py].equals(Color.black)){
								damage[px][py]++;
								if (damage[px][py]==10){
												//left weapon damaged
                         w1int--;
								}
				}
				if (firing >= 0 && px >= startWeap2X && py >= startWeap2Y && px <= startWeap2X + widthWeap2 && py <= startWeap2Y + heightWeap2 && !tex.pix[px+128][py].equals(Color.black)){
								damage[px][py]++;
                                if (damage[px][py]==10){
												//right weapon damaged
                          w2int--;
                                }
                }
				if (w1int <= 0 && w2int <= 0 && px == eyeX && py == eyeY){
								//only the eye needs to be destroyed now
								damage[px][py]++;
								if (damage[px][py]==10){
												integrity = 0;
								}
				}
    }

    @Override
    public void seenPlayer(Player p, double d) {
			if (integrity <= 0) return;
			// Seeing the player from a distance cancels any melee attack and its looping sound.
			if (meleep >= 0) RetroDrawer3d.endSound(26);
			meleep = -1;
			lastSeen = p.cam.getPosn();
			if (reload >= 50 && firing < 0){
				if (d < range) fire(p, d);
				else reload = 0;
			}
    }

    @Override
    public void playerClose(Player p, double d) {
		if (integrity <= 0) return;
		// Firing was just set to -1, and its shot count reset, so the melee flag alone decides
		// between melee and the ranged path.
		firing = -1;
		timeshit = 0;
			if (melee && !(firing >= 0)){
					lastSeen = p.cam.getPosn();
					if (meleep < 0) melee(p, d);
			}else seenPlayer(p, d);
    }
    @Override
    public void update(double frameTime) {
			//dying
			if (integrity <= 0){
				// The first dying frame plays a sound and starts dieanim at 0, which then grows at
				// half speed. At 2, after four time units, a further sound starts once. Growth
				// stops at 5.
				if (dieanim<0){
					RetroDrawer3d.playSound(28);
					dieanim = 0;
				}else if (dieanim<5){
					dieanim+=frameTime*0.5;
					if (dieanim>=2 && !RetroDrawer3d.isSoundOn(35)){
									RetroDrawer3d.clipon[35]=true;
									RetroDrawer3d.playSound(35);
					}
					return;
				}
				return;	//dead: once the animation is over, nothing more happens
			}
			
			// Melee repeats: every 30 units of meleep, which is 0.3 time units at firespeed 100,
			// the player takes meleeweaponpower damage until seenPlayer cancels it.
			if (meleep >= 0){
							meleep += firespeed*frameTime;
							if (meleep >= 30){
								nexthit.lowerHealth(meleeweaponpower,x,y);
								meleep = 0;
							}
			}else if (firing >= 0){
							firing += firespeed*frameTime;
								// Six shot slots at firing 15, 30, up to 90 alternate arms. A
								// destroyed arm's slot plays the sound but launches nothing, and
								// the side still alternates. The attack ends at 210.
								if ((firing >= 15 && timeshit==0) || (firing >= 30 && timeshit==1) || (firing >= 45 && timeshit==2) || (firing >= 60 && timeshit==3) || (firing >= 75 && timeshit==4) || (firing >= 90 && timeshit==5)){
									RetroDrawer3d.playSound(22);
									if ((projleft && w1int > 0) || (!projleft && w2int > 0)) fireProj();	//a destroyed arm can't fire
										projleft=!projleft;
										timeshit++;
								}
								if (firing >= 210){
										firing = -1;
										timeshit = 0;
										reload = 0;
										nexthit = null;
										RetroDrawer3d.endSound(3);
								}
			}else{
				if (reload < 50){
						reload += reloadspeed*frameTime;
						if (reload >= 50) RetroDrawer3d.endSound(2);
				}
				if (lastSeen != null) move(frameTime);
			}
    }

}
