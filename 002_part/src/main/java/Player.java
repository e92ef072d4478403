import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

/*
 * This class represents the player. It stores the player's health, weapons,
 * keycards, checkpoint state and HUD state.
 */
public class Player {
  private int health;
  private int maxhealth;
  private int weaponrange;
  private boolean[] weapons;
  private int currweapon = 0;
  private boolean radiusextension;
  /**
   * Holds up to four keycards, filled in pickup order and drawn in that order on the HUD.
   */
  public KeyCard[] keys;
  private int numkeys;
  public Camera cam;
  public byte[] sideshit;
  private String currmessage = "";
  private int framesdisp = -1;

  /**
   * The checkpoint snapshot stays null until a Checkpoint is picked up.
   */
  Vector respawn = null;

  int respawnlevel = -1;
  public KeyCard[] respawnkeys;
  public int respawnnumkeys;
  int respawnweaponrange;
  public boolean[] respawnweapons;


  // We need a camera to relate this class to, a starting health and a weapon range
  public Player(int h, Camera c, int wr) {
    keys = new KeyCard[4];
    // Frames left of the red hit bar for each side: 0 top, 1 left, 2 right, 3 bottom.
    sideshit = new byte[4];
    health = h; // initialize and setup fields
    maxhealth = h;
    weaponrange = wr;
    cam = c;
    weapons = new boolean[5]; // Setup the weapons boolean array
    radiusextension = true;
  }

  // Setup player state for level start
  public void level2stateupdate() {
    setMessage("Password: darkness");
    weapons[0] = true;
    weaponrange += 20;
  }

  // Setup player state for next level start
  public void level3stateupdate() {
    setMessage("Password: escape");
    weapons[0] = true;
    weapons[1] = true;
    weaponrange += 20;
  }

  // For respawning after dying
  public void respawnstateupdate() {
    // A Checkpoint must have been picked up first, since the snapshot arrays are created there.
    // Health is not restored.
    for (int i = 0; i < weapons.length; i++) {
      weapons[i] = respawnweapons[i];
    }
    for (int i = 0; i < keys.length; i++) {
      keys[i] = respawnkeys[i];
    }
    numkeys = respawnnumkeys;
    weaponrange = respawnweaponrange;
  }

  // Lower the health level by a certain amount (for enemy hits and such)
  public void lowerHealth(int h, double ex, double ey) {
    // Get the relative position of the thing that damaged us
    double rx = ex - cam.getPosn().x, ry = ey - cam.getPosn().y;

    // Angle of that relative position measured from our direction vector
    double corangle;
    corangle = Math.atan2(ry, rx) - Math.atan2(cam.getDir().y, cam.getDir().x);

    // Fix angle range; it could be negative
    if (corangle < 0) {
      // The difference of two atan2 values lies in (-2π, 2π), so one addition brings it into [0,
      // 2π).
      corangle += 2 * Math.PI;
    }

    // Index of the hit side. There are 4 sides: top, left, right and bottom
    // of the screen. When damaged, you flash red on that side.
    int sidehit;

    // These ifs determine which direction you were hit from
    if (corangle < 0.58 || corangle > 2 * Math.PI - 0.58) {
      sidehit = 0;
    } else if (corangle < Math.PI * 2 / 3) {
      sidehit = 1;
    } else if (corangle < Math.PI * 4 / 3) {
      sidehit = 3;
    } else {
      sidehit = 2;
    }

    // Color that part of HUD red
    sideshit[sidehit] = 5;

    // Play a hurt sound if health is already low
    if (health < 35) {
      // This uses the health before this hit is subtracted.
      RetroDrawer3d.playSound(14);
    }

    // Health is not clamped and may drop below zero.
    health -= h;
  }

  // Fill up the health
  public void resetHealth() {
    health = 100;
  }

  // Display a HUD message
  public void setMessage(String s) {
    currmessage = s;
    framesdisp = 0;
  }

  /**
   * Returns -1 while the selected slot is not owned, as at the start when no weapon is held.
   */
  public int currweapon() {
    if (weapons[currweapon]) {
      return currweapon;
    } else {
      return -1;
    }
  }

  public int getHealth() {
    return health;
  }

