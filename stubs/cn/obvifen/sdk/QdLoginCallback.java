/* Stand-in for the maker's separate login SDK, which calls this callback; nothing here does. */
package cn.obvifen.sdk;

public interface QdLoginCallback {
    void callback(int flag, String txt, QdLoginResult res);
}
