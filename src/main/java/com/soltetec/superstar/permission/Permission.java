package com.soltetec.superstar.permission;

/**
 * Immutable pair of a permission name and whether it was granted.
 */
public class Permission {

    /**
     * Name of the permission.
     * <p>
     * Example: android.permission.READ_PHONE_STATE
     */
    public final String name;

    /**
     * State of the permission. True if it is granted, false if
     * denied.
     */
    public final boolean granted;

    /**
     * Creates a new permission object.
     *
     * @param name the name of the permission.
     * @param granted true if the permission has been granted, false otherwise.
     */
    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        if (granted != that.granted) return false;
        // A null name throws here and in hashCode.
        return name.equals(that.name);

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects hash the same.
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{"
                + "name='" + name + '\''
                + ", granted=" + granted
                + '}';
    }
}
