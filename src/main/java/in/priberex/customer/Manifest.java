/*
 * Holds the full names of two app-defined permissions as constants, nested in a permission class.
 */
package in.priberex.customer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "in.priberex.customer.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "in.priberex.customer.permission.MAPS_RECEIVE";
    }
}
