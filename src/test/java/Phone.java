import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.junit.Assert;
import org.microemu.EmulatorContext;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.device.ui.EventDispatcher;

/**
 * The game on the headless MicroEmulator phone (176x220), driven by key presses and taps that run
 * on the phone's event thread between frames, as a person's would.
 */
public class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_L = -6, SOFT_R = -7, STAR = 42;
	/** What the game printed; "Error:" lines are its failures. */
	static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	static J2SEDeviceDisplay screen;
	/** Frames painted so far. */
	static volatile int painted;

	/** Starts the MIDlet Mid on a phone whose record stores are kept under user.home. */
	static void boot(boolean fresh) {
		if (fresh) delete(new File(System.getProperty("user.home")));
		System.setOut(new PrintStream(new Tee(System.out), true));
		// The canvas asks for paints without pause; served unthrottled, the emulator's queue can
		// lose one and stop the canvas thread.
		EventDispatcher.maxFps = 100;
		Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "Mid"});
		try {
			Field context = J2SEDeviceDisplay.class.getDeclaredField("context");
			context.setAccessible(true);
			screen = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
			((EmulatorContext) context.get(screen)).getDisplayComponent().addDisplayRepaintListener(image -> painted++);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		waitFor(() -> Menu.instance != null && Menu.curScene == Menu.SCENE_LOGO, 10);
	}

	/** A new phone through the first run: English, no sound, to the main menu. */
	static void start() {
		boot(true);
		waitFor(() -> Menu.curScene == Menu.SCENE_LANG, 30);
		press(FIRE);
		waitFor(() -> Menu.curScene == Menu.SCENE_SOUND_QUERY, 5);
		press(SOFT_R);
		waitFor(() -> Menu.curScene == Menu.SCENE_MAIN, 5);
	}

	/** From the main menu: the item with text id text. */
	static void choose(int text) {
		waitFor(() -> Menu.curScene == Menu.SCENE_MAIN, 5);
		while (Menu.curList[Menu.curItem * 2] != text) press(DOWN);
		press(FIRE);
	}

	/** New game from the main menu, past the briefing of level 0 into play. */
	static void newGame() {
		choose(2);
		waitFor(() -> Game.STAGE == 2 && Menu.curScene == Menu.SCENE_GAME, 5);
		press(SOFT_R);
		waitFor(() -> Game.STAGE == 0, 5);
	}

	/** Exit, then Yes: the program ends. */
	static void exit() {
		choose(7);
		waitFor(() -> Menu.curScene == Menu.SCENE_EXIT_QUERY, 5);
		run(() -> Menu.instance.keyPressed(FIRE));
		waitFor(() -> org.microemu.MIDletBridge.getMIDletContext(Mid.ins) == null, 5);
	}

	/** Level 0 as it starts, the human on turn. */
	static void level0() {
		run(() -> {
			Game.LEV = 0;
			Game.STAGE = 0;
			Map.loadMap();
		});
	}

	static void at(int x, int y) {
		run(() -> {
			Map.activeHexX = x;
			Map.activeHexY = y;
		});
	}

	/** Gives hex (x, y) to race r, with a unit of that level on it when level is 0 or more. */
	static void hex(int x, int y, int r, int level) {
		run(() -> {
			Map.destroy(x, y);
			Map.race[y][x] = r;
			if (level >= 0) {
				Map.activeHexX = x;
				Map.activeHexY = y;
				Unit.create();
				Unit.level[Unit.number - 1] = level;
			}
			for (int i = 0; i < Players.num_of_players; i++) Players.players[i].buildTerritories();
		});
	}

	/** The treasury of race r's territory that holds hex (x, y). */
	static int money(int r, int x, int y) {
		return Players.byRace(r).money[Map.territory[y][x]];
	}

	static void press(int key) {
		run(() -> Menu.instance.keyPressed(key));
		frames(2);
		run(() -> Menu.instance.keyReleased(key));
		frames(1);
	}

	/** Key 0..9 of the keypad. */
	static void digit(int d) {
		press('0' + d);
	}

	static void tap(int x, int y) {
		run(() -> ((Game) Menu.instance).pointerPressed(x, y));
		frames(2);
		run(() -> ((Game) Menu.instance).pointerReleased(x, y));
		frames(1);
	}

	/** Waits until n more frames are painted. */
	static void frames(int n) {
		int until = painted + n;
		waitFor(() -> painted >= until, 10);
	}

	static void run(Runnable r) {
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(Mid.ins).callSerially(() -> {
			r.run();
			done.countDown();
		});
		try {
			Assert.assertTrue("the phone stopped answering", done.await(20, java.util.concurrent.TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void waitFor(BooleanSupplier condition, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			Assert.assertTrue("timed out in scene " + Menu.curScene + ", stage " + Game.STAGE, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The colour of pixel (x, y) on the screen. */
	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		frames(2);
		run(() -> ((J2SEMutableImage) screen.getDisplayImage()).getRGB(rgb, 0, 1, x, y, 1, 1));
		return rgb[0] & 0xFFFFFF;
	}

	/** Starts the program again in another JVM on the same record stores; returns what it printed. */
	static String restart(String... args) throws Exception {
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
				"-XX:-UseOnStackReplacement", "-Duser.home=" + System.getProperty("user.home"),
				"-cp", System.getProperty("java.class.path"), "Phone");
		pb.command().addAll(java.util.Arrays.asList(args));
		Process p = pb.redirectErrorStream(true).start();
		String s = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return s;
	}

	/** The restarted program: tells the menu it reaches, and with "continue", what Continue opens. */
	public static void main(String[] args) {
		try {
			tell(args);
		} finally {
			System.exit(0);
		}
	}

	static void tell(String[] args) {
		boot(false);
		waitFor(() -> Menu.curScene == Menu.SCENE_MAIN || Menu.curScene == Menu.SCENE_LANG, 30);
		System.err.println("menu scene=" + Menu.curScene + " lang=" + FontText.curLang + " sound=" + Data.isSoundOn
				+ " first=" + Menu.curList[0]);
		if (args.length > 0) {
			out.reset();
			choose(8);
			waitFor(() -> Game.STAGE == 2 && Menu.curScene == Menu.SCENE_CONTINUE, 10);
			press(SOFT_R);
			digit(6);
			System.err.println("continue LEV=" + Game.LEV + " STAGE=" + Game.STAGE + " errors=" + printedError());
		}
	}

	static boolean printedError() {
		return out.toString().contains("Error:");
	}

	static void delete(File f) {
		File[] in = f.listFiles();
		if (in != null) for (File c : in) delete(c);
		f.delete();
	}

	static class Tee extends java.io.OutputStream {
		final PrintStream to;

		Tee(PrintStream to) {
			this.to = to;
		}

		public void write(int b) {
			to.write(b);
			synchronized (out) {
				out.write(b);
			}
		}
	}
}
