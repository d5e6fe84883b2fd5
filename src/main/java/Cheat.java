/**
 * Cheat codes typed on the keypad while playing: MONEY adds money to the treasury under the cursor,
 * WIN wins the level. A code counts however many digits came before it.
 */
public class Cheat {
	static final String MONEY = "6464645";
	static final String WIN = "2828285";
	static String typed = "";

	public static void loadCheats() {
		typed = "";
	}

	public static void addInt(int key) {
		typed += key;
		if (typed.length() > 10) typed = typed.substring(typed.length() - 10);
	}

	public static void actionCheat() {
		int x = Map.activeHexX, y = Map.activeHexY;
		if (typed.endsWith(MONEY)) {
			typed = "";
			if (Map.race[y][x] == Players.players[Players.turns].race) Players.players[Players.turns].money[Map.territory[y][x]] += 100;
		} else if (typed.endsWith(WIN)) {
			typed = "";
			Players.win();
		}
	}
}
