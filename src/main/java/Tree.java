import javax.microedition.lcdui.Image;

/**
 * Trees live in parallel arrays. Entries 0..number-1 are live, and Map.obj_number holds each
 * tree's index. A wooded hex gives no income.
 */
public class Tree {
	static Image im[];
	public static int number = 0;
	/** Which picture the tree has. */
	public static int kind[] = new int[100];

	public static void load() {
		im = new Image[2];
		try {
			for (int i = 0; i < im.length; i++) {
				im[i] = Image.createImage("/tree" + i + ".png");
			}
		} catch (Exception e) {
			System.out.println("Error:" + e + "...Tree.java");
		}
	}

	public static void create(int x, int y, int k) {
		kind[number] = k;
		Map.obj_type[y][x] = 5;
		Map.obj_number[y][x] = number;
		number++;
	}

	public static void destroy(int num) {
		Map.removeObject(5, num);
		for (int i = num; i < number - 1; i++) {
			kind[i] = kind[i + 1];
		}
		number--;
	}
}
