/*
 * Keeps a per-texel damage level and a per-column row remap for a 64x64 wall texture, so weapon
 * hits can weld, freeze or melt it. weld, freeze and melt each pass a damage type for a small
 * cross or square of texels to drawDarker, which updates the damage grid and the hurtpixels count.
 * getpixel reads both grids to tint each texel, and it also advances cooling and lets melted holes
 * sink.
 */
import java.awt.Color;
import java.util.Random;

public class DynamicWall extends Wall implements Drawable{

	Random r;
	/**
	 * Damage level per source texel, indexed after the row remap; the codes are listed in
	 * drawDarker.
	 */
	protected byte[][] damage;
	/**
	 * Source row shown at each drawn row of each column; a negative entry marks a melted-away
	 * hole.
	 */
	protected byte[][] transform;

	public DynamicWall(int texnum){
		super(texnum);
		backTex=false;
		r=new Random();
		damage = new byte[tex.pix.length][tex.pix[0].length];
		transform = new byte[tex.pix.length][tex.pix[0].length];
		// Starts as identity, so each drawn row shows its own texel row.
		for(int i = 0; i < tex.pix.length; i++) for(int j = 0; j < tex.pix[0].length; j++) transform[i][j] = (byte)j;
	}

	public DynamicWall(Texture t){
		// The Wall is built with texture 1 only to satisfy the superclass; the given texture
		// replaces it.
		super(1);
		tex=t;
		backTex=false;
		r=new Random();
		damage = new byte[tex.pix.length][tex.pix[0].length];
		transform = new byte[tex.pix.length][tex.pix[0].length];
		for(int i = 0; i < tex.pix.length; i++) for(int j = 0; j < tex.pix[0].length; j++) transform[i][j] = (byte)j;
	}

	/**
	 * The weak region is inclusive at both ends, so the defaults cover rows and columns 0 through
	 * 64.
	 */
	public int startWeakX =0;
	public int startWeakY =0;
	public int widthWeak =64;
	public int heightWeak =64;
	protected Texture tex2;


	int hurtpixels=0;

	public boolean backTex;

	public void addBackground(int t){
		backTex=true;
		tex2=RetroDrawer3d.texLookup(t);
	}
	public void addBackground(Texture t){
		backTex=true;
		tex2=t;
	}

	/** pos(x,y) - top corner position of pixel; radius - round to pixels adjacent */
	public void weld(int px,int py, boolean radius){
		drawDarker(px,py, 0);
		drawDarker(px-1,py, 0);
		drawDarker(px+1,py, 0);
		drawDarker(px,py-1, 0);
		drawDarker(px,py+1, 0);
		if(radius){
			drawDarker(px,py, 0);
			drawDarker(px-1,py, 0);
			drawDarker(px+1,py, 0);
			drawDarker(px,py-1, 0);
			drawDarker(px,py+1, 0);
			drawDarker(px+1,py+1, 0);
			drawDarker(px-1,py-1, 0);
			drawDarker(px+1,py-1, 0);
			drawDarker(px-1,py+1, 0);
		}
	}
	public void freeze(int px,int py){
		drawDarker(px,py, 1);
		drawDarker(px-1,py, 1);
		drawDarker(px+1,py, 1);
		drawDarker(px,py-1, 1);
		drawDarker(px,py+1, 1);

	}
	public void melt(int px,int py){
		drawDarker(px,py, 2);
		drawDarker(px-1,py, 2);
		drawDarker(px+1,py, 2);
		drawDarker(px,py-1, 2);
		drawDarker(px,py+1, 2);

		drawDarker(px-1,py-1, 2);
		drawDarker(px+1,py+1, 2);	
		drawDarker(px+1,py-1, 2);
		drawDarker(px-1,py+1, 2);	
	}

