/*
 * Runs a full-screen menu canvas whose own thread keeps requesting repaints. Each paint either
 * passes a game-type scene to gameLoop or runs one updateScene step followed by drawBG and
 * renderScene. Scenes are rows of SC_DATA holding a type, header text, soft-key labels, an image
 * and the scenes the soft keys lead to. setNextScene switches scenes, and constructScene rebuilds
 * the shared static state (curList, curItem, itemShift, parsed, img) that the update and render
 * steps read. Key callbacks only set flags in keys, which updateScene and processSoft consume.
 * Options and a saved game live in record stores, written with DataOutputStream in an order that
 * loadOpt and loadGame read back in the same sequence.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Runnable lets the constructor start its own repaint thread. Most state is static, and the static
 * methods reach instance methods such as loadGame and newGame through instance.
 */
public class Menu extends Canvas implements Runnable {

    /**
     * Pressed flags indexed by UP to SOFT_R. keyPressed sets them. They are cleared on release,
     * when updateScene or processSoft consumes them, or by resetKeys on each scene change.
     */
    public static boolean[] keys = new boolean[7];
    /**
     * Indices into keys; the same values are passed to gameKey.
     */
    public static int UP = 0,
            DOWN = 1,
            LEFT = 2,
            RIGHT = 3,
            FIRE = 4,
            SOFT_L = 5,
            SOFT_R = 6;
    //===logo=
    private static long LOGO_DELAY = 3000;  //msec
    /**
     * Time the last logo image was loaded. constructScene zeroes it so the first logo image loads
     * on the first update.
     */
    private static long lastTime;
    /**
     * Set by newGame. When the continue scene is built, constructScene reads it to choose
     * resumeGame over loadGame.
     */
    protected static boolean active = false;//Active state
    /**
     * Assigned in the constructor before the thread starts, because the logo step of updateScene
     * and several scene switches call methods through it.
     */
    public static Menu instance;
    /**
     * Stays false until run has measured the screen and entered the logo scene, so paint draws
     * nothing before that.
     */
    private boolean running;
    /**
     * Screen size taken in run and refreshed on each logo step. List layout and labels use these,
     * while the button, header and soft-bar images are placed with Game.W and Game.H.
     */
    public static int W;
    public static int H;

    //====================================
    private static void drawBox(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
        g.setColor(0x28241d);
        g.fillRect(x, y, w, h);
        g.setColor(0);
        g.drawRect(x, y, w, h);
    }

    /**
     * The button image and its label are both centred on Game.W/2. The label's vertical centre
     * uses the active image's height for either state.
     */
    static void drawButton(Graphics g, int x, int y, boolean active, int w, int txt) {
        g.drawImage(active ? LocalMenu.button_active : LocalMenu.button_pasive,
                Game.W / 2,
                y,
                Graphics.TOP | Graphics.HCENTER);
        FontText.renderText(g, txt,
                Game.W / 2,
                (y + LocalMenu.button_active.getHeight() / 2),
                FontText.AA_CC, FontText.font_big_id);
    }

    /**
     * Draws the left corner, tiles the middle piece across the gap, then draws the right corner
     * flush with the right edge. Integer division rounds down, so the +1 adds a tile that covers
     * the remainder. For example, a 136 px gap with 16 px tiles gives 8 + 1 = 9 tiles (144 px),
     * and the right corner drawn afterwards covers the overhang.
     */
    private static void drawHeader(Graphics g, int header) {
        //left
        g.drawImage(LocalMenu.header_left, 0, 0, Graphics.TOP | Graphics.LEFT);
        //middle
        for (int i = 0; i < (Game.W - LocalMenu.header_left.getWidth() - LocalMenu.header_right.getWidth()) / LocalMenu.header_middle.getWidth() + 1; i++) {
            g.drawImage(LocalMenu.header_middle,
                    LocalMenu.header_left.getWidth() + i * LocalMenu.header_middle.getWidth(),
                    0,
                    Graphics.TOP | Graphics.LEFT);
        }
        //right corner
        g.drawImage(LocalMenu.header_right, Game.W, 0,
                Graphics.TOP | Graphics.RIGHT);
        //header text
        FontText.renderText(g, header, W / 2,
                LocalMenu.header_middle.getHeight() / 2,
                FontText.AA_CC, FontText.font_big_id);
    }

    /**
     * Draws the splash image from setNextScene over the whole screen, then a 4 px black strip
     * along the bottom that holds a 3 px progress bar.
     */
    public static void drawLoadBar(Graphics g) {
        g.setClip(0, 0, W, H);

        g.drawImage(img, 0, 0, Graphics.LEFT | Graphics.TOP);//background
        g.setColor(0);
        g.fillRect(0, H - 4, W, 4);
        g.setColor(0xFFbf00);
        // The width grows with the load step. With loadCnt 5 the divisor is 7, so on a 140 px
        // screen step 3 fills 140 * 3 / 7 = 60 px. The +2 also keeps the divisor non-zero when
        // loadCnt is 0.
        g.fillRect(0, H - 3, W * curItem / (loadCnt + 2), 3);
    }

