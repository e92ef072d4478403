/**
 * Holds a camera's position, facing direction and projection plane; updateDir always replaces
 * direction and plane together.
 */
public class Camera 
{
	
	private Vector posn, dir, plane;
	
	public Camera(Vector p, Vector d, Vector pl)
	{
		posn = p;
		dir=d; plane=pl;
	}
	
	public Vector getPosn() { return posn; }
	public void updatePosn(Vector p) { posn = p; }
	
	public Vector getDir() { return dir; }
	public Vector getPlane() { return plane; }
	public void updateDir(Vector d, Vector pl) { dir=d; plane=pl; }
}
