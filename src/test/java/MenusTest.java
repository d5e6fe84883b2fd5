/*
 * Walks the main menu of one phone: cursor moves and wrapping, options, help and about, menu music
 * and the exit query. The tests share that phone, so their names fix the order. Test b leaves
 * Russian selected and sound off, d relies on that and turns sound on, and e must run last because
 * Phone.exit ends the MIDlet.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The menus of one phone, Exit last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest {
	@BeforeClass
	public static void start() {
		Phone.start();
	}

	/**
	 * The right soft key leaves a submenu; the wait allows up to 5 s to reach the main menu.
	 */
	static void back() {
		Phone.press(Phone.SOFT_R);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_MAIN, 5);
	}

	@Test
	public void a_mainMenuMovesWrapsAndChoosesByKeyOrTap() {
		// Two entries per item with the text id first, since Phone.choose reads the even slots:
		// New game 2, Options 3, About 5, Help 4, Exit 7.
		assertArrayEquals(new int[] {2, 8, 3, 6, 5, 2, 4, 1, 7, 7}, Menu.curList);
		Phone.press(Phone.UP);
		// Up from the first of five items wraps to the last.
		assertEquals(4, Menu.curItem);
		Phone.press(Phone.DOWN);
		assertEquals(0, Menu.curItem);
		Phone.press(Phone.DOWN);
		// Index 1, Options, is chosen with the left soft key.
		Phone.press(Phone.SOFT_L);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_OPTIONS, 5);
		back();
		// The fourth item, Help, by a tap on its row.
		Phone.tap(88, Menu.itemTop + 3 * (Menu.itemH + 3) + 5);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_HELP, 5);
		back();
	}

	@Test
	public void b_optionsToggleSoundAndChangeLanguage() {
		Phone.choose(3);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_OPTIONS, 5);
		// Text -2 changes with each sound toggle and returns byte for byte after the second.
		byte[] off = FontText.textByIndex(-2, 0);
		Phone.press(Phone.FIRE);
		assertTrue(Data.isSoundOn);
		assertNotEquals(new String(off), new String(FontText.textByIndex(-2, 0)));
		Phone.press(Phone.FIRE);
		assertFalse(Data.isSoundOn);
		assertArrayEquals(off, FontText.textByIndex(-2, 0));
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_LANG, 5);
		// Picks the second language, index 1, which also returns to the main menu.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_MAIN, 5);
		assertEquals(1, FontText.curLang);
		// The header and labels are now read from the Russian texts.
		assertNotEquals(new String(FontText.textByIndex(9, 0)), new String(FontText.textByIndex(Menu.header, FontText.curLang)));
	}

	@Test
	public void c_helpAndAboutScrollAndGoBack() {
		Phone.choose(4);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_HELP, 5);
		Phone.press(Phone.DOWN);
		int down = Menu.scroll;
		assertTrue(down > 0);
		Phone.press(Phone.UP);
		assertTrue(Menu.scroll < down);
		back();
		Phone.choose(5);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_ABOUT, 5);
		assertTrue(Menu.parsed.length > 1);
		back();
	}

	@Test
	public void d_menuMusicPlaysOnlyOnTheMainMenuWhileSoundIsOn() {
		// Sound is still off from test b, so player 0 is not playing.
		assertNotEquals(Player.STARTED, Snd.players[0].getState());
		Phone.choose(3);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_OPTIONS, 5);
		Phone.press(Phone.FIRE);
		back();
		assertEquals(Player.STARTED, Snd.players[0].getState());
		Phone.choose(5);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_ABOUT, 5);
		assertNotEquals(Player.STARTED, Snd.players[0].getState());
		back();
		assertEquals(Player.STARTED, Snd.players[0].getState());
	}

	@Test
	public void e_exitAsksNoStaysYesEnds() {
		Phone.choose(7);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_EXIT_QUERY, 5);
		// The right soft key answers No and stays on the main menu; Phone.exit then answers Yes
		// with FIRE.
		back();
		Phone.exit();
	}
}
