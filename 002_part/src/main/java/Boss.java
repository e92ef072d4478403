/*
 * Drives a two-form boss enemy whose 128x128 sprite is drawn from two per-pixel arrays: damage,
 * and a row remap called transform. drawDarker applies weapon hits to these arrays and to
 * integrity. getpixel reads them back to render the damage, and sometimes changes them. update
 * runs the reload, firing and death timers each frame. Until activate is called, nothing is drawn
 * or updated. When form 1 integrity reaches zero, a BossPart takes over the same arrays and the
 * boss enters form 2.
 */
import java.awt.Color;

/**The boss enemy. It goes through several forms and releases its pilot
 * ({@link Boss3}) once it is destroyed.
 */
public class Boss extends Enemy{

				/**
				 * These are pixel rectangles in sprite coordinates: the leg area that weapon type
				 * 2 erodes in form 1, and the two gun areas that weapon type 1 damages in form 2.
				 * Bounds are tested inclusively, so the first gun spans x 12..29 and y 51..69.
				 */
				public static final int startLegsX = 28;
				public static final int startLegsY = 63;
				public static final int widthLegs = 71;
				public static final int startWeap1X = 12;
				public static final int startWeap1Y = 51;
				public static final int widthWeap1 = 17;
				public static final int heightWeap1 = 18;
				public static final int startWeap2X = 99;
				public static final int startWeap2Y = 51;
				public static final int widthWeap2 = 17;
				public static final int heightWeap2 = 18;

				int form=1;	//current form of the boss
				boolean activated=false;	//is boss activated?
				int timeshit=0;		//how many hits have been dealt in the current attack
				int heightoff=0;	//how far the boss is drawn lower
				
				//textures used
				Texture legtex;		//texture for the part left behind after form 1
				Texture tex2;		//texture for form 2
				Texture pilottex;	//pilot's texture
				
				//pilot class
				Boss3 pilot;
				
				//time since dead
				double dieanim=-1;
				
				
				public Boss(double xx, double yy, Texture t, Texture lt, Texture t2, Texture ptex){
								x = xx;
								y = yy;
								tex = t;
								collidable = true;
								firespeed = 100;
								weaponpower = 2;
								integrity = 800;
								moveSpeed = 1.0;
								legtex = lt;
								tex2 = t2;
								pilottex = ptex;
								damage = new byte[128][128];
								transform = new byte[128][128];
								for (int w=0;w<128;w++){
												for (int j=0;j<128;j++){
																transform[w][j] = (byte)j;
												}
								}
				}
				
				public void activate() {
				 activated = true;	
				}
				
