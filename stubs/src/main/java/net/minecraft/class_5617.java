// Stand-in for Minecraft's entity renderer factory (intermediary class_5617) and its context: the render dispatcher,
// held item renderer and text renderer a renderer is built with, and the model parts per layer.
package net.minecraft;

import java.util.Map;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 context);

    class class_5618 {
        private final class_898 renderDispatcher;
        private final class_759 heldItemRenderer;
        private final class_327 textRenderer;
        private final Map<class_5601, class_630> modelParts;

        public class_5618(class_898 renderDispatcher, class_759 heldItemRenderer, class_327 textRenderer,
                          Map<class_5601, class_630> modelParts) {
            this.renderDispatcher = renderDispatcher;
            this.heldItemRenderer = heldItemRenderer;
            this.textRenderer = textRenderer;
            this.modelParts = modelParts;
        }

        class_898 renderDispatcher() {
            return renderDispatcher;
        }

        class_327 textRenderer() {
            return textRenderer;
        }

        public class_630 method_32167(class_5601 layer) {
            class_630 part = modelParts.get(layer);
            if (part == null) throw new IllegalArgumentException("No model for layer " + layer);
            return part;
        }

        public class_759 method_43338() {
            return heldItemRenderer;
        }
    }
}
