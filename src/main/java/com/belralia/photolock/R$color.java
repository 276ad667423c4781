package com.belralia.photolock;

public final class R$color {
    public static final int black=0x7f050003;
    public static final int blue=0x7f050001;
    public static final int bg=0x7f050008;
    public static final int gray=0x7f050005;
    public static final int green=0x7f050002;
    public static final int red=0x7f050000;
    public static final int subbg=0x7f050009;
    public static final int subtitle = 0x7f05000c;
    public static final int title=0x7f05000b;
    public static final int titlebg=0x7f05000a;
    public static final int transp=0x7f050006;
    public static final int white=0x7f050007;
    public static final int yellow=0x7f050004;
}
