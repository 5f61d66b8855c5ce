// Stand-in for Minecraft's UUID helpers (intermediary class_4844): the packet codec that writes a UUID as its
// two 64-bit halves, most significant first.
package net.minecraft;

import java.util.UUID;

public final class class_4844 {
    private class_4844() {
    }

    public static final class_9139<class_2540, UUID> field_48453 = new class_9139<>() {
        @Override
        public UUID decode(class_2540 buf) {
            long most = buf.readLong();
            long least = buf.readLong();
            return new UUID(most, least);
        }

        @Override
        public void encode(class_2540 buf, UUID value) {
            buf.method_52974(value.getMostSignificantBits());
            buf.method_52974(value.getLeastSignificantBits());
        }
    };
}
