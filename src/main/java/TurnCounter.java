/**
 * Counts the rounds of a level and the gold pieces on its map.
 */
public class TurnCounter {
	public static int turn = 1;
	public static int gold = 0;

	public static void createGold() {
		gold++;
	}

	/** Pays piece num's worth into the treasury of the territory that now holds its hex. */
	public static void destroyGold(int num) {
		Player p = Players.byRace(Map.race[Gold.Y[num]][Gold.X[num]]);
		if (p != null) p.money[Map.territory[Gold.Y[num]][Gold.X[num]]] += Data.MONEY_GOLD;
		gold--;
	}
}
