/*
 * Draws map lines by scaling world coordinates and shifting them by the scaled view origin.
 */
import java.awt.Graphics;

public class MapDrawer {

  private double scale, smapx, smapy;
  private Graphics g;

  public MapDrawer(double sx, double sy, double sc, Graphics gg) {
    scale = sc;
    smapx = sx;
    smapy = sy;
    g = gg;
  }

  public void drawL(double x, double y, double ex, double ey) {
    // Point and origin are truncated separately before subtracting.
    g.drawLine((int) (scale * x) - (int) (smapx * scale), (int) (scale * y)
        - (int) (smapy * scale), (int) (scale * ex) - (int) (smapx * scale),
        (int) (scale * ey) - (int) (smapy * scale));
  }

}
