/*
 * Loads level 3 and checks its start: walled in under a skybox, with the melting gun lying on the
 * way to the arena. It then fights the boss through its forms, each form hurt by only one weapon,
 * then its pilot, whose death leads to the win screen and the credits. Sky drawing is checked with
 * an image whose colours encode their own column.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class Level3Test {
	@Test
	void escapeStartsWalledInUnderTheSky() {
		Play.load(3);
		assertEquals(3, RetroDrawer3d.level);
		assertEquals("Password: escape", Play.message());
		assertTrue(Play.game.skybox);
		Player p = Play.game.player;
		p.changeWeapon(2);
		// Weapon 2 cannot be chosen before its pickup, so the welder stays selected, while weapon
		// 1 is already held.
		assertEquals(0, p.currweapon(), "no melting gun yet");
		p.changeWeapon(1);
		assertEquals(1, p.currweapon());
		Block cellWall = Play.cell(95, 3);
		assertFalse(cellWall.isDoor || cellWall.isTransparent);
		assertSame(Play.cell(95, 2).wall[0], Play.cell(94, 2).wall[3]);
		assertFalse(Play.door(22, 11).isLocked());
		WeaponPickup gun = Play.sprites(WeaponPickup.class).get(0);
		assertEquals(2, gun.weaponnumber);
		assertTrue(gun.y < 95 && gun.y > 22, "on the way to the arena");
		assertEquals(10.5, Play.game.bossSprite.x);
		assertEquals(11.5, Play.game.bossSprite.y);

		Play.face(0, -1);
		Play.press('W', 'w');
		Play.frames(20);
		// Facing north with W held, the player stays at y 95.5 until the wall in front is burnt
		// through.
		assertEquals(95.5, RetroDrawer3d.cam.getPosn().y, "held while the wall stands");
		Play.weldThrough((DynamicTransparentWall) Play.cell(95, 2).wall[0], 0, 0, 64, 64);
		Play.frames(20);
		Play.release('W', 'w');
		assertTrue(RetroDrawer3d.cam.getPosn().y < 95, "out through the burnt wall");

		BufferedImage sky = new BufferedImage(640, 120, BufferedImage.TYPE_INT_RGB);
		// Each sky pixel's colour equals its column, so the RGB drawn at a screen point tells
		// which sky column was sampled.
		for (int col = 0; col < 640; col++)
			for (int row = 0; row < 120; row++)
				sky.setRGB(col, row, col);
		Play.game.sky = sky;
		Play.face(0, -1);
		Play.frames(1);
		assertEquals(630, Play.screen.getRGB(300, 0) & 0xffffff, "facing north, three quarters round the sky");
	}

	@Test
	void theBossTakesOneWeaponAFormAndItsPilotEndsTheGame() {
		Play.load(3);
		Boss boss = Play.game.bossSprite;
		Door door = Play.door(22, 11);
		boss.melt(60, 100);
		// The boss ignores melting until it has been activated.
		assertEquals(800, boss.integrity, "asleep");
		Play.at(2.5, 61.5);
		Play.face(0, -1);
		Play.press('W', 'w');
		Play.frames(15);
		Play.release('W', 'w');
		assertEquals(2, Play.game.player.currweapon(), "the melting gun on the way");
		Play.at(10.5, 20.5);
		Play.frames(1);
		assertTrue(boss.activated);
		Play.settle(door);
		Play.frames(1);
		assertTrue(door.isClosed() && door.isLocked(), "the arena shuts");
		assertNotNull(boss.lastSeen, "it has seen the player");
		// The player is put 1.5 south of the boss so it is within reach.
		Play.at(boss.x, boss.y + 1.5);
		Play.frames(1); // the boss, the only sprite left, within reach

		boss.weld(60, 100, false);
		boss.freeze(60, 100);
		assertEquals(800, boss.integrity, "form 1 takes only melting");
		// Every third leg pixel is melted, for up to 15 rounds, until form 2 begins with integrity
		// 256; the boss then no longer blocks, and the legs stay behind as a BossPart sharing the
		// boss's damage array.
		for (int round = 0; round < 15 && boss.form == 1; round++)
			for (int x = Boss.startLegsX + 1; x < Boss.startLegsX + Boss.widthLegs; x += 3)
				for (int y = Boss.startLegsY + 2; y < 127; y += 3)
					boss.melt(x, y);
		assertEquals(2, boss.form);
		assertEquals(256, boss.integrity);
		assertFalse(boss.collidable);
		BossPart legs = Play.sprites(BossPart.class).get(0);
		assertSame(boss.damage, legs.damage, "the legs stay behind as they were melted");

		boss.melt(20, 60);
		boss.weld(20, 60, false);
		assertEquals(256, boss.integrity, "form 2 takes only freezing");
		// Both weapon areas are frozen, shifted down by heightoff, until integrity reaches 0.
		for (int round = 0; round < 30 && boss.integrity > 0; round++)
			for (int x = 0; x <= Boss.widthWeap1; x++)
				for (int y = 0; y <= Boss.heightWeap1; y++)
					for (int weapon : new int[] {Boss.startWeap1X, Boss.startWeap2X})
						if (boss.integrity > 0)
							boss.freeze(weapon + x, Boss.startWeap1Y + y + boss.heightoff);
		assertEquals(0, boss.integrity);
		assertNull(boss.pilot);
		// The pilot appears only after two updates.
		boss.update(1);
		boss.update(1);
		Boss3 pilot = boss.pilot;
		assertTrue(Play.sprites(Boss3.class).contains(pilot), "the pilot comes out");

		pilot.weld(18, 40, false);
		assertEquals(8, pilot.w1int, "the arms are hit only while they fire");
		pilot.seenPlayer(Play.game.player, 100);
		// The volley runs until it has hit twice; playerClose then resets the count of hits to 0.
		pilot.fire(Play.game.player, 3);
		while (pilot.timeshit < 2)
			pilot.update(0.05);
		pilot.playerClose(Play.game.player, 1);
		assertEquals(0, pilot.timeshit, "a volley cut short starts afresh");
		pilot.fire(Play.game.player, 3);
		for (int i = 0; i < 10; i++)
			pilot.weld(Boss3.eyeX, Boss3.eyeY, false);
		assertEquals(10000, pilot.integrity, "the eye is shielded while an arm is left");
		// Ten shots on every pixel of both arms bring both arm integrities to 0 or below, after
		// which ten welds on the eye kill the pilot.
		for (int x = 0; x <= Boss3.widthWeap1; x++)
			for (int y = 0; y <= Boss3.heightWeap1; y++)
				for (int i = 0; i < 10; i++) {
					pilot.drawDarker(Boss3.startWeap1X + x, Boss3.startWeap1Y + y, 0);
					pilot.drawDarker(Boss3.startWeap2X + x, Boss3.startWeap2Y + y, 0);
				}
		assertTrue(pilot.w1int <= 0 && pilot.w2int <= 0);
		for (int i = 0; i < 10; i++)
			pilot.weld(Boss3.eyeX, Boss3.eyeY, false);
		assertEquals(0, pilot.integrity);
		for (int i = 0; i < 6; i++)
			pilot.update(2);
		double x = pilot.x;
		Play.game.player.resetHealth();
		pilot.update(2);
		assertEquals(x, pilot.x, "the dead pilot stays put");
		assertEquals(100, Play.game.player.getHealth(), "and strikes no more");
		// Two frames later the game state is 4, the win screen, and space moves to state 6 with
		// the menu in state 2.
		Play.frames(2);
		assertEquals(4, RetroDrawer3d.gamestate, "the win screen");
		Play.press(' ', ' ');
		assertEquals(6, RetroDrawer3d.gamestate);
		assertEquals(2, RetroDrawer3d.menu.state, "Space goes to the credits");
	}
}
