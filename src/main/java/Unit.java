import javax.microedition.lcdui.Image;

/**
 * Units live in parallel arrays. Entries 0..number-1 are live, and Map.obj_number holds each
 * unit's index.
 */
public class Unit {
	static Image im[];
	public static int number = 0;
	/** 0..3; the strength of a unit is its level+1. */
	public static int level[] = new int[100];
	/** Whether the unit has moved this turn. */
	static boolean moved[] = new boolean[100];

	public static void load() {
		im = new Image[4];
		try {
			for (int i = 0; i < im.length; i++) {
				im[i] = Image.createImage("/unit" + i + ".png");
			}
		} catch (Exception e) {
			System.out.println("Error:" + e + "...Unit.java");
		}
	}

	/** A unit of level 0 on the cursor's hex. */
	public static void create() {
		level[number] = 0;
		moved[number] = false;
		Map.obj_type[Map.activeHexY][Map.activeHexX] = 1;
		Map.obj_number[Map.activeHexY][Map.activeHexX] = number;
		number++;
	}

	public static void destroy(int num) {
		Map.removeObject(1, num);
		for (int i = num; i < number - 1; i++) {
			level[i] = level[i + 1];
			moved[i] = moved[i + 1];
		}
		number--;
	}
}
