package dom2;

final class GlyphInfo
{
    public int offsetX, offsetY;
    public int frameWidth, advance;

    GlyphInfo()
    {
        offsetX = 0;
        offsetY = 0;
        frameWidth = 0;
        advance = 0;
    }

    GlyphInfo(int offsetX, int offsetY, int frameWidth, int advance)
    {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.frameWidth = frameWidth;
        this.advance = advance;
    }
}
