// Stand-in for Realm Java's io.realm.RealmModel (Realm is not served by a registry): the marker
// interface of the classes that the in-memory Realm stand-in stores.
package io.realm;

public interface RealmModel {
}
