/*
 * Integer Unicode code points for the emoji the app shows, exposed as named constants. Values
 * above 0xFFFF, such as LIGHT_BULB, need two UTF-16 chars, so turn them into text with
 * Character.toChars or appendCodePoint rather than a cast to char.
 */
package me.selledex.util.glidemodule;

public class EmojiHelper {
    public static final int HEART = 0x2764;
    public static final int ROCK = 0x270A;
    public static final int PAPER = 0x270B;
    public static final int SCISSORS = 0x270C;
    public static final int LIGHT_BULB = 0x1F4A1;
    public static final int ANTENNA = 0x1F4E1;
    public static final int FIRE = 0x1F525;
    public static final int HOUSE = 0x1F3E0;
    public static final int SPARKLES = 0x2728;
    public static final int HAND_RAISE = 0x1F64B;
    public static final int LOVE_LETTER = 0x1F48C;
    public static final int SUNGLASS = 0x1F60E;
    public static final int POINT_LEFT = 0x1F448;
    public static final int POINT_RIGHT = 0x1F449;
    public static final int THROW_KISS = 0x1F618;
    public static final int FLEX_BICEPS = 0x1F4AA;
    public static final int ANGEL = 0x1F47C;
}