  // Draws the HUD to the screen with everything on it
  public void drawHUD(Graphics g, Image[] imgs) {
    if (framesdisp >= 0) { // If there is a message to display
      g.setColor(Color.ORANGE);
      Font def = g.getFont();
      g.setFont(Font.decode("Dialog-9"));
      g.drawString(currmessage, 133, 227);
      framesdisp++;

      // Display a message for 80 frames
      if (framesdisp > 80) {
        // Counting runs from 0 to 80, so the message is drawn 81 times.
        framesdisp = -1;
      }
      g.setFont(def);
    }

    // Draw the background HUD and the icon of the current weapon
    g.drawImage(imgs[0], 8, 218, null);
    if (currweapon == 0 && weaponrange > 20) {
      g.drawImage(imgs[2], 270, 218, null); // welding gun, extended range
    }
    else if (currweapon == 0 && weapons[currweapon]) {
      g.drawImage(imgs[1], 270, 218, null); // welding gun
    } else if (currweapon == 1 && weapons[currweapon]) {
      g.drawImage(imgs[3], 270, 218, null); // freeze gun
    } else if (currweapon == 2 && weapons[currweapon]) {
      g.drawImage(imgs[4], 270, 218, null); // melting gun
    }

    // Coloring scheme for HUD
    if (health < 35) {
      g.setColor(Color.red); // Low health
    } else if (health < 60) {
      g.setColor(Color.yellow); // Medium health
    } else {
      g.setColor(Color.green); // High health
    }

    // Draw the health bar
    g.drawRect(20, 220, 100, 5);
    // The bar is as wide as the health value, so it fits the 100-pixel frame only for health from
    // 0 to 100.
    g.fillRect(20, 220, health, 5);

    // This loop handles drawing the keycards that you've picked up
    for (int k = 0; k < 4; k++) { // Max 4 keycards
      // Each slot gets a 5-pixel square, with slots 6 pixels apart.
      if (keys[k] != null) {
        g.setColor(keys[k].keycolor); // Color it the keycard colors

        // 5 pixel square below the health bar
        g.fillRect(20 + 6 * k, 227, 5, 5);
      }
    }

    g.setColor(Color.red); // Colors the hit indicator red
    int barw = 2; // Bar thickness per remaining hit frame
    // A hit sets the counter to 5, so the bar starts 10 pixels thick and shrinks by 2 each frame.
    if (sideshit[0] > 0) {
      g.fillRect(0, 0, 320, barw * sideshit[0]);
      sideshit[0]--; // Top hit
    }
    if (sideshit[1] > 0) {
      g.fillRect(0, 0, barw * sideshit[1], 240);
      sideshit[1]--; // Left hit
    }
    if (sideshit[2] > 0) {
      g.fillRect(320 - barw * sideshit[2], 0, 320, 240);
      sideshit[2]--; // Right hit
    }
    if (sideshit[3] > 0) {
      g.fillRect(0, 240 - barw * sideshit[3], 320, 240);
      sideshit[3]--; // Bottom hit
    }
  }

  // Returns the range of the weapons
  public int getRange() {
    return weaponrange;
  }

  // Whether the weapon radius extension is active
  public boolean isExtended() {
    return radiusextension;
  }

  // Method to change what weapon the player is using
  public void changeWeapon(int w) {
    // Weapons not yet owned cannot be selected, and w must be 0 to 4.
    if (weapons[w]) {
      currweapon = w;
    }
  }

  // Method to pick up stuff
  public boolean pickUp(Pickup p) {
    // Only a HealthPack at full health or a duplicate keycard is refused; any other pickup counts
    // as taken.
    boolean taken = true; // Whether we can pick it up

    if (p instanceof HealthPack) { // For health
      if (health < maxhealth) { // Extra health is bad
        health += ((HealthPack) p).hvalue;
        if (health > maxhealth) {
          health = maxhealth;
        }
        RetroDrawer3d.playSound(7);
      } else {
        taken = false;
      }
    }

    if (p instanceof KeyCard) { // Keycard specific code to handle
      // Loop to make sure player doesn't
      // have an extra of this color key
      for (int i = 0; i < 4; i++) {
        if (keys[i] != null && keys[i].keycolor.equals(((KeyCard) p).keycolor)) {
          return false;
        }
      }

      // Keep the index inside the key array
      if (numkeys >= 4) {
        // When all four slots are used, a new card overwrites the last one.
        numkeys = 3;
      }

      // Add the keycard to the array for the HUD
      keys[numkeys] = (KeyCard) p;
      numkeys++;
      RetroDrawer3d.playSound(7);
    }

    // For the weapon upgrading stuffs
    if (p instanceof WeaponPickup) {

      // What number weapon this is
      int wnum = ((WeaponPickup) p).weaponnumber;

      // An unlisted weapon number keeps the previous text but shows it again.
      framesdisp = 0; // Reset this for display msg
      // Display a message for what weapon you got
      if (wnum == 0) {
        currmessage = "You got the Welding Gun!";
      } else if (wnum == 1) {
        currmessage = "You got the Freeze Gun!";
      } else if (wnum == 2) {
        currmessage = "You got the Melting Gun!";
      } else if (wnum == 5) {
        currmessage = "You got the Welding Extension!";
      }

      // Number 5 is the extension. Any other number indexes the 5-slot weapon array, so it must be
      // 0 to 4.
      if (wnum == 5) { // For an extension
        weaponrange += 20; // Make it go 20 deep further

      } else { // If it isn't an extension
        weapons[wnum] = true; // We now have the weapon
        currweapon = wnum;
      }
      RetroDrawer3d.playSound(8);
    }
    if (p instanceof Checkpoint) {
      framesdisp = 0;
      currmessage = "Checkpoint reached!";
      respawn = new Vector(((Checkpoint) p).spawny, ((Checkpoint) p).spawnx);
      respawnlevel = ((Checkpoint) p).level;

      // The arrays are copied element by element so later pickups leave the snapshot unchanged;
      // the KeyCard objects themselves are shared.
      respawnweapons = new boolean[weapons.length];
      for (int i = 0; i < weapons.length; i++) {
        respawnweapons[i] = weapons[i];
      }
      respawnkeys = new KeyCard[keys.length];
      for (int i = 0; i < keys.length; i++) {
        respawnkeys[i] = keys[i];
      }
      respawnweaponrange = weaponrange;
      // Health and the selected weapon are not saved.
      respawnnumkeys = numkeys;
      taken = true;
    }
    return taken;
  }
}
