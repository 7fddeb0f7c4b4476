// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy, the interface of generated
// proxies. The stand-in generates none, so the models' instanceof checks are false.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
