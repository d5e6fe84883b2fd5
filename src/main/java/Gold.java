/*
 * Tracks gold piles in parallel 50-slot arrays (position, animation frame and next frame time),
 * with number slots in use. Each pile is mirrored in Map.obj_type as 4 and in Map.obj_number as
 * its slot index. init places the level's piles, and create and destroy shift the later slots so
 * the map index stays equal to the slot. draw animates only the piles visible on the local map.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Gold {
	public static Image ImGold;
	public static Image gold_anim_Im[];
	public static int number = 0;
	/**
	 * Capacity is 50; create does not check it, so a 51st pile throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int X[]=new int[50];
	public static int Y[]=new int[50];
	public static int cur_cadr[]=new int[50];
	public static long next_cadr_time[]=new long[50];
	public static Random r = new Random(System.currentTimeMillis());
	public static int rand(int mod){
		return (r.nextInt() & 0x7fff) % mod; 
	}
	public static void load (){
		gold_anim_Im = new Image[5];
		try {
			ImGold = Image.createImage("/gold.png");
			for (int i = 0; i < gold_anim_Im.length; i++) {
				gold_anim_Im[i] = Image.createImage("/gold_anim"+(i+1)+".png");
			}		
		} catch (Exception e) {
			String err = String.valueOf(e.getMessage());	
			System.out.println("Error:"+err.toUpperCase()+"...LINE == 38 Gold.java");
		}
			
	}
	/**
	 * Places a pile wherever the level table holds 1 and the race grid holds 4. The tables are
	 * indexed [row][column], so the column is passed as x.
	 */
	public static void init(){
		number=0;
		for (int i = 0; i < MapsInitObj.gold_tree_goblin[Game.LEV].length; i++) 
			for (int j = 0; j < MapsInitObj.gold_tree_goblin[Game.LEV][i].length; j++) 
				if (MapsInitObj.gold_tree_goblin[Game.LEV][i][j] == 1)
					if (MapsInit.race[Game.LEV][i][j]== 4)
						create(j,i);
		
	}
	public static void create(int x, int y){
		TurnCounter.createGold();
		number++;
		X[number-1] = x;
		Y[number-1] = y;
		Map.obj_type[y][x] = 4;
		Map.obj_number[y][x] = number-1;
		cur_cadr[number-1] = 0;
		next_cadr_time[number-1] = System.currentTimeMillis()+Data.TIME_GOLD_ANIM+rand(Data.TIME_GOLD_ANIM/10);
	}
	public static void create(int num, int x, int y){
		
		number++;
		// Shifts from the end down to num so no slot is overwritten before it is copied, and
		// renumbers each moved pile's map index.
		for (int i = number-1; i > num; i--) {
			X[i] = X[i-1];
			Y[i] = Y[i-1];
			cur_cadr[i] = cur_cadr[i-1];
			next_cadr_time[i] = next_cadr_time[i-1];
			Map.obj_number[Y[i]][X[i]] = i;
		}
		X[num] = x;
		Y[num] = y;
		cur_cadr[num] = 0;
		Map.obj_type[y][x] = 4;
		Map.obj_number[y][x] = num;
	}
	public static void destroy(int num){
		TurnCounter.destroyGold(num);
		// Clears the map cell before shifting, while slot num still holds its own position. With 3
		// piles, destroying pile 0 moves piles 1 and 2 to slots 0 and 1 and lowers their map
		// indexes.
		Map.obj_type[Y[num]][X[num]] = 0;
		for (int i = num; i < number-1; i++) {
			X[i] = X[i+1];
			Y[i] = Y[i+1];
			cur_cadr[i] = cur_cadr[i+1];
			next_cadr_time[i] = next_cadr_time[i+1];
			Map.obj_number[Y[i]][X[i]]--;
		}
		number--;
	}
	public static void drawOne(Graphics g, int num){
		if (X[num]<=Map.activeHexX+Map.local_map_width/2 && X[num]>=Map.activeHexX-Map.local_map_width/2 &&
				Y[num]<=Map.activeHexY+Map.local_map_height/2 && Y[num]>=Map.activeHexY-Map.local_map_height/2) {
			
			// Columns are 2 half-widths apart and rows are 3 half-heights apart, measured from the
			// active hex at the screen centre.
			int x = Game.W/2+ 2*Map.hex_half_width_local*(X[num]- Map.activeHexX); 
			int y = Game.H/2+ 3*Map.hex_half_height_local*(Y[num]- Map.activeHexY);
			// Both differences are tested because Java's % keeps the sign, so an odd negative
			// offset gives -1, never 1.
			if (((Y[num]- Map.activeHexY)%2==1) || ((Map.activeHexY - Y[num])%2==1)) {
				if (Y[num]%2==0) x -=Map.hex_half_width_local;
				else x +=Map.hex_half_width_local;			
			}			
			g.drawImage(ImGold, x,y, Graphics.VCENTER | Graphics.HCENTER);			
			g.drawImage(gold_anim_Im[cur_cadr[num]], x-12, y-7, Graphics.VCENTER | Graphics.HCENTER);
			if (System.currentTimeMillis() > next_cadr_time[num]) {
				// Cycles frames 0 to 4. The next change comes TIME_GOLD_ANIM later plus a random
				// extra of up to a tenth, so piles drift out of step. Frames advance only while
				// the pile is on screen.
				cur_cadr[num] = (cur_cadr[num]+1) % 5;
				next_cadr_time[num] = System.currentTimeMillis()+Data.TIME_GOLD_ANIM+rand(Data.TIME_GOLD_ANIM/10);
			}					
		}
	}
	public static void draw(Graphics g){
		for (int i = 0; i < number; i++) {			
			drawOne(g, i);
		}
	}
	
}
