/*
 * Empty final class whose only constructor is private, so nothing instantiates it.
 */
package com.torrovel.core;

public final class TorrovelCoreDummy {
    private TorrovelCoreDummy() {}
}
