/**
 * A side of the level. Its hexes form territories, groups of connected hexes; territory t has the
 * treasury money[t], and incoming[t] and expense[t] are what the next settling adds and takes.
 */
public class Player {
	public int race;
	public int num_of_territories = 0;
	public int money[] = new int[0];
	/** The treasuries before this turn's settling. */
	public int money_last_step[] = new int[0];
	public int incoming[] = new int[0];
	public int expense[] = new int[0];

	public Player(int race) {
		this.race = race;
	}

	/**
	 * Numbers the territories anew in the order of their first hex. Money follows the capitals: a
	 * territory gets the treasuries of the capitals it holds and keeps the first of them, and one of
	 * two hexes or more without a capital gets a new one on an empty hex and starts at 0.
	 */
	public void buildTerritories() {
		int h = Map.race.length, w = Map.race[0].length;
		int t[][] = new int[h][w];
		int stack[] = new int[h * w];
		int n = 0;
		for (int i = 0; i < h; i++)
			for (int j = 0; j < w; j++)
				t[i][j] = -1;
		for (int i = 0; i < h; i++)
			for (int j = 0; j < w; j++) {
				if (Map.race[i][j] != race || t[i][j] >= 0) continue;
				int top = 0;
				stack[top++] = i * w + j;
				t[i][j] = n;
				while (top > 0) {
					int y = stack[--top] / w, x = stack[top] % w;
					for (int k = 0; k < 6; k++) {
						int nx = x + Map.DX[y % 2][k], ny = y + Map.DY[k];
						if (Map.onMap(nx, ny) && Map.race[ny][nx] == race && t[ny][nx] < 0) {
							t[ny][nx] = n;
							stack[top++] = ny * w + nx;
						}
					}
				}
				n++;
			}
		int m[] = new int[n], last[] = new int[n], size[] = new int[n], in[] = new int[n], ex[] = new int[n];
		boolean capital[] = new boolean[n];
		for (int i = 0; i < h; i++)
			for (int j = 0; j < w; j++) {
				int c = t[i][j], o = Map.territory[i][j];
				if (c < 0) continue;
				size[c]++;
				if (Map.obj_type[i][j] != 3) continue;
				if (o < num_of_territories) {
					m[c] += money[o];
					last[c] += money_last_step[o];
				}
				if (capital[c]) Capital.destroy(Map.obj_number[i][j]);
				capital[c] = true;
			}
		for (int i = 0; i < h; i++)
			for (int j = 0; j < w; j++) {
				int c = t[i][j];
				if (c >= 0 && !capital[c] && size[c] > 1 && Map.obj_type[i][j] == 0) {
					Capital.create(j, i);
					capital[c] = true;
				}
			}
		for (int i = 0; i < h; i++)
			for (int j = 0; j < w; j++) {
				int c = t[i][j];
				if (c < 0) continue;
				Map.territory[i][j] = c;
				if (capital[c] && Map.obj_type[i][j] != 5) in[c]++;
				if (Map.obj_type[i][j] == 1) ex[c] += Data.MONEY_UNIT_TURN[Unit.level[Map.obj_number[i][j]]];
			}
		num_of_territories = n;
		money = m;
		money_last_step = last;
		incoming = in;
		expense = ex;
	}

	/**
	 * Selects the own unit under the cursor that has not moved yet; with a unit selected, moves it
	 * to the cursor's hex when the rules allow it. Either way the selection is dropped.
	 */
	public void key5() {
		int x = Map.activeHexX, y = Map.activeHexY;
		if (Players.selX < 0) {
			if (Map.race[y][x] == race && Map.obj_type[y][x] == 1 && !Unit.moved[Map.obj_number[y][x]]) {
				Players.selX = x;
				Players.selY = y;
			}
			return;
		}
		int sx = Players.selX;
		Players.selX = -1;
		if (move(sx, Players.selY, x, y)) Players.checkEnd();
	}