    public static void drawSoftBar(Graphics g, int softL, int softR) {
        // Logo and load scenes get no soft bar. Otherwise each soft key gets a tiled plate over
        // half the screen, from 0 to W/2 - 5 and from W/2 + 5 to W, leaving a 10 px gap in the
        // middle.
        if (SC_DATA[curScene][0] == SC_TYPE_LOGO || SC_DATA[curScene][0] == SC_TYPE_LOAD) {
            return;
        }
        //left corner
        g.drawImage(LocalMenu.soft_left, 0, Game.H,
                Graphics.LEFT | Graphics.BOTTOM);
        // The same +1 rounding as in the header fills the space between the left plate's two
        // corners; the second plate repeats this offset by W/2 + 5.
        for (int i = 0; i < (Game.W / 2 - 5 - LocalMenu.soft_left.getWidth() - LocalMenu.soft_right.getWidth()) / LocalMenu.soft_middle.getWidth() + 1; i++) {
            g.drawImage(LocalMenu.soft_middle,
                    LocalMenu.soft_left.getWidth() + i * LocalMenu.soft_middle.getWidth(),
                    Game.H,
                    Graphics.LEFT | Graphics.BOTTOM);
        }
        //right corner
        g.drawImage(LocalMenu.soft_right, Game.W / 2 - 5, Game.H,
                Graphics.RIGHT | Graphics.BOTTOM);
        //=========
        //left corner
        g.drawImage(LocalMenu.soft_left, Game.W / 2 + 5, Game.H,
                Graphics.LEFT | Graphics.BOTTOM);
        for (int i = 0; i < (Game.W / 2 - 5
                - LocalMenu.soft_left.getWidth() - LocalMenu.soft_right.getWidth())
                / LocalMenu.soft_middle.getWidth() + 1; i++) {
            g.drawImage(LocalMenu.soft_middle,
                    Game.W / 2 + 5 + LocalMenu.soft_left.getWidth() + i * LocalMenu.soft_middle.getWidth(),
                    Game.H,
                    Graphics.LEFT | Graphics.BOTTOM);
        }
        //right corner
        g.drawImage(LocalMenu.soft_right,
                Game.W, Game.H,
                Graphics.RIGHT | Graphics.BOTTOM);
        // A -1 label in a scene row means no text on that side; the plate itself is still drawn.
        if (softL != -1) {
            drawSoftL(g, softL);
        }
        if (softR != -1) {
            drawSoftR(g, softR);
        }
    }

    public static void drawSoftL(Graphics g, int softL) {
        // On 128 px wide screens, languages 2, 4 and 6 put the left label at x=3, left-aligned. All
        // other cases use the middle of the left half, (128/2-5)/2 = 29 for that width.
        if (W == 128
                && (FontText.curLang == 2 || FontText.curLang == 4 || FontText.curLang == 6)) {
            FontText.renderText(g,
                    softL,
                    3,
                    H - LocalMenu.soft_middle.getHeight() / 2,
                    FontText.AA_LC,
                    FontText.font_big_id);
        }
        else {
            FontText.renderText(g,
                    softL, (W / 2 - 5) / 2,
                    H - LocalMenu.soft_middle.getHeight() / 2,
                    FontText.AA_CC,
                    FontText.font_big_id);
        }
    }

    public static void drawSoftR(Graphics g, int softR) {
        // Mirrors the default left label: it is centred half a plate in from the right edge. On a
        // 176 px screen that is 176 - (83 / 2) = 176 - 41 = 135.
        FontText.renderText(g,
                softR,
                W - (W / 2 - 5) / 2,
                H - LocalMenu.soft_middle.getHeight() / 2,
                FontText.AA_CC,
                FontText.font_big_id);
    }

    //==============public api========================
    private static boolean isActive() {
        return active;
    }


    /**
     * Called by updateScene once per loading step, with phase counting from 0 up to loadCnt - 1.
     */
    public void nextLoadPhase(int phase) {
    }

    public void newGame() {
        // Lets constructScene resume this game, rather than reload the saved one, when the
        // continue scene is entered later in the session.
        active = true;
    }

    public void pauseGame() {
    }

    public void resumeGame() {
    }

    //=================================================================
    public Menu() {

        try {
            instance = this;
            this.setFullScreenMode(true);
            // The thread runs run(), which takes the screen size and builds the logo scene before
            // paint starts drawing.
            new Thread(this).start();

        }
        catch (Exception e) {
            String err = String.valueOf(e.getMessage());
            System.out.println("Error:" + err.toUpperCase() + "...LINE == 154 Menu.java");
        }
    }

    //=================================================================
    protected void paint(Graphics g) {

        if (!running) {
            return;
        }

        //====================GAME
        if (SC_DATA[curScene][0] == SC_TYPE_GAME) {
            // Game-type scenes skip the menu update and drawing entirely; the whole frame is left
            // to gameLoop.
            gameLoop(g);
            return;
        }//==game

        // The update runs before drawing, so a scene switch made in it is already drawn in this
        // frame. The background goes first so the scene draws on top of it.
        updateScene();
        drawBG(g);
        renderScene(g);
    }

    /**
     * Measures the screen before the first scene is built, then keeps requesting repaints. Each
     * paint that runs advances one update step, so the pace of logos, loading and list movement
     * follows the repaint rate.
     */
    public void run() {
        W = getWidth();
        H = getHeight();
        setNextScene(SCENE_LOGO); //START SCENE
        running = true;
        while (true) {
            this.repaint();
        }
    }

    /**
     * Called on every scene change, so the key that caused a switch is not seen again by the new
     * scene.
     */
    private static void resetKeys() {
        for (int i = 0; i < keys.length; i++) {
            keys[i] = false;
        }
    }

    /**
     * Device key codes for navigation, fire and the soft keys. The handlers accept each value and
     * its negation, so right matches both -4 and 4.
     */
    private int key_right = -4;
    private int key_left = -3;
    private int key_up = -1;
    private int key_down = -2;
    private int key_fire = -5;
    private int key_softL = -6;
    private int key_softR = -7;

