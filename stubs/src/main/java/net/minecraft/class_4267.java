// Stand-in for Minecraft's multiplayer server list widget (intermediary class_4267): shows the entries of a
// saved server list in rows. Only the members torrovel-core calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_4267 extends class_339 {
    private final class_500 screen;
    private final int itemHeight;
    private final List<class_642> servers = new ArrayList<>();

    public class_4267(class_500 screen, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, class_2561.method_43473());
        this.screen = screen;
        this.itemHeight = itemHeight;
    }

    public void method_55444(int width, int height, int x, int y) {
        method_25358(width);
        this.field_22759 = height;
        method_48229(x, y);
    }

    /**
     * Only the saved servers are kept, as bare info objects, whereas the game's widget builds row
     * entries with icons and pings and also lists LAN servers.
     */
    public void method_20125(class_641 serverList) {
        servers.clear();
        for (int i = 0; i < serverList.method_2984(); i++) {
            servers.add(serverList.method_2982(i));
        }
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_44379(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759);
        int rowX = method_46426() + field_22758 / 2 - 110;
        for (int i = 0; i < servers.size(); i++) {
            class_642 info = servers.get(i);
            context.method_25303(screen.textRenderer(), info.field_3752, rowX + 35, method_46427() + 4 + i * itemHeight,
                    0xFFFFFFFF);
        }
        context.method_44380();
    }

    @Override
    protected void method_47399(class_6382 builder) {
        method_37021(builder);
    }
}
