/**This class represents a block in the {@link Level} class.It can be
* 1. A solid rectangle with different textures on each of the four sides.
* 2. A door (or elevator door) which is possibly flippable.
* 3. A transparent object such as a conveyor or a see-through wall.
*/
public class Block {
	
	/**This is a part of the block which is an individual panel like a door or
	* a transparent object
	*/
	public Wall wall[];
	
	/**Is this block a door?
	*/
	public boolean isDoor=false;
	
	/**Is this block a transparent object?
	*/
	public boolean isTransparent=false;
	
	/**
	 * Leaves wall null and both flags false.
	 */
	public Block(){
	}
	/**Creates a solid rectangle given textures for each of its sides.*/
	public Block(int n,int s,int e,int w){
		isDoor=false;
		wall=new Wall[4];
		// When n is 99 or more no walls are built, so all four slots stay null and s, e and w are
		// ignored.
		if(n<99){
			wall[0]=new Wall(n);
			wall[1]=new Wall(s);
			wall[2]=new Wall(e);
			wall[3]=new Wall(w);
	}
	}
	
	/**Creates a door given the texture, its flippability and whether it is an elevator door.*/
	public Block(int t,boolean fl,boolean e){
		isDoor=true;
		wall=new Wall[1];
		if (e)wall[0]=new ElevatorDoor(t,fl);
		else wall[0]=new Door(t,fl);
	}
	
	/**Creates a transparent wall or conveyor with a given texture and type.*/
	public Block(boolean tall,int t,short type){
		isTransparent=true;
		wall=new Wall[1];
		// Types -2 and 2 are both conveyors and differ only in the last flag; 1 is a dynamic wall;
		// any other value gives a plain transparent wall.
		if (type==-2)wall[0]=new Conveyor(t,tall,false);
		else if (type==2)wall[0]=new Conveyor(t,tall,true);
		else if (type==1)wall[0]=new DynamicTransparentWall(t,tall);
		else wall[0]=new TransparentWall(t,tall);
	}
}
