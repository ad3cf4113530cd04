package com.obvifen.commonsdk;

import android.os.Bundle;

/**
 * The game's callback: every result of the channel platform comes back through it, as a code and
 * a Bundle.
 */
public interface ICommonCallback {
    void commonCallFunc(int code, int state, String msg, Bundle data);
}
