import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sides, their turns and the end of a level, on level 0 (Blue, the human, race 1,
 * capital (1,1); Red, race 0, capital (8,1)) set up anew for each case and played with key 5 and 0.
 */
public class RulesTest {
	@BeforeClass
	public static void start() {
		Phone.start();
		Phone.newGame();
	}

	/** A tap on the unit at (sx, sy) under the cursor, then key 5 on the target (tx, ty). */
	static void move(int sx, int sy, int tx, int ty) {
		Phone.at(sx, sy);
		Phone.tap(88, 110);
		Phone.at(tx, ty);
		Phone.digit(5);
	}

	static Player side(int race) {
		return Players.byRace(race);
	}

	@Test
	public void keyFiveMovesInsideTheTerritoryTakesLandAndGoldAndTheTreasuryFollows() {
		Phone.level0();
		Phone.hex(2, 2, 1, 0);
		assertEquals(5, side(1).incoming[0]);
		assertEquals(2, side(1).expense[0]);
		// A tree in the own territory is cut when the unit moves there.
		Phone.run(() -> Tree.create(2, 1, 0));
		move(2, 2, 2, 1);
		assertEquals(1, Map.obj_type[1][2]);
		assertEquals(0, Map.obj_type[2][2]);
		// A unit that has moved cannot be selected again this turn.
		move(2, 1, 3, 1);
		assertEquals(4, Map.race[1][3]);
		Phone.digit(0);
		move(2, 1, 3, 1);
		assertEquals(1, Map.race[1][3]);
		assertEquals(6, side(1).incoming[0]);
		// Gold pays into the treasury that takes its hex.
		Phone.hex(3, 2, 1, -1);
		Phone.hex(3, 3, 1, 0);
		int before = Phone.money(1, 1, 1), gold = Gold.number;
		move(3, 3, 4, 3);
		assertEquals(before + Data.MONEY_GOLD, Phone.money(1, 1, 1));
		assertEquals(gold - 1, Gold.number);
		// An own hex of another territory only drops the selection.
		Phone.hex(5, 5, 1, -1);
		move(4, 3, 5, 5);
		assertEquals(0, Map.obj_type[5][5]);
		assertEquals(-1, Players.selX);
	}

	@Test
	public void aHexIsTakenOnlyByAUnitStrongerThanItsDefence() {
		// {object on red's (3,2): 1 unit, 2 tower, 3 capital; 4 a red unit on the neighbour (4,2) instead;
		// 0 neutral land}, {strongest refused level or -1}
		int[][] cases = {{0, -1}, {1, 0}, {2, 1}, {3, 0}, {4, 1}};
		for (int[] c : cases) {
			for (int level = Math.max(0, c[1]); level <= c[1] + 1; level++) {
				Phone.level0();
				Phone.hex(3, 2, c[0] == 0 ? 4 : 0, c[0] == 1 ? 0 : -1);
				if (c[0] == 4) Phone.hex(4, 2, 0, 1);
				Phone.run(() -> {
					Map.activeHexX = 3;
					Map.activeHexY = 2;
					if (c[0] == 2) Tower.create();
					if (c[0] == 3) Capital.create(3, 2);
				});
				Phone.hex(2, 2, 1, level);
				move(2, 2, 3, 2);
				assertEquals("case " + c[0] + " level " + level, level > c[1], Map.race[2][3] == 1);
			}
		}
	}

	@Test
	public void territoriesMergeAndSplitWithTheirMoneyAndCapitals() {
		Phone.level0();
		Phone.hex(4, 1, 1, -1);
		Phone.hex(5, 1, 1, -1);
		assertEquals(2, side(1).num_of_territories);
		assertEquals(3, Map.obj_type[1][4]);
		Phone.run(() -> {
			side(1).money[0] = 30;
			side(1).money[1] = 12;
		});
		Phone.hex(2, 1, 1, 0);
		move(2, 1, 3, 1);
		assertEquals(1, side(1).num_of_territories);
		assertEquals(42, Phone.money(1, 1, 1));
		assertEquals(3, Map.obj_type[1][1]);
		assertEquals(0, Map.obj_type[1][4]);
		// Red's hub (8,2) taken: the part with the capital keeps the money, the part of two hexes
		// gets a new capital and 0, the lone hex has none.
		Phone.hex(8, 4, 0, -1);
		Phone.run(() -> side(0).money[0] = 20);
		Phone.hex(7, 1, 1, 1);
		move(7, 1, 8, 2);
		assertEquals(3, side(0).num_of_territories);
		assertEquals(20, Phone.money(0, 8, 1));
		assertEquals(3, Map.obj_type[1][8]);
		assertEquals(0, Phone.money(0, 8, 3));
		assertEquals(3, Map.obj_type[3][8]);
		assertEquals(0, side(0).incoming[Map.territory[2][7]]);
	}

	@Test
	public void settlingPaysIncomeLessUpkeepAndLosesTheUnitsItCannotPay() {
		Phone.level0();
		Phone.hex(2, 2, 1, 1);
		Phone.run(() -> side(1).money[0] = 3);
		Phone.digit(0);
		assertEquals(3, side(1).money_last_step[0]);
		assertEquals(3 + 5 - 6, side(1).money[0]);
		assertEquals(1, Map.obj_type[2][2]);
		Phone.run(() -> side(1).money[0] = 0);
		Phone.digit(0);
		assertEquals(0, side(1).money[0]);
		assertEquals(0, Map.obj_type[2][2]);
		assertEquals(0, side(1).expense[0]);
	}

	@Test
	public void aComputerSideTakesTheHexItCanBeatAndBuysAUnit() {
		Phone.level0();
		Phone.hex(7, 2, 0, 0);
		Phone.run(() -> side(0).money[0] = 10);
		int red = Map.count(0), units = Unit.number;
		Phone.digit(0);
		assertEquals(red + 1, Map.count(0));
		assertEquals(0, Map.race[2][6]);
		assertEquals(units + 1, Unit.number);
		assertEquals(10 + 4 - 2 - Data.MONEY_UNIT_UPGRADE, Phone.money(0, 8, 1));
	}

	@Test
	public void takingTheLastEnemyHexWinsLosingTheLastOwnHexStartsAgain() {
		Phone.level0();
		// Red keeps (7,2), where its capital moves.
		for (int[] h : new int[][] {{8, 1}, {8, 2}, {8, 3}}) Phone.hex(h[0], h[1], 4, -1);
		Phone.hex(6, 2, 1, 1);
		move(6, 2, 7, 2);
		assertEquals(3, Game.STAGE);
		assertEquals(FontText.parseText(76, Hud.paper.getWidth() - 40, FontText.font_small_id).length, Menu.parsed.length);
		Phone.press(Phone.SOFT_R);
		Phone.waitFor(() -> Game.STAGE == 2, 5);
		assertEquals(1, Game.LEV);
		Phone.level0();
		// Blue keeps (1,2), without the capital that moved there; a red unit stands next to it.
		for (int[] h : new int[][] {{1, 1}, {2, 1}, {2, 2}, {1, 3}}) Phone.hex(h[0], h[1], 4, -1);
		Phone.hex(1, 2, 1, -1);
		Phone.hex(3, 2, 0, -1);
		Phone.hex(2, 2, 0, 0);
		Phone.digit(0);
		assertEquals(0, Game.LEV);
		assertEquals(2, Game.STAGE);
		assertTrue(Map.count(1) > 1);
	}
}
