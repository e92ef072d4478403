/** A 2D vector; the methods change this vector in place. */
public class Vector {
	public double x, y;

	public Vector(double xx, double yy) {
		x = xx;
		y = yy;
	}

	public Vector copy() {
		return new Vector(x, y);
	}

	public void multiply(double f) {
		x *= f;
		y *= f;
	}

	public void add(Vector v) {
		x += v.x;
		y += v.y;
	}

	/** Scales this vector to length 1. */
	public void normalize() {
		multiply(1.0 / Math.sqrt(x * x + y * y));
	}
}
