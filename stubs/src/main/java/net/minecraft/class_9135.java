// Stand-in for Minecraft's built-in packet codecs (intermediary class_9135): the ones torrovel-core uses.
package net.minecraft;

/**
 * These codecs are typed on class_2540, while the game's matching codecs take Netty's ByteBuf, so
 * they cannot be applied to a plain ByteBuf.
 */
public final class class_9135 {
    private class_9135() {
    }

    public static final class_9139<class_2540, Boolean> field_48547 = new class_9139<>() {
        @Override
        public Boolean decode(class_2540 buf) {
            return buf.readBoolean();
        }

        @Override
        public void encode(class_2540 buf, Boolean value) {
            buf.method_52964(value);
        }
    };

    // Variable-length int.
    public static final class_9139<class_2540, Integer> field_48550 = new class_9139<>() {
        @Override
        public Integer decode(class_2540 buf) {
            return buf.method_10816();
        }

        @Override
        public void encode(class_2540 buf, Integer value) {
            buf.method_10804(value);
        }
    };

    // Fixed four-byte int.
    public static final class_9139<class_2540, Integer> field_49675 = new class_9139<>() {
        @Override
        public Integer decode(class_2540 buf) {
            return buf.readInt();
        }

        @Override
        public void encode(class_2540 buf, Integer value) {
            buf.method_53002(value);
        }
    };

    public static final class_9139<class_2540, String> field_48554 = method_56364(32767);

    public static class_9139<class_2540, String> method_56364(int maxLength) {
        return new class_9139<>() {
            @Override
            public String decode(class_2540 buf) {
                return buf.method_10800(maxLength);
            }

            @Override
            public void encode(class_2540 buf, String value) {
                buf.method_10788(value, maxLength);
            }
        };
    }
}