    /**
     * Clears the direction and fire flags and reports digits 0 to 9, with star as 10 and pound as
     * 11, to numKeyReleased. Soft-key flags are not cleared here, only when processSoft consumes
     * them or resetKeys runs.
     */
    protected void keyReleased(int key) {
        if (key == KEY_NUM6 || key == key_right || key == -key_right) {
            keys[RIGHT] = false;
            numKeyReleased(6);
        }
        else if (key == KEY_NUM4 || key == key_left || key == -key_left) {
            keys[LEFT] = false;
            numKeyReleased(4);
        }
        else if (key == KEY_NUM2 || key == key_up || key == -key_up) {
            keys[UP] = false;
            numKeyReleased(2);
        }
        else if (key == KEY_NUM8 || key == key_down || key == -key_down) {
            keys[DOWN] = false;
            numKeyReleased(8);
        }
        else if (key == KEY_NUM9) {
            numKeyReleased(9);
        }
        else if (key == KEY_NUM3) {
            numKeyReleased(3);
        }
        else if (key == KEY_NUM1) {
            numKeyReleased(1);
        }
        else if (key == KEY_NUM0) {
            numKeyReleased(0);
        }
        else if (key == KEY_POUND) {
            numKeyReleased(11);
        }
        else if (key == KEY_STAR) {
            numKeyReleased(10);
        }
        else if (key == KEY_NUM7) {
            numKeyReleased(7);
        }
        else if (key == KEY_NUM5 || key == key_fire || key == -key_fire) {
            keys[FIRE] = false;
            numKeyReleased(5);
        }
    }

    /**
     * Only the first matching branch runs. Keys 2, 4, 5, 6 and 8 set a direction or fire flag and
     * call gameKey, and also report their digit to numKeyPressed. Soft keys only set their flag
     * and call gameKey. Star reports 10 and pound reports 11.
     */
    protected void keyPressed(int key) {
        if (key == KEY_NUM6 || key == key_right || key == -key_right) {
            keys[RIGHT] = true;
            gameKey(RIGHT);
            numKeyPressed(6);
        }
        else if (key == KEY_NUM4 || key == key_left || key == -key_left) {
            keys[LEFT] = true;
            gameKey(LEFT);
            numKeyPressed(4);
        }

        else if (key == KEY_NUM2 || key == key_up || key == -key_up) {
            keys[UP] = true;
            gameKey(UP);
            numKeyPressed(2);
        }
        else if (key == KEY_NUM8 || key == key_down || -key == key_down) {
            keys[DOWN] = true;
            gameKey(DOWN);
            numKeyPressed(8);
        }
        else if (key == KEY_NUM9) {
            numKeyPressed(9);
        }
        else if (key == KEY_NUM3) {
            numKeyPressed(3);
        }
        else if (key == KEY_NUM1) {
            numKeyPressed(1);
        }
        else if (key == KEY_NUM0) {
            numKeyPressed(0);
        }
        else if (key == KEY_POUND) {
            numKeyPressed(11);
        }
        else if (key == KEY_STAR) {
            numKeyPressed(10);
        }
        else if (key == KEY_NUM7) {
            numKeyPressed(7);
        }
        else if (key == KEY_NUM5 || key == key_fire || -key == key_fire) {
            keys[FIRE] = true;
            gameKey(FIRE);
            numKeyPressed(5);
        }
        else if (key == key_softL || key == -key_softL) {
            keys[SOFT_L] = true;
            gameKey(SOFT_L);
        }
        else if (key == key_softR || key == -key_softR) {
            keys[SOFT_R] = true;
            gameKey(SOFT_R);
        }
    }

    public void drawBG(Graphics g) {
        // Draws LocalMenu's background at the top-left when one is set. An exception while drawing
        // is printed and the rest of the frame still draws.
        try {
            if (LocalMenu.background != null) {
                g.drawImage(LocalMenu.background, 0, 0,
                        Graphics.LEFT | Graphics.TOP);
            }
        }
        catch (Exception e) {
            String err = String.valueOf(e.getMessage());
            System.out.println("Error:" + err.toLowerCase());
        }
    }

    public void gameKey(int key) {
    }

    public void numKeyReleased(int key) {
    }

    public void numKeyPressed(int key) {
    }
    //=======================================================================

    public static final int SCENE_MAIN = 0;
    /**
     * Scene ids index the rows of SC_DATA, so this order must match the order of those rows.
     */
    public static final int SCENE_HELP = 1;
    public static final int SCENE_ABOUT = 2;
    public static final int SCENE_SOUND_QUERY = 3;
    public static final int SCENE_LOAD = 4;
    public static final int SCENE_LOGO = 5;
    public static final int SCENE_OPTIONS = 6;
    public static final int SCENE_EXIT_QUERY = 7;
    public static final int SCENE_GAME = 8;
    public static final int SCENE_CONTINUE = 9;
    public static final int SCENE_LANG = 10;
    //=== Scene Type's ========== 
    public static int curScene = SCENE_MAIN;
    /**
     * Values for column 0 of a scene row. Negative types carry no list or text and go through the
     * load, logo or game paths.
     */
    public static final int SC_TYPE_LIST = 0;
    public static final int SC_TYPE_LOGO = -2;
    public static final int SC_TYPE_LOAD = -1;
    public static final int SC_TYPE_TEXT = 2;
    public static final int SC_TYPE_GAME = -3;

