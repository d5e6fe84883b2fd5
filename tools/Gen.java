import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import javax.imageio.ImageIO;

/**
 * Writes the placeholder resources of the game into src/main/resources/:
 * flat images, a silent MIDI tune, two bitmap fonts (f1, f2 + f1.map) and the texts (t0, t1).
 * Run from the project root: java tools/Gen.java
 */
public class Gen {
    static final String OUT = "src/main/resources/";

    /** Font symbols; the symbol id is the position in this string. */
    static final String SYMBOLS = "0123456789"
            + "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
            + "abcdefghijklmnopqrstuvwxyz"
            + "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ"
            + "абвгдеёжзийклмнопрстуфхцчшщъыьэюя"
            + ".,!?-:;'\"()/+%=*";

    static final int TEXT_COUNT = 79; // text ids 0..78

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        new File(OUT).mkdirs();
        images();
        midi();
        font("f1", new Font("DejaVu Sans", Font.BOLD, 11), 0xFFF0C0);
        font("f2", new Font("DejaVu Sans", Font.PLAIN, 9), 0x3A2A10);
        writeMap();
        texts("tools/texts/en.txt", "t0");
        texts("tools/texts/ru.txt", "t1");
        System.out.println("symbols: " + SYMBOLS.length());
    }

    // ---------------------------------------------------------------- images

    /** Flat placeholder images: "name width height RRGGBB". */
    static final String[] RECTS = {
        "splash 176 220 2E4A62", "l0 120 60 4F7A4A", "l1 120 60 7A5A3A", "l2 120 60 4A5F86",
        "hud_left_up 20 36 3B2E25", "hud_middle_up 30 36 3B2E25", "hud_right_up 20 36 3B2E25",
        "hud_left 4 30 4A3A2E", "hud_right 4 30 4A3A2E", "hud_left_down 30 30 463A32", "hud_right_down 30 30 463A32",
        "hud_map_on 30 20 8A6A3A", "hud_map_off 30 20 55504A", "hud_soft_okay 30 30 5A7040",
        "hud_kazna 10 10 E0B030", "hud_dohod 10 10 50B050", "hud_rashod 10 10 C05040", "hud_balance 10 10 60A0D0",
        "hud_character_lvl 10 10 B080D0", "hud_build_lvl 10 10 A09080", "hud_potreblenie 10 10 E08030",
        "hud_raspustit 10 10 909090", "paper 156 200 EADCB8", "hud_arrow_up 12 12 C8A060", "hud_arrow_down 12 12 A07840",
        "s_up 16 16 B09070", "s_down 16 16 907050", "gold 16 14 E8B820",
        "gold_anim1 6 6 FFD700", "gold_anim2 6 6 FFE040", "gold_anim3 6 6 FFEC80", "gold_anim4 6 6 FFF6C0", "gold_anim5 6 6 FFFFFF",
        "button_active 150 26 7A5230", "button_pasive 150 26 4A3A30",
        "header_left 10 24 3B2E25", "header_middle 8 24 3B2E25", "header_right 10 24 3B2E25",
        "soft_left 6 22 3B2E25", "soft_middle 8 22 3B2E25", "soft_right 6 22 3B2E25", "background 176 220 2A2420",
        "unit0 12 16 B8B0A0", "unit1 12 16 908878", "unit2 12 16 686050", "unit3 12 16 403828",
        "tower0 12 18 9A8C7A", "tower1 12 18 7A6C5A", "tower2 12 18 5A4C3A", "capital 14 16 8A3A8A",
        "tree0 12 16 2E7D32", "tree1 12 16 558B2F",
    };
    static final int[] HEX_COLORS = {0xC83C32, 0x3C64C8, 0x46A03C, 0xD2B43C, 0x8C9678};

    static void images() throws IOException {
        for (String spec : RECTS) {
            String[] f = spec.split(" ");
            BufferedImage img = image(Integer.parseInt(f[1]), Integer.parseInt(f[2]));
            Graphics2D g = crisp(img, Integer.parseInt(f[3], 16));
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.dispose();
            png(img, f[0]);
        }
        for (int i = 0; i < HEX_COLORS.length; i++) hex("hex" + i, HEX_COLORS[i], false);
        hex("cursor", 0xFFFFFF, true);
    }

    static BufferedImage image(int w, int h) {
        return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    }

    static Graphics2D crisp(BufferedImage img, int rgb) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setColor(new Color(rgb));
        return g;
    }

    /** Pointy-top hexagon, 24x28: filled, or a 2 px outline (outer edge plus the edge 1 px inside). */
    static void hex(String name, int rgb, boolean outline) throws IOException {
        BufferedImage img = image(24, 28);
        Graphics2D g = crisp(img, rgb);
        Polygon outer = new Polygon(new int[]{12, 23, 23, 12, 0, 0}, new int[]{0, 7, 20, 27, 20, 7}, 6);
        if (outline) {
            g.drawPolygon(outer);
            g.drawPolygon(new Polygon(new int[]{12, 22, 22, 12, 1, 1}, new int[]{1, 7, 20, 26, 20, 7}, 6));
        } else {
            g.fillPolygon(outer);
            g.drawPolygon(outer); // fill leaves out the right and bottom edge pixels
        }
        g.dispose();
        png(img, name);
    }

    static void png(BufferedImage img, String name) throws IOException {
        ImageIO.write(img, "png", new File(OUT + name + ".png"));
    }

    // ---------------------------------------------------------------- music

    /** Format 0 MIDI file: one track with a tempo of 120 bpm, no notes, end of track after 2 s. */
    static void midi() throws IOException {
        DataOutputStream d = new DataOutputStream(new FileOutputStream(OUT + "menu.mid"));
        d.writeBytes("MThd");
        d.writeInt(6);
        d.writeShort(0);   // format 0
        d.writeShort(1);   // one track
        d.writeShort(96);  // ticks per quarter note
        byte[] track = {
            0x00, (byte) 0xFF, 0x51, 0x03, 0x07, (byte) 0xA1, 0x20, // tempo 500000 us per quarter
            (byte) 0x83, 0x00, (byte) 0xFF, 0x2F, 0x00             // 384 ticks (4 beats = 2 s), end
        };
        d.writeBytes("MTrk");
        d.writeInt(track.length);
        d.write(track);
        d.close();
    }

    // ---------------------------------------------------------------- fonts

    /**
     * Draws every symbol into a cell of width x height, cells packed in rows of at most 256 px,
     * and writes name.png and name.def. The reader forces letter spacing to 0, so the gap
     * between letters is part of each cell width.
     */
    static void font(String name, Font font, int rgb) throws IOException {
        BufferedImage probe = image(1, 1);
        Graphics2D pg = crisp(probe, rgb);
        FontMetrics fm = pg.getFontMetrics(font);
        int n = SYMBOLS.length();
        int[] xs = new int[n], ys = new int[n], ws = new int[n], shift = new int[n];
        // Line height and baseline from the real pixel extents of all symbols; the cell width is
        // the advance, widened where needed so no ink is cut off and one blank column follows it.
        int top = 0, bottom = 0;
        for (int i = 0; i < n; i++) {
            char c = SYMBOLS.charAt(i);
            Rectangle r = font.createGlyphVector(pg.getFontRenderContext(), String.valueOf(c))
                    .getPixelBounds(null, 0, 0);
            top = Math.min(top, r.y);
            bottom = Math.max(bottom, r.y + r.height);
            shift[i] = Math.max(0, -r.x); // ink left of the origin moves into the cell
            ws[i] = Math.max(fm.charWidth(c), r.x + r.width + 1) + shift[i];
        }
        pg.dispose();
        int height = bottom - top, baseline = -top;
        int x = 0, y = 0;
        for (int i = 0; i < n; i++) {
            if (x + ws[i] > 256) { x = 0; y += height; }
            xs[i] = x; ys[i] = y;
            x += ws[i];
        }
        if (n >= 200 || y > 255) throw new IllegalStateException(name + ": too many symbols");
        BufferedImage sheet = image(256, y + height);
        Graphics2D g = crisp(sheet, rgb);
        g.setFont(font);
        for (int i = 0; i < n; i++) {
            g.setClip(xs[i], ys[i], ws[i], height); // keep overhangs out of the neighbour cells
            g.drawString(String.valueOf(SYMBOLS.charAt(i)), xs[i] + shift[i], ys[i] + baseline);
        }
        g.dispose();
        png(sheet, name);
        DataOutputStream d = new DataOutputStream(new FileOutputStream(OUT + name + ".def"));
        d.writeByte(n);
        for (int v : xs) d.writeByte(v);
        for (int v : ys) d.writeByte(v);
        for (int v : ws) d.writeByte(v);
        d.writeByte(height);
        d.writeByte(fm.charWidth(' '));     // space width
        d.writeByte(0);                      // letter spacing (already inside the cell widths)
        d.close();
        System.out.println(name + ": height " + height + ", baseline " + baseline + ", sheet 256x" + (y + height));
    }

    /** f1.map: UTF-16LE with BOM, one symbol per line, '\n' line ends. */
    static void writeMap() throws IOException {
        StringBuilder sb = new StringBuilder("\uFEFF");
        for (char c : SYMBOLS.toCharArray()) sb.append(c).append('\n');
        Files.write(Paths.get(OUT + "f1.map"), sb.toString().getBytes(StandardCharsets.UTF_16LE));
    }

    // ---------------------------------------------------------------- texts

    /** Reads "id<TAB>text" lines (\n = line break) and writes the binary language file. */
    static void texts(String src, String out) throws IOException {
        String[] texts = new String[TEXT_COUNT];
        java.util.Arrays.fill(texts, "");
        for (String line : Files.readAllLines(Paths.get(src), StandardCharsets.UTF_8)) {
            if (line.isBlank()) continue;
            int tab = line.indexOf('\t');
            if (tab < 0) throw new IllegalArgumentException(src + ": no tab in line: " + line);
            texts[Integer.parseInt(line.substring(0, tab))] = line.substring(tab + 1).replace("\\n", "\n");
        }
        ByteArrayOutputStream block = new ByteArrayOutputStream();
        short[] offsets = new short[TEXT_COUNT + 1];
        for (int k = 0; k < TEXT_COUNT; k++) {
            offsets[k] = (short) block.size();
            for (char c : texts[k].toCharArray()) {
                if (c == ' ') block.write(0xFF);
                else if (c == '\n') block.write(0xFE);
                else {
                    int id = SYMBOLS.indexOf(c);
                    if (id < 0) throw new IllegalArgumentException(src + ": text " + k + ": symbol '" + c + "' is not in the font");
                    block.write(id);
                }
            }
        }
        offsets[TEXT_COUNT] = (short) block.size();
        DataOutputStream d = new DataOutputStream(new FileOutputStream(OUT + out));
        d.writeShort(offsets.length);
        for (short o : offsets) d.writeShort(o);
        d.writeShort(block.size());
        block.writeTo(d);
        d.close();
        System.out.println(out + ": " + TEXT_COUNT + " texts, " + block.size() + " bytes");
    }
}
