// Stand-in for Minecraft's Identifier, written from the calls of Wings That Fly: a namespace:path
// id, "minecraft" when the namespace is left out.
package net.minecraft.resources;

public final class Identifier {

    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        // An invalid namespace or path throws IllegalArgumentException in this stub, whereas
        // Minecraft throws its own exception type, which is not an IllegalArgumentException.
        if (!valid(namespace, false) || !valid(path, true))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        return new Identifier(namespace, path);
    }

    /** Null when the text is not a well-formed id. */
    public static Identifier tryParse(String id) {
        int colon = id.indexOf(':');
        String namespace = colon >= 1 ? id.substring(0, colon) : "minecraft";
        String path = colon >= 0 ? id.substring(colon + 1) : id;
        return valid(namespace, false) && valid(path, true) ? new Identifier(namespace, path) : null;
    }

    private static boolean valid(String part, boolean slashAllowed) {
        for (char c : part.toCharArray()) {
            boolean ok = c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-'
                    || slashAllowed && c == '/';
            if (!ok) return false;
        }
        return true;
    }

    @Override public String toString() { return namespace + ":" + path; }

    @Override public boolean equals(Object o) {
        return o instanceof Identifier other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override public int hashCode() { return toString().hashCode(); }
}
