/*
 * Runs the menu screens as a state machine driven by state: 0 is pause, 1 the main menu, 2
 * credits, 3 password entry, and 4 and 5 two instruction pages. Click and key handlers only change
 * state and flags. drawMenu repaints the background when statechanged is set and then paints the
 * current screen. It turns a negative state into a one-time result code before falling back to
 * state 0; otherwise it returns the value given to the constructor.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.image.ImageObserver;

public class Menu {

  /**
   * oldx and oldy hold the last click position that was handled.
   */
  int state, menustate, oldx, oldy;
  String password;
  boolean validatepassword;
  /**
   * When true, drawMenu repaints the background image or pause panel on its next call.
   */
  boolean statechanged = true;
  Image[] menuimgs;
  ImageObserver io;

  public Menu(int currst, Image[] mi, ImageObserver i) {
    menuimgs = mi;
    state = 1;
    io = i;
    menustate = currst;
    password = "";
  }

  public int drawMenu(Graphics g) {
    // Negative states are one-shot results: -1 gives 5, -2 gives 1, -3 gives 2 and -4 gives 3.
    // Each also leaves the menu in the pause state with a repaint pending.
    if (state == -1) {
      state = 0;
      statechanged = true;
      return 5;
    }
    if (state == -2) {
      state = 0;
      statechanged = true;
      return 1;
    }
    if (state == -3) {
      state = 0;
      statechanged = true;
      return 2;
    }
    if (state == -4) {
      state = 0;
      statechanged = true;
      return 3;
    }
    // The background is drawn once per state change. Image 1 backs the first instruction page,
    // image 2 the second, and image 0 every other screen except pause. Clearing validatepassword
    // here means a password check never carries across a screen change.
    if (statechanged) {
      if (state == 0) {
        g.setColor(Color.DARK_GRAY);
        g.fillRoundRect(107, 75, 100, 80, 8, 8);
        g.setColor(Color.black);
        g.drawRoundRect(109, 77, 96, 76, 8, 8);
      } else {
        if (state == 4) {
          g.drawImage(menuimgs[1], 0, 0, io);
        } else {
          if (state == 5) {
            g.drawImage(menuimgs[2], 0, 0, io);
          } else {
            g.drawImage(menuimgs[0], 0, 0, io);
          }
        }
        if (state == 2) {
          // Blanks an area behind the credits text.
          g.clearRect(100, 0, 110, 80);
        }
      }
      validatepassword = false;
      statechanged = false;
    }
    if (state == 0) {
      g.setColor(Color.lightGray);
      Font def = g.getFont();
      g.setFont(Font.decode("Dialog-11"));
      g.setColor(Color.orange);
      g.drawString("PAUSED", 138, 92);
      g.setColor(Color.black);
      g.drawRoundRect(134, 103, 45, 15, 4, 4);
      g.drawRoundRect(128, 128, 58, 15, 4, 4);
      g.setColor(Color.green);
      g.setFont(Font.decode("Dialog-9"));
      g.drawString("RESUME", 137, 115);
      g.drawString("MAIN MENU", 132, 140);
      g.setFont(def);
    }
    if (state == 1) {
      Font def = g.getFont();
      g.setFont(Font.decode("Dialog-11"));
      g.setColor(Color.lightGray);
      g.setColor(Color.lightGray);
      g.drawString("New Game", 134, 115);
      g.drawString("Instructions", 133, 140);
      g.drawString("Password", 135, 160);
      g.drawString("Credits", 142, 180);
      g.setFont(def);
    }
    if (state == 2) {
      Font def = g.getFont();
      g.setFont(Font.decode("Dialog-9"));
      g.setColor(Color.lightGray);
      g.drawString("Project Leader, Programmer", 100, 25);
      g.drawString("Level Designer", 100, 60);
      g.drawString("Artists", 100, 95);
      g.drawString("Musician/FMOD Consultant", 100, 155);
      g.drawString("Assistant Producer", 100, 190);
      g
          .drawString(
              "Special Thanks: Alex Sample, Jamie Example, and all of Team Demo!",
              15, 220);
      g.setFont(Font.decode("Dialog-16"));
      g.setColor(Color.red);
      g.drawString("Casey Rowan", 100, 45);
      g.drawString("Morgan Reed", 100, 80);
      g.drawString("Jordan Ellis", 100, 115);
      g.drawString("Riley Quinn", 100, 137);
      g.drawString("Dana Fisher", 100, 175);
      g.setFont(Font.decode("Dialog-13"));
      g.drawString("Sam Porter", 100, 205);
      g.setFont(def);
    }
    if (state == 3) {
      Font def = g.getFont();
      g.setFont(Font.decode("Dialog-11"));
      // A validation request is checked against two accepted passwords, ignoring case. A match
      // sets a negative state so the next drawMenu call returns its code; a miss paints the entry
      // box red.
      if (validatepassword) {
        if (password.equalsIgnoreCase("darkness")) {
          state = -3;
          statechanged = true; // HOW TO ACTIVATE THE GAME
        } else {
          if (password.equalsIgnoreCase("escape")) {
            state = -4;
            statechanged = true; // ALSO HOW TO ACTIVATE
          } else {
            g.setColor(Color.red);
          }
        }
      } else {
        g.setColor(Color.darkGray);
      }
      g.fillRect(98, 90, 115, 12);
      g.setColor(Color.lightGray);
      g.drawString("Enter your password:", 100, 85);
      g.drawString(password, 100, 100);
      g.drawRect(115, 110, 50, 30);
      g.drawString("Validate", 120, 130);

      g.setFont(def);
    }
    if (state == 4) {
      Font def = g.getFont();
      g.setColor(new Color(206, 121, 16));
      g.setFont(Font.decode("Dialog-9"));
      g.drawString("Next", 300, 239);
      g.drawRect(300, 230, 20, 9);
      g.setFont(def);
    }
    // Every screen except pause and the main menu gets a Back button in the bottom-left corner.
    if (state > 1) {
      Font def = g.getFont();
      g.setColor(new Color(206, 121, 16));
      g.setFont(Font.decode("Dialog-9"));
      g.drawString("Back", 0, 239);
      g.drawRect(0, 230, 20, 9);
      g.setFont(def);
    }
    return menustate;
  }

  public void goToCredits() {
    state = 2;
    statechanged = true;
  }

  public void handleClick(int x, int y) {
    // A click at the same position as the previous one is ignored, so two clicks in a row on the
    // same spot count once.
    if (x == oldx && y == oldy) {
      return;
    }
    oldx = x;
    oldy = y;
    if (state == 0) {
      if (x > 134 && x < 179 && y > 103 && y < 118) {
        // Resume sets state -1, which drawMenu reports as 5 on its next call; New Game likewise
        // sets -2, reported as 1.
        state = -1;
      }
      if (x > 128 && x < 186 && y > 128 && y < 143) {
        state = 1;
        statechanged = true;
      }
    } else {
      if (state == 1) {
        if (x > 132 && x < 189 && y > 105 && y < 116) {
          state = -2;
        }
        if (x > 132 && x < 189 && y > 130 && y < 141) {
          state = 4;
          statechanged = true;
        }
        if (x > 134 && x < 185 && y > 150 && y < 162) {
          state = 3;
          statechanged = true;
        }
        if (x > 140 && x < 177 && y > 170 && y < 181) {
          state = 2;
          statechanged = true;
        }
      } else {
        // Back from the second instruction page returns to the first; from any other screen it
        // returns to the main menu.
        if (x <= 20 && y >= 230) {
          if (state == 5) {
            state = 4;
            statechanged = true;
          } else {
            state = 1;
          }
          statechanged = true;
        } else {
          if (state == 3) {
            if (x > 115 && x < 165 && y > 110 && y < 140) {
              validatepassword = true;
            }
          } else {
            if (state == 4) {
              if (x >= 300 && y >= 230) {
                state = 5;
                statechanged = true;
              }
            }
          }
        }
      }
    }
  }

  public void handleKey(KeyEvent e) {
    // Escape resumes from the pause screen and returns to the main menu from everywhere else.
    // Because the state changes first, the key is not then treated as password input.
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      if (state != 0) {
        state = 1;
        statechanged = true;
      } else {
        state = -1;
      }
    }
    if (state == 3) {
      if (e.getKeyCode() == KeyEvent.VK_ENTER) {
        validatepassword = true;
      } else {
        // Backspace or Delete removes the last character. Below 11 characters, any other non-Enter
        // key clears a pending validation; letters a to z in either case are appended and other
        // characters are dropped.
        if ((e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE)
            && password.length() > 0) {
          validatepassword = false;
          password = password.substring(0, password.length() - 1);
        } else if (password.length() < 11) {
          validatepassword = false;
          char c = e.getKeyChar();
          if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            password += e.getKeyChar();
          }
        }
      }
    }
  }
}
