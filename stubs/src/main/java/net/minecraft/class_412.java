// Stand-in for Minecraft's connect screen (intermediary class_412): connecting shows this screen for the target
// address. This stand-in opens no network connection. Only the members torrovel-core calls.
package net.minecraft;

public class class_412 extends class_437 {
    private final class_437 parent;
    private final class_639 address;
    private final class_642 info;

    private class_412(class_437 parent, class_639 address, class_642 info) {
        super(class_2561.method_43471("connect.connecting"));
        this.parent = parent;
        this.address = address;
        this.info = info;
    }

    /**
     * quickPlay and cookieStorage are ignored in this stub, unlike the game, which uses quickPlay
     * to pick the failure title and passes the cookie storage on to the connection.
     */
    public static void method_36877(class_437 screen, class_310 client, class_639 address, class_642 info,
                                   boolean quickPlay, class_9112 cookieStorage) {
        client.method_1507(new class_412(screen, address, info));
    }

    @Override
    public void method_25419() {
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        String target = info != null && info.field_3752 != null ? info.field_3752 + " (" + address + ")" : String.valueOf(address);
        context.method_27534(field_22793, field_22785, field_22789 / 2, field_22790 / 2 - 50, 0xFFFFFFFF);
        context.method_25300(field_22793, target, field_22789 / 2, field_22790 / 2 - 30, 0xFFA0A0A0);
    }
}
