// Stand-in for Minecraft's server address (intermediary class_639): "host[:port]" parsing with the default
// port 25565; IPv6 hosts may be bracketed. Only the members torrovel-core calls.
package net.minecraft;

/**
 * Parses host and port by hand; a malformed port falls back to 25565 here, where Minecraft treats
 * the whole address as invalid.
 */
public final class class_639 {
    private final String host;
    private final int port;

    private class_639(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public static class_639 method_2950(String address) {
        String s = address.trim();
        String host = s;
        int port = 25565;
        if (s.startsWith("[")) {
            int close = s.indexOf(']');
            if (close > 0) {
                host = s.substring(1, close);
                String rest = s.substring(close + 1);
                if (rest.startsWith(":")) {
                    port = parsePort(rest.substring(1));
                }
            }
        } else {
            int colon = s.lastIndexOf(':');
            if (colon >= 0 && s.indexOf(':') == colon) {
                host = s.substring(0, colon);
                port = parsePort(s.substring(colon + 1));
            }
        }
        return new class_639(host, port);
    }

    private static int parsePort(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 25565;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_639 other && host.equals(other.host) && port == other.port;
    }

    @Override
    public int hashCode() {
        return 31 * host.hashCode() + port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
