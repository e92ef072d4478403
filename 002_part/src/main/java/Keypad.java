/*
 * Models a 64-pixel-square wall texture that works as a code keypad. Weapon hits on its lower area
 * are mapped to keys, and digits are drawn as segment strokes into a small display buffer. The
 * pixel lookup combines that buffer, the underlying texture and per-pixel damage. Weld and freeze
 * both change damage around the hit pixel and send the hit through the key decoder, which calls
 * pressed. pressed edits the typed code and the buffer that getpixel later reads.
 */
import java.awt.Color;

public class Keypad extends DynamicWall{

	/**
	 * Display buffer indexed [row][column]; 1 marks a lit segment pixel and 0 a dark one.
	 */
	byte[][] display;
	String correctcode = "52478";
	String currentcode = "";
	int startdisplay = 1;
	int numberwidth = 5;
	int numberheight = 8;
	int topspacing = 2;
	
	int keywidth;
	int keyheight;
	int spacing = 2;
	/**
	 * Time in milliseconds, truncated to int, of the last accepted press; used to drop repeats.
	 */
	int lasttime;
	
	Color drawcolor = Color.orange;
	
	public Keypad(int texnum){
		super(texnum);
		
		// 12 rows (8 rows of digit height plus 2 rows of margin above and below) by 62 columns.
		display = new byte[numberheight + 2*topspacing][64 - spacing];
		
		// The keys fill the area below row 13: (64 - 13) / 4 = 12 pixels per key row across four
		// rows, while three 21-pixel columns span 63 pixels.
		keyheight = (64 - (startdisplay + numberheight + 2*topspacing))/4;
		keywidth =  21;
	}
	
	public Keypad(Texture t){
		super(t);
		display = new byte[numberheight + 2*topspacing][64 - spacing];
		
		keyheight = (64 - (startdisplay + numberheight + 2*topspacing))/4;
		keywidth =  21;
	}
	
	@Override
	public void weld(int px, int py, boolean radius){
		// Only the centre pixel is passed to the key decoder, so each hit presses at most one key.
		drawDarker(px, py, 0);
		decodeploc(px, py);
		drawDarker(px -1, py, 0);
		drawDarker(px + 1, py, 0);
		drawDarker(px , py - 1, 0);
		drawDarker(px, py + 1, 0);
		
	}
	
	@Override
	public void freeze(int px, int py){
		// Same pattern as weld but with wtype 1, so freezing also presses the key under the hit.
		drawDarker(px, py, 1);
		decodeploc(px, py);
		drawDarker(px -1, py, 1);
		drawDarker(px + 1, py, 1);
		drawDarker(px , py - 1, 1);
		drawDarker(px, py + 1, 1);
	}
	
	/**
	 * Maps a texture coordinate to a key on a 3x4 grid below the display. Example: (30, 30) gives
	 * column 30 / 21 = 1 and row (30 - 13) / 12 = 1, which is '5'. Column 3 (x of 63) and row 4 (y
	 * of 61 to 63) match no key.
	 */
	public void decodeploc(int x, int y){
		if(y > startdisplay + numberheight + 2*topspacing){
			int realx = x/keywidth;
			int realy = (y - (startdisplay + numberheight + 2*topspacing))/keyheight;
			if(realy == 0){
				if(realx == 0){
					pressed('1');
				}
				if(realx == 1){
					pressed('2');
				}
				if(realx == 2){
					pressed('3');
				}
			}
			if(realy == 1){
				if(realx == 0){
					pressed('4');
				}
				if(realx == 1){
					pressed('5');
				}
				if(realx ==2){
					pressed('6');
				}
			}
			if(realy == 2){
				if(realx == 0){
					pressed('7');
				}
				if(realx == 1){
					pressed('8');
				}
				if(realx == 2){
					pressed('9');
				}
			}
			if(realy == 3){
				if(realx == 0){
					pressed('C');
				}
				if(realx == 1){
					pressed('0');
				}
				if(realx == 2){
					pressed('E');
				}
			}
		}
	}
	
