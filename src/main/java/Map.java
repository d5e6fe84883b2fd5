import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The hex map of the level. Rows sit 3*hex_half_height_local apart and odd rows are shifted half a
 * hex right, so the neighbours of a hex depend on whether its row is even.
 */
public class Map {
	/**
	 * 0..3 player races, 4 neutral land, 100 no land. This grid and obj_type exist before the first
	 * level load, so that Menu.saveGame writes a record then and the main menu offers Continue.
	 */
	public static int race[][] = new int[1][1];
	/** 0 none, 1 unit, 2 tower, 3 capital, 4 gold, 5 tree. */
	public static int obj_type[][] = new int[1][1];
	/** Index of the hex's object in its class's arrays. */
	public static int obj_number[][];
	/** Index of the hex's territory in its owner's arrays. */
	public static int territory[][];
	public static int activeHexX;
	public static int activeHexY;
	public static boolean global = false;
	/** Hexes shown around the cursor. */
	public static int local_map_width = 8;
	public static int local_map_height = 10;
	public static int hex_half_width_local;
	public static int hex_half_height_local;
	static Image hex[];
	static Image cursor;
	/** Colours of races 0..4 on the global map. */
	static final int COLOR[] = {0xC83C32, 0x3C64C8, 0x46A03C, 0xD2B43C, 0x8C9678};
	/**
	 * Neighbour k of hex (x, y) is (x+DX[y%2][k], y+DY[k]): left, right, left up, right up, left
	 * down, right down.
	 */
	static final int DX[][] = {{-1, 1, -1, 0, -1, 0}, {-1, 1, 0, 1, 0, 1}};
	static final int DY[] = {0, 0, -1, -1, 1, 1};

	public static void loadImages() {
		hex = new Image[5];
		try {
			for (int i = 0; i < hex.length; i++) {
				hex[i] = Image.createImage("/hex" + i + ".png");
			}
			cursor = Image.createImage("/cursor.png");
			hex_half_width_local = hex[0].getWidth() / 2;
			hex_half_height_local = hex[0].getHeight() / 4;
			local_map_width = Game.W / (2 * hex_half_width_local) + 1;
			local_map_height = Game.H / (3 * hex_half_height_local);
		} catch (Exception e) {
			System.out.println("Error:" + e + "...Map.java");
		}
	}

	/**
	 * Sets up level Game.LEV from a copy of its data: the objects, the sides and their territories,
	 * the cursor on the human's capital, and the human's first turn.
	 */
	public static void loadMap() {
		int lev[][] = MapsInit.race[Game.LEV];
		int h = lev.length, w = lev[0].length;
		race = new int[h][w];
		obj_type = new int[h][w];
		obj_number = new int[h][w];
		territory = new int[h][w];
		for (int i = 0; i < h; i++) {
			System.arraycopy(lev[i], 0, race[i], 0, w);
		}
		Unit.number = 0;
		Tower.number = 0;
		Capital.number = 0;
		Tree.number = 0;
		TurnCounter.turn = 1;
		TurnCounter.gold = 0;
		Gold.init();
		for (int i = 0; i < h; i++)
			for (int j = 0; j < w; j++)
				if (MapsInitObj.gold_tree_goblin[Game.LEV][i][j] == 2) Tree.create(j, i, (i + j) % 2);
		int human = MapsInitObj.player_race[Game.LEV];
		Players.num_of_players = 0;
		for (int r = 0; r < 4; r++)
			if (count(r) > 0) Players.num_of_players++;
		Players.players = new Player[Players.num_of_players];
		Players.num_of_players = 0;
		Players.selX = -1;
		for (int r = 0; r < 4; r++) {
			if (count(r) == 0) continue;
			if (r == human) Players.turns = Players.num_of_players;
			Players.players[Players.num_of_players] = new Player(r);
			Players.players[Players.num_of_players++].buildTerritories();
		}
		for (int i = 0; i < h; i++)
			for (int j = 0; j < w; j++)
				if (obj_type[i][j] == 3 && race[i][j] == human) {
					activeHexX = j;
					activeHexY = i;
				}
		global = false;
		Players.players[Players.turns].settle();
	}

	/** Where hex (x, y) is drawn, the cursor's hex being the centre of the screen. */
	static int screenX(int x, int y) {
		return Game.W / 2 + 2 * hex_half_width_local * (x - activeHexX) + hex_half_width_local * (y % 2 - activeHexY % 2);
	}

	static int screenY(int y) {
		return Game.H / 2 + 3 * hex_half_height_local * (y - activeHexY);
	}

