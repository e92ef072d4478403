import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

/** Runs the applet from an application */
public class RetroApp3d implements AppletStub, AppletContext {
	public static void main(String[] args) {
		RetroDrawer3d myApplet = new RetroDrawer3d();
		new RetroApp3d(myApplet).launch();
	}

	/**
	 * The applet is displayable, so init can create its offscreen image, and hidden, so nothing
	 * paints it before init ends; then it shows and starts, as an applet host does.
	 */
	Frame launch() {
		applet.init();
		applet.setVisible(true);
		frame.pack();
		frame.setVisible(true);
		applet.start();
		applet.requestFocus();
		return frame;
	}

	final Frame frame = new Frame("Robokiller");
	final RetroDrawer3d applet;
	/** The game's files are resources beside the classes. */
	final URL base;

	RetroApp3d(RetroDrawer3d a) {
		applet = a;
		try {
			base = new URL(RetroApp3d.class.getResource("title.png"), ".");
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
		applet.setStub(this);
		applet.setVisible(false);
		frame.add(applet, "Center");
		frame.pack();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return base; }
	public URL getCodeBase() { return base; }
	public String getParameter(String name) { return null; }
	public AppletContext getAppletContext() { return this; }

	/** Sizes the window so the whole view shows. */
	public void appletResize(int width, int height) {
		applet.setPreferredSize(new Dimension(width, height));
		frame.pack();
	}

	public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton((Applet) applet)); }
	public void showDocument(URL url) {}
	public void showDocument(URL url, String target) {}
	public void showStatus(String status) {}
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