	public void drawDarker(int px,int py, int wtype){
		/*damage - 
		 * 0 = normal
		 * 1 - 10 = hit marks, welding
		 * 10 = (invisible) destroyed
		 * -1 to -10 = frozen cryo beam
		 * 20 - 30 = melting
		 */

		if(!(py<0  || px<0  || py> 63 || px > 63 )){
			int row=py; // the drawn row, where a melted-away pixel leaves its hole
			// Row 0 is never remapped; for other rows a negative remap means a hole, so nothing is
			// damaged.
			if(py>0) py=transform[px][py];
			if(py<0) return;
			if(px<0 ||px>=tex.pix.length || py<0 || py >= tex.pix[0].length ||
					tex.pix[px][py].equals(Color.black)
					|| (wtype==1 && damage[px][py]<-10)) return;
			if(wtype==0 && damage[px][py]>=10) return;//already welded
			if(wtype==2 && damage[px][py]==10) return;//burnt through: the hole stays
			if(wtype==1 && (damage[px][py]>0||damage[px][py]<=-10)) return;//welded or already fully frozen
			if(wtype==0){
				damage[px][py]++;
				if(damage[px][py]>10) damage[px][py]=10;
			} else if(wtype==1){
				damage[px][py]--;
				if(damage[px][py]<-10) damage[px][py]=-10;
			} else if(wtype==2){
				// Any level below 10, including a frozen -4, jumps to 20. Each further hit adds
				// one, so the twelfth melt hit reaches 31 and leaves a hole.
				if(damage[px][py]<10) damage[px][py]=20;
				else damage[px][py]++;
				if(damage[px][py]>30){//already fully melted
					// Undoes the count from two earlier hits in the weak region when a texel melts
					// away there.
					if(px >= startWeakX && py >= startWeakY && px <= startWeakX + widthWeak && py <= startWeakY + heightWeak) hurtpixels -= 2;
					transform[px][row]=-1;
				}
			}
			// Counted once, when welding or freezing first lands exactly on 10 or -10; the caps
			// and the early returns stop any repeat.
			if((damage[px][py]==10||damage[px][py]==-10) && px >= startWeakX && py >= startWeakY && px <= startWeakX + widthWeak && py <= startWeakY + heightWeak){
				hurtpixels++;
			}

		}
	}

	public Color getpixel(int x, int y){
		if(x<0||x>63||y<0||y>63) return Color.black;//out of range
		if(transform[x][y]<0){
			//falling
			int rand=r.nextInt(100);
			// On 13 of 100 draws, the texel below moves up into the hole and the hole moves down
			// one row.
			if(rand<13&& y+1<64  && transform[x][y+1]>0){
			transform[x][y]=transform[x][y+1];
			transform[x][y+1]=-1;
			// A melting texel cools one step each time it falls.
			if(damage[x][transform[x][y]]>20)damage[x][transform[x][y]]--;
			}
			return Color.black;
		}
		y=transform[x][y];
		int d=damage[x][y];
		if(d==10){
			if(!backTex) return Color.black;//destroyed
			else return tex2.pix[x][y];
		}
		Color c=super.getpixel(x, y);	
		if(d<0){
			// Each frozen level moves every channel a sixth of the way to white; one level turns a
			// red channel of 0 into 43.
			for(int i=0;i>d;i--){
				int r=255-c.getRed();
				int g=255-c.getGreen();
				int b=255-c.getBlue();
				c=new Color(255-(int)(r/1.2),255-(int)(g/1.2),255-(int)(b/1.2));
			}
			return c;	
		}
		else if(d>=20){
			int rand=r.nextInt(100);
			// Only a roll of 99 passes, so a melting texel cools on 1 draw in 100. Below 20 it
			// resets to undamaged.
			if(rand>98){
				damage[x][y]--;
				if(damage[x][y]<20) damage[x][y]=0;
			}

			for(int i=20;i<d;i++){
				// Levels 20 to 27 push red up and halve green and blue; higher levels fade toward
				// white.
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
		for(int i=0;i<d;i++){
			c=c.darker();
		}
		return c;
	}
}
