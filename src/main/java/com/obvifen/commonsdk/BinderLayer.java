package com.obvifen.commonsdk;

/**
 * Holds the game's callback for the channel platform.
 */
public class BinderLayer {
    public ICommonCallback callback;
}
