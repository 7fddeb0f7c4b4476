// Stand-in for Realm Java's io.realm.RealmObject: the superclass of the stored models. Objects
// stay plain Java objects; the stand-in Realm copies them on write.
package io.realm;

/**
 * Empty here; Realm's RealmObject also offers isValid and deleteFromRealm.
 */
public abstract class RealmObject implements RealmModel {
}
