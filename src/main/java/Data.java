/**
 * Constants and settings of the game.
 */
public class Data {
	/** Names of races 0..4, 4 being neutral land. */
	public static final String RACENAME[] = {"Red", "Blue", "Green", "Yellow", "Neutral"};
	/** Milliseconds between the frames of a gold piece. */
	public static final int TIME_GOLD_ANIM = 300;
	public static boolean isSoundOn = false;
	public static boolean isVibraOn = false;
	/** Upkeep per turn of a unit of level 0..3. */
	public static final int MONEY_UNIT_TURN[] = {2, 6, 18, 36};
	/** Price of a unit, and of each level it is raised. */
	public static final int MONEY_UNIT_UPGRADE = 10;
	/** Price of a tower, and of each level it is raised. */
	public static final int MONEY_TOWER_UPGRADE = 15;
	/** What a gold piece pays into the treasury of the territory that takes it. */
	public static final int MONEY_GOLD = 10;
}
