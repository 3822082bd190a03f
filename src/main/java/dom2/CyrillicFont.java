/*
 * Draws and measures text with a bitmap font whose glyphs are rectangles cut from one image.
 * Characters map through glyphIndex to frame indices, and initAlphabet fills a static width table
 * parallel to the alphabet string. drawString, measureText and wrapText all read that table, so
 * initAlphabet must run before any of them. drawString places each glyph through drawFrame, which
 * takes its source rectangle from GameCanvas.sprites and clips the draw to the screen. Helpers
 * read little-endian lengths and strings from streams and turn single-byte resources into Unicode
 * characters.
 */
package dom2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CyrillicFont
{
    /**
     * Width of each alphabet character by its position in alphabet; static, so every instance
     * shares the table set by the latest initAlphabet call.
     */
    private static int[] charWidths;

    private static String alphabet;
    private Image fontImage;
    /**
     * Must be assigned before loadImage or loadDefaultImage, which call through it.
     */
    public static GameCanvas canvas = null;

    /**
     * Takes each character's width from glyphs at its glyphIndex; characters with no glyph get the
     * width of the 'А' glyph, so glyphs must hold index 3 and every index glyphIndex returns for
     * the alphabet.
     */
    public final void initAlphabet(String str, GlyphInfo glyphs[])
    {
        int i;
        alphabet = str;
        charWidths = new int[str.length()];

        for( i=0; i<alphabet.length(); i++ )
        {
            char c = alphabet.charAt(i);
            if(glyphIndex(c) < 0 )
                c = 'А';
            charWidths[i] = glyphs[glyphIndex(c)].frameWidth;
        }       
    }

    public final void loadDefaultImage()
    {
        loadImage("/ingame.png");
    }

    public final void loadImage(String name)
    {              
        fontImage = canvas.loadImage(name);
    }

    /**
     * Caps at max first, then raises to min, so min wins when the range is inverted: clamp(5, 8,
     * 3) becomes 3, then 8.
     */
    public final int clamp(int i, int min, int max)
    {
        int result = i;
        if (i > max)
            result = max;
        if (result < min)
            result = min;
        return result;
    }

    /**
     * The source rectangle comes from GameCanvas.sprites at frameIndex, not from the glyph array
     * passed to drawString, so that table must hold the font's frames at glyphIndex positions.
     */
    public final void drawFrame(Graphics g, int frameIndex, int nX, int nY)
    {
        drawClipped(g, fontImage, nX, nY, 
                GameCanvas.sprites[frameIndex].offsetX, 
                GameCanvas.sprites[frameIndex].offsetY,
                GameCanvas.sprites[frameIndex].frameWidth, 
                GameCanvas.sprites[frameIndex].frameHeight);
    }

    /**
     * Shrinks the destination rectangle to the screen, clips to it and draws the whole image
     * shifted so the source rectangle lands on the unclipped position; e.g. x = -3, w = 10 leaves
     * a 7-pixel clip at 0 while the image is still placed at -3 - srcX.
     */
    private void drawClipped(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h)
    {
        int ycurr;
        int xcurr;
        ycurr = y;
        xcurr = x;

        int h2 = h;
        int w2 = w;

        if (x < 0)
        {
            w2 += x;
            if (w2 <= 0)
                return;
            x = 0;
        }
        if (y < 0)
        {
            h2 += y;
            if (h2 <= 0)
                return;
            y = 0;
        }
        // Right and bottom edges are trimmed to screenWidth and screenHeight; the off-screen start
        // test below uses displayHeight instead.
        if (h2 + y >= GameCanvas.screenHeight)
            h2 = GameCanvas.screenHeight - y;
        if (w2 + x >= GameCanvas.screenWidth)
            w2 = GameCanvas.screenWidth - x;

        if (x >= GameCanvas.screenWidth)
            return;
        if (y >= GameCanvas.displayHeight)
            return;

        // Saves the caller's clip so the restore below leaves Graphics as it was.
        int clipy0 = g.getClipY();
        int clipx0 = g.getClipX();
        int clipw0 = g.getClipWidth();
        int cliph0 = g.getClipHeight();

        g.setClip(x, y, w2, h2);
        g.drawImage(img, xcurr - srcX, ycurr - srcY, Graphics.TOP | Graphics.LEFT);

        g.setClip(clipx0, clipy0, clipw0, cliph0);
    }

    /**
     * Copies each glyph from the Integer-keyed table stored under fntType into frames at that
     * index; frames must be longer than the largest key, and slots with no key keep their old
     * value.
     */
    public final void loadFontTable(String fntType, GlyphInfo frames[])
    {
        Hashtable frameTable = (Hashtable)GameCanvas.spriteTable.get(fntType);
        for(Enumeration keys = frameTable.keys(); keys.hasMoreElements();)
        {
            Integer index = (Integer)keys.nextElement();
            frames[index.intValue()] = (GlyphInfo)frameTable.get(index);
        }
    }

    /**
     * DataInputStream reads big-endian, so the four bytes are swapped: bytes 01 00 00 00 read as
     * 0x01000000 and return 1.
     */
    public final int readIntLE(DataInputStream in) throws IOException
    {
        int i = in.readInt();
        return (i & 0xff) << 24 | (i >> 8 & 0xff) << 16 | (i >> 16 & 0xff) << 8 | i >> 24 & 0xff;
    }

    public final String readString(DataInputStream in) throws IOException
    {
        // The length prefix is little-endian; the bytes become text with the platform default
        // charset.
        byte bytes[] = new byte[readIntLE(in)];
        for(int i = 0; i != bytes.length; i++)
            bytes[i] = in.readByte();
        return new String(bytes);
    }

    public final void drawString(Graphics g, int nX, int nY, GlyphInfo frames[], String str)
    {
        // Widths come from initAlphabet; without it nothing is drawn.
        if (null == charWidths)
        {
            System.out.println("NEED CALL tools_initFontWidth");
            return;
        }
        if (str.length() > 0)
        {
            // Glyphs are bottom-aligned to the height of 'А': with 'А' 10 tall, a 3-tall glyph is
            // drawn 7 pixels lower.
            GlyphInfo frameA = frames[glyphIndex('А')];
            int baseHeight = frameA.frameHeight;
            int x = nX;

            for (int i = 0; i != str.length(); i++)
            {
                char ch = str.charAt(i);

                // A newline draws nothing and moves neither x nor nY.
                if ('\n' != ch)
                {
                    int frameIndex = glyphIndex(ch);
                    if(frameIndex != -1)
                    {
                        GlyphInfo frame = frames[frameIndex];
                        if (frame != null)
                        {
                            int yOffset = baseHeight - frame.frameHeight;
                            // These four letters sit one pixel lower than bottom alignment gives.
                            if( ch=='Щ' || ch=='щ' || ch=='Ц' || ch=='ц' )
                                yOffset++;

                            drawFrame(g, frameIndex, x, nY + yOffset);
                        }
                    }

                    // Every character advances x, even one with no glyph; characters outside
                    // alphabet advance by the width of 'А', and each adds a one-pixel gap.
                    if( alphabet.indexOf(ch) != -1 )
                        x += charWidth(alphabet.indexOf(ch)) + 1;
                    else
                        x += charWidth(alphabet.indexOf('А')) + 1;
                    
                }
            }
        }
    }

    /**
     * Greedy wrap of s into lines no wider than nSWidth pixels, scanning alternate runs of
     * whitespace and non-whitespace; each character counts its width plus a one-pixel gap,
     * characters outside alphabet count charWidths[0], and an empty string returns null. With
     * nSWidth 20, a 12-wide word fits, a 4-wide space makes 16, and a second 12-wide word would
     * make 28, so j rewinds to lineEnd and that word starts the next line.
     */
    public static final String[] wrapText( String s, int nSWidth )
    {
        int i = 0;
        String result[];
        StringBuffer line = new StringBuffer();
        StringBuffer word = new StringBuffer();

        if( s.length() == 0 ) return null;

        Vector lines = new Vector();
        int start = 0;
        while ( start != s.length() )
        {
            boolean wrapped = false;
            int lineWidth = 0;
            int j = start;
            int lineEnd = start;
            line.delete(0, line.length());
            while ( !wrapped && j != s.length() )
            {
                int wordWidth = 0;
                word.delete(0, word.length());
                if (s.charAt(j) == ' ' || s.charAt(j) == '\t')
                {
                    //space(s)
                    do
                        if (j == s.length() || (s.charAt(j) != ' ' && s.charAt(j) != '\t'))
                            break;
                        else
                        {
                            word.append(' ');
                            wordWidth += charWidth(alphabet.indexOf(s.charAt(j))) + 1;
                            j++;
                        }
                    while (true);
                }
                else
                {
                    //not space
                    do
                    {
                        if (j == s.length() || s.charAt(j) == ' ' || s.charAt(j) == '\n' || s.charAt(j) == '\t')
                            break;
                        word.append(s.charAt(j));
                        wordWidth += charWidth(alphabet.indexOf(s.charAt(j))) + 1;
                        j++;
                    }
                    while (true);
                }
                // A word wider than the whole width on an empty line is kept alone on it and
                // overflows rather than rewinding.
                if (lineWidth + wordWidth > nSWidth)
                    if (line.length() == 0 && wordWidth > nSWidth)
                    {
                        line.append(word);
                        wrapped = true;
                    }
                    else
                    {
                        wrapped = true;
                        // lineEnd is the position after the last accepted run, so the rejected run
                        // is rescanned for the next line.
                        j = lineEnd;
                    }
                else
                {
                    // leading whitespace of a line is dropped
                    if (line.length() != 0 || word.length() == 0
                            || (word.charAt(0) != ' ' && word.charAt(0) != '\t'))
                    {
                        line.append(word);
                        lineWidth += wordWidth;
                        lineEnd = j;
                    }
                    // A newline ends the line and is consumed, never added to any line.
                    if (j != s.length() && s.charAt(j) == '\n')
                    {
                        j++;
                        wrapped = true;
                    }
                }
            }
            start = j;

            // Trim removes trailing whitespace accepted before the break.
            lines.addElement(line.toString().trim());
        }

        result = new String[lines.size()];

        for( i = 0; i < lines.size(); i++)
            result[i] = (String)lines.elementAt(i);

        return result;
    }

    /**
     * After String.toLowerCase, any character still found in the capital list is swapped for the
     * one at the same position in the lowercase list; others pass unchanged.
     */
    final String toLowerCyrillic(String s)
    {
        StringBuffer result = new StringBuffer();
        String lower = s.toLowerCase();
        for(int i = 0; i < lower.length(); i++)
        {
            int index;
            if((index = "АБВГДЕЖЗИКЛМНОПРСТУФХЦЧШЩЫЪЬЭЮЯ".indexOf(lower.charAt(i))) != -1)
                result.append("абвгдежзиклмнопрстуфхцчшщыъьэюя".charAt(index));
            else
                result.append(lower.charAt(i));
        }

        return result.toString();
    }

    /**
     * Decodes each byte of resource s with decodeChar; on IOException the trace is printed and the
     * characters read so far are returned.
     */
    final char[] readResourceChars(String s)
    {
        StringBuffer chars = new StringBuffer();
        InputStream in = getClass().getResourceAsStream(s);
        try
        {
            int b;
            while((b = in.read()) != -1)
            {
                chars.append(decodeChar(b));
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        return chars.toString().toCharArray();
    }

    // Converts a single-byte Cyrillic code to its Unicode character
    final char decodeChar(int val)
    {
        // Values below 145 and from 152 to 159 pass through unchanged.
        char c = (char)val;
        if(val >= 192)
        {
            // 192 and up map to consecutive letters from 'А': 192 gives 'А', 193 gives 'Б'.
            c = (char)((val - 192) + 'А');
        } else
        if(val >= 160)
        {
            String table = "\u00a0\u040e\u045e\u0408\u00a4\u0490\u00a6\u00a7\u0401\u00a9\u0404\u00ab\u00ac\u00ad\u00ae\u0407\u00b0\u00b1\u0406\u0456\u0491\u00b5\u00b6\u00b7\u0451\u2116\u0454\u00bb\u0458\u0405\u0455\u0457`'\u00ab\u00bb\u00b7--";
            // 160 to 191 index the table from position 0.
            int index = (val - 160);
            c = table.charAt(index);
        } else
        if(val >= 145 && val <= 151)
        {
            String table = "\u00a0\u040e\u045e\u0408\u00a4\u0490\u00a6\u00a7\u0401\u00a9\u0404\u00ab\u00ac\u00ad\u00ae\u0407\u00b0\u00b1\u0406\u0456\u0491\u00b5\u00b6\u00b7\u0451\u2116\u0454\u00bb\u0458\u0405\u0455\u0457`'\u00ab\u00bb\u00b7--";
            // 145 to 151 reuse the same table from position 32 on, so 145 reads table[32].
            int index = ((val - 145) + 32);
            c = table.charAt(index);
        }
        return c;
    }

    /**
     * Sums each character's width plus one and drops the final gap: widths 5 and 6 give 6 + 7 - 1
     * = 12. Characters outside alphabet count as the first entry; an empty string gives -1.
     */
    public final int measureText( String s)
    {    
        int i = 0;
        int width = 0;
        while(i < s.length())
        {
            int index;
            if( ( index = alphabet.indexOf(s.charAt(i)) ) < 0 || index >= charWidths.length)
                index = 0;
            width += charWidth(index) + 1;
            i++;
        }       
        width--;
        return width;
    }

    /**
     * Maps a character to its frame index in the sprite tables; both cases of a letter share one
     * frame, Ё shares Е, Й shares И, both quote marks share 46, and anything else returns -1.
     */
    public final int glyphIndex(char c)
    {
        if(c == 'а') return 3;
        if(c == 'б') return 4;
        if(c == 'в') return 5;
        if(c == 'г') return 6;
        if(c == 'д') return 7;
        if(c == 'е') return 8;
        if(c == 'ё') return 8;
        if(c == 'ж') return 9;
        if(c == 'з') return 10;
        if(c == 'и') return 11;
        if(c == 'й') return 11;
        if(c == 'к') return 12;
        if(c == 'л') return 13;
        if(c == 'м') return 14;
        if(c == 'н') return 15;
        if(c == 'о') return 16;
        if(c == 'п') return 17;
        if(c == 'р') return 18;
        if(c == 'с') return 19;
        if(c == 'т') return 20;
        if(c == 'у') return 21;
        if(c == 'ф') return 22;
        if(c == 'х') return 23;
        if(c == 'ц') return 24;
        if(c == 'ч') return 25;
        if(c == 'ш') return 26;
        if(c == 'щ') return 27;
        if(c == 'ы') return 28;
        if(c == 'ъ') return 29;
        if(c == 'ь') return 30;
        if(c == 'э') return 31;
        if(c == 'ю') return 32;
        if(c == 'я') return 33;
        if(c == 'А') return 3;
        if(c == 'Б') return 4;
        if(c == 'В') return 5;
        if(c == 'Г') return 6;
        if(c == 'Д') return 7;
        if(c == 'Е') return 8;
        if(c == 'Ё') return 8;
        if(c == 'Ж') return 9;
        if(c == 'З') return 10;
        if(c == 'И') return 11;
        if(c == 'Й') return 11;
        if(c == 'К') return 12;
        if(c == 'Л') return 13;
        if(c == 'М') return 14;
        if(c == 'Н') return 15;
        if(c == 'О') return 16;
        if(c == 'П') return 17;
        if(c == 'Р') return 18;
        if(c == 'С') return 19;
        if(c == 'Т') return 20;
        if(c == 'У') return 21;
        if(c == 'Ф') return 22;
        if(c == 'Х') return 23;
        if(c == 'Ц') return 24;
        if(c == 'Ч') return 25;
        if(c == 'Ш') return 26;
        if(c == 'Щ') return 27;
        if(c == 'Ы') return 28;
        if(c == 'Ъ') return 29;
        if(c == 'Ь') return 30;
        if(c == 'Э') return 31;
        if(c == 'Ю') return 32;
        if(c == 'Я') return 33;

        if(c == ':') return 44;
        if(c == '.') return 45;

        if(c == '?') return 50;
        if(c == '!') return 49;
        if(c == ',') return 48;
        if(c == '\'') return 46;
        if(c == '"') return 46;

        if(c == '-') return 119;
        if(c == '1') return 34;
        if(c == '2') return 35;
        if(c == '3') return 36;
        if(c == '4') return 37;
        if(c == '5') return 38;
        if(c == '6') return 39;
        if(c == '7') return 40;
        if(c == '8') return 41;
        if(c == '9') return 42;
        if(c == '0') return 43;
        return -1;
    }

    /**
     * Any index outside charWidths, including -1 from a failed indexOf, falls back to the first
     * width.
     */
    private static int charWidth(int index)
    {
        try
        {
            return charWidths[index];
        }
        catch(Exception exception)
        {
            return charWidths[0];
        }
    }
}
