import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start: logos, loading, language and sound, and the options kept across a restart. */
public class StartTest {
	@Test
	public void firstRunAsksLanguageAndSoundLaterRunsGoStraightToTheMenu() throws Exception {
		long start = System.currentTimeMillis();
		Phone.boot(true);
		Phone.waitFor(() -> Menu.curScene != Menu.SCENE_LOGO, 15);
		// Three logos, 3 s apart, then the loading bar loads fonts and texts.
		assertTrue(System.currentTimeMillis() - start >= 6000);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_LANG, 10);
		assertEquals(2, FontText.getLangCnt());
		assertEquals(2, Menu.itemCnt);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_SOUND_QUERY, 5);
		assertEquals(1, FontText.curLang);
		Phone.press(Phone.SOFT_L);
		Phone.waitFor(() -> Menu.curScene == Menu.SCENE_MAIN, 5);
		assertTrue(Data.isSoundOn);
		// Leaving by Exit stores the options.
		Phone.exit();
		String later = Phone.restart();
		assertTrue(later, later.contains("menu scene=0 lang=1 sound=true first=2"));
	}
}
