/*
 * Value object holding an emoji with its size, position, tint and duration, compared and hashed
 * field by field.
 */
package app.ui;

public final class BubbleSpec {
    public final String emoji;
    public final int size;
    public final int x;
    public final int y;
    public final long tint;
    public final int duration;

    public BubbleSpec(String emoji, int size, int x, int y, long tint, int duration) {
        this.emoji = emoji;
        this.size = size;
        this.x = x;
        this.y = y;
        this.tint = tint;
        this.duration = duration;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof BubbleSpec)) return false;
        BubbleSpec that = (BubbleSpec) other;
        // emoji is dereferenced here, so a null emoji throws NullPointerException.
        if (!emoji.equals(that.emoji)) return false;
        if (size != that.size) return false;
        if (x != that.x) return false;
        if (y != that.y) return false;
        if (tint != that.tint) return false;
        if (duration != that.duration) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over the six fields in declaration order, with int overflow
        // wrapping silently; Long.hashCode folds tint's two 32-bit halves together with XOR.
        int h = emoji.hashCode() * 31;
        h = (h + size) * 31;
        h = (h + x) * 31;
        h = (h + y) * 31;
        h = (h + Long.hashCode(tint)) * 31;
        return Integer.hashCode(duration) + h;
    }

    @Override
    public String toString() {
        // Long.toHexString prints tint unsigned, in lowercase and without leading zeros, so
        // 0x00FF0000 shows as ff0000.
        String colorStr = Long.toHexString(tint);
        return "BubbleSpec(emoji=" + emoji + ", size=" + size + ", x=" + x + ", y=" + y + ", tint=" + colorStr + ", duration=" + duration + ")";
    }
}
