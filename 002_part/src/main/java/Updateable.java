/**
 * Per-frame updates; Projectile.update likewise scales its animation by frametime.
 */
public interface Updateable {

	/** Handles game updates */
	public void update(double frametime);
}
