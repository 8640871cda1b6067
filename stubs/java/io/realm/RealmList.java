package io.realm;

import java.util.ArrayList;

/** Stand-in for Realm (see Realm): a list field of a stored model. */
public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }
}
