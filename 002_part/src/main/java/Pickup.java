// Will be extended for different kinds of pickups
public abstract class Pickup extends Sprite {

  /**
   * The position and texture number go straight to Sprite.
   */
  public Pickup(double xx, double yy, int texnum) {
    super(xx, yy, texnum);
  }
}
