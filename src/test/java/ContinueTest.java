/*
 * Checks saving and Continue: a record written after changing the map reads back and re-saves to
 * the same bytes, winning level 0 and exiting lets a restarted phone continue at level 1, and a
 * record cut short still opens its level. The methods run in name order because each later test
 * reads the record left by the one before.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The saved level, read back, and Continue after a restart. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContinueTest {
	@BeforeClass
	public static void start() {
		Phone.start();
		Phone.newGame();
	}

	static byte[] record() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("bobr.save", false);
		byte[] data = rs.getRecord(1);
		rs.closeRecordStore();
		return data;
	}

	@Test
	public void a_aSavedRecordReadsBackIntoTheSameMapObjectsLevelAndTreasuries() throws Exception {
		Phone.level0();
		Phone.hex(2, 2, 1, 2);
		Phone.hex(4, 1, 1, -1);
		Phone.hex(5, 1, 1, -1);
		Phone.run(() -> {
			Map.activeHexX = 2;
			Map.activeHexY = 1;
			Tower.create();
			// A level above 0, so the record holds a raised tower and not only the default.
			Tower.level[Tower.number - 1] = 1;
			Players.byRace(1).money[0] = 7;
			Players.byRace(1).money[1] = 9;
			Menu.saveGame();
		});
		byte[] saved = record();
		// Continue's load reads the record, then saves what it read before the level opens.
		Phone.run(() -> Menu.instance.loadGame());
		// Equal bytes mean every map value, level and treasury survived the read and the re-save.
		assertArrayEquals(saved, record());
	}

	@Test
	public void b_continueAfterARestartOpensTheSavedLevel() throws Exception {
		Phone.level0();
		// The win code, typed digit by digit.
		for (char c : "2828285".toCharArray()) Phone.digit(c - '0');
		Phone.press(Phone.SOFT_R);
		Phone.waitFor(() -> Game.STAGE == 2 && Game.LEV == 1, 5);
		Phone.press(Phone.SOFT_L);
		Phone.exit();
		String later = Phone.restart("continue");
		// 8 is Continue, expected as the main menu's first item.
		assertTrue(later, later.contains("first=8"));
		assertTrue(later, later.contains("continue LEV=1 STAGE=0 errors=false"));
	}

	@Test
	public void c_continueFromASaveThatEndsEarlyStillOpensItsLevel() throws Exception {
		byte[] saved = record();
		RecordStore rs = RecordStore.openRecordStore("bobr.save", false);
		// Keeps only the first 20 bytes of the record that the previous test left.
		rs.setRecord(1, saved, 0, 20);
		rs.closeRecordStore();
		String later = Phone.restart("continue");
		assertTrue(later, later.contains("continue LEV=1 STAGE=0"));
	}
}
