package net.quanolia.avatars;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class dimen {
        public static final int avatar_round_border_size=0x7f080073;
        public static final int avatar_square_border_size=0x7f080001;
    }
    public static final class color {
        public static final int avatar_border=0x7f0b000c;
    }
}
