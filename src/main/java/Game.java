/*
 * Runs the game scene as a state machine on the static STAGE: 2 shows the level brief, 0 is play
 * on the hex map, 1 is the local menu over the map, and 3 is the screen after a level. Each frame,
 * gameLoop calls actionLevel, which runs the handler for STAGE and then draws the soft-key bar.
 * Handlers read and clear the soft-key flags in keys, then switch STAGE or the scene. Touches in
 * pointerPressed become the same key flags, or direct Map and LocalMenu calls. loadLevel saves,
 * loads the map for LEV, parses the brief text and enters stage 2.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Game extends Menu {
	/**
	 * Zero-based level index, used to pick rows of the MapsInit and MapsInitObj tables and the
	 * brief text id; stageAfter raises it until MapsInit.race.length-1.
	 */
	public static byte LEV;
	/**
	 * Starts at 10, which matches no case in actionLevel, so only drawSoft runs, drawing its own
	 * bar, until loadLevel sets STAGE to 2.
	 */
	public static short STAGE=10;
	public Game(){
		super();
		setloadCnt(5);
		loadSounds();
	}
	/**
	 * Resets to the first level; cheats are loaded before loadLevel builds the map.
	 */
	public void newGame(){		
		active=true;
		LEV=0;
		Cheat.loadCheats();
		loadLevel();
	}

	public void pauseGame (){

	}

	public void resumeGame(){

	}

	public void loadGame() {
		super.loadGame();
		loadLevel();
		active=true;
	}

	public static void saveGame(){
		Menu.saveGame();
	}
	/**
	 * Saves before loading the map, so each level start is stored before anything can fail.
	 */
	public static void loadLevel(){
		try {
			saveGame(); 	
			Map.loadMap();			
			// Text id is 75+LEV*2, so LEV 3 gives 78; lines are wrapped to the paper width minus
			// 40 px.
			Menu.parsed = FontText.parseText(75+LEV*2, Hud.paper.getWidth()-40, FontText.font_small_id);			
			// Set last, so an exception in any earlier step is only logged and STAGE keeps its old
			// value.
			STAGE=2;
		}
		catch (Exception e) {
			String err = String.valueOf(e.getMessage());		
			System.out.println("Error:"+err.toUpperCase()+"...LINE == 51 Game.java");
		}
		
	}
	public static void loadBriefText(){
		
		switch (STAGE) {
		default:
			break;
		}		
	}

	public void gameLoop(Graphics g) {
		actionLevel(g);
	}
	/**
	 * Loads image groups by phase; phase values other than 0 to 3 load nothing. Cheats are loaded
	 * here and again in newGame.
	 */
	public void nextLoadPhase(int phase) {
		switch (phase) {  			
		case 0:
			Hud.loadIm();
			LocalMenu.loadIm();
			break;
		case 1:
			Unit.load();
			Tower.load();			
			break;
		case 2:
			Capital.loadImages();
			Gold.load();
			Tree.load();
			Map.loadImages();
			break;
			
		case 3:
			Cheat.loadCheats();
			break;
		}
	}
	
	
	/**
	 * Each soft-key flag is cleared before it acts, so one press fires once. Left leaves to the
	 * main scene, right builds the local menu and enters stage 1, and otherwise the map is drawn
	 * in global or local view.
	 */
	public void stagePlaying(Graphics g){
		try {
			if  (keys[SOFT_L]) {keys[SOFT_L]=false; 
			pauseGame(); 
			setNextScene(SCENE_MAIN); 
			return; }
			if  (keys[SOFT_R]) {keys[SOFT_R]=false; 
			STAGE=1; 
			LocalMenu.build(); 
			return; }
			if (Map.global)
				Map.drawGlobalMap(g);
			else Map.drawLocalMap(g);
		} catch (Exception e) {
			String err = String.valueOf(e.getMessage());
			System.out.println("Error:"+err.toUpperCase()+"...LINE == 112 Game.java");
		}		
		
	}
	/**
	 * Left closes the menu back to play with no action; right runs the selected entry. The local
	 * map is drawn under the menu.
	 */
	public void stageLocalMenu(Graphics g){
		try {
			if  (keys[SOFT_L]) {keys[SOFT_L]=false; 
			STAGE=0; 
			return; }
			if  (keys[SOFT_R]) {keys[SOFT_R]=false;
			LocalMenu.action(); 
			return; }
			Map.drawLocalMap(g);
			LocalMenu.draw(g);
		} catch (Exception e) {
			String err = String.valueOf(e.getMessage());
			System.out.println("Error:"+err.toUpperCase()+"...LINE == 162 Game.java");
		}		
		
	}
	
	/**
	 * Right starts play; left leaves to the main scene.
	 */
	public void stageBefore (Graphics g){
		try {
		if  (keys[SOFT_L]) {keys[SOFT_L]=false; 
		pauseGame(); 
		setNextScene(SCENE_MAIN); 
		return; }
		if  (keys[SOFT_R]) {keys[SOFT_R]=false;
		STAGE=0; 
		return; }
		
		Map.drawLocalMap(g);		
		
		Hud.drawBrif(g);
		} catch (Exception e) {
			String err = String.valueOf(e.getMessage());
			System.out.println("Error:"+err.toUpperCase()+"...LINE == 190 Game.java");
		}		
		
	}
	
	/**
	 * Right moves to the next level while one remains and returns to the main scene after the last
	 * one.
	 */
	public void stageAfter(Graphics g){
		try {
			if  (keys[SOFT_L]) {keys[SOFT_L]=false; 
			pauseGame(); 
			setNextScene(SCENE_MAIN); 
			return; }
			
			if  (keys[SOFT_R]) {keys[SOFT_R]=false; 	
							
			// With MapsInit.race.length 5, LEV 0 to 3 advance and LEV 4 goes to the main scene.
			if  (LEV<MapsInit.race.length-1) {
				LEV++; STAGE=2; 
				loadLevel();
				Map.drawLocalMap(g);
				parsed = FontText.parseText(75+LEV*2, Hud.paper.getWidth()-40, FontText.font_small_id);
			}
			else if  (LEV == MapsInit.race.length-1){ 
			setNextScene(SCENE_MAIN); 
			return; }
			return; }
		} catch (Exception e) {
			String err = String.valueOf(e.getMessage());
			System.out.println("Error:"+err.toUpperCase()+"...LINE == 227 Game.java");
		}		
		// Outside the try, so the map and brief are still drawn after an exception in the key
		// handling.
		Map.drawLocalMap(g);
		Hud.drawBrif(g);
	}
	public static void loadBckg(){
		switch (STAGE) {
		default:
			break;
		}		
	}
	public void viewBckg(Graphics g){
		switch (STAGE){			
		default: 
		}		
	}
	public void viewSoft(Graphics g){
		switch (STAGE){
		default:
		}		
	}
	public static Random r = new Random(System.currentTimeMillis());
	/**
	 * Masking to 15 bits keeps the value non-negative, so the result is 0..mod-1 (for example
	 * rand(6) gives 0..5). mod 0 throws ArithmeticException, and a mod above 32768 never reaches
	 * its upper values.
	 */
	public static int rand(int mod){
		return (r.nextInt() & 0x7fff) % mod; 
	}
	
	/**
	 * A STAGE outside 0 to 3 runs no handler; drawSoft always runs last, so the bar is drawn over
	 * the scene.
	 */
	public void actionLevel(Graphics g){
		switch (STAGE){
		case 0:
			stagePlaying(g);
			break;
		case 1:
			stageLocalMenu(g);
			break;
		case 2:
			stageBefore(g);
			break;
		case 3:
			stageAfter(g);
			break;
		}
		drawSoft(g);
	}
	
	/**
	 * Stages 0 to 3 use Hud.drawSoft. Any other stage builds two bars, each from a left cap, tiled
	 * middles and a right cap, spanning from one screen edge to 10 px short of the centre.
	 */
	public static void drawSoft(Graphics g) {
		if ((Game.STAGE!=0)&&(Game.STAGE!=3)&&(Game.STAGE!=2)&&(Game.STAGE!=1)){
			g.drawImage(LocalMenu.soft_left, 0, Game.H, Graphics.BOTTOM | Graphics.LEFT);

			// Tile count is gap/tile+1, so the tiles reach the right cap even when the gap is not
			// a whole number of tiles. With W=240, 20 px caps and 10 px tiles: (110-40)/10+1 = 8
			// tiles.
			for (int i = 0; i < ((Game.W/2-10) 
					-LocalMenu.soft_left.getWidth()-LocalMenu.soft_right.getWidth())/LocalMenu.soft_middle.getWidth()+1; i++) {
				g.drawImage(LocalMenu.soft_middle, LocalMenu.soft_left.getWidth()+i*LocalMenu.soft_middle.getWidth(), Game.H, Graphics.BOTTOM | Graphics.LEFT);
			}

			g.drawImage(LocalMenu.soft_right,Game. W/2-10, Game.H, Graphics.BOTTOM | Graphics.RIGHT);
			g.drawImage(LocalMenu.soft_left, Game.W/2+10,  Game.H, Graphics.BOTTOM | Graphics.LEFT);

			for (int i= 0; i < ((Game.W/2-10) 
					-LocalMenu.soft_left.getWidth()-LocalMenu.soft_right.getWidth())/LocalMenu.soft_middle.getWidth()+1; i++) {
				g.drawImage(LocalMenu.soft_middle, Game.W/2+10 +LocalMenu.soft_left.getWidth()+i*LocalMenu.soft_middle.getWidth(), Game.H, Graphics.BOTTOM | Graphics.LEFT);
			}

			g.drawImage(LocalMenu.soft_right, Game. W,  Game.H, Graphics.BOTTOM | Graphics.RIGHT);
		} else {
			Hud.drawSoft(g);
		}
	}
	
	public void numKeyPressed(int key) {
		// Number keys act only in the game scenes.
		if (curScene!=SCENE_GAME && curScene!=SCENE_CONTINUE) return;
		// In play, every digit first feeds the cheat buffer; then 1 to 9 move the active hex like
		// a compass around 5.
		switch (STAGE){
		case 0:
			Cheat.addInt(key);
			Cheat.actionCheat();			
			switch (key){
			case 0:
				// Key 0 acts only when the player whose turn it is has this level's player race.
				if (Players.players[Players.turns].race==MapsInitObj.player_race[LEV])
					Players.key0();				
				break;
			case 1:
				Map.jumpLeftUp();
				break;
			case 2: 
				Map.jumpUp();
				break;
			case 3:
				Map.jumpRightUp();
				break;
			case 4:
				Map.jumpLeft();
				break;
			case 5:
				Players.key5();
				break;
			case 6:
				Map.jumpRight();
				break;
			case 7:
				Map.jumpLeftDown();
				break;
			case 8:
				Map.jumpDown();
				break;
			case 9:
				Map.jumpRightDown();
				break;
			case 10:
				Map.global=!Map.global;									
				break;						
			}
			// Debug output of territory and money for each player whose race owns the active hex.
			for (int i = 0; i < Players.num_of_players; i++) {
				if (Players.players[i].race==Map.race[Map.activeHexY][Map.activeHexX]) {					
					System.out.println(Data.RACENAME[Players.players[i].race]+"  territory  "+ Map.territory[Map.activeHexY][Map.activeHexX] +
							"  money  "+Players.players[i].money[Map.territory[Map.activeHexY][Map.activeHexX]]);
				}					
			}
			try {System.out.println(Data.RACENAME[0]+"  money="+Players.players[0].money.length+"  monet last= "+
					Players.players[0].money_last_step.length+
					"  num of ter = "+Players.players[0].num_of_territories
					);
			} catch (Exception e) {
				String err = String.valueOf(e.getMessage());
				System.out.println("Error:"+err.toUpperCase()+"...LINE == 419 Game.java");
			}
			
			
			
			break;
		case 1:
			switch (key) {
			case 2:
				// Up and down wrap around: with 3 entries, up from 0 selects 2, and down from 2
				// selects 0.
				if (LocalMenu.active>0) LocalMenu.active--;
				else LocalMenu.active=LocalMenu.number-1;
				break;			                       								
			case 5:
				LocalMenu.action();
				break;									
			case 8:
				if (LocalMenu.active<LocalMenu.number-1) LocalMenu.active++;
				else LocalMenu.active=0;
				break;
			}
			break;
		}
		
	}
	
	public void numKeyReleased (int key) {
		
	}
	protected void pointerPressed(int x, int y) {
		try {
			System.out.println(x+":"+y);
			int softWidth=0;
			// Soft-key hot zones are the bottom 30 pixels. They are 30 wide on game scenes and W/2-20
			// wide elsewhere.
			if (SC_DATA[curScene][0]==SC_TYPE_GAME) 
				softWidth=30;
			else softWidth=W/2 - 20;
			// The left zone is tested first, so it wins if both zones overlap.
			if  (y>=(H-30) && x<=softWidth) {
				keys[Menu.SOFT_L] = true;
				return;
			}
			else 
				if  (y>=(H-30) && x>=(W-softWidth)) {
					keys[Menu.SOFT_R] = true;
					return;
				}
			if  (STAGE==0 && SC_DATA[curScene][0]==SC_TYPE_GAME) {
				
				// During play, a 30 px wide spot in the middle of the bottom strip toggles the
				// global map.
				if (y>=(H-30) && x>=W/2-15 && x<=W/2+15) {
					Map.global=!Map.global;
					return;
				}
				// On the local map the active hex sits at the screen centre. Rows are 3
				// half-heights apart and each row band is 2 half-heights tall. With a half-height
				// of 10 and H=320, row 1 spans 180 to 200, so y=185 gives row 1, and y=175 falls
				// in a gap and leaves row 0.
				if (y>=Hud.hud_up.getHeight() && !Map.global) {
					int row=0;
					System.out.println(Map.hex_half_height_local+":"+Map.hex_half_width_local);
					for (int i = -Map.local_map_height/2; i < Map.local_map_height/2; i++) {
						
						if ((y)>H/2-Map.hex_half_height_local+i*3*Map.hex_half_height_local && 
								(y)< H/2+Map.hex_half_height_local+i*3*Map.hex_half_height_local){
							row=i;
							
						}
					}
					int column=0;
					for (int i = -Map.local_map_width/2; i < Map.local_map_width/2; i++) {
						int delta = 0;
						// Odd row offsets shift by half a hex, with the sign depending on the
						// parity of the active row. This is the same stagger Gold.drawOne uses
						// when placing piles.
						if (row%2!=0) {
							if (Map.activeHexY%2==0){ delta = Map.hex_half_width_local;} 
								else {delta = -Map.hex_half_width_local;}
							}
						
						System.out.println(delta);
						
						if (x>W/2-Map.hex_half_width_local+i*2*Map.hex_half_width_local+delta && 
								x< W/2+Map.hex_half_width_local+i*2*Map.hex_half_width_local+delta){
							column=i;
						}
					}
					System.out.println(row +"  "+column);
					// Taps outside the map are ignored. Tapping the centre hex acts as key 5 for
					// the current player, and any other hex becomes active unless its race value
					// is 100.
					if (Map.activeHexY+row<0 || Map.activeHexX+column<0 ||Map.activeHexY+row>=Map.race.length
							||Map.activeHexX+column>=Map.race[0].length) {return ;}
					else if (row==0 && column ==0) Players.players[Players.turns].key5();
					else 
						if (Map.race[Map.activeHexY+row][Map.activeHexX+column]!= 100) {
						Map.activeHexX+=column;
						Map.activeHexY+=row;
						}
				}
				
				}
			
			if (STAGE==1 &&SC_DATA[curScene][0]==SC_TYPE_GAME){
				for (int i = 0; i < LocalMenu.number; i++) {	
					// Button i starts at H/2 - 10*number - 2*(number-1), integer math, plus i
					// steps of 6/5 button height. With 3 buttons 20 px high, the first starts at
					// H/2-34 and the next ones follow every 24 px. A hit selects the button and
					// runs it.
					if (y>H/2-20*LocalMenu.number/2 - 20*(LocalMenu.number-1)/10+i*LocalMenu.button_active.getHeight()*6/5
					&& 
					y<H/2-20*LocalMenu.number/2 -20*(LocalMenu.number-1)/10+i*LocalMenu.button_active.getHeight()*6/5+LocalMenu.button_active.getHeight()
					&& x>W/2-LocalMenu.button_active.getWidth()/2 && x<W/2+LocalMenu.button_active.getWidth()/2) {
						LocalMenu.active=i; LocalMenu.action(); 
					} 
				}

			}
			
			if (STAGE==3 && SC_DATA[curScene][0]==SC_TYPE_GAME){
				// The after-level screen has up and down arrows at the right edge of the paper.
				// Each arrow sets the game-key flag, calls gameKey and sends the matching digit.
				if( x>(W+Hud.paper.getWidth()) / 2 - Hud.arrow_up.getWidth()-10 && x<(W+Hud.paper.getWidth()) / 2 + 10 &&
				y>(H-Hud.paper.getHeight()) / 2 - 10 && y<(H-Hud.paper.getHeight()) / 2 + Hud.arrow_up.getHeight()+10 ) {
					System.out.println("----------------------UP");
					keys[UP] = true;		
					gameKey(UP);
					
					// Tapping the up arrow sends both the game action and digit 2. pointerReleased
					// releases KEY_NUM2.
					numKeyPressed(2);
					
				}
				if ( x>(W+Hud.paper.getWidth()) / 2 - Hud.arrow_up.getWidth()-10 && x<(W+Hud.paper.getWidth()) / 2 + 10 &&
						y>(H+Hud.paper.getHeight()) / 2 - Hud.arrow_up.getHeight()-10 && y<(H+Hud.paper.getHeight()) / 2 + Hud.arrow_up.getHeight()+10) {
					System.out.println("----------------------DOWN");
							keys[DOWN] = true;	
							gameKey(DOWN);
							numKeyPressed(8);
				}
			}
			
			
			
			
			
			
			
			
			
			
			// The row index is (y-itemTop)/(itemH+3) plus itemShift. With itemTop 50 and itemH 20,
			// y=100 gives row 2. A row at or past itemMaxVis is ignored; otherwise FIRE is set.
			if (SC_DATA[curScene][0] == SC_TYPE_LIST && // ITEMS
					x > ( W / 20 ) && x < ( W - W / 20 ) && // По иксу
					y > (itemTop) && y < (itemTop + (itemCnt + 1) * (itemH + 3))) { // По игреку
				int rY = y - itemTop;				
				int pos = rY / (itemH + 3);
				curItem = pos+itemShift;
				if (curItem >= itemMaxVis) return;
				keys[FIRE] = true;
			}

			// Scroll arrows exist only with more than 8 items. The left one sends key 8, the right
			// one key 2.
			if (SC_DATA[curScene][0] == SC_TYPE_LIST  && itemCnt > 8 &&
					y > (itemH) && y < (itemH + 25)) {
				if (x > W/4-20 && x <W/4+20) {
					keyPressed(KEY_NUM8);
				}
				else 
					if (x > 3*W/4-20 && x <3*W/4+20) {
						keyPressed(KEY_NUM2);
					}
			}
		} catch (Exception e) {
			String err = String.valueOf(e.getMessage());
			System.out.println("Error:"+err.toUpperCase()+"...LINE == 595 Game.java");
		}		
		
	}
	/**
	 * Only the after-level arrows react on release, passing the digit key to keyReleased. The UP
	 * and DOWN flags set on press are not touched here.
	 */
	protected void pointerReleased(int x, int y) {
		System.out.println("released");
		if (STAGE==3 && SC_DATA[curScene][0]==SC_TYPE_GAME){
			System.out.println("inside");
			System.out.println(x+":"+y);			
			if( x>(W+Hud.paper.getWidth()) / 2 - Hud.arrow_up.getWidth()-10 && x<(W+Hud.paper.getWidth()) / 2 + 10 &&
			y>(H-Hud.paper.getHeight()) / 2 - 10 && y<(H-Hud.paper.getHeight()) / 2 + Hud.arrow_up.getHeight()+10 ) {
				System.out.println("----------------------UP real");				
				keyReleased(KEY_NUM2);
			}
			if ( x>(W+Hud.paper.getWidth()) / 2 - Hud.arrow_up.getWidth()-10 && x<(W+Hud.paper.getWidth()) / 2 + 10 &&
					y>(H+Hud.paper.getHeight()) / 2 - Hud.arrow_up.getHeight()-10 && y<(H+Hud.paper.getHeight()) / 2 + Hud.arrow_up.getHeight()+10) {
				System.out.println("----------------------DOWN real");
				keyReleased(KEY_NUM8);
			}
		}
	}

}