	@Override
	public void drawDarker(int x, int y, int wtype){
		// Out-of-range and pure black texture pixels are never damaged; freezing also stops once
		// damage has dropped below -10.
		if(x >= 0 && x < tex.pix.length && y >= 0 && y < tex.pix[0].length&& (!tex.pix[x][y].equals(Color.black) && (wtype != 1 || damage[x][y] >= -10))){
			if(wtype == 1 && damage[x][y] > 0){ //freezing does not affect parts that are already damaged
				return;
			}
			if(wtype == 0){
				damage[x][y] +=1;
			}else if(wtype == 1){
				damage[x][y] -=1;
			}
		}
	}
	
	/**
	 * Draws one of three horizontal strokes, numberwidth cells wide from startx: which 0 is row 2,
	 * 1 is the middle row 6, and 2 is the bottom row 10.
	 */
	public void drawhorizline(int startx, int which){
		switch(which){
		case 0:
			for(int i = startx; i< startx+numberwidth; i++){
				display[topspacing][i] = 1;
			}
			break;
			
		case 1:
			for(int i = startx; i< startx+numberwidth; i++){
				display[topspacing + numberheight/2][i] = 1;
			}
			break;
			
		case 2:
			for(int i = startx; i< startx+numberwidth; i++){
				display[topspacing + numberheight][i] = 1;
			}
			break;
		}
	}
	
	 /**
	  * Strokes 0 and 1 are the upper (rows 2 to 5) and lower (rows 6 to 9) halves of the left
	  * column; 2 and 3 are the same halves at column startx + numberwidth, and case 3 runs one row
	  * further, down to row 10.
	  */
	 public void drawvertline(int startx, int which){
		switch(which){
		case 0: 
			for(int i = 0; i < numberheight/2; i++){
				display[topspacing + i][startx] = 1;
			}
			break;
			
		case 1:
			for(int i = numberheight/2; i < numberheight; i++){
				display[topspacing + i][startx] = 1;
			}
			break;
			
		case 2:
			for(int i = 0; i < numberheight/2; i++){
				display[topspacing + i][startx +numberwidth] = 1;
			}
			break;
		case 3: 
			for(int i = numberheight/2; i < numberheight+1; i++){
				display[topspacing + i][startx+numberwidth] = 1;
			}
			break;
		}
	}
	
