/*
 * Holds the package's C2D_MESSAGE permission name as a string constant for code to reference.
 */
package caller.photo.screen;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="caller.photo.screen.permission.C2D_MESSAGE";
    }
}
