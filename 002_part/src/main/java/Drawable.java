/**
 * Surfaces that can be welded, frozen or melted at a texel.
 */
public interface Drawable
{
	public void weld(int px, int py, boolean radius);
	public void freeze(int px, int py);
	public void melt(int px, int py);
}
