/**
 * Pickup that keeps the hp value given at construction in hvalue.
 */
public class HealthPack extends Pickup
{
	int hvalue;
	
	public HealthPack(double xx,double yy,int texnum,int hp)
	{
		super(xx,yy,texnum);
		hvalue=hp;
	}
}
