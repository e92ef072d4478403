/*
 * Pickup whose sprite's pure green pixels are drawn in the card's keycolor.
 */
import java.awt.Color;

public class KeyCard extends Pickup
{
	Color keycolor;
	
	public KeyCard(double xx,double yy,int texnum,Color k)
	{
		super(xx,yy,texnum);
		keycolor=k;
	}
	
	
	public Color getpixel(int x,int y)
	{
		Color c=tex.pix[x][y];
		if (c.equals(Color.green))
			return keycolor;
		else
			return c;
	}
	
}
