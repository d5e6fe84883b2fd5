/*
 * Draws text with bitmap fonts. loadFonts reads two fonts' glyph tables (sheet x, y and width per
 * symbol, plus height, fallback space width and spacing), one character map and two glyph sheets;
 * loadTexts reads a string table per language. Texts are byte arrays of symbol ids, with -1 and -2
 * marking a space and a line break. textByIndex slices strings out of a language's byte pool,
 * parseText splits a string into line offsets for a width, and renderParseText draws those lines
 * in a rectangle with key-driven scrolling. All state is static and shared, so loadFonts and
 * loadTexts must run before any measuring or drawing.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FontText
{
	/**
	 * Selects slot 1 of every per-font array, which is filled from the files ending in "2".
	 */
	public static int font_small_id = 1;
	public static int font_big_id = 0;

	/**
	 * Glyph sheets indexed by font id; each glyph is cut out of its sheet by clipping.
	 */
	private static Image[] fontImg = new Image[2];
	/**
	 * Per font and symbol id, the glyph's pixel origin in the sheet, read as unsigned bytes.
	 */
	private static byte[][] fontX;
	private static byte[][] fontY;
	/**
	 * Its row length per font is the glyph count, which bounds valid symbol ids.
	 */
	private static byte[][] fontW;
	private static byte[] fontH;
	private static byte[] fontSpace;
	private static byte[] fontDx;
	/**
	 * Decoded map text; stringToByte counts its line breaks to turn a character into a symbol id.
	 */
	private static String mapFile;

	/**
	 * One byte pool per language holding all of that language's strings back to back.
	 */
	private static byte[][] mTexts;
	/**
	 * Start offset of each string in the pool; string i ends where string i+1 starts, so the last
	 * string needs a closing entry.
	 */
	private static short[][] mTextIndexes;

	/**
	 * Bits 0-1 are horizontal (0 left, 1 center, 2 right) and bits 2-3 vertical (0 top, 1 center,
	 * 2 bottom).
	 */
	public static final int AA_LT = 0x00;
	public static final int AA_LC = 0x04;
	public static final int AA_LB = 0x08;
	public static final int AA_CT = 0x01;
	public static final int AA_CC = 0x05;
	public static final int AA_CB = 0x09;
	public static final int AA_RT = 0x02;
	public static final int AA_RC = 0x06;
	public static final int AA_RB = 0x0A;

	/**
	 * Shift that anchorOffset applies to a size: 31 gives 0 for any non-negative size, 1 gives
	 * half, 0 the whole size.
	 */
	public static final int[] anchorShift = new int[]
	{31, 1, 0};

	/**
	 * As symbol id 255 it is never below the glyph count, which is read as one unsigned byte, so
	 * it draws nothing and advances by the font's space width.
	 */
	public static final byte TCHAR_SPACE = -1;
	public static final byte TCHAR_NEW_LINE = -2;

	public static byte[][] lang;

	/**
	 * Language used by the overloads that take no language argument.
	 */
	public static int curLang = 0;

	/**
	 * Each .def file holds a count byte, then x, y and width arrays of that many bytes, then
	 * height, space width and spacing bytes. Any exception is printed and leaves the later fields
	 * unset.
	 */
	public static void loadFonts(String name)
	{
		try
		{
			DataInputStream dis = getFile(name + "1.def");
			int num = dis.readUnsignedByte();
			fontX = new byte[2][num];
			fontY = new byte[2][num];
			fontW = new byte[2][num];
			fontH = new byte[num];
			fontSpace = new byte[num];
			fontDx = new byte[num];

			fontX[0] = readByteArray(dis, num);
			fontY[0] = readByteArray(dis, num);
			fontW[0] = readByteArray(dis, num);
			fontH[0] = dis.readByte();
			fontSpace[0] = dis.readByte();
			fontDx[0] = dis.readByte();
			fontDx[0] = 0;
			dis.close();

			DataInputStream dis1 = getFile(name + "2.def");
			num = dis1.readUnsignedByte();

			fontX[1] = readByteArray(dis1, num);
			fontY[1] = readByteArray(dis1, num);
			fontW[1] = readByteArray(dis1, num);
			fontH[1] = dis1.readByte();
			fontSpace[1] = dis1.readByte();
			fontDx[1] = dis1.readByte();
			fontDx[1] = 0;
			dis1.close();

			// Only one map is loaded, so stringToByte produces ids for both fonts from it.
			loadMap(name + "1.map");
			fontImg[0] = Image.createImage("/" + name + "1.png");
			fontImg[1] = Image.createImage("/" + name + "2.png");
		} catch (Exception e)
		{
			String err = String.valueOf(e.getMessage());
			System.out.println("Error:" + err.toUpperCase() + "...LINE == 76 FontText.java");
		}
	}

	private static void loadMap(String s)
	{
		DataInputStream dis = getFile(s);
		mapFile = "";
		try
		{
			// The first two bytes are not part of the text.
			dis.skip(2);
			while (dis.available() > 0)
			{
				int c1 = dis.read();
				int c2 = dis.read();
				// Each character is two bytes, low byte first: 0x41 then 0x00 gives 0x0041.
				int code = ((c2 & 0xFF) << 8) | (c1 & 0xFF);
				mapFile += (char) code;
			}
			try
			{
				dis.close();
			} catch (Exception e)
			{
				String err = String.valueOf(e.getMessage());
				System.out.println("Error:" + err.toUpperCase() + "...LINE == 129 FontText.java");
			}
		} catch (Exception e)
		{
			String err = String.valueOf(e.getMessage());
			System.out.println("Error:" + err.toUpperCase() + "...LINE == 133 FontText.java");
		}
	}

	/**
	 * Resources are looked up from the root of the class path.
	 */
	public static DataInputStream getFile(String a_Name)
	{
		return new DataInputStream(Mid.ins.getClass().getResourceAsStream("/" + a_Name));
	}

	public static byte[] readByteArray(DataInputStream a_dis, int a_iSize) throws Exception
	{
		byte[] result = new byte[a_iSize];
		// Throws if the stream ends before the array is full.
		a_dis.readFully(result);

		return result;
	}

	public static short[] readShortArray(DataInputStream a_dis, int a_iSize) throws Exception
	{
		short[] result = new short[a_iSize];

		for (int i = 0; i < a_iSize; ++i)
		{
			result[i] = a_dis.readShort();
		}
		return result;
	}

	/**
	 * Text id -1 draws nothing.
	 */
	public static void renderText(Graphics a_g, int a_iTextId, int a_iX, int a_iY, int a_iAnchor, int font_id)
	{
		if (a_iTextId != -1)
		{
			FontText.renderText(a_g, FontText.textByIndex(a_iTextId, curLang), a_iX, a_iY, a_iAnchor, font_id);
		}
	}

	public static void renderText(Graphics a_g, int a_iTextId, int a_iX, int a_iY, int a_iAnchor, int lang, int font_id)
	{
		if (a_iTextId != -1)
		{
			FontText.renderText(a_g, FontText.textByIndex(a_iTextId, lang), a_iX, a_iY, a_iAnchor, font_id);
		}
	}

	public static void renderText(Graphics a_g, byte[] a_Text, int a_iX, int a_iY, int a_iAnchorXY, int font_id)
	{
		FontText.renderText(a_g, a_Text, 0, a_Text.length, a_iX, a_iY, a_iAnchorXY, font_id);
	}

	/**
	 * The anchor positions the whole run; each glyph is then drawn top-left at the pen, which
	 * advances by the glyph width plus the font spacing. The clip is reset afterwards, even after
	 * an exception, because renderSymbol leaves it on the last glyph's cell.
	 */
	public static void renderText(Graphics a_g, byte[] a_Text, int a_iIndexFrom, int a_iIndexTo, int a_iX, int a_iY, int a_iAnchorXY, int font_id)
	{
		try
		{
			if ((a_iAnchorXY & 3) != 0)
			{
				// For a run 50 pixels wide with AA_RC, x moves left by 50 and y up by half the
				// font height.
				a_iX += anchorOffset(a_iAnchorXY & 3, textWidth(a_Text, a_iIndexFrom, a_iIndexTo, font_id));
			}

			if ((a_iAnchorXY >>> 2) != 0)
			{
				a_iY += anchorOffset(a_iAnchorXY >>> 2, fontH[font_id]);
			}

			for (int i = a_iIndexFrom; i < a_iIndexTo; ++i)
			{
				// Masking turns negative bytes into ids 128 to 255.
				a_iX += (fontDx[font_id] + renderSymbol(a_g, a_Text[i] & 0xFF, a_iX, a_iY, AA_LT, font_id));
			}

		} catch (Exception e)
		{
			String err = String.valueOf(e.getMessage());
			System.out.println("Error:" + err.toUpperCase() + "...LINE == 197 FontText.java");
		}
		a_g.setClip(0, 0, Menu.W, Menu.H);
	}

	/**
	 * Languages are counted by probing resources "/t0", "/t1" and on until one is missing. Each
	 * file holds an unsigned short count of offsets, the offsets, then an unsigned short byte
	 * length and the bytes.
	 */
	public static void loadTexts(String name)
	{
		int cnt = 0;
		// count the available language files
		while (Menu.fileExist("/" + "t" + cnt))
		{
			cnt++;
		}

		mTextIndexes = new short[cnt][];
		mTexts = new byte[cnt][];

		for (int i = 0; i < cnt; ++i)
		{
			try
			{
				DataInputStream dis = getFile(name + "" + i);
				mTextIndexes[i] = readShortArray(dis, dis.readUnsignedShort());
				mTexts[i] = readByteArray(dis, dis.readUnsignedShort());
				dis.close();
			} catch (Exception e)
			{
				String err = String.valueOf(e.getMessage());
				System.out.println("Error:" + err.toUpperCase() + "...LINE == 217 FontText.java");
			}
		}
	}

	/**
	 * Returns the width even when nothing is drawn, so unknown ids leave a blank gap. The sheet is
	 * drawn shifted by the glyph's sheet origin while clipped to the glyph's cell, so only that
	 * glyph appears.
	 */
	public static int renderSymbol(Graphics a_g, int a_iSymbolId, int a_iX, int a_iY, int a_iAnchorXY, int font_id)
	{
		int iSymbolW = symbolWidth(a_iSymbolId, font_id);

		if (a_iSymbolId < fontW[font_id].length)
		{
			int iSymbolH = fontH[font_id];

			a_iX += FontText.anchorOffset(a_iAnchorXY & 3, iSymbolW);
			a_iY += FontText.anchorOffset(a_iAnchorXY >>> 2, iSymbolH);

			a_g.setClip(a_iX, a_iY, iSymbolW, iSymbolH);
			a_g.drawImage(fontImg[font_id], a_iX - (fontX[font_id][a_iSymbolId] & 0xFF), a_iY - (fontY[font_id][a_iSymbolId] & 0xFF), Graphics.TOP | Graphics.LEFT);
		}
		return iSymbolW;
	}

	public static int symbolWidth(int a_iSymbolId, int font_id)
	{
		int ID = a_iSymbolId & 0xFF;
		if (ID >= fontW[font_id].length)
		{
			return fontSpace[font_id];
		}

		return fontW[font_id][ID];
	}

	public static int textWidth(int a_iTextId, int lang, int font_id)
	{
		return textWidth(mTexts[lang], textIndex(a_iTextId, lang), textIndex(a_iTextId + 1, lang), font_id);
	}

	/**
	 * Adds spacing between glyphs but not after the last; widths 5, 6, 7 with spacing 1 give 20.
	 * An empty range gives 0.
	 */
	public static int textWidth(byte[] a_iText, int a_iIndexFrom, int a_iIndexTo, int font_id)
	{
		int result = 0;

		if (a_iIndexFrom < a_iIndexTo)
		{
			int dx = fontDx[font_id];
			for (int i = a_iIndexFrom; i < a_iIndexTo; ++i)
			{
				result += symbolWidth(a_iText[i], font_id) + dx;
			}
			result -= dx;
		}
		return result;
	}

	public static int textHeight(int font_id)
	{
		return fontH[font_id];
	}

	public static int anchorOffset(int a_iAnchor, int a_iSize)
	{
		return -(a_iSize >>> anchorShift[a_iAnchor]);
	}

	/**
	 * A non-negative index returns a copy of that string. -2 and -3 join string 11 or 12 with
	 * string 15 or 16 by the sound or vibration flag; -10 and below read string 0 of another
	 * language; other negatives give a single space.
	 */
	public static byte[] textByIndex(int index, int lang)
	{
		byte[] temp = (index >= 0) ? FontText.submass_of_mass(mTexts[lang], FontText.textIndex(index, lang),
										FontText.textLength(index, lang))
										: new byte[]
										{
											TCHAR_SPACE
										};
		switch (index)
		{
			case -3:
				temp = FontText.submass_of_mass(mTexts[lang], FontText.textIndex(12, lang), FontText.textLength(12, lang));
				temp = FontText.concatTexts(temp, textByIndex(Data.isVibraOn ? 15 : 16, lang), TCHAR_SPACE);
				break;

			case -2:
				temp = FontText.submass_of_mass(mTexts[lang], FontText.textIndex(11, lang), FontText.textLength(11, lang));
				temp = FontText.concatTexts(temp, textByIndex(Data.isSoundOn ? 15 : 16, lang), TCHAR_SPACE);
				break;

			default:
				// indices of -10 and below name the language with that offset
				if (index <= -10)
				{
					// For example -11 selects language 1.
					int lan = (-index) - 10;
					temp = FontText.submass_of_mass(mTexts[lan], FontText.textIndex(0, lan), FontText.textLength(0, lan));
				}
				break;
		}

		return temp;
	}

	public static int textIndex(int index, int lang)
	{
		// Masked so offsets up to 65535 work.
		return mTextIndexes[lang][index] & 0xFFFF;
	}

	public static int textLength(int index, int lang)
	{
		return textIndex(index + 1, lang) - textIndex(index, lang);
	}

	public static byte[] submass_of_mass(byte[] mass, int ind, int length)
	{
		byte[] result = new byte[length];

		System.arraycopy(mass, ind, result, 0, result.length);
		return result;
	}

	public static byte[] concatTexts(byte[] text1, byte[] text2, byte delim)
	{
		byte[] res = new byte[text1.length + text2.length + 1];
		System.arraycopy(text1, 0, res, 0, text1.length);
		res[text1.length] = delim;
		System.arraycopy(text2, 0, res, text1.length + 1, text2.length);
		return res;
	}

	public static short[] parseText(int textId, int wid, int font_id)
	{
		return FontText.parseText(mTexts[curLang], textIndex(textId, curLang), textIndex(textId + 1, curLang), wid, font_id);
	}

	/**
	 * Returns line start offsets followed by indTo, so line k spans [r[k], r[k+1]). a_second
	 * tracks the last space; once the text since the line start reaches the width, the line breaks
	 * after that space. With glyphs 5 wide, space 4, spacing 0 and width 25, "aa bb cc" gives {0,
	 * 6, 8}: "aa bb " and "cc".
	 */
	public static short[] parseText(byte[] text, int indFrom, int indTo, int width, int font_id)
	{
		// Also resets the shared scroll position, since the line count changes.
		Menu.scroll = 0;
		if (text == null)
		{
			return null;
		}

		if (width == 0)
		{
			return null;
		}

		// Room for 100 line offsets; a text needing more throws and is not caught here.
		int[] result = new int[100];
		int a_first = indFrom;
		int a_second = indFrom;
		int i = indFrom;
		int row = 0;

		for (; i < indTo; i++)
		{
			if (text[i] == TCHAR_NEW_LINE)
			{
				if (FontText.textWidth(text, a_first, i, font_id) >= width)
				{
					result[row++] = a_first;
					result[row++] = a_second + 1;
				} else
				{
					result[row++] = a_first;
				}

				a_first = i + 1;
				a_second = i + 1;
			} else if (text[i] == TCHAR_SPACE)
			{
				if (FontText.textWidth(text, a_first, i, font_id) >= width)
				{
					result[row++] = a_first;

					a_first = a_second + 1;
				}
				a_second = i;
			}
		}

		if (FontText.textWidth(text, a_first, i, font_id) >= width)
		{
			result[row++] = a_first;
			result[row++] = a_second + 1;
		} else
		{
			result[row++] = a_first;
		}

		short[] lastRes = new short[row + 1];

		for (byte j = 0; j < row; j++)
		{
			lastRes[j] = (short) result[j];
		}

		lastRes[row] = (short) indTo;

		return lastRes;
	}

	public static int renderParseText(Graphics g, short[] lineOffsets, int scroll_poss, int[] rect, int align, int font_id)
	{
		return renderParseText(g, mTexts[curLang], lineOffsets, scroll_poss, rect, align, font_id);
	}

	/**
	 * Returns the updated scroll position for the caller to keep. UP scrolls up to the first line;
	 * DOWN scrolls while lines remain below the window.
	 */
	public static int renderParseText(Graphics g, byte[] _Text, short[] lineOffsets, int scroll_poss, int[] rect, int align, int font_id)
	{
		if (lineOffsets == null || _Text == null)
		{
			return scroll_poss;
		}

		// rect is read as {left, top, right, bottom}, and lineOffsets.length - 1 is the number of
		// lines.
		int cntLine = ((rect[3] - rect[1]) / textHeight(font_id));
		// A rect 100 high with 12-pixel text shows 8 lines; with 3 lines, start_h is (100 - 36) /
		// 2 = 32, used only for centered text.
		int start_h = ((rect[3] - rect[1]) - Math.min(cntLine, lineOffsets.length - 1) * textHeight(font_id)) / 2;

		if (Menu.keys[Menu.UP])
		{
			if (scroll_poss > 0)
			{
				scroll_poss--;
			}

			if (scroll_poss < 0)
			{
				scroll_poss = 0;
			}
		} else if (Menu.keys[Menu.DOWN])
		{
			if (lineOffsets.length > cntLine)
			{
				// The top line goes no further than line count minus visible lines; 10 lines with
				// 8 visible allow positions 0 to 2.
				if (scroll_poss < (lineOffsets.length - 1) - cntLine)
				{
					scroll_poss++;
				}

				if (cntLine > lineOffsets.length)
				{
					scroll_poss = 0;
					cntLine = (lineOffsets.length - 1) - cntLine;
				}
			}
		}

		if (scroll_poss < 0)
		{
			scroll_poss = 0;
		}

		for (int i = scroll_poss; i < (scroll_poss + cntLine); i++)
		{
			if (i + 1 < lineOffsets.length)
			{
				int _x = (rect[2] + rect[0]) / 2;
				int _y = start_h + rect[1] + textHeight(font_id) * (i - scroll_poss);

				if (align == AA_LT)
				{
					// Left text is inset 2 pixels, right text 3, and neither is vertically
					// centered.
					_x = rect[0] + 0x02;
					_y = rect[1] + textHeight(font_id) * (i - scroll_poss);
				} else if (align == AA_RT)
				{
					_x = rect[2] - 0x03;
					_y = rect[1] + textHeight(font_id) * (i - scroll_poss);
				} else
				{
					// The anchor becomes horizontally centered and top-aligned. Left and right
					// keep AA_LT and AA_RT.
					align = AA_CT;
				}

				renderText(g, _Text, lineOffsets[i] & 0xFFFF, lineOffsets[i + 1] & 0xFFFF, _x, _y, align, font_id);
			}
		}

		return scroll_poss;
	}

	/**
	 * Space and carriage return become TCHAR_SPACE, line feed becomes TCHAR_NEW_LINE, and
	 * characters missing from the map become -1, which draws as a space.
	 */
	public static byte[] stringToByte(String s)
	{
		byte k = 0;
		byte[] res = new byte[s.length()];

		try
		{
			for (int i = 0; i < s.length(); i++)
			{
				k = 0;
				if (s.charAt(i) == ' ')
				{
					res[i] = FontText.TCHAR_SPACE;
				} else if (s.charAt(i) == '\n')
				{
					res[i] = FontText.TCHAR_NEW_LINE;
				} else if (s.charAt(i) == '\r')
				{
					res[i] = FontText.TCHAR_SPACE;
				} else
				{
					// the symbol id is the line number of the character in the map file
					for (int j = 0; j < mapFile.length(); j++)
					{
						if (mapFile.charAt(j) == '\n')
						{
							k++;
						}

						if (mapFile.charAt(j) == s.charAt(i))
						{
							res[i] = k;
							break;
						} else
						{
							res[i] = -1;
						}
					}
				}
			}
		} catch (Exception e)
		{
			String err = String.valueOf(e.getMessage());
			System.out.println("Error:" + err.toUpperCase() + "...LINE == 446 FontText.java");
		}
		return res;
	}

	/**
	 * Valid only after loadTexts has run.
	 */
	public static int getLangCnt()
	{
		return mTextIndexes.length;
	}
}
