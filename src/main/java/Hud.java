/*
 * Draws the game's screen frame and status panels with Java ME Graphics from images that loadIm
 * must load first, since every draw method reads their sizes. draw paints the top bar, the side
 * columns and, in stage 0, the info panel for the active map hex. drawSoft and drawBrif are
 * separate entry points for the bottom bar and the scrolling paper text. Panel values are read
 * from shared static state in Map, Players, Unit, Tower and Data, and are placed with the tab_
 * constants.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hud {
    public static Image hud_up_left;
    public static Image hud_up;
    public static Image hud_up_right;
    public static Image hud_right;
    public static Image hud_left;
    public static Image hud_down_right;
    public static Image hud_down_left;
    public static Image hud_down_active;
    public static Image hud_down_passive;
    public static Image kazna;
    public static Image dohod;
    public static Image rashod;
    public static Image balance;
    public static Image unit_lvl;
    public static Image tower_lvl;
    public static Image pay;
    public static Image dismiss;
    public static Image paper;
    public static Image arrow_up;
    public static Image arrow_down;
    public static Image soft_ok;
    public static Image s_up;
    public static Image s_down;

    /**
     * Column and row positions for the info panel. Icons use VCENTER anchors, so each row value is
     * a centre line. The right columns take Game.W's value when Hud is initialised.
     */
    public static final int tab_left_left=10;
    public static final int tab_left_right=90;
    public static final int tab_right_left=Game.W-90;
    public static final int tab_right_right=Game.W-60;
    public static final int tab_row_1=10;
    /**
     * Rows are spaced by three quarters of the big font height minus 2. With a 16 px font the step
     * is 10, so the rows fall at 10, 20 and 30.
     */
    public static final int tab_row_2=tab_row_1+FontText.textHeight(FontText.font_big_id)*3/4-2;
    public static final int tab_row_3=tab_row_2+FontText.textHeight(FontText.font_big_id)*3/4-2;

    /**
     * Loads every image in order inside one try. An exception stops the remaining assignments and
     * leaves those fields null. It is only printed, so the caller carries on.
     */
    public static void loadIm() {
        try {
            hud_up_left = Image.createImage("/hud_left_up.png");
            hud_up=Image.createImage("/hud_middle_up.png");
            hud_up_right=Image.createImage("/hud_right_up.png");
            hud_right=Image.createImage("/hud_right.png");
            hud_left=Image.createImage("/hud_left.png");
            hud_down_right=Image.createImage("/hud_right_down.png");
            hud_down_left=Image.createImage("/hud_left_down.png");
            hud_down_active=Image.createImage("/hud_map_on.png");
            hud_down_passive=Image.createImage("/hud_map_off.png");
            kazna=Image.createImage("/hud_kazna.png");
            dohod=Image.createImage("/hud_dohod.png");
            rashod=Image.createImage("/hud_rashod.png");
            balance=Image.createImage("/hud_balance.png");
            unit_lvl=Image.createImage("/hud_character_lvl.png");
            tower_lvl=Image.createImage("/hud_build_lvl.png");
            pay=Image.createImage("/hud_potreblenie.png");
            dismiss=Image.createImage("/hud_raspustit.png");
            paper=Image.createImage("/paper.png");
            arrow_up=Image.createImage("/hud_arrow_up.png");
            arrow_down=Image.createImage("/hud_arrow_down.png");
            soft_ok=Image.createImage("/hud_soft_okay.png");
            s_up=Image.createImage("/s_up.png");
            s_down=Image.createImage("/s_down.png");
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void drawTop(Graphics g) {
        g.drawImage(hud_up_left, 0, 0, Graphics.TOP | Graphics.LEFT);
        // Fills the gap between the two corners and adds one extra tile. With W=176, 30 px corners
        // and 20 px tiles, that is 116/20+1 = 6 tiles reaching x=150. The right corner is drawn
        // afterwards, so it covers any overhang.
        for (int i=0; i<((Game.W-hud_up_left.getWidth()-hud_up_right.getWidth())/hud_up.getWidth())+1; i++)
            g.drawImage(hud_up, hud_up_left.getWidth()+i*hud_up.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(hud_up_right, Game.W, 0, Graphics.TOP | Graphics.RIGHT);
    }

    public static void drawSides(Graphics g) {
        // Each side column starts below its top corner and adds one extra tile past the division,
        // so the last tile may run past the bottom edge, where drawing is clipped.
        for (int i=0; i<((Game.H-hud_up_left.getHeight())/hud_left.getHeight())+1; i++)
            g.drawImage(hud_left, 0, hud_up_left.getHeight()+i*hud_left.getHeight(), Graphics.TOP | Graphics.LEFT);
        for (int i=0; i<((Game.H-hud_up_right.getHeight())/hud_right.getHeight())+1; i++)
            g.drawImage(hud_right, Game.W, hud_up_right.getHeight()+i*hud_right.getHeight(), Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Only stage 0 shows the right corner and the centred map image. Map.global chooses between
     * the active and passive versions. Every other stage shows only soft_ok on the right.
     */
    public static void drawSoft(Graphics g) {
        g.drawImage(hud_down_left, 0, Game.H, Graphics.BOTTOM |Graphics.LEFT);
        if (Game.STAGE==0) {
            g.drawImage(hud_down_right, Game.W, Game.H, Graphics.BOTTOM |Graphics.RIGHT);
            if (Map.global) g.drawImage(hud_down_active, Game.W/2, Game.H, Graphics.BOTTOM |Graphics.HCENTER); else g.drawImage(hud_down_passive, Game.W/2, Game.H, Graphics.BOTTOM |Graphics.HCENTER);
        } else g.drawImage(soft_ok, Game.W, Game.H, Graphics.BOTTOM |Graphics.RIGHT);
    }

    public static void drawInfo(Graphics g) {
        // Text index offset by race: 0 gives 8, 2 gives 16, 3 gives 24, and any other race gives
        // 0.
        int race_text_shift=0;
        switch (Map.race[Map.activeHexY][Map.activeHexX]) {
            case 0:
                race_text_shift=8;
                break;
            case 2:
                race_text_shift=16;
                break;
            case 3:
                race_text_shift=24;
                break;
            default:
                break;
        }
        // Money figures appear only when the hex's race equals the race of the player whose turn
        // it is. Each figure is indexed by the hex's territory number.
        if (Map.race[Map.activeHexY][Map.activeHexX]==Players.players[Players.turns].race) {
            g.drawImage(kazna, tab_left_left, tab_row_1, Graphics.VCENTER|Graphics.LEFT);
            // At 10000 and above, the value is shown in thousands with a K suffix using integer
            // division, so 12345 shows as 12K.
            if (Players.players[Players.turns].money[Map.territory[Map.activeHexY][Map.activeHexX]]<10000) FontText.renderText(g, FontText.stringToByte(""+Players.players[Players.turns].money[Map.territory[Map.activeHexY][Map.activeHexX]]), tab_left_left+kazna.getWidth(), tab_row_1, FontText.AA_LC, FontText.font_big_id);
            else FontText.renderText(g, FontText.stringToByte(""+Players.players[Players.turns].money[Map.territory[Map.activeHexY][Map.activeHexX]]/1000+"K"), tab_left_left+kazna.getWidth(), tab_row_1, FontText.AA_LC, FontText.font_big_id);
            g.drawImage(balance, tab_left_left, tab_row_2, Graphics.VCENTER|Graphics.LEFT);
            // The balance is money plus incoming minus expense. It is printed in full only when
            // strictly between -10000 and 10000; otherwise it is divided by 1000, which truncates
            // toward zero, so -15500 shows as -15K.
            if (Players.players[Players.turns].money[Map.territory[Map.activeHexY][Map.activeHexX]]+Players.players[Players.turns].incoming[Map.territory[Map.activeHexY][Map.activeHexX]]-Players.players[Players.turns].expense[Map.territory[Map.activeHexY][Map.activeHexX]]<10000 && Players.players[Players.turns].money[Map.territory[Map.activeHexY][Map.activeHexX]]+Players.players[Players.turns].incoming[Map.territory[Map.activeHexY][Map.activeHexX]]-Players.players[Players.turns].expense[Map.territory[Map.activeHexY][Map.activeHexX]]>-10000) FontText.renderText(g, FontText.stringToByte(""+(Players.players[Players.turns].money[Map.territory[Map.activeHexY][Map.activeHexX]]+Players.players[Players.turns].incoming[Map.territory[Map.activeHexY][Map.activeHexX]]-Players.players[Players.turns].expense[Map.territory[Map.activeHexY][Map.activeHexX]])), tab_left_left+kazna.getWidth(), tab_row_2, FontText.AA_LC, FontText.font_big_id);
            else FontText.renderText(g, FontText.stringToByte(""+(Players.players[Players.turns].money[Map.territory[Map.activeHexY][Map.activeHexX]]+Players.players[Players.turns].incoming[Map.territory[Map.activeHexY][Map.activeHexX]]-Players.players[Players.turns].expense[Map.territory[Map.activeHexY][Map.activeHexX]])/1000+"K"), tab_left_left+kazna.getWidth(), tab_row_2, FontText.AA_LC, FontText.font_big_id);
            g.drawImage(dohod, tab_left_right, tab_row_1, Graphics.VCENTER|Graphics.LEFT);
            // Incoming and expense are always printed in full, with no K shortening.
            FontText.renderText(g, FontText.stringToByte(""+Players.players[Players.turns].incoming[Map.territory[Map.activeHexY][Map.activeHexX]]), tab_left_right+kazna.getWidth(), tab_row_1, FontText.AA_LC, FontText.font_big_id);
            g.drawImage(rashod, tab_left_right, tab_row_2, Graphics.VCENTER|Graphics.LEFT);
            FontText.renderText(g, FontText.stringToByte(""+Players.players[Players.turns].expense[Map.territory[Map.activeHexY][Map.activeHexX]]), tab_left_right+kazna.getWidth(), tab_row_2, FontText.AA_LC, FontText.font_big_id);
        }
        // The race text is left-aligned at x=0 on the third row, except when the race is 4 or 100.
        if (Map.race[Map.activeHexY][Map.activeHexX]!=4&&Map.race[Map.activeHexY][Map.activeHexX]!=100) FontText.renderText(g, race_text_shift+41, 0, tab_row_3, FontText.AA_LC, FontText.font_big_id);
        // Object type 1 reads Unit arrays and type 2 reads Tower arrays, both through
        // Map.obj_number. Any other type adds nothing on the right.
        if (Map.obj_type[Map.activeHexY][Map.activeHexX]==1){
            g.drawImage(unit_lvl, tab_right_left, tab_row_1, Graphics.VCENTER|Graphics.LEFT);
            // Levels are stored from zero, so the displayed level is one higher.
            FontText.renderText(g, FontText.stringToByte(""+(Unit.level[Map.obj_number[Map.activeHexY][Map.activeHexX]]+1)), tab_right_left+unit_lvl.getWidth(), tab_row_1, FontText.AA_LC, FontText.font_big_id);
            g.drawImage(pay, tab_right_right, tab_row_1, Graphics.VCENTER|Graphics.LEFT);
            FontText.renderText(g, FontText.stringToByte(""+Data.MONEY_UNIT_TURN[Unit.level[Map.obj_number[Map.activeHexY][Map.activeHexX]]]), tab_right_right+kazna.getWidth(), tab_row_1, FontText.AA_LC, FontText.font_big_id);
            g.drawImage(dismiss, tab_right_right, tab_row_2, Graphics.VCENTER|Graphics.LEFT);
            // The dismiss figure is half the upgrade cost times (level+1), with integer division;
            // an upgrade cost of 10 at level 0 gives 5.
            FontText.renderText(g, FontText.stringToByte(""+Data.MONEY_UNIT_UPGRADE*(Unit.level[Map.obj_number[Map.activeHexY][Map.activeHexX]]+1)/2), tab_right_right+kazna.getWidth(), tab_row_2, FontText.AA_LC, FontText.font_big_id);
            // The text index grows with the unit level, starting at race_text_shift+42.
            FontText.renderText(g, race_text_shift+42+Unit.level[Map.obj_number[Map.activeHexY][Map.activeHexX]], Game.W, tab_row_3, FontText.AA_RC, FontText.font_big_id);
        } else {
            if (Map.obj_type[Map.activeHexY][Map.activeHexX]==2) {
                g.drawImage(tower_lvl, tab_right_left, tab_row_1, Graphics.VCENTER|Graphics.LEFT);
                FontText.renderText(g, FontText.stringToByte(""+(Tower.level[Map.obj_number[Map.activeHexY][Map.activeHexX]]+1)), tab_right_left+tower_lvl.getWidth(), tab_row_1, FontText.AA_LC, FontText.font_big_id);
                g.drawImage(dismiss, tab_right_right, tab_row_1, Graphics.VCENTER|Graphics.LEFT);
                // The same halved formula as for units, using the tower upgrade cost. Towers fill
                // only the first row on the right.
                FontText.renderText(g, FontText.stringToByte(""+Data.MONEY_TOWER_UPGRADE*(Tower.level[Map.obj_number[Map.activeHexY][Map.activeHexX]]+1)/2), tab_right_right+kazna.getWidth(), tab_row_1, FontText.AA_LC, FontText.font_big_id);
                // Tower text indices start at race_text_shift+46.
                FontText.renderText(g, race_text_shift+46+Tower.level[Map.obj_number[Map.activeHexY][Map.activeHexX]], Game.W, tab_row_3, FontText.AA_RC, FontText.font_big_id);
            }
        }
    }

    public static void draw(Graphics g) {
        drawTop(g);
        drawSides(g);
        // The info panel is drawn only in stage 0, on top of the frame.
        if (Game.STAGE==0) drawInfo(g);
    }

    /**
     * Renders Menu.parsed in small font inside the paper image, within a box given as {left, top,
     * right, bottom} and inset 20 px on each side. The value returned by renderParseText is stored
     * back in Menu.scroll, so the scroll position carries over between frames.
     */
    public static void drawBrif(Graphics g) {
        // A 176 px wide screen pins the paper 5 px from the top. Other widths centre it
        // vertically, with a 5 px top inset and a 15 px bottom inset.
        if (Game.W==176) {
            g.drawImage(paper, Game.W/2, 5, Graphics.HCENTER | Graphics.TOP);
            Menu.scroll=FontText.renderParseText(g, Menu.parsed, Menu.scroll, new int[]{Game.W/2-paper.getWidth()/2+20, 10, Game.W/2+paper.getWidth()/2-20, paper.getHeight()-10}, FontText.AA_CC, FontText.font_small_id);
        } else {
            g.drawImage(paper, Game.W/2, Game.H/2, Graphics.HCENTER | Graphics.VCENTER);
            Menu.scroll=FontText.renderParseText(g, Menu.parsed, Menu.scroll, new int[]{Game.W/2-paper.getWidth()/2+20, Game.H/2-paper.getHeight()/2+5, Game.W/2+paper.getWidth()/2-20, Game.H/2+paper.getHeight()/2-15}, FontText.AA_CC, FontText.font_small_id);
        }
        // Stage 3 adds scroll arrows at the top-right and bottom-right corners of a paper-sized
        // box centred on the screen.
        if (Game.STAGE==3) {
            g.drawImage(arrow_up, (Game.W+paper.getWidth())/2, (Game.H-paper.getHeight())/2, Graphics.TOP|Graphics.RIGHT);
            g.drawImage(arrow_down, (Game.W+paper.getWidth())/2, (Game.H+paper.getHeight())/2, Graphics.BOTTOM|Graphics.RIGHT);
        }
    }
}
