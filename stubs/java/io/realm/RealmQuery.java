package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Realm (see Realm): a query over one table. Conditions name a field or a path of
 * fields ("staticData.instrumentID"); they hold together unless or() stands between them.
 */
public class RealmQuery<E> {
    private interface Condition {
        boolean test(Object value);
    }

    private final List<E> rows;
    private final List<List<Object[]>> groups = new ArrayList<>();

    RealmQuery(List<E> rows) {
        this.rows = rows;
        groups.add(new ArrayList<>());
    }

    private RealmQuery<E> add(String field, Condition condition) {
        groups.get(groups.size() - 1).add(new Object[]{field, condition});
        return this;
    }

    public RealmQuery<E> equalTo(String field, final String value) {
        return add(field, v -> value == null ? v == null : value.equals(v));
    }

    public RealmQuery<E> in(String field, final String[] values) {
        return add(field, v -> Arrays.asList(values).contains(v));
    }

    public RealmQuery<E> contains(String field, final String value, final Case casing) {
        return add(field, v -> v instanceof String && (casing == Case.INSENSITIVE
                ? ((String) v).toLowerCase().contains(value.toLowerCase()) : ((String) v).contains(value)));
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<>());
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E row : rows) {
            if (matches(row)) {
                found.add(row);
            }
        }
        // This stub returns a fixed copy, unlike Realm's live results, which update as the store
        // changes.
        return new RealmResults<>(found);
    }

    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }

    private boolean matches(E row) {
        for (List<Object[]> group : groups) {
            boolean all = true;
            for (Object[] condition : group) {
                all &= ((Condition) condition[1]).test(value(row, (String) condition[0]));
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /**
     * An unknown field name reads as null in this stub, so equalTo(field, null) matches it, where
     * Realm throws IllegalArgumentException.
     */
    private static Object value(Object object, String path) {
        for (String name : path.split("\\.")) {
            if (object == null) {
                return null;
            }
            Object next = null;
            for (Field field : Realm.fields(object.getClass())) {
                if (field.getName().equals(name)) {
                    next = Realm.get(field, object);
                }
            }
            object = next;
        }
        return object;
    }
}