	public void pressed(char c){
		int t = (int) (System.currentTimeMillis());
		// A key equal to the last typed character is ignored if it arrives within 500 ms, so
		// repeated hits on one key in that time enter it once.
		if(currentcode.length() != 0 && c == currentcode.charAt(currentcode.length() - 1) && (t - lasttime < 500)){
			return;
		}
		lasttime = t;
		// Each digit takes numberwidth + spacing = 7 columns, so the n-th digit starts at column
		// 7n.
		int sx = currentcode.length()*(numberwidth + spacing);
		// With 8 digits typed, sx is 56 and 56 + 5 exceeds 60, so at most 8 digits fit; after that
		// only C and E still act.
		if(sx + numberwidth > 64 - 2*spacing){
			if(c == 'C'){//if c, clear the current code
				for(int i = 0; i< display.length; i++){
					for(int j = 0; j < display[0].length; j++){
						display[i][j] = 0;
					}
				}
				this.drawcolor = Color.orange;
				currentcode = "";
				return;
			}else if(c == 'E'){
				if(currentcode.equals(correctcode)){
					drawcolor = Color.green;
				}else{
					drawcolor = Color.red; //display the wrong code
				}
				return; //done.
			}else{
				return; //no room for more digits
			}
		}
		switch(c){ //draw the digit given by c
			case '0':
				drawhorizline(sx, 0);
				drawhorizline(sx, 2);
				drawvertline(sx, 0);
				drawvertline(sx, 1);
				drawvertline(sx, 2);
				drawvertline(sx, 3);
				break;
			case '1': 
				drawvertline(sx, 2);
				drawvertline(sx, 3);
				break;
			case '2':
				drawhorizline(sx, 0);
				drawhorizline(sx, 1);
				drawhorizline(sx, 2);
				drawvertline(sx, 1);
				drawvertline(sx, 2);
				break;
			case '3':
				drawhorizline(sx, 0);
				drawhorizline(sx, 1);
				drawhorizline(sx, 2);
				drawvertline(sx, 2);
				drawvertline(sx, 3);
				break;
			case '4':
				drawhorizline(sx, 1);
				drawvertline(sx, 0);
				drawvertline(sx, 2);
				drawvertline(sx, 3);
				break;
			case '5':
				drawhorizline(sx, 0);
				drawhorizline(sx, 1);
				drawhorizline(sx, 2);
				drawvertline(sx, 0);
				drawvertline(sx, 3);
				break;
			case '6':
				drawhorizline(sx, 0);
				drawhorizline(sx, 1);
				drawhorizline(sx, 2);
				drawvertline(sx, 0);
				drawvertline(sx, 1);
				drawvertline(sx, 3);
				break;
			case '7':
				drawhorizline(sx, 0);
				drawvertline(sx, 2);
				drawvertline(sx, 3);
				break;
			case '8':
				drawhorizline(sx, 0);
				drawhorizline(sx, 1);
				drawhorizline(sx, 2);
				drawvertline(sx, 0);
				drawvertline(sx, 1);
				drawvertline(sx, 2);
				drawvertline(sx, 3);
				break;
			case '9':
				drawhorizline(sx, 0);
				drawhorizline(sx, 1);
				drawhorizline(sx, 2);
				drawvertline(sx, 0);
				drawvertline(sx, 2);
				drawvertline(sx, 3);
				break;
			case 'C':
				for(int i = 0; i< display.length; i++){
					for(int j = 0; j < display[0].length; j++){
						display[i][j] = 0;
					}
				}
				currentcode = "";
				drawcolor = Color.orange;
				//Reset the code and clear the display
				return;
			case 'E':
				if(currentcode.equals(correctcode)){
					drawcolor = Color.green;//activate the code,
				}else{
					drawcolor = Color.red; //display the wrong code
				}
				return;
			default:
				return;
		}
		// Only digits reach this point, because C, E and unknown characters return inside the
		// switch; the digit is appended after its strokes are drawn.
		if(c != 'E' && c != 'C'){
			currentcode += c;
		}
		
	}
	
	@Override
	public Color getpixel(int x, int y){
		// Above 10 weld levels the pixel counts as burnt through: it shows black, or the second
		// texture when backTex is set.
		int d = damage[x][y];
		if(d > 10){
			if(!this.backTex){
				return Color.black;
			}else{
				return tex2.pix[x][y];
			}
		}
		Color c;
		// The display window covers rows 1 to 12 and columns 1 to 61; subtracting startdisplay
		// maps it onto display indices 0 to 11 and 0 to 60.
		if (y >= startdisplay && y < (startdisplay + numberheight + 2*topspacing) && x >= startdisplay && x < (64 - spacing)){
			int xproj = x - startdisplay;
			int yproj = y - startdisplay;//GET THE DRAWING PART OF THE SCREEN
			if(display[yproj][xproj] == 1){
				c = drawcolor;
			}else{
				c = Color.black;
			}
		}else{
			c = super.getpixel(x, y);
		}
		if(d < 0){ // freezing makes it brighter
			// Each freeze level shrinks each channel's distance from 255 by a factor of 1.2; a
			// channel at 0 becomes 255 - 212 = 43 after one level.
			for(int i = 0; i > d; i--){
				int r = 255 - c.getRed();
				int g = 255 - c.getGreen();
				int b = 255 - c.getBlue();
				c = new Color(255 - (int) (r/1.2), 255 - (int) (g/1.2), 255 - (int) (b/1.2));
			}
			return c;
		}
		// Each weld level applies Color.darker once more, so the effect stacks d times.
		for(int i = 0; i < d; i++){//darkness increases every time it is welded
			c = c.darker();
		}
		return c;
		
	}
}