    //Image
    public static Image img;
    //0 type 1 header 2 SL 3 SR 4 img 5 SR_dest 6 SL_dest 7 text 8 List
    //0 1 2 3 4 5 6 7 8 
    //load screen has no itemList
    //header == -1 means no header
    //=== Scene Data ========
    public static final short[][] SC_DATA = {
        //Main
        {
            SC_TYPE_LIST, 9, 23, 7, -1,
            SCENE_EXIT_QUERY, -1, -1, 0
        },
        //HELP
        {
            SC_TYPE_TEXT, 4, -1, 9, -1,
            SCENE_MAIN, -1, 26
        },
        //ABOUT
        {
            SC_TYPE_TEXT, 5, -1, 9, -1,
            SCENE_MAIN, -1, 27
        },
        //SOUND QUERY
        {
            SC_TYPE_TEXT, 11, 21, 22, 0,
            SCENE_MAIN, -1, 28
        },
        //LOAD
        {
            SC_TYPE_LOAD, -1, -1, -1, -1,
            -1, -1, -1
        },
        //LOGO
        {
            SC_TYPE_LOGO, -1, -1, -1, -1,
            -1, -1, -1
        },
        //OPTIONS
        {
            SC_TYPE_LIST, 3, 23, 10, -1,
            SCENE_MAIN, -1, -1, 2
        },
        //EXIT QUERY
        {
            SC_TYPE_TEXT, 7, 21, 22, -1,
            SCENE_MAIN, -1, 7
        },
        //GAME
        {
            SC_TYPE_GAME, -1, -1, -1, -1,
            -1, -1
        },
        //CONTINUE
        {
            SC_TYPE_GAME, -1, -1, -1, -1,
            -1, -1
        },
        //Select Language
        {
            SC_TYPE_LIST, 14, 23, -1, -1,
            SCENE_SOUND_QUERY, -1, -1, -1
        }};
    //menu lists: pairs of item text id and destination scene
    public static final int[][] itemList = {
        {2, SCENE_GAME,
            3, SCENE_OPTIONS,
            5, SCENE_ABOUT,
            4, SCENE_HELP,
            7, SCENE_EXIT_QUERY
        },
        {8, SCENE_CONTINUE,
            2, SCENE_GAME,
            3, SCENE_OPTIONS,
            5, SCENE_ABOUT,
            4, SCENE_HELP,
            7, SCENE_EXIT_QUERY
        },
        {-2,
            -1,
            14, -1
        }
    };
    /**
     * List state built by constructScene: itemCnt items, of which itemMaxVis are shown starting at
     * index itemShift. curItem is the highlighted item as an absolute index, not one relative to
     * itemShift.
     */
    public static int itemMaxVis = 0;
    public static int itemCnt = 0;
    public static int curItem = 0;
    public static int itemShift = 0;        //visible items first (from top to down)
    public static int[] curList;    //curent list
    /**
     * After constructScene, this is the y of the first button in the centred list.
     */
    public static int itemTop = 0;
    public static int header = 0;
    public static int softL = 0;
    public static int softR = 0;
    ////text
    public static short[] parsed;
    public static byte[] txt;
    public static int scroll;
    /**
     * Height of a button row. Rows are spaced itemH + 3 apart, and list and text areas begin itemH
     * below the top.
     */
    public static int itemH = 28;
    /**
     * Number of loading steps after fonts and texts, set by setloadCnt. With 0, loading ends right
     * after the texts step.
     */
    public static int loadCnt = 0;
    /**
     * When the main-menu sound last started, and when it was last stopped by leaving the main
     * scene. setNextScene moves the first forward by the time spent away, so the timer in
     * renderScene counts only time on the main scene.
     */
    public static long lastSoundTime = 0;
    public static long SoundStoppedTime = 0;
    /**
     * Store names for the saved game and the options. hasRS(RS_GAME) on the main scene decides
     * whether the continue entry is offered.
     */
    public static final String RS_GAME = "bobr.save";
    public static final String RS_OPT = "bobr.save.opt";
    
    //=================================

    public static void setNextScene(int nextScene) {
        resetKeys();

        // Entering main directly from the logo scene first loads a saved game. Sound 0 then
        // starts, and lastSoundTime moves forward by the time away: stopped at 10000 and back at
        // 25000 adds 15000. On the first entry SoundStoppedTime is still 0, so the whole current
        // time is added.
        if (nextScene == SCENE_MAIN) {
            if (SC_DATA[curScene][0] == SC_TYPE_LOGO) {
                instance.loadGame();
            }
            sndPlay(0);
            lastSoundTime += System.currentTimeMillis() - SoundStoppedTime;
        } 
		else { 
			
			// Any other target, including -1, stops all sounds and records when they stopped.
			stopSounds();
			SoundStoppedTime = System.currentTimeMillis();
		}

        // Leaving options or the language list writes the options. This runs before the -1 check,
        // so a switch that stays on those scenes still saves.
        if (curScene == SCENE_OPTIONS || curScene == SCENE_LANG) {
            saveOpt();
        }
        // -1 is the stay value in scene rows and list destinations: keys are reset and sound is
        // handled, but the scene does not change.
        if (nextScene == -1) {
            return;
        }
        // constructScene works from the new row passed to it, and curScene is updated only
        // afterwards, so anything it calls that reads curScene still sees the old scene.
        constructScene(nextScene);
        curScene = nextScene;
        try {
            // The loading row has no image, so constructScene has set img to null and the splash
            // drawn by drawLoadBar is loaded here. If the file is missing, the error is printed
            // and img stays null.
            if (nextScene == SCENE_LOAD) {

                try {
                    img = Image.createImage("/splash.png");
                }
                catch (Exception e) {
                    String err = String.valueOf(e.getMessage());
                    System.out.println("Error:" + err.toUpperCase());
                }
            }
            else if (SC_DATA[curScene][0] == SC_TYPE_GAME) {
            }
        }
        catch (Exception e) {
            String err = String.valueOf(e.getMessage());
            System.out.println("Error:" + err.toUpperCase());
        }
    }//============================================================================
    /**
     * Sets up header, soft keys, image and the type specific state of a scene.
     * @param scene scene index in SC_DATA
     */

