/*
 * Runs an enemy that bullets can hurt only through a small weak spot, which is exposed while it
 * fires and in the early part of the melee reload that follows. Its cycle is: reload up to 50,
 * seenPlayer fires if the player is within range, and firing up to 15 launches a projectile. A
 * reloadmelee phase of 20 then restarts reload. getpixel draws the same melting, burn and cyanide
 * effects as its two-weapon sibling, but shows bullet damage only in exposed states. reset lets
 * the object be reused, and playerClose pauses movement for one update through canmove.
 */
import java.awt.Color;

 public class Enemy3 extends Enemy {
    /**
     * The weak-spot rectangle is inclusive, covering columns 29..36 and rows 21..27 of the
     * texture; burns at rows 54 and below count as leg hits.
     */
    public static final int startWeakX=29,startWeakY=21,startLegs=54,widthWeak=7,heightWeak=6;
    /**
     * Cleared by playerClose and set again at the end of every update, so contact stops movement
     * only for the next update.
     */
    boolean canmove=true;
    public Enemy3(double xx, double yy, int texnum,int integ) {
        super(xx,yy,texnum,integ);
        range=17;
    }
    /**
     * Reuses this enemy with fresh damage and transform maps and makes it collidable and
     * projectile-firing again.
     */
    public void reset(double xx, double yy, int i){
        x=xx;y=yy;integrity=i;collidable=true;projectile=true;
        damage=new byte[64][64];
        transform=new byte[64][64];
        // An identity row map, so every drawn row shows its own texture row and there are no
        // holes.
        for (int w=0;w<64;w++) for (int j=0;j<64;j++) transform[w][j]=(byte)j;
    }
    @Override
    public Color getpixel(int x,int y){
        if (x>=0&&x<=63&&y>=0&&y<=63){
        if (transform[x][y]<0){//Real black at x,y
        int rand=this.r.nextInt(100);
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
        y=transform[x][y];
        int d=damage[x][y];
        // A pixel shot through to 10 is drawn black only while exposed; otherwise it looks intact.
        if (d==10&&(integrity<=0||firing>=0||(reloadmelee>0&&reloadmelee<10)))
        return Color.black;
        Color c;
        // Early in the melee reload, below 10, the exposed frame at offset 320 shows; after that
        // the frame at offset 192 shows.
        if (integrity<=0)
        c=tex.pix[x+384][y];
        else if (reloadmelee>=0)
            {
            if (reloadmelee<10)
            c=tex.pix[x+320][y];
            else
                c=tex.pix[x+192][y];
            }
        else if ((reload<17))
            c=tex.pix[x+64][y];
        else if ((reload<34))
            c=tex.pix[x+128][y];
        else if ((reload<50))
            c=tex.pix[x+192][y];
        else if(firing>=0)
            c=tex.pix[x+256][y];
        else
            c=tex.pix[x][y];
        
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
            
        int rand=this.r.nextInt(100);
        if (rand>98)//Chance that cyanide doesn't do damage
        damage[x][y]--;
        if (damage[x][y]<20)//Damage can't be healed
            damage[x][y]=0;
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
        // Bullet darkening shows only in exposed states, matching when drawDarker accepts hits on
        // the weak spot.
        if (integrity<=0||firing>=0||(reloadmelee>0&&reloadmelee<10))
            for (int i=0;i<d;i++)//Darken if you're firing
                c=c.darker();
        
        return c;
        }
        }
    else
            return Color.black;
    }
    public void fire(Player p,double d){
        RetroDrawer3d.endSound(2);
        firing=0.0;
        nexthit=p;
    }
    public void melee(Player p,double d){
        RetroDrawer3d.endSound(2);
        RetroDrawer3d.endSound(5);
        RetroDrawer3d.startSound(6);
        meleep=0.0;
        nexthit=p;
    }
    public void fireProj(){
        double cx=lastSeen.x;
        double cy=lastSeen.y;
        Vector pdir=new Vector(cx-x,cy-y);
        pdir.normalize();
        // Projectile texture 1, with speed and damage both set to 5.
        Projectile p=new Projectile(x,y,RetroDrawer3d.projTex(1),pdir);
        p.speed=5;
        p.damage=5;
        RetroDrawer3d.launchProjectile(p);
    }
    public void move(double frameTime){
        // Skipped for the update after playerClose.
        if (!canmove)
        return;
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
        // Kept so the death sounds and collidable change run only on the hit that drops integrity
        // to zero.
        int oldi=integrity;
        if (px<0||px>63||py<0||py>63)
            return;
        int row=py; // the drawn row, where a melted-away pixel leaves its hole
        py=transform[px][py];
        if (py<0)
            return;
        if ((px>=0&&px<tex.pix.length)&&(py>=0&&py<tex.pix[0].length)&&(!tex.pix[px][py].equals(Color.black))
                &&(weaponType!=1||damage[px][py]>=-10)){//Do nothing if out of bounds, black or burned through
            if ((weaponType==0)&&(damage[px][py]>=10))//Can't be shot again
                return;
        if ((weaponType==1)&&(damage[px][py]>0))
            return;
        // Bullets are not counted here; they are handled by the weak-spot check below.
        if (weaponType==1)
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
        // The spot is exposed, as getpixel shows it, while firing or in the first 10 of
        // reloadmelee.
        if (weaponType==0&&
                (firing>=0||(reloadmelee>0&&reloadmelee<10))
                &&px>=startWeakX&&py>=startWeakY&&px<=startWeakX+widthWeak&&py<=startWeakY+heightWeak){
        // Each weak-spot pixel costs 1 integrity, once, when it reaches exactly 10, since 466
        // rejects further bullets on it.
        damage[px][py]++;
            if (damage[px][py]==10)
                integrity--;
        }
        else if (weaponType==0&&integrity<=0)
            damage[px][py]++;//Sustained damage
        // Fire passes its guard at -10 once more, so a leg pixel slows the enemy twice, each time
        // keeping 97.5% of the speed.
        if ((damage[px][py]<=-10)&&(weaponType==1)){//Burned
                if (py>=startLegs){//Took out legs
                    moveSpeed=moveSpeed-(moveSpeed/40.0);
                }
        }
        if (integrity<=0&&oldi>0)
        {
                RetroDrawer3d.endSound(2);
                RetroDrawer3d.endSound(5);
                RetroDrawer3d.endSound(6);
                RetroDrawer3d.playSound(0);
                collidable=false;
        }
            }
    }
    @Override
    public void seenPlayer(Player p,double d){
        if (integrity<=0)
            return;
        lastSeen=p.cam.getPosn();
        if ((reload>=50.0)&&firing<0){//Reloaded and not already firing
            // Out of range, reload restarts from 0 instead of firing.
            if (d<range)
                fire(p,d);
            else
            reload=0;
        }
    }
    @Override
    public void playerClose(Player p,double d){
        // Contact does not start a melee here; it only fires like a sighting while staying in
        // place.
        canmove=false;
        seenPlayer(p,d);//Acts as seen player, but doesn't move
    }
    @Override
    public void update(double frameTime){
        // No death animation; a dead enemy stops updating.
        if (integrity<=0)
            return;
        if (meleep>=0){//Currently reloading melee
            meleep+=firespeed*frameTime;
            //Done melee
            if (meleep>=15){
                nexthit.lowerHealth(meleeweaponpower,x,y);
                meleep=-1;
                reloadmelee=0.0;
                nexthit=null;
                RetroDrawer3d.endSound(6);
                RetroDrawer3d.startSound(5);
            }
        }
        else if (reloadmelee>=0){
            reloadmelee+=reloadspeed*frameTime;
            // After 20 the wait for the next shot starts from zero.
            if (reloadmelee>=20){
                reload=0.0;
                reloadmelee=-1;
            }
        }
        else if (firing>=0){//Currently reloading firearm
            firing+=firespeed*frameTime;
            if (firing>=15){//Done firing
                RetroDrawer3d.playSound(29);
                fireProj();
                firing=-1;
                reloadmelee=0.0;
                // reload stays -1 only while reloadmelee runs, since that branch has priority and
                // sets reload to 0 when it ends.
                reload=-1;
                nexthit=null;
            }
        }
        else {//Waiting to shoot
            if (reload<50){
                reload+=reloadspeed*frameTime;
            // Sound 2 stops once the enemy is fully reloaded.
            if (reload>=50.0)
                RetroDrawer3d.endSound(2);
            }
            if (lastSeen!=null&&movable)//Have seen player since you died/forgot
                move(frameTime);
        }
        // Restores movement, so a single playerClose call stops only the following update's move.
        if (!canmove)
            canmove=true;
    }
}
