/* Stand-in for the maker's separate login SDK: the result it hands to QdLoginCallback. */
package cn.obvifen.sdk;

public class QdLoginResult {
}
