import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The images that all screens share, and the in-game menu of the hex under the cursor.
 */
public class LocalMenu {
	public static Image button_active;
	public static Image button_pasive;
	public static Image header_left;
	public static Image header_middle;
	public static Image header_right;
	public static Image soft_left;
	public static Image soft_middle;
	public static Image soft_right;
	public static Image background;
	public static int number = 0;
	public static int active = 0;
	/** Text ids of the items: 29 buy a unit, 30 build a tower, 31 upgrade, 32 dismiss, 33 end turn. */
	static int item[] = new int[5];

	public static void loadIm() {
		try {
			button_active = Image.createImage("/button_active.png");
			button_pasive = Image.createImage("/button_pasive.png");
			header_left = Image.createImage("/header_left.png");
			header_middle = Image.createImage("/header_middle.png");
			header_right = Image.createImage("/header_right.png");
			soft_left = Image.createImage("/soft_left.png");
			soft_middle = Image.createImage("/soft_middle.png");
			soft_right = Image.createImage("/soft_right.png");
			background = Image.createImage("/background.png");
		} catch (Exception e) {
			System.out.println("Error:" + e + "...LocalMenu.java");
		}
	}

	/** The items that apply to the cursor's hex for the side whose turn it is. */
	public static void build() {
		int x = Map.activeHexX, y = Map.activeHexY, type = Map.obj_type[y][x], n = Map.obj_number[y][x];
		number = 0;
		active = 0;
		if (Map.race[y][x] == Players.players[Players.turns].race) {
			if (type == 0) {
				item[number++] = 29;
				item[number++] = 30;
			}
			if ((type == 1 && Unit.level[n] < 3) || (type == 2 && Tower.level[n] < 2)) item[number++] = 31;
			if (type == 1 || type == 2) item[number++] = 32;
		}
		item[number++] = 33;
	}

	/** The buttons, where Game.pointerPressed looks for them. */
	public static void draw(Graphics g) {
		for (int i = 0; i < number; i++) {
			Menu.drawButton(g, Game.W / 20, Game.H / 2 - 20 * number / 2 - 20 * (number - 1) / 10 + i * button_active.getHeight() * 6 / 5,
					i == active, Game.W * 9 / 10, item[i]);
		}
	}

	/** Does the selected item and goes back to play. */
	public static void action() {
		int x = Map.activeHexX, y = Map.activeHexY, n = Map.obj_number[y][x], t = Map.territory[y][x];
		Player p = Players.players[Players.turns];
		Game.STAGE = 0;
		Players.selX = -1;
		switch (item[active]) {
		case 29:
			if (pay(p, t, Data.MONEY_UNIT_UPGRADE)) Unit.create();
			break;
		case 30:
			if (pay(p, t, Data.MONEY_TOWER_UPGRADE)) Tower.create();
			break;
		case 31:
			if (Map.obj_type[y][x] == 1 && pay(p, t, Data.MONEY_UNIT_UPGRADE)) Unit.level[n]++;
			if (Map.obj_type[y][x] == 2 && pay(p, t, Data.MONEY_TOWER_UPGRADE)) Tower.level[n]++;
			break;
		case 32:
			// The refund that the HUD shows.
			if (Map.obj_type[y][x] == 1) p.money[t] += Data.MONEY_UNIT_UPGRADE * (Unit.level[n] + 1) / 2;
			else p.money[t] += Data.MONEY_TOWER_UPGRADE * (Tower.level[n] + 1) / 2;
			Map.destroy(x, y);
			break;
		case 33:
			Players.key0();
			return;
		}
		p.buildTerritories();
	}

	/** Takes the price from treasury t; false, and nothing taken, when it is short. */
	static boolean pay(Player p, int t, int price) {
		if (p.money[t] < price) return false;
		p.money[t] -= price;
		return true;
	}
}