				@Override
				public Color getpixel(int x, int y) {
								if (!activated) return Color.black;
								// heightoff shifts the sprite down: screen row y reads sprite row
								// y - heightoff, and rows pushed outside 0..127 return black.
								y -= heightoff;
								if (x<0 || x>127 || y<0 || y>127){
												return Color.black;
								}
								// A negative transform entry marks a burned-away pixel. With a 13%
								// chance per draw, if the pixel above is still present, it moves
								// down into this slot and leaves a gap above, so eroded leg
								// columns seem to collapse.
								if (transform[x][y] < 0){
												int rand = r.nextInt(100);
												if (rand < 13 && y-1 > startLegsY && transform[x][y-1] > 0){	//removed leg pixels sometimes shift down
																transform[x][y] = transform[x][y-1];
																transform[x][y-1] = -1;
																if (damage[x][transform[x][y]] > 20) damage[x][transform[x][y]]--;
												}
												return Color.black;
								}
								y = transform[x][y];	//get the transformed coordinate and use it to get the pixel
								int d = damage[x][y];
								if (d==10) return Color.black;
								Color c;
								// Frames are 128-wide strips side by side in tex.pix, so adding
								// 128*k picks frame k. While firing, form 1 cycles three frames
								// every 30 units; for example firing 45 gives 45%30=15, the frame
								// at offset 512.
								if (form == 1){
												if (reload < 17){
																c = tex.pix[x][y];
												}else if (reload < 34){
																c = tex.pix[x+128][y];
												}else if (reload<50){
																c = tex.pix[x+256][y];
												}else if (firing >= 0){
																if (firing%30<10) c = tex.pix[x+384][y];
																else if (firing%30<20) c = tex.pix[x+512][y];
																else c = tex.pix[x+640][y];
												}else{
																c = tex.pix[x][y];
												}
								}else if (form == 2){
												if (integrity <= 0){
																if (dieanim < 1) c = tex2.pix[x+512][y];	//dying
																else c = tex2.pix[x+640][y];		//dead
												}else if (reload < 17){
															c = tex2.pix[x][y];
												}else if (reload < 34){
																c = tex2.pix[x+128][y];
												}else if (reload<50){
																c = tex2.pix[x+256][y];
												}else if (firing >= 0){
																c = tex2.pix[x+384][y];
												}else{
																c = tex2.pix[x][y];
												}
								}else{
												c = tex.pix[x][y];
								}
								// Negative damage comes from gun hits in form 2. Each step divides
								// the color's distance from white by 1.2, so d=-2 lightens it
								// twice.
								if (d<0){
												for (int i=0;i>d;i--){
																//fade toward white
																int r = 255-c.getRed();
																int g = 255-c.getGreen();
																int b = 255-c.getBlue();
																c=new Color(255-(int)(r/1.2),255-(int)(g/1.2),255-(int)(b/1.2));
												}
												return c;
								}
								if (d<20 || form!=1){
												return c;
								}
								// rand > 98 holds only for 99, so about once per 100 draws a
								// burning leg pixel cools by one; dropping under 20 resets it to
								// 0.
								int rand = r.nextInt(100);
								if (rand > 98){
												damage[x][y]--;
												if (damage[x][y] < 20) damage[x][y] = 0;
								}
								// Each count past 20 recolors the pixel: i from 20 to 27 tints
								// red, and later values fade to white. For example d=30 gives
								// eight red tints, then two white fades.
								for (int i=20;i<d;i++){
												if (i>20+7){ //fade toward white
																int r = 255-c.getRed();
																int g = 255-c.getGreen();
																int b = 255-c.getBlue();
																c=new Color(255-(int)(r/1.2),255-(int)(g/1.2),255-(int)(b/1.2));
												}else{
												//tint red
																int r = 255 - c.getRed();
																int g = c.getGreen()/2;
																int b = c.getBlue()/2;
																c = new Color(255-(int)(r/1.2),g,b);
												}
								}
								return c;
				}
				public void fire(Player p, double d){
								if (form==1) RetroDrawer3d.playSound(27);
								else RetroDrawer3d.playSound(33);
								firing = 0;
								timeshit = 0;
								nexthit = p;
				}
				public void melee(Player p, double d){
				}
				
				public void fireProj(){
								//launch a projectile towards where the player was last seen
								double cx = lastSeen.x;
								double cy = lastSeen.y;
								Vector pdir = new Vector (cx-x,cy-y);
								pdir.normalize();
								Projectile p = new Projectile(x,y,RetroDrawer3d.projTex(0),pdir);
								RetroDrawer3d.launchProjectile(p);
				}
				/**
				 * Steps moveSpeed*frameTime toward lastSeen along a unit vector. validMove's code
				 * decides which axes may change; -1 and 0 leave the boss in place and only open
				 * doors.
				 */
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
				/**
				 * Applies one hit of weapon type wtype at (px, py). The hit is mapped through
				 * heightoff and transform, so it lands on the sprite row actually shown there.
				 * Removed pixels and pixels that are black in the first frame are ignored.
				 */
				@Override
				public void drawDarker(int px,int py,int wtype) {
								if (!activated) return;
								py -= heightoff;	//height offset for boss
								if (px<0 || px>127 || py<0 || py>127) return;
								py = transform[px][py];
								if (py<0) return;
								if (px < 0 || px > tex.pix.length-1 || py<0 || py > tex.pix[0].length - 1 || tex.pix[px][py].equals(Color.black))return;
								if (wtype==1 && damage[px][py] < -10) return;
								//each form only takes damage from one weapon type
								if (form == 1 && wtype != 2) return;
								if (form == 2 && wtype != 1) return;
								if (form == 3 && wtype != 0) return;
								if (wtype == 0 && damage[px][py]>=10) return;
								if (wtype == 1 && damage[px][py]>0) return;
								// Each type 1 hit on a gun pixel lowers its damage by one. At
								// exactly -10, integrity drops by one and the boss sinks; for
								// example integrity 200 gives heightoff (256-200)/4 = 14.
								if (wtype == 1 && ((px>=startWeap1X && py >= startWeap1Y && px <= startWeap1X + widthWeap1 && py <= startWeap1Y + heightWeap1) || (px >= startWeap2X && py >= startWeap2Y && px <= startWeap2X + widthWeap2 && py <= startWeap2Y + heightWeap2))){
												//weapon
											 damage[px][py]--;
											 if (damage[px][py] == -10){
														 integrity--;
														 heightoff = (256-integrity)/4;	//boss moves downward as health is lowered
											 }
								}
								// The first type 2 hit on a leg pixel below row 63 sets its count
								// to 20, and later hits add one. Past 30, which takes twelve hits
								// without cooling, the pixel is removed and costs one integrity.
								if (wtype == 2 && px >= startLegsX && px <= startLegsX + widthLegs && py > startLegsY){
												if (damage[px][py] < 10){
																damage[px][py] = 20;	//start the leg damage count
												}else{
																damage[px][py]++;
												}
												if (damage[px][py] > 30){
                                       integrity--;
                                       transform[px][py]=-1;
                               }
								}
				 // To leave form 1, a BossPart is spawned holding the same damage and transform
				 // arrays, so the burned legs stay on it. This boss then resets integrity to 256,
				 // weakens its shots, speeds up and stops colliding.
				 if (integrity == 0){
                    if (form == 1){
														//switch to form 2
														BossPart part1 = new BossPart(x,y,legtex,form);
														part1.damage=damage;
														part1.transform=transform;
														RetroDrawer3d.AddEnemy(part1);
														integrity = 256;
														weaponpower = 1;
														moveSpeed = 1.2;
														form++;
														collidable = false;
														RetroDrawer3d.playSound(32);
												}
                    if (form == 2){
                          RetroDrawer3d.playSound(24);
                    }
                }
				}

