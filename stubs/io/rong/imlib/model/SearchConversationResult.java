/* Stand-in for the RongCloud IM SDK (not served by any registry): a conversation matching a search. */
package io.rong.imlib.model;

/** Plain data (the app names the type only; the stand-in has no search). */
public class SearchConversationResult {
    private Conversation conversation;
    private int matchCount;

    public Conversation getConversation() { return conversation; }
    public void setConversation(Conversation conversation) { this.conversation = conversation; }
    public int getMatchCount() { return matchCount; }
    public void setMatchCount(int matchCount) { this.matchCount = matchCount; }
}
