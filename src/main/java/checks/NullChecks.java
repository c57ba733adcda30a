package checks;

public final class NullChecks {
    private NullChecks() {
    }

    /** Throws when a parameter that must not be null is null. */
    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
