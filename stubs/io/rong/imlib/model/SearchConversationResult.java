/* Stand-in for the RongCloud IM SDK (not served by any registry): a conversation matching a search.
 * The app only names the type (in a listener signature) and the stand-in has no search, so it has
 * no members. */
package io.rong.imlib.model;

public class SearchConversationResult {
}
