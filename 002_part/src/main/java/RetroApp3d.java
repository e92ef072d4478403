import java.awt.Frame;

/** Runs the applet from an application */
public class RetroApp3d {
	public static void main(String[] args) {
		RetroDrawer3d myApplet = new RetroDrawer3d();
		Frame myFrame = new Frame("Robokiller");
		// Calls init itself, as an applet host would, before the frame is shown.
		myApplet.init();
		myFrame.add(myApplet, "Center");
		myFrame.pack();
		myFrame.setVisible(true);
	}
}
