import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The cheat codes typed on the keypad while playing level 0. */
public class CheatTest {
	@BeforeClass
	public static void start() {
		Phone.start();
		Phone.newGame();
	}

	static void type(String digits) {
		for (char c : digits.toCharArray()) Phone.digit(c - '0');
	}

	@Test
	public void theMoneyCodeAddsToTheHumansTerritoryUnderTheCursorAfterAnyDigits() {
		Phone.level0();
		int money = Phone.money(1, 1, 1);
		type("6464645");
		assertEquals(money + 100, Phone.money(1, 1, 1));
		// After other digits, the code still counts; on a broken code nothing changes.
		type("7" + "6464645");
		type("646464" + "7" + "5");
		assertEquals(money + 200, Phone.money(1, 1, 1));
		// Not on land that is not the human's.
		Phone.at(4, 5);
		type("6464645");
		assertEquals(money + 200, Phone.money(1, 1, 1));
	}

	@Test
	public void theWinCodeWinsTheLevel() {
		Phone.level0();
		type("2828285");
		assertEquals(3, Game.STAGE);
		Phone.press(Phone.SOFT_R);
		Phone.waitFor(() -> Game.STAGE == 2, 5);
		assertEquals(1, Game.LEV);
	}
}
