/**
 * The sides of the level. players[turns] is the side whose turn it is; between key presses that is
 * always the human, because the computer sides play within key0.
 */
public class Players {
	public static Player players[];
	public static int num_of_players = 0;
	public static int turns = 0;
	/** The hex of the unit the human has selected; selX is -1 when none is. */
	static int selX = -1;
	static int selY = -1;

	/** Ends the human's turn: each computer side settles and plays, then the human's turn starts. */
	public static void key0() {
		int human = turns;
		selX = -1;
		for (int i = 1; i < num_of_players; i++) {
			turns = (human + i) % num_of_players;
			if (Map.count(players[turns].race) > 0) {
				players[turns].settle();
				players[turns].play();
			}
		}
		turns = human;
		TurnCounter.turn++;
		players[turns].settle();
		checkEnd();
	}

	public static void key5() {
		players[turns].key5();
	}

	static Player byRace(int race) {
		for (int i = 0; i < num_of_players; i++)
			if (players[i].race == race) return players[i];
		return null;
	}

	/** The level is won when no other side holds a hex, and starts again when the human holds none. */
	static void checkEnd() {
		int human = MapsInitObj.player_race[Game.LEV];
		if (Map.count(human) == 0) {
			Game.loadLevel();
			return;
		}
		for (int i = 0; i < num_of_players; i++)
			if (players[i].race != human && Map.count(players[i].race) > 0) return;
		win();
	}

	static void win() {
		Game.STAGE = 3;
		Menu.parsed = FontText.parseText(76 + Game.LEV * 2, Hud.paper.getWidth() - 40, FontText.font_small_id);
	}
}