    public static void constructScene(int scene) {
        // Rows differ in length: list rows have 9 entries, text, load and logo rows 8, and game
        // rows 7. So column 7 may be read only for text scenes and column 8 only for list scenes.
        short[] data = SC_DATA[scene];
        int type = data[0];
        header = data[1];

        softL = data[2];//menu commands
        softR = data[3];

        // Column 4 rule: -1 clears img, 0 keeps the current img, and any other number n loads
        // /n.png.
        if (data[4] != -1) {
            if (data[4] == 0) {
            }
            else {
                try {
                    img = Image.createImage("/" + data[4] + ".png");
                }
                catch (Exception e) {
                    String err = String.valueOf(e.getMessage());
                    System.out.println("Error:" + err.toUpperCase() + "...LINE 481 Menu.java");
                }
            }
        }
        else {
            img = null;
        }

        switch (type) {

            // Both game scenes share this type. SCENE_GAME starts a new game. The continue scene
            // resumes if a game was started this session, and otherwise loads the saved one.
            case SC_TYPE_GAME:
                if (scene == SCENE_GAME) {
                    instance.newGame();
                }
                else if (isActive()) {
                    instance.resumeGame();
                }
                else {
                    instance.loadGame();
                }
                try {
                    // Picks the text for the current level and stage, wrapped to the paper width
                    // minus 40. With LEV 1, stages 0 and 2 use text 77 and stage 3 uses 78. Any
                    // other stage leaves parsed as it was.
                    if (Game.STAGE == 2 || Game.STAGE == 0) {
                        parsed = FontText.parseText(75 + Game.LEV * 2, Hud.paper.getWidth() - 40, FontText.font_small_id);
                    }
                    else if (Game.STAGE == 3) {
                        parsed = FontText.parseText(76 + Game.LEV * 2, Hud.paper.getWidth() - 40, FontText.font_small_id);
                    }
                }
                catch (Exception e) {
                    String err = String.valueOf(e.getMessage());
                    System.out.println("Error:" + err.toUpperCase());
                }
                break;

            case SC_TYPE_LOGO:
                curItem = 0;
                // A zero lastTime makes the first logo image load at the first update.
                lastTime = 0;
                break;

            case SC_TYPE_LOAD:
                // In this scene curItem serves as the loading step counter that updateScene
                // advances.
                curItem = 0;
                break;

            case SC_TYPE_LIST:
                // itemTop starts as the space above the list: the header row plus any scene image.
                // The centring step below replaces it.
                itemTop = itemH;
                //image pushes the list down
                if (img != null) {
                    itemTop += img.getHeight();
                }
                curItem = 0;
                itemShift = 0;
                if (data[8] == -1) {
                    // A column 8 value of -1 builds the language list, with two slots per language
                    // that both hold -10 - k for language k. Three languages give {-10, -10, -11,
                    // -11, -12, -12}. processSoft treats curItem as the language index and never
                    // reads the destination slot here.
                    curList = new int[FontText.getLangCnt() * 2];
                    for (int i = 0; i < curList.length; i++) {
                        curList[i] = -10 - i / 2;
                    }
                }
                else {
                    curList = itemList[data[8]];
                    // On the main scene, an existing saved-game store swaps in the next list,
                    // which begins with the continue entry.
                    if (hasRS(RS_GAME) && scene == SCENE_MAIN) {
                        curList = itemList[data[8] + 1];
                    }
                }
                itemCnt = curList.length / 2;				
                // The visible rows must fit between itemTop and a bottom strip of height itemH, at
                // itemH + 3 per row.
                itemMaxVis = Math.min(itemCnt, (H - itemH - itemTop) / (itemH + 3));
				
				// Centres the rows in the space below the header. Example with H 208, itemH 28 and
				// no image: 152 / 31 gives 4 visible rows out of 5, and itemTop = 104 + 14 - 62 =
				// 56, so buttons are drawn at 48, 79, 110 and 141.
				itemTop = H / 2 + itemTop / 2 - itemMaxVis * (itemH + 3) / 2;
				
                break;

            case SC_TYPE_TEXT:
                // Text scenes wrap their text to the full screen width in the big font.
                parsed = FontText.parseText(data[7], W, FontText.font_big_id);
                break;
        }
    }//============================================================================

