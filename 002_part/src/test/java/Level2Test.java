/*
 * Loads level 2 with Play.load(2) and checks its start state and named cells, then plays through
 * its scripted rooms: the elevator, the spawn trap, the outer wall door, the keypad and chair
 * ambush, enemy damage rules, and the burnt wall chain to level 3. Each test reloads, so they do
 * not depend on one another.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class Level2Test {
	/**
	 * The key colour of the door at row 6, column 31, which the keypad code opens later in this
	 * file.
	 */
	static final Color PASSCODE = new Color(46, 48, 146);

	@Test
	void darknessLoadsLevel2WithEveryNamedCell() {
		Play.load(2);
		assertEquals(2, RetroDrawer3d.level);
		assertEquals("Password: darkness", Play.message());
		assertEquals(0, Play.game.player.currweapon(), "level 2 starts with the welder");
		assertTrue(RetroDrawer3d.darkness, "the start is dark");
		// The generator carries over already broken, with integrity 0, and is still listed among
		// the sprites.
		assertEquals(0, Play.game.genSprite.integrity);
		assertTrue(Play.sprites(Generator.class).contains(Play.game.genSprite));
		assertInstanceOf(Keypad.class, Play.cell(5, 31).wall[2]);
		assertInstanceOf(DynamicWall.class, Play.cell(48, 83).wall[1]);
		assertInstanceOf(DynamicWall.class, Play.cell(6, 42).wall[2]);
		assertTrue(((DynamicWall) Play.cell(17, 44).wall[0]).backTex, "the code behind the wall");
		// Pairs are row then column, while isCollidable takes column then row, hence c[1], c[0].
		for (int[] c : new int[][] {{1, 6}, {1, 5}, {1, 4}, {2, 4}})
			assertTrue(RetroDrawer3d.isCollidable(c[1], c[0]), "wall chain " + c[0] + "," + c[1]);
		assertInstanceOf(ElevatorDoor.class, Play.door(48, 15));
		assertTrue(Play.door(48, 15).isLocked());
		for (int[] c : new int[][] {{52, 15}, {42, 85}, {56, 85}, {49, 83}})
			assertFalse(Play.door(c[0], c[1]).isLocked(), "unlocked door " + c[0] + "," + c[1]);
		for (int[] c : new int[][] {{45, 83}, {53, 83}, {9, 46}})
			assertEquals(Color.black, Play.door(c[0], c[1]).key, "locked door " + c[0] + "," + c[1]);
		assertEquals(PASSCODE, Play.door(6, 31).key);
		for (int[] c : new int[][] {{50, 15}, {49, 82}, {50, 85}, {6, 4}, {4, 7}, {8, 8}, {1, 7}})
			assertNull(Play.cell(c[0], c[1]), "open cell " + c[0] + "," + c[1]);
		assertEquals(4.5, Play.game.chairSprite.x);
		assertEquals(1, Play.sprites(Enemy1.class).size());
		assertEquals(1, Play.sprites(Enemy3.class).size());
		assertEquals(1, Play.sprites(Enemy4.class).size());
	}

	@Test
	void theElevatorShutsLocksRidesAndOpens() {
		Play.load(2);
		Door entrance = Play.door(52, 15);
		ElevatorDoor elevator = (ElevatorDoor) Play.door(48, 15);
		entrance.opendoor();
		Play.settle(entrance);
		// With the player inside, the entrance shuts and locks on its own; update(1) is then
		// called up to 20 times until the ride unlocks the elevator door.
		Play.at(15.5, 50.5);
		Play.frames(1);
		Play.settle(entrance);
		Play.frames(1);
		assertTrue(entrance.isClosed() && entrance.isLocked());
		for (int i = 0; i < 20 && elevator.isLocked(); i++)
			elevator.update(1);
		assertFalse(elevator.isLocked(), "the ride unlocks its door");
		Play.settle(elevator);
		assertTrue(elevator.isOpen);
	}

	@Test
	void theSpawnRoomTrapsThePlayerUntilItsWeakWallBreaks() {
		Play.load(2);
		Door exit = Play.door(42, 85), entrance = Play.door(56, 85);
		Play.at(85.5, 50.5);
		Play.frames(2);
		assertTrue(exit.isLocked() && entrance.isLocked(), "trapped");
		// Health is reset every frame, so the player survives while waiting up to 200 frames for
		// the first spawn.
		for (int i = 0; i < 200 && Play.game.numSpawned == 0; i++) {
			Play.game.player.resetHealth();
			Play.frames(1);
		}
		assertEquals(2, Play.sprites(Enemy1.class).size(), "an agent comes in");
		DynamicWall weak = (DynamicWall) Play.cell(48, 83).wall[1];
		// Burning through the weak wall is not enough: the exit unlocks only once the player
		// stands west of it, at (81.5, 46.5).
		Play.weldThrough(weak, 3, 13, 23, 44);
		Play.frames(1);
		assertTrue(exit.isLocked(), "only from the west");
		Play.at(81.5, 46.5);
		Play.frames(1);
		assertFalse(exit.isLocked() || entrance.isLocked());
		assertFalse(Play.door(45, 83).isLocked() || Play.door(53, 83).isLocked());
		assertEquals(1, exit.delta, "the way out opens");
	}

	@Test
	void theOuterWallDoorOpensOnceItsWallIsHurtAndShutsBehind() {
		Play.load(2);
		Door outer = Play.door(9, 46);
		Play.at(55.5, 5.5);
		Play.frames(1);
		assertTrue(outer.isLocked());
		// Hurting the wall at row 6, column 42 sounds the alarm, which unlocks the outer door;
		// once the player has passed through, it shuts and locks again.
		Play.weldThrough((DynamicWall) Play.cell(6, 42).wall[2], 50, 12, 64, 43);
		Play.frames(1);
		assertFalse(outer.isLocked(), "the alarm opens it");
		Play.settle(outer);
		Play.at(44.5, 7.5);
		Play.frames(1);
		Play.settle(outer);
		Play.frames(1);
		assertTrue(outer.isClosed() && outer.isLocked(), "and it shuts behind the player");
	}

	@Test
	void theKeypadCodeOpensTheChairRoomWhereTheAmbushWaits() {
		Play.load(2);
		Keypad pad = (Keypad) Play.cell(5, 31).wall[2];
		// decodeploc maps a pixel on the pad to a key: (10, 5) is on the display and adds nothing,
		// and (10, 20) adds "1" only once within 500 ms. (50, 55) enters a wrong code and turns
		// the display red, while (10, 55) clears it and turns it orange.
		pad.decodeploc(10, 5);
		assertEquals("", pad.currentcode, "the display is no key");
		pad.decodeploc(10, 20);
		pad.decodeploc(10, 20);
		pad.decodeploc(63, 20);
		assertEquals("1", pad.currentcode, "a repeat within 500 ms is dropped");
		pad.decodeploc(50, 55);
		assertEquals(Color.red, pad.drawcolor);
		pad.decodeploc(10, 55);
		assertEquals("", pad.currentcode);
		assertEquals(Color.orange, pad.drawcolor);
		// Nine digits are typed, but only the first eight are kept.
		for (char c : "121212121".toCharArray())
			pad.pressed(c);
		assertEquals("12121212", pad.currentcode, "eight digits at most");
		pad.pressed('E');
		assertEquals(Color.red, pad.drawcolor);
		pad.pressed('C');
		assertEquals("", pad.currentcode);

		Play.at(32.5, 6.5);
		Play.press(' ', ' ');
		assertEquals("Please enter the passcode", Play.message());
		pad.weld(30, 30, false);
		for (int[] k : new int[][] {{30, 20}, {10, 30}, {10, 40}, {30, 40}, {50, 55}})
			pad.decodeploc(k[0], k[1]);
		// These five presses spell the code; green means accepted, and one frame later the door is
		// unlocked.
		assertEquals("52478", pad.currentcode);
		assertEquals(Color.green, pad.drawcolor);
		Play.frames(1);
		Door door = Play.door(6, 31);
		assertFalse(door.isLocked());
		Play.press(' ', ' ');
		Play.settle(door);
		assertTrue(door.isOpen);

		RetroDrawer3d.darkness = false; // as the elevator ride leaves it
		Play.at(20.5, 6.5);
		Play.frames(1);
		Play.settle(door);
		Play.frames(1);
		assertTrue(door.isLocked() && RetroDrawer3d.darkness, "shut in the dark");
		BossChair chair = Play.game.chairSprite;
		Play.at(7.5, 6.5);
		Play.frames(1);
		assertTrue(chair.animframe >= 0 && chair.animframe < 1, "the chair wakes");
		// Six updates of 2 take the chair's animation to frame 9, and the next frame adds one
		// Enemy4 and two Enemy3.
		for (int i = 0; i < 6; i++)
			chair.update(2);
		Play.frames(1);
		assertEquals(9, chair.animframe);
		assertEquals(2, Play.sprites(Enemy4.class).size());
		assertEquals(3, Play.sprites(Enemy3.class).size());
	}

	@Test
	void heatPastZeroKillsAndAnIdleWeakSpotIsShut() {
		Play.load(2);
		Enemy4 e4 = Play.sprites(Enemy4.class).get(0);
		// Ten heat hits at (5, 5) first make a later hit overshoot to -1. The 500 getpixel calls
		// at (10, 0) must not fail on a hole in the top row.
		for (int i = 0; i < 10; i++)
			e4.drawDarker(5, 5, 1);
		Play.meltAway(e4, 10, 0);
		for (int i = 0; i < 500; i++)
			e4.getpixel(10, 0); // the hole in the top row has no pixel above to take
		for (int x = 12; e4.integrity > 0; x++)
			Play.meltAway(e4, x, 30);
		assertEquals(-1, e4.integrity);
		assertFalse(e4.collidable);

		Enemy3 e3 = Play.sprites(Enemy3.class).get(0);
		// The weak spot takes no damage while the enemy is idle, so integrity stays 30.
		for (int i = 0; i < 10; i++)
			e3.drawDarker(Enemy3.startWeakX + 1, Enemy3.startWeakY + 1, 0);
		assertEquals(30, e3.integrity, "idle, neither firing nor cooling down");
	}

	@Test
	void theBurntWallChainLeadsToTheExitAndLevel3() {
		Play.load(2);
		DynamicTransparentWall first = (DynamicTransparentWall) Play.cell(2, 4).wall[3];
		// Burning through the first glass wall of the chain opens cell (2, 4), and stepping to
		// (7.5, 1.5) loads level 3.
		Play.weldThrough(first, 0, 0, 64, 64);
		assertFalse(RetroDrawer3d.isCollidable(4, 2));
		Play.at(7.5, 1.5);
		Play.frames(1);
		assertEquals(3, RetroDrawer3d.level);
	}
}