				@Override
				public void seenPlayer(Player p, double d) {
								// An attack starts only when the boss is fully reloaded and not
								// already firing. If the player is out of range, the reload
								// restarts from 0.
								if (integrity <= 0) return;
								lastSeen = p.cam.getPosn();
								if (reload >= 50 && firing < 0){
										if (d < range) fire(p, d);
										else reload = 0;
								}
				}

				@Override
				public void playerClose(Player p, double d) {
								if (form == 1){
												RetroDrawer3d.playSound(30);
												p.lowerHealth(1,x,y);
								}
				}
				@Override
				public void update(double frameTime) {
								if (!activated) return;
								//check if the boss is dead
								if (integrity <= 0){	//death animation
												if (dieanim < 1) {
																dieanim+=frameTime;
																if (dieanim >= 1){
                                 double cx = lastSeen.x;
                                 double cy = lastSeen.y;
                                 Vector pdir = new Vector (cx-x,cy-y);
                                 pdir.normalize();
                                 double nx = x+pdir.x;
                                 double ny = y+pdir.y;	//pilot's spawn position
                                 pilot = new Boss3(nx,ny, pilottex);
                                 RetroDrawer3d.AddEnemy(pilot);	//release the pilot
                    }
												}
												return;
								}
								if (form == 2 && !RetroDrawer3d.isSoundOn(34)) RetroDrawer3d.startSound(34);
								// Only one timer advances per frame, in priority order: melee,
								// melee reload, firing, reload. The boss moves only in the reload
								// branch.
								if (meleep >= 0){
										meleep += firespeed*frameTime;
										if (meleep >= 15){
												nexthit.lowerHealth(meleeweaponpower,x,y);
												meleep = -1;
												reloadmelee = 0;
												nexthit = null;
								RetroDrawer3d.endSound(6);
								RetroDrawer3d.startSound(5);
										}
								}else if (reloadmelee >= 0){
										reloadmelee += reloadspeed*frameTime;
								}else if (firing >= 0){
										firing += firespeed*frameTime;
										// At firespeed 100, form 1 lands hits at firing 30, 60 and
										// 90, then ends the attack and restarts the reload.
										if (form==1){
												if ((firing >= 30 && timeshit==0) || (firing>=60 && timeshit==1)){
														nexthit.lowerHealth(weaponpower,x,y);
														timeshit++;
														RetroDrawer3d.playSound(27);
												}
												if (firing >= 90){
														nexthit.lowerHealth(weaponpower,x,y);
														firing = -1;
														timeshit = 0;
														reload = 0;
														nexthit = null;
														RetroDrawer3d.endSound(27);
														RetroDrawer3d.playSound(31);
												}
										}
										if (form==2){
											if (firing >= 20){
											nexthit.lowerHealth(weaponpower,x,y);
											firing = -1;
											timeshit = 0;
											reload = 0;
											nexthit = null;
											}
										}
								}else{
										if (reload < 50){
												reload += reloadspeed*frameTime;
												// Between attacks timeshit is 0, so it also serves
												// as a flag that plays the wind-up sound only once
												// when reload passes 25.
												if (form == 1 && reload>=25 && timeshit==0){
														RetroDrawer3d.playSound(31);
														timeshit++;
												}
												if (reload >= 50) RetroDrawer3d.endSound(2);
										}
										if (lastSeen != null)move(frameTime);
								}
				}


}
