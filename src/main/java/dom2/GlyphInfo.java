/*
 * Holds one glyph's source rectangle: its offset within the font image and its frame size, all
 * zero by default.
 */
package dom2;

final class GlyphInfo
{
    public int offsetX, offsetY;
    public int frameWidth, frameHeight;

    GlyphInfo()
    {
        offsetX = 0;
        offsetY = 0;
        frameWidth = 0;
        frameHeight = 0;
    }

    GlyphInfo(int offsetX, int offsetY, int frameWidth, int frameHeight)
    {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }
}
