/*
 * Drives level 1 of the raycasting game through the Play helpers: load a level, place and turn the
 * camera, press or release keys, run frames, and let doors settle. It then checks map cells,
 * collisions, pickups, doors and keycards, damage marks on walls and sprites, sprite-file parsing,
 * and the way on to level 2. RetroDrawer3d and Play.game hold static game state, so every test
 * begins with Play.load. Note the coordinate orders: cell and door take row then column,
 * isCollidable and validMove take x then y, and the camera's x is the column.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Level1Test {
	/**
	 * The player of the game currently loaded; a respawn keeps the same object.
	 */
	static Player player() {
		return Play.game.player;
	}

	/**
	 * Exact-class match, so any subclass of DynamicSprite is skipped and only the plain crate is
	 * found.
	 */
	static DynamicSprite crate() {
		return Play.sprites(DynamicSprite.class).stream()
				.filter(s -> s.getClass() == DynamicSprite.class).findFirst().get();
	}

	@Test
	void newGameLoadsTheNamedCellsAndTheSprites() {
		Play.load(1);
		assertEquals(2, RetroDrawer3d.gamestate);
		assertTrue(((PsuedoBlock) Play.cell(51, 24)).isCollidable(), "construction wall");
		// Neighbouring cells share a single wall object, so marks made on one face show from the
		// other cell too.
		assertSame(Play.cell(51, 24).wall[0], Play.cell(50, 24).wall[3]);
		for (int side = 0; side < 4; side++)
			assertInstanceOf(TransparentWall.class, Play.cell(7, 20).wall[side], "glass box");
		for (int col = 18; col <= 21; col++)
			assertTrue(RetroDrawer3d.isCollidable(col, 1), "breakable wall " + col);
		assertInstanceOf(DynamicWall.class, Play.cell(11, 17).wall[3]);
		assertFalse(Play.cell(75, 78).isDoor || Play.cell(75, 78).isTransparent, "the core is solid");
		assertEquals(Color.yellow, Play.door(65, 40).key);
		assertFalse(Play.door(11, 24).isLocked());
		Generator gen = Play.game.genSprite;
		assertEquals(85.5, gen.x);
		assertEquals(81.5, gen.y);
		assertEquals(3, Play.sprites(WeaponPickup.class).size());
		assertEquals(2, Play.sprites(HealthPack.class).size());
		assertEquals(1, Play.sprites(KeyCard.class).size());
		assertEquals(1, Play.sprites(Checkpoint.class).size());
		assertEquals(1, Play.sprites(Enemy1.class).size());
		assertEquals(1, Play.sprites(Enemy2.class).size());
		assertEquals(1, Play.sprites(Fire.class).size());
		assertEquals(15.5, RetroDrawer3d.cam.getPosn().x);
		assertEquals(5.5, RetroDrawer3d.cam.getPosn().y);
		assertEquals(1, RetroDrawer3d.cam.getDir().x, 1e-4, "D turns the player east");
		// A current weapon of -1 means no weapon.
		assertEquals(-1, player().currweapon(), "the player starts unarmed");
		// Loading the same level twice must leave the dynamics count unchanged rather than adding
		// to it.
		int dynamics = RetroDrawer3d.numDynamics;
		Play.load(1);
		assertEquals(dynamics, RetroDrawer3d.numDynamics, "a reload starts the level's doors and foes afresh");
	}

	@Test
	void wallsDoorsAndSpritesBlockMoves() {
		Play.load(1);
		Play.at(20.5, 5.5);
		Play.press('W', 'w');
		Play.frames(90);
		Play.release('W', 'w');
		double x = RetroDrawer3d.cam.getPosn().x;
		assertTrue(x > 25 && x < 27, "walked east to the wall at col 27: " + x);
		// validMove returns 0 when both axes are blocked, 2 when only y may change, -1 at a closed
		// door, and 3 once the way is clear.
		assertEquals(0, RetroDrawer3d.validMove(15.5, 3.5, 13.9, 2.9), "walls both ways");
		assertEquals(2, RetroDrawer3d.validMove(15.5, 5.5, 13.9, 5.5), "a wall west lets y through");
		assertEquals(-1, RetroDrawer3d.validMove(24.5, 10.5, 24.5, 11.5), "closed door");
		assertTrue(RetroDrawer3d.isCollidable(24, 11));
		Play.at(24.5, 10.5);
		// Space works on the door the player faces; settle is used before isOpen is checked, so
		// the check comes after the door has finished moving.
		Play.press(' ', ' ');
		Play.settle(Play.door(11, 24));
		assertTrue(Play.door(11, 24).isOpen);
		assertFalse(RetroDrawer3d.isCollidable(24, 11));
		assertEquals(3, RetroDrawer3d.validMove(24.5, 10.5, 24.5, 11.5));
		assertFalse(RetroDrawer3d.isCollidable(20, 7), "only a solid breakable wall blocks in a PsuedoBlock");
		assertFalse(RetroDrawer3d.isCollidable(-1, 5), "outside the map");
		DynamicSprite crate = crate();
		// The player stands 1.5 east of the crate's centre, facing it, and must stop between 1 and
		// 0.3 short of it.
		Play.at(crate.x - 1.5, crate.y);
		Play.face(1, 0);
		Play.press('W', 'w');
		Play.frames(30);
		Play.release('W', 'w');
		x = RetroDrawer3d.cam.getPosn().x;
		assertTrue(x > crate.x - 1 && x < crate.x - 0.3, "a sprite blocks the player: " + x);
	}

	@Test
	void pickupsTheirRulesAndTheCheckpoint() {
		Play.load(1);
		int weapons = Play.sprites(WeaponPickup.class).size();
		Play.at(16.5, 8.6);
		Play.face(0, 1);
		Play.press('W', 'w');
		Play.frames(20);
		Play.release('W', 'w');
		assertEquals(0, player().currweapon(), "walking onto the welder takes it");
		assertEquals("You got the Welding Gun!", Play.message());
		assertEquals(weapons - 1, Play.sprites(WeaponPickup.class).size());

		Player p = player();
		HealthPack pack = Play.sprites(HealthPack.class).get(0);
		// The pack is refused at full health. It heals 25: 100 − 30 = 70, then 95, then 100 rather
		// than 120.
		assertFalse(p.pickUp(pack), "full health");
		p.lowerHealth(30, 0, 0);
		assertTrue(p.pickUp(pack));
		assertEquals(95, p.getHealth());
		assertTrue(p.pickUp(pack));
		assertEquals(100, p.getHealth(), "never above the maximum");
		KeyCard card = Play.sprites(KeyCard.class).get(0);
		assertTrue(p.pickUp(card));
		// A second card of a colour already held is refused.
		assertFalse(p.pickUp(card), "a second card of one colour");
		int range = p.getRange();
		// Weapon number 6 counts as an extension: it adds 20 to the range and leaves the current
		// weapon at 0.
		assertTrue(p.pickUp(new WeaponPickup(0, 0, 6, 5)));
		assertEquals(range + 20, p.getRange(), "the extension");
		assertEquals(0, p.currweapon());

		Checkpoint cp = Play.sprites(Checkpoint.class).get(0);
		assertTrue(p.pickUp(cp));
		assertEquals("Checkpoint reached!", Play.message());
		// Shift held with Page Up is the cheat that gives weapon 2.
		Play.press(KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED);
		Play.press(KeyEvent.VK_PAGE_UP, KeyEvent.CHAR_UNDEFINED);
		Play.release(KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED);
		assertEquals(2, p.currweapon(), "the cheat gives the melting gun");

		// 150 damage is more than full health, so two frames later the game state is 0, the
		// game-over screen, and space returns to state 2.
		p.lowerHealth(150, 0, 0);
		Play.frames(2);
		assertEquals(0, RetroDrawer3d.gamestate, "GAME OVER");
		Play.press(' ', ' ');
		Play.frames(1);
		assertEquals(2, RetroDrawer3d.gamestate);
		assertSame(p, player());
		assertEquals(100, p.getHealth());
		// After the respawn, the checkpoint's spawnx matches the camera's y and spawny its x.
		assertEquals(cp.spawnx, RetroDrawer3d.cam.getPosn().y);
		assertEquals(cp.spawny, RetroDrawer3d.cam.getPosn().x);
		assertSame(card, p.keys[0]);
		// Keys survive the respawn, but a weapon gained after the checkpoint is lost, so the
		// welder has to be selected again.
		assertEquals(-1, p.currweapon(), "the melting gun came after the checkpoint");
		p.changeWeapon(0);
		assertEquals(0, p.currweapon());
	}

	@Test
	void doorsOpenWithSpaceAndKeycards() {
		Play.load(1);
		Door yellow = Play.door(65, 40);
		Play.at(40.5, 64.5);
		Play.press(' ', ' ');
		assertEquals("You need a keycard", Play.message());
		assertTrue(yellow.isLocked());
		// delta is the door's motion: 0 when still, 1 when opening, -1 when closing.
		assertEquals(0, yellow.delta);
		assertTrue(player().pickUp(Play.sprites(KeyCard.class).get(0)));
		Play.press(' ', ' ');
		assertFalse(yellow.isLocked());
		Play.settle(yellow);
		assertTrue(yellow.isOpen);
		Play.press(' ', ' ');
		Play.settle(yellow);
		assertTrue(yellow.isClosed());

		Door d = Play.door(80, 58);
		d.lock(Color.black);
		d.toggle(player());
		assertEquals("The door is locked", Play.message());
		d.unlock(Color.red);
		// Unlocking needs the door's own key colour; red leaves a black-locked door locked.
		assertTrue(d.isLocked(), "only its own colour unlocks it");
		d.unlock(Color.black);
		d.toggle(player());
		assertEquals(1, d.delta);
		d.toggle(player());
		assertEquals(-1, d.delta, "a moving door turns back");
	}

	@Test
	void weldFreezeAndMeltMarkWallsAndSprites() {
		Play.load(1);
		DynamicWall w = (DynamicWall) Play.cell(11, 17).wall[3];
		Color before = w.getpixel(30, 30);
		w.freeze(30, 30);
		// Freezing raises a pixel's red component.
		assertTrue(w.getpixel(30, 30).getRed() > before.getRed(), "frost whitens");
		for (int i = 0; i < 10; i++)
			w.weld(40, 40, false);
		assertEquals(RetroDrawer3d.texLookup(8).pix[40][40], w.getpixel(40, 40),
				"burnt through to the wall behind");
		w.freeze(40, 40);
		assertEquals(10, w.damage[40][40], "welded pixels do not freeze");
		// Twelve melts set the pixel's transform to -1, which marks it as melted away.
		for (int i = 0; i < 12; i++)
			w.melt(20, 20);
		assertEquals(-1, w.transform[20][20], "melted away");

		// The welder in hand burns the corridor's breakable wall through, then the player walks on.
		assertTrue(player().pickUp(new WeaponPickup(0, 0, 6, 0)));
		Play.at(16.5, 1.5);
		Play.face(1, 0);
		DynamicTransparentWall glass = (DynamicTransparentWall) Play.cell(1, 18).wall[1];
		// Pressing at screen point (320, 240) and holding for five frames fires the welder in hand
		// at the glass the player faces.
		Play.game.mousePressed(new MouseEvent(Play.game, MouseEvent.MOUSE_PRESSED, 0, 0, 320, 240, 1, false));
		Play.frames(5);
		Play.game.mouseReleased(new MouseEvent(Play.game, MouseEvent.MOUSE_RELEASED, 0, 0, 320, 240, 1, false));
		int marked = 0;
		// Damage bytes are summed, so any marked pixel makes the total positive.
		for (byte[] column : glass.damage)
			for (byte d : column)
				marked += d;
		assertTrue(marked > 0, "the mouse welds what is under it");
		Play.weldThrough(glass, 0, 0, 63, 63);
		assertTrue(glass.seethrough);
		assertFalse(RetroDrawer3d.isCollidable(18, 1));

		DynamicSprite crate = crate();
		// Ten welds on every third pixel of row 32, until the crate stops blocking; integrity
		// lands on 0 exactly.
		for (int x = 1; x < 63 && crate.collidable; x += 3)
			for (int i = 0; i < 10; i++)
				crate.weld(x, 32, false);
		assertEquals(0, crate.integrity);
		assertFalse(crate.collidable, "a broken sprite lets the player through");

		Enemy1 guard = Play.sprites(Enemy1.class).get(0);
		for (int i = 0; i < 10; i++)
			guard.weld(30, 16, false);
		assertTrue(guard.collidable, "five weak-spot pixels leave the guard standing");
		for (int i = 0; i < 10; i++)
			guard.weld(32, 19, false);
		assertEquals(0, guard.integrity, "the weak spot kills");
		assertFalse(guard.collidable);
		Enemy2 e2 = Play.sprites(Enemy2.class).get(0);
		for (int x = 1; x < 63 && e2.integrity > 0; x += 3)
			for (int i = 0; i < 10; i++)
				e2.freeze(x, 30);
		assertTrue(e2.integrity <= 0, "freezing kills too");
	}

	@Test
	void aMeltedPixelLeavesItsHoleWhereItWasDrawn() {
		Play.load(1);
		DynamicSprite crate = crate();
		Play.meltAfterASlide(crate, 30, 30);
		assertEquals(-1, crate.transform[30][30], "crate");
		Enemy2 e2 = Play.sprites(Enemy2.class).get(0);
		Play.meltAfterASlide(e2, 30, 30);
		assertEquals(-1, e2.transform[30][30], "enemy 2");
		DynamicTransparentWall glass = (DynamicTransparentWall) Play.cell(1, 18).wall[1];
		// The first pass melts the pixel, then getpixel is called until the pixel is back, so the
		// second pass melts it again after the slide.
		for (int slid = 0; slid < 2; slid++) {
			for (int i = 0; i < 12 && glass.transform[30][30] >= 0; i++)
				glass.drawDarker(30, 30, 2);
			while (slid == 0 && glass.transform[30][30] < 0)
				glass.getpixel(30, 30, false);
		}
		assertEquals(-1, glass.transform[30][30], "glass");

		// Ten shots of type 0 burn the pixel through; type 2 afterwards gives the enemy damage 20,
		// while the glass keeps 10.
		for (int i = 0; i < 10; i++) {
			e2.drawDarker(20, 20, 0);
			glass.drawDarker(20, 20, 0);
		}
		e2.drawDarker(20, 20, 2);
		glass.drawDarker(20, 20, 2);
		assertEquals(20, e2.damage[20][20], "cyanide on a shot-through pixel starts at 20");
		assertEquals(10, glass.damage[20][20], "melting leaves a burnt-through hole as it is");
	}

	@Test
	void aHitThatTakesIntegrityPastZeroStillBreaksOrKills() {
		Play.load(1);
		DynamicSprite crate = crate();
		Enemy1 guard = Play.sprites(Enemy1.class).get(0);
		Fire fire = Play.sprites(Fire.class).get(0);
		// Ten shots at (1, 1) first make a hit late in the melting overshoot, so integrity ends at
		// -1, and collidable must still turn false.
		for (int i = 0; i < 10; i++) {
			crate.drawDarker(1, 1, 0);
			guard.drawDarker(1, 1, 0);
			fire.drawDarker(1, 1, 0);
		}
		for (int x = 3; crate.integrity > 0; x++)
			Play.meltAway(crate, x, 30);
		for (int x = 3; guard.integrity > 0; x++)
			Play.meltAway(guard, x, 40);
		for (int x = 3; fire.integrity > 0; x++)
			for (int i = 0; i < 10; i++)
				fire.drawDarker(x, 30, 1);
		assertEquals(-1, crate.integrity);
		assertFalse(crate.collidable, "crate");
		assertEquals(-1, guard.integrity);
		assertFalse(guard.collidable, "enemy 1");
		assertEquals(-1, fire.integrity);
		assertFalse(fire.collidable, "fire");
	}

	@Test
	void aMalformedSpriteLineEndsTheRead(@TempDir Path dir) throws Exception {
		Play.load(1);
		Path f = dir.resolve("sprites.txt");
		// The file holds a "!" line, a P line whose second number becomes the camera's x, an H
		// line with "x" where a number belongs, and then a valid H line. Reading stops at the bad
		// line, so no sprite is added, but the P line has already taken effect.
		Files.writeString(f, "! test\nP 3.5 20.5\nH 4.5 x 7 25\nH 4.5 20.5 7 25\n");
		Play.game.readFile(f.toUri().toString());
		assertEquals(0, RetroDrawer3d.numSprites, "nothing after the bad line");
		assertEquals(20.5, RetroDrawer3d.cam.getPosn().x, "lines before it count");
	}

	@Test
	void theConsoleOpensTheCoreAndTheBrokenGeneratorLeadsToLevel2() {
		Play.load(1);
		// Space at the console opens the core, clearing every cell in rows 74 to 88 and columns 78
		// to 92.
		Play.at(97.5, 71.5);
		Play.press(' ', ' ');
		for (int row = 74; row <= 88; row++)
			for (int col = 78; col <= 92; col++)
				assertNull(Play.cell(row, col));
		Generator gen = Play.game.genSprite;
		Play.at(90.5, 81.5);
		player().pickUp(new WeaponPickup(0, 0, 6, 0));
		Play.frames(1);
		assertFalse(RetroDrawer3d.darkness);
		// i % 62 walks the columns and i / 62 % 62 the rows of a 62 by 62 grid, with 100000 tries
		// at most.
		for (int i = 0; gen.integrity > 0 && i < 100000; i++)
			gen.weld(1 + i % 62, 1 + i / 62 % 62, false);
		assertFalse(gen.collidable);
		Play.frames(1);
		assertTrue(RetroDrawer3d.darkness, "the lights go out");
		// Once the generator is broken, its floor cell takes texture numTextures − 2, and stepping
		// onto it at (85.5, 81.7) loads level 2.
		assertEquals(RetroDrawer3d.numTextures - 2, RetroDrawer3d.floorMap[81][85]);
		assertEquals(1, RetroDrawer3d.level);
		Play.at(85.5, 81.7);
		Play.frames(1);
		assertEquals(2, RetroDrawer3d.level);
	}
}
