package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Stand-in for ActiveAndroid's Delete (the ORM is not served): new Delete().from(C) deletes the
 * rows of C that its where clauses pick when executed.
 */
public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
