/*
 * Checks the local menu of single hexes on level 0: which item ids it lists, how keys and taps
 * pick one, and what each item does to the map and the treasuries. All cases share one running
 * game, so each one first calls Phone.level0 to reload the map.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The in-game menu of the hex under the cursor, on level 0 (Blue's own hexes (1..2,1..2)). */
public class LocalMenuTest {
	@BeforeClass
	public static void start() {
		Phone.start();
		Phone.newGame();
	}

	/**
	 * Only the first LocalMenu.number ids are returned, so comparisons ignore slots past the end
	 * of the list.
	 */
	static int[] open(int x, int y) {
		Phone.at(x, y);
		Phone.press(Phone.SOFT_R);
		assertEquals(1, Game.STAGE);
		return Arrays.copyOf(LocalMenu.item, LocalMenu.number);
	}

	static void treasury(int money) {
		Phone.run(() -> Players.byRace(1).money[0] = money);
	}

	@Test
	public void openShowsOnlyTheItemsThatApplyToTheHex() {
		Phone.level0();
		assertArrayEquals(new int[] {29, 30, 33}, open(2, 2));
		Phone.press(Phone.SOFT_L);
		assertArrayEquals(new int[] {33}, open(3, 3));
		Phone.press(Phone.SOFT_L);
		assertArrayEquals(new int[] {33}, open(8, 1));
		Phone.press(Phone.SOFT_L);
		// A level-0 unit replaces items 29 and 30 with 31 and 32; at level 3, item 31 drops out as
		// well.
		Phone.hex(2, 2, 1, 0);
		assertArrayEquals(new int[] {31, 32, 33}, open(2, 2));
		Phone.press(Phone.SOFT_L);
		Phone.hex(2, 2, 1, 3);
		assertArrayEquals(new int[] {32, 33}, open(2, 2));
		Phone.press(Phone.SOFT_L);
		assertEquals(0, Game.STAGE);
	}

	@Test
	public void keysMoveTheSelectionRoundAndFiveRightSoftKeyOrATapDoesTheItem() {
		Phone.level0();
		treasury(100);
		open(2, 2);
		// With three items, key 2 from index 0 wraps to 2, and key 8 from 2 wraps back to 0.
		Phone.digit(2);
		assertEquals(2, LocalMenu.active);
		Phone.digit(8);
		assertEquals(0, LocalMenu.active);
		Phone.digit(8);
		assertEquals(1, LocalMenu.active);
		// The left soft key goes back without doing anything.
		Phone.press(Phone.SOFT_L);
		assertEquals(0, Game.STAGE);
		assertEquals(0, Map.obj_type[2][2]);
		open(2, 2);
		Phone.digit(8);
		Phone.digit(5);
		assertEquals(0, Game.STAGE);
		// obj_type is indexed [y][x]; index 1, item 30, puts a tower (type 2) on the hex.
		assertEquals(2, Map.obj_type[2][2]);
		open(2, 1);
		Phone.press(Phone.SOFT_R);
		assertEquals(1, Map.obj_type[1][2]);
		// Buttons are 26 high, 31 apart, from y 76 for three items: a tap on the second builds a tower.
		open(1, 2);
		Phone.tap(88, 76 + 31 + 13);
		assertEquals(2, Map.obj_type[2][1]);
		// Tower, unit, tower in that order: 100 - 15 - 10 - 15 leaves 60.
		assertEquals(100 - 15 - 10 - 15, Phone.money(1, 1, 1));
	}

	@Test
	public void buyingBuildingAndUpgradingTakeThePriceOrNothingWhenShort() {
		Phone.level0();
		treasury(Data.MONEY_UNIT_UPGRADE - 1);
		open(2, 2);
		Phone.digit(5);
		assertEquals(0, Map.obj_type[2][2]);
		assertEquals(Data.MONEY_UNIT_UPGRADE - 1, Phone.money(1, 1, 1));
		treasury(3 * Data.MONEY_UNIT_UPGRADE);
		// Three prices pay for the unit and two upgrades; the fourth key 5 finds the treasury
		// empty and changes nothing.
		for (int level = 0; level < 4; level++) {
			open(2, 2);
			Phone.digit(5);
		}
		assertEquals(2, Unit.level[Map.obj_number[2][2]]);
		assertEquals(0, Phone.money(1, 1, 1));
		assertEquals(Data.MONEY_UNIT_TURN[2], Players.byRace(1).expense[0]);
		treasury(2 * Data.MONEY_TOWER_UPGRADE);
		open(2, 1);
		Phone.digit(8);
		Phone.digit(5);
		open(2, 1);
		Phone.digit(5);
		assertEquals(1, Tower.level[Map.obj_number[1][2]]);
		assertEquals(0, Phone.money(1, 1, 1));
	}

	@Test
	public void dismissRefundsWhatTheHudShows() {
		Phone.level0();
		treasury(0);
		Phone.hex(2, 2, 1, 2);
		open(2, 2);
		Phone.digit(8);
		Phone.digit(5);
		assertEquals(0, Map.obj_type[2][2]);
		// Index 1 on a unit hex is item 32, which refunds half of the three prices a level-2 unit
		// costs.
		assertEquals(Data.MONEY_UNIT_UPGRADE * 3 / 2, Phone.money(1, 1, 1));
		// The tower goes on the active hex, still (2,2) from the last open.
		Phone.run(() -> Tower.create());
		open(2, 2);
		Phone.digit(8);
		Phone.digit(5);
		assertEquals(Data.MONEY_UNIT_UPGRADE * 3 / 2 + Data.MONEY_TOWER_UPGRADE / 2, Phone.money(1, 1, 1));
	}

	@Test
	public void endTurnPlaysTheComputerSidesAsKeyZero() {
		Phone.level0();
		int turn = TurnCounter.turn, red = Phone.money(0, 8, 1), blue = Phone.money(1, 1, 1);
		open(3, 3);
		Phone.digit(5);
		assertEquals(turn + 1, TurnCounter.turn);
		// Item 33 is the only item on (3,3) and ends the turn, so Red's computer turn runs as
		// well.
		assertEquals(red + 4, Phone.money(0, 8, 1));
		assertEquals(blue + 5, Phone.money(1, 1, 1));
	}
}
