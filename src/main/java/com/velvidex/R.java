package com.velvidex;

public final class R {
    private R() {}
}
