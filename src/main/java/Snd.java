/*
 * Loads the menu tune as a realized MIDI player read from the program's resources, and plays a
 * sound from its start after stopping every player, only while sound is switched on in Data.
 * load_sounds must run before sndPlay; a failed load or play is printed and not thrown.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Music. Sound 0 is the menu tune.
 */
public class Snd {
	static final String FILES[] = {"/menu.mid"};
	static Player players[];

	public void load_sounds() {
		players = new Player[FILES.length];
		for (int i = 0; i < FILES.length; i++) {
			try {
				// The resource is read through Mid.ins, so the MIDlet's constructor must have run
				// before this.
				players[i] = Manager.createPlayer(Mid.ins.getClass().getResourceAsStream(FILES[i]), "audio/midi");
				players[i].realize();
			} catch (Exception e) {
				System.out.println("Error:" + e + "...Snd.java");
			}
		}
	}

	public static void sndPlay(int id) {
		if (!Data.isSoundOn) return;
		try {
			stopAllSounds();
			// Rewinding makes each play start the tune from its beginning instead of where it
			// stopped.
			players[id].setMediaTime(0);
			players[id].start();
		} catch (Exception e) {
			System.out.println("Error:" + e + "...Snd.java");
		}
	}

	public static void stopAllSounds() {
		// The canvas thread may stop sounds before they are loaded.
		if (players == null) return;
		for (int i = 0; i < players.length; i++) {
			try {
				if (players[i] != null) players[i].stop();
			} catch (Exception e) {
				System.out.println("Error:" + e + "...Snd.java");
			}
		}
	}

	public static boolean isEnabled() {
		return Data.isSoundOn;
	}
}
