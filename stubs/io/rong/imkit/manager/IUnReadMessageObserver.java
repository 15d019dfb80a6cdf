/* Stand-in for the RongCloud IM SDK (not served by any registry): unread count observer. */
package io.rong.imkit.manager;

/** Called once on registration and again whenever the count over the observed types changes. */
public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
