import javax.microedition.lcdui.Image;

/**
 * Capitals: one in each territory of two hexes or more. Map.obj_number holds each capital's index.
 */
public class Capital {
	static Image im;
	public static int number = 0;

	public static void loadImages() {
		try {
			im = Image.createImage("/capital.png");
		} catch (Exception e) {
			System.out.println("Error:" + e + "...Capital.java");
		}
	}

	public static void create(int x, int y) {
		Map.obj_type[y][x] = 3;
		Map.obj_number[y][x] = number;
		number++;
	}

	public static void destroy(int num) {
		Map.removeObject(3, num);
		number--;
	}
}
