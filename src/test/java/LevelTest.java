import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A new game opens level 0 and the player looks over its map. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest {
	@BeforeClass
	public static void start() {
		Phone.start();
	}

	static void cursor(int x, int y) {
		assertEquals(x + "," + y, Map.activeHexX + "," + Map.activeHexY);
	}

	@Test
	public void a_briefingOnThePaperLeftSoftKeyBackRightSoftKeyPlays() {
		Phone.choose(2);
		Phone.waitFor(() -> Game.STAGE == 2 && Menu.curScene == Menu.SCENE_GAME, 5);
		assertEquals(0, Game.LEV);
		// The paper is drawn over the map, the text of level 0's briefing on it.
		assertEquals(0xEADCB8, Phone.pixel(88, 8));
		assertEquals(FontText.parseText(75, Hud.paper.getWidth() - 40, FontText.font_small_id).length, Menu.parsed.length);
		Phone.press(Phone.SOFT_L);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_MAIN, 5);
		// The first level load of this new phone saved the game: Continue brings the briefing back.
		assertEquals(8, Menu.curList[0]);
		Phone.choose(8);
		Phone.waitFor(() -> Game.STAGE == 2 && Menu.curScene == Menu.SCENE_CONTINUE, 5);
		Phone.press(Phone.SOFT_R);
		Phone.waitFor(() -> Game.STAGE == 0, 5);
	}

	@Test
	public void b_playingShowsTheMapAroundTheCursorTheObjectsAndTheHud() {
		// The cursor starts on the human's capital, drawn at the centre of the screen.
		cursor(1, 1);
		assertEquals(3, Map.obj_type[1][1]);
		assertEquals(Map.COLOR[1], Phone.pixel(88 + 8, 110));
		// Gold is animated; the HUD's top bar shows the treasury of the cursor's territory.
		int frame = Gold.cur_cadr[0];
		Phone.waitFor(() -> Gold.cur_cadr[0] != frame, 5);
		assertEquals(0x3B2E25, Phone.pixel(60, 2));
		// The treasury icon shows on the human's own hexes only.
		assertEquals(0xE0B030, Phone.pixel(12, 10));
		Phone.digit(6);
		Phone.digit(6);
		assertEquals(0x3B2E25, Phone.pixel(12, 10));
		Phone.out.reset();
		for (int key : new int[] {9, 8, 6, 6, 9, 4, 4}) Phone.digit(key);
		assertFalse(Phone.printedError());
	}

	@Test
	public void c_keysAndTapsMoveTheCursorNeverOffTheMap() {
		Phone.run(() -> {
			Map.activeHexX = 1;
			Map.activeHexY = 1;
		});
		// Row 0 and column 0 are race 100.
		for (int key : new int[] {1, 2, 3, 4}) Phone.digit(key);
		Phone.press(Phone.LEFT);
		cursor(1, 1);
		Phone.digit(9);
		cursor(2, 2);
		Phone.digit(8);
		cursor(2, 4);
		Phone.digit(7);
		cursor(1, 5);
		Phone.digit(6);
		cursor(2, 5);
		Phone.press(Phone.RIGHT);
		cursor(3, 5);
		Phone.press(Phone.UP);
		cursor(3, 3);
		Phone.press(Phone.DOWN);
		cursor(3, 5);
		// (4, 4), right up, is race 100: neither key 3 nor a tap goes there.
		Phone.digit(3);
		cursor(3, 5);
		Phone.tap(100, 89);
		cursor(3, 5);
		// A tap one hex right moves the cursor there; a tap on it selects nothing on empty land.
		Phone.tap(88 + 24, 110);
		cursor(4, 5);
		Phone.tap(88, 110);
		cursor(4, 5);
		Phone.tap(88 - 24, 110);
		cursor(3, 5);
	}

	@Test
	public void d_starOrATapOnTheMapButtonSwitchesTheGlobalMap() {
		Phone.press(Phone.STAR);
		assertTrue(Map.global);
		// The whole map, one cell a hex: the top left cell is the human's blue.
		assertEquals(Map.COLOR[1], Phone.pixel(32, 36));
		Phone.digit(6);
		cursor(4, 5);
		Phone.tap(88, 215);
		assertFalse(Map.global);
	}

	@Test
	public void e_leftSoftKeyGoesToTheMenuContinueBringsTheLevelBack() {
		Phone.run(() -> Players.byRace(1).money[0] += 5);
		int money = Players.byRace(1).money[0];
		Phone.press(Phone.SOFT_L);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_MAIN, 5);
		assertEquals(8, Menu.curList[0]);
		Phone.choose(8);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_CONTINUE, 5);
		assertEquals(0, Game.STAGE);
		cursor(4, 5);
		assertEquals(money, Players.byRace(1).money[0]);
	}

	@Test
	public void f_thePhoneHidesTheGameContinueBringsItBack() {
		Phone.run(() -> Display.getDisplay(Mid.ins).setCurrent(new Form("call")));
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_MAIN, 5);
		Phone.run(() -> Display.getDisplay(Mid.ins).setCurrent(Menu.instance));
		assertEquals(8, Menu.curList[0]);
		Phone.choose(8);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_CONTINUE, 5);
		assertEquals(0, Game.STAGE);
		cursor(4, 5);
	}
}