	public static void drawLocalMap(Graphics g) {
		g.setClip(0, 0, Game.W, Game.H);
		g.setColor(0x203040);
		g.fillRect(0, 0, Game.W, Game.H);
		// The hexes first, then the objects over them, so that no hex covers an object.
		for (int pass = 0; pass < 2; pass++)
			for (int i = activeHexY - local_map_height / 2; i <= activeHexY + local_map_height / 2; i++)
				for (int j = activeHexX - local_map_width / 2; j <= activeHexX + local_map_width / 2; j++) {
					if (!onMap(j, i)) continue;
					int n = obj_number[i][j];
					Image im = null;
					if (pass == 0) im = hex[race[i][j]];
					else if (obj_type[i][j] == 1) im = Unit.im[Unit.level[n]];
					else if (obj_type[i][j] == 2) im = Tower.im[Tower.level[n]];
					else if (obj_type[i][j] == 3) im = Capital.im;
					else if (obj_type[i][j] == 5) im = Tree.im[Tree.kind[n]];
					if (im != null) g.drawImage(im, screenX(j, i), screenY(i), Graphics.VCENTER | Graphics.HCENTER);
				}
		Gold.draw(g);
		if (Players.selX >= 0) {
			g.setColor(0xFFFFFF);
			g.drawRect(screenX(Players.selX, Players.selY) - hex_half_width_local / 2, screenY(Players.selY) - hex_half_height_local * 3 / 2, hex_half_width_local, hex_half_height_local * 3);
		}
		g.drawImage(cursor, Game.W / 2, Game.H / 2, Graphics.VCENTER | Graphics.HCENTER);
		Hud.draw(g);
	}

	/** The whole map scaled to the screen, one cell a hex in its race's colour. */
	public static void drawGlobalMap(Graphics g) {
		int h = Game.H - Hud.hud_down_left.getHeight();
		int c = Math.min(2 * Game.W / (2 * race[0].length + 1), h / race.length);
		int left = (Game.W - c * race[0].length - c / 2) / 2, top = (h - c * race.length) / 2;
		g.setClip(0, 0, Game.W, Game.H);
		g.setColor(0x203040);
		g.fillRect(0, 0, Game.W, Game.H);
		for (int i = 0; i < race.length; i++)
			for (int j = 0; j < race[0].length; j++)
				if (race[i][j] != 100) {
					g.setColor(COLOR[race[i][j]]);
					g.fillRect(left + j * c + i % 2 * c / 2, top + i * c, c - 1, c - 1);
				}
		g.setColor(0xFFFFFF);
		g.drawRect(left + activeHexX * c + activeHexY % 2 * c / 2, top + activeHexY * c, c - 2, c - 2);
	}

	public static void jumpLeftUp() {
		jump(DX[activeHexY % 2][2], -1);
	}

	public static void jumpUp() {
		jump(0, -2);
	}

	public static void jumpRightUp() {
		jump(DX[activeHexY % 2][3], -1);
	}

	public static void jumpLeft() {
		jump(-1, 0);
	}

	public static void jumpRight() {
		jump(1, 0);
	}

	public static void jumpLeftDown() {
		jump(DX[activeHexY % 2][4], 1);
	}

	public static void jumpDown() {
		jump(0, 2);
	}

	public static void jumpRightDown() {
		jump(DX[activeHexY % 2][5], 1);
	}

	/** The cursor never leaves the map nor stops on race 100. */
	static void jump(int dx, int dy) {
		if (onMap(activeHexX + dx, activeHexY + dy)) {
			activeHexX += dx;
			activeHexY += dy;
		}
	}

	static boolean onMap(int x, int y) {
		return y >= 0 && x >= 0 && y < race.length && x < race[0].length && race[y][x] != 100;
	}

	/** Number of hexes of race r. */
	static int count(int r) {
		int n = 0;
		for (int i = 0; i < race.length; i++)
			for (int j = 0; j < race[0].length; j++)
				if (race[i][j] == r) n++;
		return n;
	}

	/**
	 * The highest of unit level+1, tower level+2 and capital 1 over the hex and its neighbours of
	 * its race. Neutral land defends 0.
	 */
	static int defence(int x, int y) {
		int d = 0;
		if (race[y][x] == 4) return 0;
		for (int k = -1; k < 6; k++) {
			int nx = k < 0 ? x : x + DX[y % 2][k], ny = k < 0 ? y : y + DY[k];
			if (!onMap(nx, ny) || race[ny][nx] != race[y][x]) continue;
			if (obj_type[ny][nx] == 1) d = Math.max(d, Unit.level[obj_number[ny][nx]] + 1);
			if (obj_type[ny][nx] == 2) d = Math.max(d, Tower.level[obj_number[ny][nx]] + 2);
			if (obj_type[ny][nx] == 3) d = Math.max(d, 1);
		}
		return d;
	}

	/** Destroys whatever stands on hex (x, y). */
	static void destroy(int x, int y) {
		int n = obj_number[y][x];
		switch (obj_type[y][x]) {
		case 1:
			Unit.destroy(n);
			break;
		case 2:
			Tower.destroy(n);
			break;
		case 3:
			Capital.destroy(n);
			break;
		case 4:
			Gold.destroy(n);
			break;
		case 5:
			Tree.destroy(n);
			break;
		}
	}

	/** Clears the hex of object num of type t and renumbers the later objects of that type. */
	static void removeObject(int t, int num) {
		for (int i = 0; i < race.length; i++)
			for (int j = 0; j < race[0].length; j++)
				if (obj_type[i][j] == t) {
					if (obj_number[i][j] == num) obj_type[i][j] = 0;
					else if (obj_number[i][j] > num) obj_number[i][j]--;
				}
	}
}
