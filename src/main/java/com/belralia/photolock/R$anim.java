package com.belralia.photolock;

public final class R$anim {
    public static final int cycle=0x7f040000;
    public static final int shake=0x7f040001;
}
