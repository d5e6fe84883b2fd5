import javax.microedition.lcdui.Image;

/**
 * Towers live in parallel arrays. Entries 0..number-1 are live, and Map.obj_number holds each
 * tower's index.
 */
public class Tower {
	static Image im[];
	public static int number = 0;
	/** 0..2; a tower defends its hex and the neighbours with level+2. */
	public static int level[] = new int[100];

	public static void load() {
		im = new Image[3];
		try {
			for (int i = 0; i < im.length; i++) {
				im[i] = Image.createImage("/tower" + i + ".png");
			}
		} catch (Exception e) {
			System.out.println("Error:" + e + "...Tower.java");
		}
	}

	/** A tower of level 0 on the cursor's hex. */
	public static void create() {
		level[number] = 0;
		Map.obj_type[Map.activeHexY][Map.activeHexX] = 2;
		Map.obj_number[Map.activeHexY][Map.activeHexX] = number;
		number++;
	}

	public static void destroy(int num) {
		Map.removeObject(2, num);
		for (int i = num; i < number - 1; i++) {
			level[i] = level[i + 1];
		}
		number--;
	}
}
