package com.belralia.photolock;

public final class R$attr {
}
