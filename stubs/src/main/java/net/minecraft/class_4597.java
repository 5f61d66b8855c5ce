// Stand-in for Minecraft's vertex consumer provider (intermediary class_4597) and its immediate variant
// (class_4598), which buffers vertices per render layer and records each batch when drawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    class class_4598 implements class_4597 {
        private final Map<class_1921, List<Vertex>> pending = new LinkedHashMap<>();
        private final List<Batch> drawn = new ArrayList<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return new Recorder(pending.computeIfAbsent(layer, l -> new ArrayList<>()));
        }

        public void method_22993() {
            for (class_1921 layer : new ArrayList<>(pending.keySet())) {
                method_22994(layer);
            }
        }

        public void method_22994(class_1921 layer) {
            List<Vertex> vertices = pending.remove(layer);
            if (vertices != null && !vertices.isEmpty()) {
                // Drawing only records the batch in this stub, whereas the game uploads the buffer
                // and renders it with the layer.
                drawn.add(new Batch(layer, List.copyOf(vertices)));
            }
        }

        public List<Batch> drawnBatches() {
            return drawn;
        }

        public record Vertex(float x, float y, float z, int color, float u, float v, int light) {
        }

        public record Batch(class_1921 layer, List<Vertex> vertices) {
        }

        private static final class Recorder implements class_4588 {
            private final List<Vertex> out;
            private int index = -1;

            Recorder(List<Vertex> out) {
                this.out = out;
            }

            @Override
            public class_4588 method_22912(float x, float y, float z) {
                // Attributes that are never set stay white, with zero UV and zero light, here,
                // whereas the game's buffer checks the layer's vertex format and throws when an
                // element is missing.
                out.add(new Vertex(x, y, z, 0xFFFFFFFF, 0.0f, 0.0f, 0));
                index = out.size() - 1;
                return this;
            }

            @Override
            public class_4588 method_1336(int red, int green, int blue, int alpha) {
                Vertex v = current();
                int color = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
                out.set(index, new Vertex(v.x(), v.y(), v.z(), color, v.u(), v.v(), v.light()));
                return this;
            }

            @Override
            public class_4588 method_22913(float u, float v) {
                Vertex c = current();
                out.set(index, new Vertex(c.x(), c.y(), c.z(), c.color(), u, v, c.light()));
                return this;
            }

            @Override
            public class_4588 method_60803(int light) {
                Vertex v = current();
                out.set(index, new Vertex(v.x(), v.y(), v.z(), v.color(), v.u(), v.v(), light));
                return this;
            }

            private Vertex current() {
                if (index < 0) {
                    throw new IllegalStateException("Not building a vertex");
                }
                return out.get(index);
            }
        }
    }
}
