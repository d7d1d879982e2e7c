package ice.util;

public class Defs {

    /** Null where the property is unset or may not be read. */
    public static String sysProperty(String name) {
        try {
            // A null or empty name still throws.
            return System.getProperty(name);
        } catch (SecurityException e) {
            return null;
        }
    }
}