    public static void renderScene(Graphics g) {
        // On the main scene with sound enabled, more than 31000 ms after the last start the sound
        // is stopped, and past 31300 ms it is restarted and the timer reset. So at 31100 ms it
        // stops, and at 31400 ms it plays again.
        if (curScene == SCENE_MAIN && sndEnabled()) {
		if (System.currentTimeMillis() - lastSoundTime > 31300) {
                    lastSoundTime = System.currentTimeMillis();
                    sndPlay(0);
		} else if (System.currentTimeMillis() - lastSoundTime > 31000) {
                    stopSounds();
		}

        }
        //header
        if (header != -1) {
            // A header of -1 means the scene has no header row.
            drawHeader(g, header);
        }
        //SoftBot
        drawSoftBar(g, softL, softR);
        //scene renderScene
        switch (SC_DATA[curScene][0]) {
            // The load and logo cases fill the whole screen over the background. Their rows have
            // no header, and drawSoftBar has already skipped them.
            case SC_TYPE_LOAD:
                drawLoadBar(g);
                break;
            case SC_TYPE_LOGO:
                g.setClip(0, 0, W, H);
                g.setColor(0xffffff);
                g.fillRect(0, 0, W, H);
                g.drawImage(img, W / 2, H / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;

            case SC_TYPE_LIST:
                //draw buttons
                for (int i = 0; i < itemMaxVis; i++) {
                    // Draws only rows itemShift to itemShift + itemMaxVis - 1. Row n takes its
                    // text id from curList[n * 2], and the highlight follows curItem.
                    drawButton(g, W / 20, itemTop + i * (itemH + 3) - 8,
                            i + itemShift == curItem,
                            W * 9 / 10, curList[(i + itemShift) * 2]);
                }
                //===draw arrowes if need
                if (itemCnt > 8) {
                    // Scroll arrows sit in the header band and appear only for lists of more than
                    // 8 items.
                    g.drawImage(Hud.s_down, W / 4, itemH,
                            Graphics.TOP | Graphics.HCENTER);
                    g.drawImage(Hud.s_up, 3 * W / 4, itemH,
                            Graphics.TOP | Graphics.HCENTER);
                }
                break;
            
            case SC_TYPE_TEXT:
                // Draws the wrapped text in the band below itemH and keeps the scroll position it
                // returns for the next frame.
                scroll = FontText.renderParseText(g, parsed, scroll,
                        new int[]{
                            0, itemH, W, H - itemH
                        },
                        FontText.AA_CC,
                        FontText.font_big_id);
                break;
        }//switch

    }

    /**
     * Advances the current scene by one step per frame: one loading step, a logo timer check, or
     * one list move, followed by soft-key handling. The load scene and a normal logo step return
     * before processSoft.
     */
    public static void updateScene() {
        //loading indicator

        if (SC_DATA[curScene][0] == SC_TYPE_LOAD) {
            // Step 0 loads fonts, step 1 loads texts, and steps 2 to loadCnt + 1 call
            // nextLoadPhase(step - 2). The step after that leaves: to main with the saved options
            // if an options store exists, otherwise to language selection. With loadCnt 3, phases
            // 0, 1 and 2 run at steps 2 to 4 and the exit comes at step 5.
            switch (curItem) {
                case 0:
                    FontText.loadFonts("f");
                    break;
                
                case 1:
                    FontText.loadTexts("t");
                    break;
                    
                default:
                    if (curItem > loadCnt + 1) {
                        if (hasRS(RS_OPT)) {
                            loadOpt();
                            setNextScene(SCENE_MAIN);
                        }
                        else {
                            setNextScene(SCENE_LANG);
                        }
                        return;
                    }
                    instance.nextLoadPhase(curItem - 2);                    
            }
            curItem++;
            return;
        }//load
        //==logos
        if (SC_DATA[curScene][0] == SC_TYPE_LOGO) {

            // Each logo stays for LOGO_DELAY ms. /l0.png, /l1.png and /l2.png load in turn, and
            // once the third has loaded the count is 3 and the scene moves to loading.
            try {
                W = instance.getWidth();
                H = instance.getHeight();
                long time = System.currentTimeMillis();
                if ((time - lastTime) > LOGO_DELAY) {
                    img = Image.createImage("/l" + curItem + ".png");
                    curItem++;
                    lastTime = time;
                }
                if (curItem == 3) {
                    setNextScene(SCENE_LOAD);
                }
                return;//==update logo
            }
            catch (Exception e) {
                // A logo image that fails to load ends the sequence and goes straight to loading,
                // trying the splash image first.
                try {
                    img = Image.createImage("/splash.png");
                }
                catch (Exception ex) {
                    String err = String.valueOf(e.getMessage());
                    String err1 = String.valueOf(ex.getMessage());
                    System.out.println("Error:" + err.toUpperCase());
                    System.out.println("Error:" + err1.toUpperCase());
                }
                setNextScene(SCENE_LOAD);
            }

        } //end logo
        else if (SC_DATA[curScene][0] == SC_TYPE_LIST) {
            if (keys[UP]) {
                // Clearing the flag makes one press move one row, however many frames pass before
                // release.
                keys[UP] = false;
                // At the top visible row, Up scrolls the window up by one. At the very first item
                // it wraps to the last item with the window at the end, so 6 items with 4 visible
                // gives curItem 5 and itemShift 2.
                if (curItem <= itemShift) {
                    if (itemShift > 0) {
                        itemShift--;
                        curItem--;
                    }
                    else {
                        curItem = itemCnt - 1;
                        itemShift = Math.max(itemCnt - itemMaxVis, 0);
                    }
                }
                else {
                    curItem--;
                }
            }//UP
            else if (keys[DOWN]) {
                keys[DOWN] = false;
                // Inside the window, Down moves the highlight, wrapping from the last item to 0
                // when the whole list fits. At the bottom row it scrolls the window down. At the
                // end of the list it returns to the first item with the window at the top.
                if (curItem < itemMaxVis + itemShift - 1) {//next is visible
                    if (curItem < itemCnt - 1) {
                        curItem++;
                    }
                    else {
                        curItem = 0;
                    }
                }//bottom of visible
                else {//end of visible blocks
                    if (itemShift < itemCnt - itemMaxVis) {
                        itemShift++;
                        curItem++;
                    }
                    else {
                        curItem = 0;//on start
                        itemShift = 0;
                    }
                }
            }
        }//sc_type
        processSoft();

    }//updateScene

    /**
     * Right soft goes to column 5 of the scene row, except on the language list, which offers no
     * way out. Left soft and fire confirm: the sound question, language, options and exit question
     * have their own handling. A list otherwise goes to the destination stored after the chosen
     * item, and any other scene to column 6.
     */
    public static void processSoft() {

        if (keys[SOFT_R]) {
            keys[SOFT_R] = false;

            if (curScene == SCENE_LANG) {
                return;
            }

            setNextScene(SC_DATA[curScene][5]);
        }
        else if (keys[SOFT_L] || keys[FIRE]) {
            keys[FIRE] = false;
            keys[SOFT_L] = false;
            // Confirming the sound question turns sound on. Declining it with right soft goes to
            // main without changing the setting.
            if (curScene == SCENE_SOUND_QUERY) {
                Data.isSoundOn = true;
                setNextScene(SCENE_MAIN);

                return;
            }
            else if (curScene == SCENE_LANG) {
                System.out.println("item " + curItem);
                // The chosen row is the language index because the language list holds one row per
                // language, in order. Without an options store yet, the flow continues to the
                // sound question; otherwise it returns to main.
                FontText.curLang = curItem;
                if (hasRS(RS_OPT)) {
                    setNextScene(SCENE_MAIN);
                }
                else {
                    setNextScene(SCENE_SOUND_QUERY);
                }
                return;
            }

            else if (curScene == SCENE_OPTIONS) {
                // Row 0 toggles sound in place and any other row opens language selection. Options
                // are saved right away in both cases.
                if (curItem == 0) {
                    Data.isSoundOn = !Data.isSoundOn;
                }
                else {
                    setNextScene(SCENE_LANG);
                }
                saveOpt();
                return;
            }
            else if (curScene == SCENE_EXIT_QUERY) {
                // Options are written before destroyApp is called on Mid.ins.
                saveOpt();
                try {
                    Mid.ins.destroyApp(true);
                }
				
        catch (Exception e) {
             String err = String.valueOf(e.getMessage());
             System.out.println("Error:" + err.toUpperCase()+"...LINE == 730");
        }//catch
                return;
            }//EXIT_QUERY
            // For text scenes column 6 is -1, so confirming there keeps the current scene.
            int next = SC_DATA[curScene][6];
            if (SC_DATA[curScene][0] == SC_TYPE_LIST) {
                // List slots hold a text id followed by a destination, so item n's destination is
                // at n * 2 + 1. Options and language rows hold -1 there and are handled above.
                next = curList[curItem * 2 + 1];
            }
            setNextScene(next);

        }//SOFT

    }//PROCESS_SOFT
    //================================================================
    public void gameLoop(Graphics g) {
    }

    public static void setloadCnt(int count) {
        loadCnt = count + 2;//fonts,texts
    }

    /**
     * Reads what saveGame wrote, in the same order: level, map height and width, then for each
     * cell the race, object type and one extra int, then each player's race, territory count and
     * money. A missing store or an empty one leaves the current game untouched. A read failure
     * partway through is printed and leaves a partly rebuilt map.
     */
    public void loadGame() {
        DataInputStream dis = recordGet(RS_GAME);//the storage
        try {
            if (dis != null) {
                System.out.println("SoundLoaded");
                // The level is stored as an int and narrowed to a byte here.
                Game.LEV = (byte) dis.readInt();
                //map dimensions
                int map_height = dis.readInt();
                int map_width = dis.readInt();
                // Drops the old race grid and requests a collection before allocating new grids of
                // the saved size.
                Map.race = null;
                System.gc();
                Map.race = new int[map_height][map_width];
                Map.obj_type = new int[map_height][map_width]; Map.obj_number = new int[map_height][map_width]; Map.territory = new int[map_height][map_width];
                for (int i = 0; i < map_height; i++) {
                    for (int j = 0; j < map_width; j++) {
                        Map.race[i][j] = dis.readInt();
                        Map.obj_type[i][j] = dis.readInt();
                        // -1 marks an empty cell and is stored back as 0. Its extra int is
                        // skipped, as it is for capitals (3) and gold (4).
                        if (Map.obj_type[i][j] == -1) {
                            Map.obj_type[i][j] = 0;
                            dis.readInt();
                        }
                        else if (Map.obj_type[i][j] == 3) {
                            Capital.create(j, i);
                            dis.readInt();
                        }
                        else if (Map.obj_type[i][j] == 4) {
                            Gold.create(j, i);
                            dis.readInt();
                        }
                        else if (Map.obj_type[i][j] == 5) {
                            // Trees keep their kind in the extra int.
                            Tree.create(j, i, dis.readInt());
                        }
                        else if (Map.obj_type[i][j] == 1) {
                            // Units and towers are created at the hex in activeHexX/activeHexY, so
                            // those are set first. The saved level then goes to the newly added
                            // entry at index number - 1.
                            int lev = dis.readInt();
                            Map.activeHexX = j;
                            Map.activeHexY = i;
                            Unit.create();
                            Unit.level[Unit.number - 1] = lev;
                        }
                        else if (Map.obj_type[i][j] == 2) {
                            int lev = dis.readInt();
                            Map.activeHexX = j;
                            Map.activeHexY = i;
                            Tower.create();
                            Tower.level[Tower.number - 1] = lev;
                        }
                    }

                }
                int num_of_players = dis.readInt();
                Players.players = new Player[num_of_players];
                Players.num_of_players = num_of_players;
                // Each player is built from its race and builds its territories before the saved
                // money values are stored, one per saved territory.
                for (int i = 0; i < num_of_players; i++) {
                    Players.players[i] = new Player(dis.readInt());
                    Players.players[i].buildTerritories();
                    int num_of_territories = dis.readInt();
                    for (int j = 0; j < num_of_territories; j++) {
                        Players.players[i].money[j] = dis.readInt();
                    }
                }
                System.out.println("load level " + Game.LEV + 1);
                dis.close();
            }
        }
        catch (Exception e) {
            String err = String.valueOf(e.getMessage());
            System.out.println("Error:" + err.toUpperCase() + "...LINE == 840");
        }
    }

    /**
     * Writes nothing unless a map exists. A cell of type 0 to 5 produces three ints: race, type
     * and an extra value. -1 stands for an empty type or an unused extra, which keeps the layout
     * loadGame reads.
     */
    public static void saveGame() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            if (Map.race != null) {
                System.out.println("Sound_Saved");
                dos.writeInt(Game.LEV);
                dos.writeInt(Map.race.length);
                dos.writeInt(Map.race[0].length);
                for (int i = 0; i < Map.race.length; i++) {
                    for (int j = 0; j < Map.race[0].length; j++) {
                        dos.writeInt(Map.race[i][j]);
                        if (Map.obj_type[i][j] == 0) {
                            dos.writeInt(-1);
                            dos.writeInt(-1);
                        }
                        else if (Map.obj_type[i][j] == 3 || Map.obj_type[i][j] == 4) {
                            dos.writeInt(Map.obj_type[i][j]);
                            dos.writeInt(-1);
                        }
                        else if (Map.obj_type[i][j] == 5) {
                            dos.writeInt(Map.obj_type[i][j]);
                            // Trees, units and towers are found through obj_number, the cell's
                            // index into the Tree, Unit or Tower arrays.
                            dos.writeInt(Tree.kind[Map.obj_number[i][j]]);
                        }
                        else if (Map.obj_type[i][j] == 1) {
                            dos.writeInt(Map.obj_type[i][j]);
                            dos.writeInt(Unit.level[Map.obj_number[i][j]]);
                        }
                        else if (Map.obj_type[i][j] == 2) {
                            dos.writeInt(Map.obj_type[i][j]);
                            dos.writeInt(Tower.level[Map.obj_number[i][j]]);
                        }
                    }
                }
                dos.writeInt(Players.num_of_players);
                for (int i = 0; i < Players.num_of_players; i++) {
                    dos.writeInt(Players.players[i].race);

                    dos.writeInt(Players.players[i].num_of_territories);
                    for (int j = 0; j < Players.players[i].num_of_territories; j++) {
                        dos.writeInt(Players.players[i].money[j]);
                    }
                }
                System.out.println("save " + Game.LEV + 1);
                // The buffer is stored before the streams are closed. DataOutputStream writes
                // straight into the ByteArrayOutputStream, so the bytes are already there.
                recordSet(baos, RS_GAME);
                dos.close();
                baos.close();
            }
        }
        catch (Exception e) {
            String err = String.valueOf(e.getMessage());
            System.out.println("Error:" + err.toUpperCase() + "...LINE == 906");
        }
    }

    /**
     * Reads sound on/off as a boolean and the language as a byte, in the order saveOpt writes
     * them. A missing store or an empty one leaves both unchanged.
     */
    public static void loadOpt() {
        DataInputStream dis = recordGet(RS_OPT);
        try {
            if (dis != null) {
                Data.isSoundOn = dis.readBoolean();
                FontText.curLang = dis.readByte();
                dis.close();
            }
        }
        catch (Exception e) {
            String err = String.valueOf(e.getMessage());
            System.out.println("Error:" + err.toUpperCase() + "...LINE == 919");
        }
    }

    public static void saveOpt() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeBoolean(Data.isSoundOn);
            // writeByte keeps only the low 8 bits of the language index.
            dos.writeByte(FontText.curLang);
            recordSet(baos, RS_OPT);
            dos.close();
            baos.close();
        }
        catch (Exception e) {
            String err = String.valueOf(e.getMessage());
            System.out.println("Error:" + err.toUpperCase() + "...LINE == 936");
        }
    }

    private static DataInputStream recordGet(String recordName) {
        try {
            // createIfNecessary is true, so asking for a missing store creates it empty, and hasRS
            // reports it as present from then on. Only record 1 is read, and null is returned for
            // an empty store or on any error.
            RecordStore record = RecordStore.openRecordStore(recordName, true);
            if (record.getNumRecords() == 0) {
                record.closeRecordStore();
                return null;
            }

            byte[] data1 = record.getRecord(1);
            record.closeRecordStore();
            return new DataInputStream(
                    new ByteArrayInputStream(data1));

        }

        catch (Exception e) {
            String err = String.valueOf(e.getMessage());
            System.out.println("Error:" + err.toUpperCase() + "...LINE == 948");
            return null;
        }
    }

    public static boolean hasRS(String recordName) {
        try {
            // With createIfNecessary false, opening a store that does not exist throws, and that
            // becomes false. The store's contents are not checked.
            RecordStore rs = RecordStore.openRecordStore(recordName, false);
            rs.closeRecordStore();
            return true;
        }
        catch (Exception e) {
            String err = String.valueOf(e.getMessage());
            System.out.println("Error:" + err.toUpperCase() + "...LINE == 960");
            return false;
        }
    }

    /**
     * Keeps the data in record 1, overwriting it when the store has records and adding the first
     * record otherwise. If setRecord fails, the data is added as a new record instead. Returns
     * true unless opening, that fallback add or closing throws.
     */
    public static boolean recordSet(ByteArrayOutputStream baos, String name) {
        boolean result = false;
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            try {
                if (rs.getNumRecords() != 0) {
                    rs.setRecord(1, baos.toByteArray(), 0, baos.size());
                }
                else {
                    rs.addRecord(baos.toByteArray(), 0, baos.size());
                }
            }
            catch (Exception e) {
                rs.addRecord(baos.toByteArray(), 0, baos.size());
                String err = String.valueOf(e.getMessage());
                System.out.println("Error:" + err.toUpperCase() + "...LINE == 976");
            }
            rs.closeRecordStore();
            result = true;
        }
        catch (Exception e) {
            String err = String.valueOf(e.getMessage());
            System.out.println("Error:" + err.toUpperCase() + "...LINE == 982");
        }
        return result;
    }

    public static boolean fileExist(String fileName) {
        boolean result = false;
        try {
            // Looks the name up as a resource of Mid.ins's class and closes the stream at once;
            // only whether it exists is reported.
            InputStream is = Mid.ins.getClass().getResourceAsStream(fileName);
            if (is != null) {
                result = true;
                is.close();
            }
        }
        catch (Exception e) {
            String err = String.valueOf(e.getMessage());
            System.out.println("Error:" + err.toUpperCase() + "...LINE == 1007 Menu.java");
            result = false;
        }
        return result;
    }

	/**
	 * When the canvas is hidden during an active game, the game pauses and the menu returns to
	 * main. stopSounds runs last, so the sound started by that switch is stopped as well.
	 */
	protected void hideNotify() {
        if (Game.active && SC_DATA[curScene][0] == SC_TYPE_GAME) {
            pauseGame();
            setNextScene(SCENE_MAIN);
        }
		stopSounds();
    }

    protected void showNotify() {
		
		// Sound 0 starts whenever the canvas is shown again, and any game-type scene is left for
		// the main menu.
		sndPlay( 0 );
        if (SC_DATA[curScene][0] == SC_TYPE_GAME) {
            setNextScene(SCENE_MAIN);
        }
    }

    public static void loadSounds() {
		Snd snd = new Snd();
        snd.load_sounds();
    }

    public static void sndPlay(int sndID) {
		Snd.sndPlay(sndID);
    }

    public static void stopSounds() {
		Snd.stopAllSounds();
    }

    public static boolean sndEnabled() {
		return Snd.isEnabled();
    }
	
}
