import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: the program's start. It creates the game canvas once and shows it.
 */
public class Mid extends MIDlet {
	public static Mid ins;

	public Mid() {
		// Set before the canvas exists, because its thread reads the resources through ins.
		ins = this;
	}

	public void startApp() {
		if (Menu.instance == null) new Game();
		Display.getDisplay(this).setCurrent(Menu.instance);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		Snd.stopAllSounds();
		notifyDestroyed();
	}
}
