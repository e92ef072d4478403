/*
 * A DynamicWall that paints damage in flat colours instead of shading it: blue below zero, red for
 * 1 to 14, green from 15 up.
 */
import java.awt.Color;

public class ColoringWall extends DynamicWall
{

	public ColoringWall(int texnum)
	{
		super(texnum);
	}
	
	public void weld(int px, int py, boolean radius)
	{
			drawDarker(px, py, 0);
			drawDarker(px-1, py, 0);
			drawDarker(px+1, py, 0);
			drawDarker(px, py-1, 0);
			drawDarker(px, py+1, 0);
	}
	
	public void melt(int px, int py)
	{
		drawDarker(px, py, 2);
		drawDarker(px-1, py, 2);
		drawDarker(px+1, py, 2);
		drawDarker(px, py-1, 2);
		drawDarker(px, py+1, 2);
	}
	
	public void drawDarker(int px, int py, int wtype)
	{
		// Only interior texels, columns 1 to 62 and rows 1 to 42, take marks.
		if(py >= 1 && px >= 1 && py <= 42 && px <= 62)
		{
			
		}
		else return;
		if(py < 0) return;
		// Each kind of mark sets damage to a fixed value rather than stepping it, so repeated hits
		// change nothing.
		if(wtype == 0) damage[px][py] = 10;
		else if(wtype == 1) damage[px][py] = -10;
		else if(wtype == 2) damage[px][py] = 17;
		
		
	}
	
	public Color getpixel(int x, int y)
	{
		int d = damage[x][y];
		Color c = super.getpixel(x,  y);
		if(d < 0) return Color.blue;
		else if(d > 0 && d < 15) return Color.red;
		else if(d >= 15) return Color.green;
		
		return c;
	}
}
