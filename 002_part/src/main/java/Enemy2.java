/*
 * Runs a two-weapon enemy that switches between weapon 1 and weapon 2 after every shot or skipped
 * shot, and keeps damage for each pixel of its 64x64 sprite. seenPlayer and playerClose start
 * attacks through fire and melee, which store the target in nexthit and start a timer. update
 * advances the timers and applies the hit once a timer reaches 15. drawDarker writes hits into
 * damage, integrity and transform, and getpixel reads them to pick a frame and tint it. The regen
 * countdown set in update also controls how getpixel heals burned weapon pixels.
 */
import java.awt.Color;

public class Enemy2 extends Enemy {
    /**
     * Weapon rectangles are in texture coordinates and inclusive, so 13..21 covers nine columns;
     * texture rows at or past startLegs count as legs.
     */
    public static final int startWeap1X=13,startWeap1Y=33,widthWeap1=8,heightWeap1=8,
        startWeap2X=42,startWeap2Y=33,widthWeap2=8,heightWeap2=8,startLegs=44;
    /**
     * Each bullet pixel that counts as a hit inside a weapon rectangle lowers that weapon's value;
     * at zero or below, seenPlayer skips that weapon's turn.
     */
    protected int integrityWeap1=6,integrityWeap2=6;
    boolean nextWeap1=true;
    /**
     * A value of -1 means no timing; from 0 it counts seconds of sound 10, and update stops the
     * sound after 5.
     */
    protected double msoundtime=-1.0;
    /**
     * Grows only after death, capped near 2 by update; getpixel shows the first death frame below
     * 1 and the second from 1.
     */
    public double deathanim=0.0;
    /**
     * Counts down 10 per second in update and wraps back to 10, so it cycles roughly once a
     * second.
     */
    public double regen=10.0;
    public Enemy2(double xx, double yy, int texnum,int integ) {
        super(xx,yy,texnum,integ);
        reloadspeed=90.0;
    }
    @Override
    public Color getpixel(int x,int y){
        if (x>=0&&x<=63&&y>=0&&y<=63){
        // transform maps a drawn row to a texture row; a negative entry is a hole left by melted
        // pixels.
        if (transform[x][y]<0){//Real black at x,y
        int rand=this.r.nextInt(100);
        // With a 13% chance per draw, the pixel above drops into the hole, so melted material
        // slides down one row at a time.
        if (rand<13){//Small chance for particles to move downwards
        if (y>0&&transform[x][y-1]>0){//Make particles stick
        transform[x][y]=transform[x][y-1];
        transform[x][y-1]=-1;
        if (damage[x][transform[x][y]]>20)
        damage[x][transform[x][y]]--;
        }
        }
        return Color.black;
        }
        else {
        // From here y is the texture row, which is how damage is indexed.
        y=transform[x][y];
        int d=damage[x][y];
        if (d==10)
        return Color.black;
        // Burn damage in the weapon rectangles creeps back toward zero: a pixel heals by 1 when
        // its burn depth exceeds regen, so near the end of each regen cycle every burned weapon
        // pixel heals.
        if (regen>=0)
            {
        if (d<-1*regen&&x>=startWeap1X&&y>=startWeap1Y&&x<=startWeap1X+widthWeap1&&y<=startWeap1Y+heightWeap1)
            damage[x][y]++;
        if (d<-1*regen&&x>=startWeap2X&&y>=startWeap2Y&&x<=startWeap2X+widthWeap2&&y<=startWeap2Y+heightWeap2)
            damage[x][y]++;
        d=damage[x][y];
            }
        Color c;
        // Frames sit side by side in the texture at 64-column offsets; for example a live enemy
        // with reload 20 and no melee timers reads column x+128.
        if (integrity<=0)
            {
            if (deathanim<1.0)
                c=tex.pix[x+512][y];
            else
                c=tex.pix[x+576][y];
            }
        else if (meleep>=0)
            c=tex.pix[x+448][y];
        else if (reloadmelee>=0)
            c=tex.pix[x+384][y];
        else if ((reload<17))
            c=tex.pix[x+64][y];
        else if ((reload<34))
            c=tex.pix[x+128][y];
        else if ((reload<50))
            c=tex.pix[x+192][y];
        else if(firing>=0)
            if (nextWeap1)
            c=tex.pix[x+256][y];
            else
            c=tex.pix[x+320][y];
        else
            c=tex.pix[x][y];
        
        // Each burn level moves every channel 1/1.2 of the way nearer 255; for d=-2 a red of 0
        // becomes 43, then 79.
        if (d<0){//Burning
        for (int i=0;i>d;i--){
        int r=255-c.getRed();
        int g=255-c.getGreen();
        int b=255-c.getBlue();
        c=new Color(255-(int)(r/1.2),255-(int)(g/1.2),255-(int)(b/1.2));
        }
        return c;
        }
        
        if (d>=20){//Inflicted by cyanide
            
        // Only a roll of 99 lowers the mark, a 1% chance per draw; if that takes it below 20 the
        // pixel is fully cleared.
        int rand=this.r.nextInt(100);
        if (rand>98)//Chance that cyanide doesn't do damage
        damage[x][y]--;
        if (damage[x][y]<20)//Damage can't be healed
            damage[x][y]=0;
        // Levels 20 to 27 raise red and halve green and blue; higher levels lighten all channels,
        // so d=22 applies two tinting steps.
        for (int i=20;i<d;i++)//Make it yellow irreversible
        {
            if (i>27){
        int r=255-c.getRed();
        int g=255-c.getGreen();
        int b=255-c.getBlue();
        c=new Color(255-(int)(r/1.2),255-(int)(g/1.2),255-(int)(b/1.2));
            }
            else{
        int r=255-c.getRed();
        int g=c.getGreen()/2;
        int b=c.getBlue()/2;
        c=new Color(255-(int)(r/1.2),g,b);
            }
        }

        return c;
        }
        
        // Shot pixels with damage 1 to 9 are darkened once per hit.
        for (int i=0;i<d;i++)//Darken
            c=c.darker();
        return c;
        }
        }
    else
            return Color.black;
    }
    /**
     * Only starts the shot; update deals the hit or launches the projectile when firing reaches
     * 15.
     */
    public void fire(Player p,double d){
        RetroDrawer3d.endSound(10);
        RetroDrawer3d.playSound(3);
        firing=0.0;
        nexthit=p;
    }
    public void melee(Player p,double d){
        RetroDrawer3d.endSound(10);
        RetroDrawer3d.playSound(6);
        meleep=0.0;
        nexthit=p;
    }
    public void fireProj(){
        // Aims at lastSeen, so it must be set before the shot completes.
        double cx=lastSeen.x;
        double cy=lastSeen.y;
        Vector pdir=new Vector(cx-x,cy-y);
        pdir.normalize();
        Projectile p=new Projectile(x,y,RetroDrawer3d.projTex(0),pdir);
        RetroDrawer3d.launchProjectile(p);
    }
    /**
     * Steps moveSpeed*frameTime toward lastSeen; validMove code 1 moves along x only, 2 along y
     * only, 3 along both, and -1 or 0 leaves the enemy in place.
     */
    public void move(double frameTime){
        double cx=lastSeen.x;
        double cy=lastSeen.y;
        Vector pdir=new Vector(cx-x,cy-y);
        pdir.normalize();
        double nx=x+pdir.x*(moveSpeed*frameTime);
        double ny=y+pdir.y*(moveSpeed*frameTime);
        RetroDrawer3d.opendoors(x,y);
        switch (RetroDrawer3d.validMove(x,y,nx,ny))
            {
            case -1://Nowhere
                RetroDrawer3d.opendoors(x,y);
                break;
            case 0://Up down left or right
                RetroDrawer3d.opendoors(x,y);
                break;
            case 1:
                x=nx;
                break;
            case 2:
                y=ny;
                break;
            case 3:
                x=nx;
                y=ny;
                break;
            }
    }
    @Override
    public void drawDarker(int px,int py,int weaponType){
        if (px<0||px>63||py<0||py>63)
            return;
        int row=py; // the drawn row, where a melted-away pixel leaves its hole
        py=transform[px][py];
        if (py<0)
            return;
        // Kept so the death sound and collidable change happen only on the hit that drops
        // integrity to zero.
        int oldi=integrity;
        if ((px>=0&&px<tex.pix.length)&&(py>=0&&py<tex.pix[0].length)&&(!tex.pix[px][py].equals(Color.black))
                &&(weaponType!=1||damage[px][py]>=-10)){//Do nothing if out of bounds, black or burned through
            if ((weaponType==0)&&(damage[px][py]>=10))//Can't be shot again
                return;
        // Fire cannot burn a pixel already shot or poisoned.
        if ((weaponType==1)&&(damage[px][py]>0))
            return;
        if (weaponType==0)
            damage[px][py]++;
        else if (weaponType==1)
            damage[px][py]--;
        else if (weaponType==2){
        // The first cyanide hit jumps to 20, later ones add 1; past 30, every further hit costs 5
        // integrity and turns the drawn row into a hole.
        if (damage[px][py]<=10)
            damage[px][py]=20;
        else
            damage[px][py]++;        
        if (damage[px][py]>30){
            integrity-=5;
            transform[px][row]=-1;
        }
        }
        // Bullets cost integrity only at damage 10, since 173 blocks further shots; fire passes
        // its guard at -10 once more, so one pixel burns at -10 and -11 for 2 integrity each.
        if ((damage[px][py]>=10&&damage[px][py]<15)||(damage[px][py]<=-10)){//Hit or burned
            if (weaponType==0)
                if (px>=startWeap1X&&py>=startWeap1Y&&px<=startWeap1X+widthWeap1&&py<=startWeap1Y+heightWeap1)
                    integrityWeap1--;
            if (weaponType==0)
                if (px>=startWeap2X&&py>=startWeap2Y&&px<=startWeap2X+widthWeap2&&py<=startWeap2Y+heightWeap2)
                    integrityWeap2--;
            integrity--;
            if (weaponType==1)//More damage
                integrity--;
            if (weaponType==1)
                if (py>=startLegs){//Took out legs
                    // Each leg burn keeps 99% of the current speed.
                    moveSpeed=moveSpeed-(moveSpeed/100.0);
                }
        }
            if (integrity<=0){
                if (oldi>0){
                RetroDrawer3d.endSound(10);
                RetroDrawer3d.playSound(0);
                collidable=false;
                }
            }
            }
    }
    @Override
    public void seenPlayer(Player p,double d){
        if (integrity<=0)
            return;
        // Sighting cancels any melee state and restarts the sound timer.
        meleep=-1;reloadmelee=-1;msoundtime=0.0;
        if (!(RetroDrawer3d.isSoundOn(10)) && !(RetroDrawer3d.isSoundOn(3)))
        RetroDrawer3d.startSound(10);
        lastSeen=p.cam.getPosn();
        if ((reload>=50.0)&&firing<0){//Reloaded and not already firing
            if ((nextWeap1&&integrityWeap1<=0) || ((!nextWeap1)&&integrityWeap2<=0) || d>range)//If too far, or broken entire weapon
                {reload=0.0;nextWeap1=!nextWeap1;return;}
            fire(p,d);
        }
    }
    @Override
    public void playerClose(Player p,double d){
        if (integrity<=0)
            return;
        // Being close cancels a ranged shot that is in progress; without the melee flag the enemy
        // falls back to ranged behaviour.
        firing=-1;
        if (!melee){
        seenPlayer(p,d);
        return;
        }
        lastSeen=p.cam.getPosn();
        // The first contact only starts reloadmelee at 0; a melee starts once it reaches 20.
        if ((reloadmelee>=20.0)&&meleep<0){//Player is in melee range
            melee(p,d);
        }
        else if (reloadmelee<0)
            reloadmelee=0.0;
    }
    @Override
    public void update(double frameTime){
        // A dead enemy only advances its death animation, reaching 1 after about 0.38 seconds.
        if (integrity<=0){
            if (deathanim<2.0)
                deathanim+=2.6*frameTime;
            return;
        }
        if (regen<=0)
            regen=10.0;
        regen-=10.0*frameTime;
        if (msoundtime>=0){//This stuff deals with the enemy moving sound duration
            msoundtime+=frameTime;
            if (msoundtime>5.0){
                RetroDrawer3d.endSound(10);
            msoundtime=-1.0;}
        }
        // Only one branch runs per frame, in priority order: melee swing, melee reload, shot, then
        // waiting. Here reloadmelee only grows; only seenPlayer clears it.
        if (meleep>=0){//Currently reloading melee
            meleep+=firespeed*frameTime;
            if (meleep>=15){//Done melee
                nexthit.lowerHealth(meleeweaponpower,x,y);
                meleep=-1;reloadmelee=0.0;
                nexthit=null;
                RetroDrawer3d.playSound(5);
            }
        }
        else if (reloadmelee>=0)
            reloadmelee+=reloadspeed*frameTime;
        else if (firing>=0){//Currently reloading firearm
            firing+=firespeed*frameTime;
            if (firing>=15){//Done firing
                // The projectile flag chooses between an instant hit and a launched projectile.
                if (!projectile)
                    nexthit.lowerHealth(weaponpower,x,y);
                else
                    fireProj();
                nextWeap1=!nextWeap1;
                firing=-1;reload=0.0;
                nexthit=null;
                RetroDrawer3d.startSound(10);
                msoundtime=0.0;
            }
        }
        else {//Waiting to shoot
            if (reload<50)
                reload+=reloadspeed*frameTime;
            if (lastSeen!=null&&movable)//Have seen player since you died/forgot
                move(frameTime);
        }
        
    }
    
    
}
