import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. It shows the one game screen; the screen itself handles pausing
 * (hideNotify) and exit (finishGame).
 */
public class EMidlet extends MIDlet {
	private GameScreen2 screen;

	protected void startApp() {
		// startApp runs again when the MIDlet resumes from a pause, so the screen is made once.
		if (screen == null) {
			screen = new GameScreen2(this);
		}
		Display.getDisplay(this).setCurrent(screen);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
