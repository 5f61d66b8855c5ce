// Stand-in for the game, the player and the game server around the mod: one JVM holds the client and the
// server; payloads cross between them through their registered codecs. Runs and tests drive the mod through it.
package standin;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4597;
import net.minecraft.class_5455;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.class_9779;
import net.minecraft.server.MinecraftServer;

public final class Host {
    /** Payloads the client sent to the server, in order. */
    public static final List<class_8710> SENT = new CopyOnWriteArrayList<>();
    /** Payloads the server sent to the client, in order. */
    public static final List<class_8710> RECEIVED = new CopyOnWriteArrayList<>();
    public static MinecraftServer server;
    public static class_3222 serverPlayer;
    public static class_3244 serverHandler;

    private Host() {}

    public static class_310 client() {
        return class_310.method_1551();
    }

    /** Loads the mod (mixins, then the main and client entrypoints) and starts the server. */
    public static void boot() {
        Loader.boot();
        if (server == null) {
            server = new MinecraftServer();
            ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        }
    }

    /** The player joins the server: both sides get their connection and their JOIN events. */
    public static void join(String name) {
        join(name, true, true);
    }

    /**
     * Only the server side of a join: the client has the mod's channels or not, and sends nothing
     * (a client without the mod, or one that never answers).
     */
    public static void joinSilently(String name, boolean clientHasMod) {
        join(name, clientHasMod, false);
    }

    private static void join(String name, boolean clientHasMod, boolean clientAnswers) {
        MixinBoot.check();
        boot();
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
        class_634 clientHandler = new class_634();
        class_310 client = client();
        client.field_1687 = new class_638(class_5455.field_40585);
        client.field_1724 = new class_746(client.field_1687, profile, clientHandler);

        PacketSender toClient = new PacketSender() {
            @Override public void sendPacket(class_8710 payload) { deliverToClient(payload); }
            @Override public boolean canSend(class_8710.class_9154<?> type) { return clientHasMod && ClientPlayNetworking.getReceiver(type.id()) != null; }
        };
        PacketSender toServer = new PacketSender() {
            @Override public void sendPacket(class_8710 payload) { deliverToServer(payload); }
            @Override public boolean canSend(class_8710.class_9154<?> type) { return ServerPlayNetworking.getReceiver(type.id()) != null; }
        };
        serverPlayer = new class_3222(server, profile);
        serverHandler = new class_3244(serverPlayer, toClient);
        server.method_3760().method_14571().add(serverPlayer);
        ClientPlayNetworking.setConnection(toServer);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(serverHandler, toClient, server);
        if (clientAnswers) ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(clientHandler, toServer, client);
    }

    /** The game server sends a payload to the player, as a server mod would through ServerPlayNetworking. */
    public static void sendToClient(class_8710 payload) {
        ServerPlayNetworking.send(serverPlayer, payload);
    }

