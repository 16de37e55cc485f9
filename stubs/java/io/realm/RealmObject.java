// Stand-in for the Realm Android library (io.realm), which cannot load on the JVM: base class of stored models, no fields.
package io.realm;

public abstract class RealmObject {
}
