/*
 * Exercises the game menu two ways: hosted in a launched frame and driven by clicks and keys, and
 * on its own with blank images and an offscreen graphics. The hosted test waits on the menu's
 * state field to change, then closes the game and its frame in a finally block. The standalone
 * tests check drawMenu's return codes, how the password field filters and limits letters, and that
 * a pixel marks a wrong word. One test checks that stopping the music loop ends its thread.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

class MenuTest {
	/**
	 * A KeyEvent needs a non-null source component, so one label serves every event built here.
	 */
	static final Component SOURCE = new Label();

	static KeyEvent key(int code, char c) {
		return new KeyEvent(SOURCE, KeyEvent.KEY_PRESSED, 0, 0, code, c);
	}

	/**
	 * Sends each character straight to the menu's handleKey, with the extended key code of that
	 * character, bypassing the host.
	 */
	static void type(Menu m, String s) {
		for (char c : s.toCharArray())
			m.handleKey(key(KeyEvent.getExtendedKeyCodeForChar(c), c));
	}

	/**
	 * Polls every 10 ms, up to 500 times (about 5 seconds), then asserts, so a state that never
	 * comes fails the test.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(done.getAsBoolean());
	}

	static void click(Component c, int x, int y) {
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
	}

	@Test
	void hostShowsTheTitleMenuAndItsScreens() throws Exception {
		RetroDrawer3d game = new RetroDrawer3d();
		Frame frame = new RetroApp3d(game).launch();
		try {
			assertEquals(640, game.getWidth());
			assertEquals(480, game.getHeight());
			assertEquals(6, RetroDrawer3d.gamestate);
			Menu m = RetroDrawer3d.menu;
			click(game, 320, 272); // Instructions
			await(() -> m.state == 4);
			click(game, 620, 470); // Next
			await(() -> m.state == 5);
			click(game, 10, 470); // Back
			await(() -> m.state == 4);
			// A second Back, from the first instructions page, leads to state 1.
			click(game, 12, 472);
			await(() -> m.state == 1);
			click(game, 316, 350); // Credits
			await(() -> m.state == 2);
			game.keyPressed(key(KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
			await(() -> m.state == 1);
			click(game, 320, 312); // Password
			await(() -> m.state == 3);
			// These keys go through the host's keyPressed rather than to the menu directly.
			for (char c : "wrong".toCharArray())
				game.keyPressed(key(KeyEvent.getExtendedKeyCodeForChar(c), c));
			game.keyPressed(key(KeyEvent.VK_ENTER, '\n'));
			await(() -> m.password.equals("wrong") && m.validatepassword);
			assertEquals(6, RetroDrawer3d.gamestate);
		} finally {
			game.stop();
			frame.dispose();
		}
	}

	@Test
	void theMusicLoopEndsBeforeItsSoundsAreReleased() throws Exception {
		Simplest2 music = new Simplest2(1);
		Thread loop = new Thread(music);
		loop.start();
		// The loop runs about 100 ms; asserting right after stop requires stop to have ended the
		// thread before it returns.
		Thread.sleep(100);
		music.stop();
		assertFalse(loop.isAlive());
	}

	static Menu menu() {
		Image blank = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		return new Menu(6, new Image[] {blank, blank, blank}, null);
	}

	@Test
	void clicksReturnLevelCodesAndThePauseMenuResumesOrLeaves() {
		Graphics g = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB).getGraphics();
		Menu m = menu();
		assertEquals(6, m.drawMenu(g));
		m.handleClick(150, 110); // New Game
		assertEquals(1, m.drawMenu(g));
		assertEquals(0, m.state, "a started game leaves the menu paused");
		m.handleClick(150, 110); // same point again: ignored
		m.handleClick(150, 111); // Resume
		assertEquals(5, m.drawMenu(g));
		m.handleClick(150, 135); // Main Menu
		assertEquals(1, m.state);
		m.handleClick(150, 155); // Password
		m.drawMenu(g);
		type(m, "DarkNess");
		m.handleKey(key(KeyEvent.VK_ENTER, '\n'));
		m.drawMenu(g);
		assertEquals(2, m.drawMenu(g));
		m.handleClick(150, 136); // Main Menu
		m.handleClick(150, 156); // Password, still holding the last word
		m.drawMenu(g);
		// Eight backspaces erase the eight letters of "DarkNess" still held.
		for (int i = 0; i < 8; i++)
			m.handleKey(key(KeyEvent.VK_BACK_SPACE, '\b'));
		type(m, "escape");
		m.handleClick(140, 120); // Validate
		m.drawMenu(g);
		assertEquals(3, m.drawMenu(g));
	}

	@Test
	void passwordTakesElevenLettersAndMarksAWrongWord() {
		BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		Menu m = menu();
		m.handleClick(150, 155);
		m.drawMenu(g);
		type(m, "a1b-c d");
		// Digits, the hyphen and the space are dropped, leaving four letters.
		assertEquals("abcd", m.password);
		m.handleKey(key(KeyEvent.VK_BACK_SPACE, '\b'));
		assertEquals("abc", m.password);
		type(m, "defghijklmnop");
		// Three letters plus eight of the thirteen make eleven; the rest are refused.
		assertEquals("abcdefghijk", m.password);
		m.handleKey(key(KeyEvent.VK_ENTER, '\n'));
		assertEquals(6, m.drawMenu(g));
		// Pixel (99, 91) shows the verdict: red after a wrong word, dark gray again once the word
		// is edited.
		assertEquals(Color.red.getRGB(), img.getRGB(99, 91));
		m.handleKey(key(KeyEvent.VK_BACK_SPACE, '\b'));
		m.drawMenu(g);
		assertEquals(Color.darkGray.getRGB(), img.getRGB(99, 91), "an edit clears the verdict");
	}
}
