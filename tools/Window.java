/**
 * Opens the game in MicroEmulator's phone window (its Swing launcher, org.microemu.app.Main) with
 * at most 60 paints a second. The game's canvas thread asks for paints without pause, and the
 * emulator's event queue, served that fast, can lose a paint request and stop the thread.
 * Run by `mvn -q compile exec:exec`.
 */
public class Window {
	public static void main(String[] args) {
		org.microemu.device.ui.EventDispatcher.maxFps = 60;
		org.microemu.app.Main.main(args);
	}
}
