import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * The game as RetroApp3d hosts it, shared by the level tests: one applet, as in the program. Its
 * repaint loop is stopped, and each test draws the frames itself on the event thread.
 */
class Play {
	static final RetroDrawer3d game = new RetroDrawer3d();
	static final BufferedImage screen = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);

	static {
		new RetroApp3d(game).launch();
		game.setVisible(false); // a hidden applet posts no more repaints
	}

	/** Starts the level afresh, as the menu's level codes do. */
	static void load(int level) {
		game.player = null;
		RetroDrawer3d.level = level;
		RetroDrawer3d.gamestate = 1;
		frames(1);
	}

	static void frames(int n) {
		Graphics g = screen.getGraphics();
		try {
			for (int i = 0; i < n; i++)
				EventQueue.invokeAndWait(() -> game.paint(g));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void at(double x, double y) {
		RetroDrawer3d.cam.updatePosn(new Vector(x, y));
	}

	static void press(int code, char c) {
		game.keyPressed(new KeyEvent(game, KeyEvent.KEY_PRESSED, 0, 0, code, c));
	}

	static void release(int code, char c) {
		game.keyReleased(new KeyEvent(game, KeyEvent.KEY_RELEASED, 0, 0, code, c));
	}

	static String message() {
		try {
			java.lang.reflect.Field f = Player.class.getDeclaredField("currmessage");
			f.setAccessible(true);
			return (String) f.get(game.player);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static Block cell(int row, int col) {
		return RetroDrawer3d.worldMap[row][col];
	}

	static Door door(int row, int col) {
		return (Door) cell(row, col).wall[0];
	}

	static <T> List<T> sprites(Class<T> kind) {
		List<T> found = new ArrayList<>();
		for (int i = 0; i < RetroDrawer3d.numSprites; i++)
			if (kind.isInstance(RetroDrawer3d.sprite[i]))
				found.add(kind.cast(RetroDrawer3d.sprite[i]));
		return found;
	}

	static void face(double x, double y) {
		RetroDrawer3d.cam.updateDir(new Vector(x, y), new Vector(0.66 * y, -0.66 * x));
	}

	/** Welds through a rectangle of a wall or sprite's texture, pixel cross by pixel cross. */
	static void weldThrough(Drawable w, int x0, int y0, int x1, int y1) {
		for (int x = x0 + 1; x < x1; x += 3)
			for (int y = y0 + 1; y < y1; y += 3)
				for (int i = 0; i < 10; i++)
					w.weld(x, y, false);
	}

	/** Melts the pixel drawn at (x, y) away. */
	static void meltAway(DynamicSprite s, int x, int y) {
		for (int i = 0; i < 12 && s.transform[x][y] >= 0; i++)
			s.drawDarker(x, y, 2);
	}

	/** Melts the pixel drawn at (x, y) away, draws until the one above slides into its place, and melts that too. */
	static void meltAfterASlide(DynamicSprite s, int x, int y) {
		meltAway(s, x, y);
		while (s.transform[x][y] < 0)
			s.getpixel(x, y);
		meltAway(s, x, y);
	}

	/** Runs frames until the door has moved all the way. */
	static void settle(Door d) {
		for (int i = 0; i < 200 && d.delta != 0; i++)
			frames(1);
	}
}