	/**
	 * Moves the unit on (sx, sy) to an empty or wooded hex of its territory (the tree is cut), or
	 * takes a foreign hex next to its territory whose defence is below the unit's strength.
	 */
	boolean move(int sx, int sy, int tx, int ty) {
		int u = Map.obj_number[sy][sx], t = Map.territory[sy][sx], old = Map.race[ty][tx];
		if (old == race) {
			if (Map.territory[ty][tx] != t || (Map.obj_type[ty][tx] != 0 && Map.obj_type[ty][tx] != 5)) return false;
			Map.destroy(tx, ty);
		} else {
			boolean next = false;
			for (int k = 0; k < 6; k++) {
				int nx = tx + Map.DX[ty % 2][k], ny = ty + Map.DY[k];
				if (Map.onMap(nx, ny) && Map.race[ny][nx] == race && Map.territory[ny][nx] == t) next = true;
			}
			if (!next || Map.defence(tx, ty) > Unit.level[u]) return false;
			if (Map.obj_type[ty][tx] != 4) Map.destroy(tx, ty);
			Map.race[ty][tx] = race;
			Map.territory[ty][tx] = t;
			// Gold pays into the territory that now holds the hex.
			Map.destroy(tx, ty);
		}
		// What stood on the target may have been a unit with a lower index.
		u = Map.obj_number[sy][sx];
		Map.obj_type[sy][sx] = 0;
		Map.obj_type[ty][tx] = 1;
		Map.obj_number[ty][tx] = u;
		Unit.moved[u] = true;
		buildTerritories();
		Player loser = Players.byRace(old);
		if (loser != null) loser.buildTerritories();
		return true;
	}

	/**
	 * The start of this side's turn: each treasury gets its income less its upkeep; where it would
	 * go below 0, the territory's units are lost and it is 0. The units may move again.
	 */
	void settle() {
		for (int c = 0; c < num_of_territories; c++) {
			money_last_step[c] = money[c];
			money[c] += incoming[c] - expense[c];
		}
		for (int i = 0; i < Map.race.length; i++)
			for (int j = 0; j < Map.race[0].length; j++)
				if (Map.race[i][j] == race && Map.obj_type[i][j] == 1) {
					if (money[Map.territory[i][j]] < 0) Map.destroy(j, i);
					else Unit.moved[Map.obj_number[i][j]] = false;
				}
		for (int c = 0; c < num_of_territories; c++)
			if (money[c] < 0) money[c] = 0;
		buildTerritories();
	}

	/**
	 * A computer side's turn: each unit takes one neighbouring foreign hex that it can beat, then
	 * each territory buys one unit on an empty border hex when money covers the price and income
	 * the upkeep.
	 */
	void play() {
		for (int i = 0; i < Map.race.length; i++)
			for (int j = 0; j < Map.race[0].length; j++)
				if (Map.race[i][j] == race && Map.obj_type[i][j] == 1 && !Unit.moved[Map.obj_number[i][j]])
					for (int k = 0; k < 6; k++) {
						int nx = j + Map.DX[i % 2][k], ny = i + Map.DY[k];
						if (Map.onMap(nx, ny) && Map.race[ny][nx] != race && move(j, i, nx, ny)) break;
					}
		for (int c = 0; c < num_of_territories; c++) {
			if (money[c] < Data.MONEY_UNIT_UPGRADE || incoming[c] - expense[c] < Data.MONEY_UNIT_TURN[0]) continue;
			search: for (int i = 0; i < Map.race.length; i++)
				for (int j = 0; j < Map.race[0].length; j++)
					for (int k = 0; k < 6 && Map.race[i][j] == race && Map.territory[i][j] == c && Map.obj_type[i][j] == 0; k++) {
						int nx = j + Map.DX[i % 2][k], ny = i + Map.DY[k];
						if (!Map.onMap(nx, ny) || Map.race[ny][nx] == race) continue;
						int x = Map.activeHexX, y = Map.activeHexY;
						Map.activeHexX = j;
						Map.activeHexY = i;
						Unit.create();
						Map.activeHexX = x;
						Map.activeHexY = y;
						money[c] -= Data.MONEY_UNIT_UPGRADE;
						buildTerritories();
						break search;
					}
		}
	}
}
