package io.realm;

/** Stand-in for Realm (see Realm): the base class of the stored models. */
public abstract class RealmObject {
}
