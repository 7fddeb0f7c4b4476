// Stand-in for Realm Java's io.realm.RealmList: a plain list; the stand-in Realm stores it by
// value.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
