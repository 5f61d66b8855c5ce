// Stand-in for Minecraft's widget tooltip (intermediary class_7919): a text wrapped into lines when shown.
package net.minecraft;

import java.util.List;

public class class_7919 {
    private static final int MAX_WIDTH = 170;

    private final class_2561 content;

    private class_7919(class_2561 content) {
        this.content = content;
    }

    public static class_7919 method_47407(class_2561 content) {
        return new class_7919(content);
    }

    public List<class_5481> method_47405(class_310 client) {
        return class_327.of(client).method_1728(content, MAX_WIDTH);
    }
}
