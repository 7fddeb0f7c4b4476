/*
 * A generic callback for a user click. It receives the clicked list item and the user object of
 * type T.
 */
package me.selledex.view;

import me.selledex.conversation.OrderedItem;

public interface UserClickListener<T> {
    void onUserClicked(OrderedItem holder, T user);
}