    /** Chat commands the client sent (without the slash). */
    public static List<String> commands() {
        class_634 handler = client().method_1562();
        return handler == null ? List.of() : handler.getSentCommands();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliverToClient(class_8710 payload) {
        class_8710 copy = roundTrip(PayloadTypeRegistry.playS2C().get(payload.method_56479().id()), payload);
        RECEIVED.add(copy);
        ClientPlayNetworking.PlayPayloadHandler handler = ClientPlayNetworking.getReceiver(copy.method_56479().id());
        if (handler == null) return;
        class_310 client = client();
        handler.receive(copy, new ClientPlayNetworking.Context() {
            @Override public class_310 client() { return client; }
            @Override public class_746 player() { return client.field_1724; }
            @Override public PacketSender responseSender() { return null; }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliverToServer(class_8710 payload) {
        class_8710 copy = roundTrip(PayloadTypeRegistry.playC2S().get(payload.method_56479().id()), payload);
        SENT.add(copy);
        ServerPlayNetworking.PlayPayloadHandler handler = ServerPlayNetworking.getReceiver(copy.method_56479().id());
        if (handler == null) return;
        class_3222 player = serverPlayer;
        handler.receive(copy, new ServerPlayNetworking.Context() {
            @Override public MinecraftServer server() { return server; }
            @Override public class_3222 player() { return player; }
            @Override public PacketSender responseSender() { return serverHandler.getSender(); }
        });
    }

    /** Encodes the payload with its registered codec and decodes it again, as the wire would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class_8710 roundTrip(PayloadTypeRegistry.Entry<class_9129, ?> entry, class_8710 payload) {
        if (entry == null) throw new IllegalStateException("Payload type not registered: " + payload.method_56479().id());
        class_9139 codec = entry.codec();
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        return (class_8710) codec.decode(new class_9129(buf.toByteArray()));
    }

    /** Runs client and server ticks. */
    public static void tick(int ticks) {
        MixinBoot.check();
        for (int i = 0; i < ticks; i++) {
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client());
            if (server != null) ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        }
    }

    public static void openScreen(class_437 screen) {
        MixinBoot.check();
        client().method_1507(screen);
    }

    public static class_437 screen() {
        return client().field_1755;
    }

    /** Renders the open screen into a fresh recording draw context. */
    public static class_332 render(int mouseX, int mouseY) {
        MixinBoot.check();
        class_332 context = new class_332(client(), new class_4597.class_4598());
        class_437 screen = screen();
        if (screen != null) screen.method_25394(context, mouseX, mouseY, 0.0f);
        return context;
    }

    /** Renders the in-game HUD callbacks into a fresh recording draw context. */
    public static class_332 renderHud() {
        MixinBoot.check();
        class_332 context = new class_332(client(), new class_4597.class_4598());
        HudRenderCallback.EVENT.invoker().onHudRender(context, new class_9779() {});
        return context;
    }

    public static boolean click(double x, double y) {
        class_437 screen = screen();
        boolean handled = screen.method_25402(x, y, 0);
        screen.method_25406(x, y, 0);
        return handled;
    }

    public static void type(String text) {
        for (char c : text.toCharArray()) screen().method_25400(c, 0);
    }

    public static boolean key(int keyCode) {
        return screen().method_25404(keyCode, 0, 0);
    }

    public static boolean scroll(double x, double y, double amount) {
        return screen().method_25401(x, y, 0, amount);
    }

    /** Texts drawn in a context, in order. */
    public static List<String> texts(class_332 context) {
        List<String> out = new ArrayList<>();
        for (class_332.Drawn d : context.drawn()) {
            if (d instanceof class_332.Text t) out.add(t.text());
        }
        return out;
    }

    /** The player leaves: both sides get their DISCONNECT events. */
    public static void disconnect() {
        class_310 client = client();
        class_634 clientHandler = client.method_1562();
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(serverHandler, server);
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(clientHandler, client);
        server.method_3760().method_14571().remove(serverPlayer);
        ClientPlayNetworking.setConnection(null);
        client.field_1724 = null;
        client.field_1687 = null;
    }

    public static class_2960 id(String id) {
        return class_2960.method_60654(id);
    }

    /** The start (after Start has loaded the mod): joins a player so the version handshake runs, and prints what happened. */
    static void start(String[] args) {
        boot();
        System.out.println("Loaded mods: " + Loader.mods().keySet());
        join(args.length > 0 ? args[0] : "Player");
        tick(20);
        System.out.println("Client sent: " + SENT);
        System.out.println("Server sent: " + RECEIVED);
        serverPlayer.receivedMessages.forEach(m -> System.out.println("Chat to player: " + m.getString()));
        if (serverHandler.isDisconnected()) {
            System.out.println("Kicked: " + serverHandler.getDisconnectReason().getString());
        } else {
            System.out.println("Player " + serverPlayer.method_7334().getName() + " accepted, still connected");
        }
    }
}
