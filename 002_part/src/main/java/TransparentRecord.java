/** Holds temporary records of information for transparent wall rendering */
public class TransparentRecord {
	Wall dwall;
	double perpWallDist;
	int texX;
	boolean flipwall;
	/**
	 * dwall is typed Wall, yet only a TransparentWall can be passed in.
	 */
	public TransparentRecord(TransparentWall w, double pdist, int wx, boolean f) {
		dwall = w;
		perpWallDist = pdist;
		texX = wx;
		flipwall = f;
	}
}
