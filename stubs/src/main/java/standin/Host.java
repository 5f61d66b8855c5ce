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
        TrackServer.start();
        Loader.boot();
        if (server == null) {
            server = new MinecraftServer();
            ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        }
    }

    /** The dimension the client world of the next join is in. */
    public static net.minecraft.class_5321<net.minecraft.class_1937> dimension = net.minecraft.class_1937.field_25179;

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
        client.field_1687 = new class_638(class_5455.field_40585, dimension);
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
        // The client's player list: everyone online, itself included.
        for (class_3222 online : server.method_3760().method_14571()) clientHandler.putPlayerListEntry(new net.minecraft.class_640(online.method_7334()));
        ClientPlayNetworking.setConnection(toServer);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(serverHandler, toClient, server);
        if (clientAnswers) {
            net.fabricmc.fabric.impl.command.client.ClientCommandInternals.onGameJoin();
            ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(clientHandler, toServer, client);
        }
    }

    /** The player types a command in chat (with or without the slash) and sends it. */
    public static void chatCommand(String text) {
        client().method_1562().method_45730(text.startsWith("/") ? text.substring(1) : text);
    }

    /** The game server sends a payload to the player, as a server mod would through ServerPlayNetworking. */
    public static void sendToClient(class_8710 payload) {
        ServerPlayNetworking.send(serverPlayer, payload);
        runClientTasks();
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
        syncHandler();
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
            client().method_1574();
            runClientTasks();
            if (client().field_1687 != null) client().inGameHud().tick();
            if (screen() != null) screen().method_25393();
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client());
            if (server != null) ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            syncHandler();
        }
    }

    public static void openScreen(class_437 screen) {
        MixinBoot.check();
        client().method_1507(screen);
        runClientTasks();
    }

    /**
     * The game server opens a screen handler for the player, as its open-screen packet would: the menu type by its
     * registry id, the handler's sync id and the title. The client builds the handler and its registered screen.
     */
    public static void openMenu(String typeId, int syncId, String title) {
        MixinBoot.check();
        net.minecraft.class_3917<?> type = net.minecraft.class_7923.field_41187.method_10223(id(typeId));
        if (type == null) throw new IllegalStateException("Menu type not registered: " + typeId);
        net.minecraft.class_3929.method_17541(type, client(), syncId, net.minecraft.class_2561.method_43470(title));
    }

    public static class_437 screen() {
        return client().field_1755;
    }

    /** Renders the open screen into a fresh recording draw context. */
    public static class_332 render(int mouseX, int mouseY) {
        MixinBoot.check();
        class_332 context = new class_332(client(), new class_4597.class_4598());
        class_437 screen = screen();
        if (screen != null) {
            // As the game renderer does: the screen's before-render listeners, the screen, its after-render listeners.
            net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.beforeRender(screen).invoker().beforeRender(screen, context, mouseX, mouseY, 0.0f);
            screen.method_25394(context, mouseX, mouseY, 0.0f);
            net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.afterRender(screen).invoker().afterRender(screen, context, mouseX, mouseY, 0.0f);
        }
        return context;
    }

    /** Renders a frame of the in-game HUD (its status bars and chat, then the HUD callbacks) into a fresh recording draw context. */
    public static class_332 renderHud() {
        MixinBoot.check();
        class_332 context = new class_332(client(), new class_4597.class_4598());
        class_9779 tickCounter = new class_9779() {};
        client().inGameHud().method_1753(context, tickCounter);
        HudRenderCallback.EVENT.invoker().onHudRender(context, tickCounter);
        return context;
    }

    public static boolean click(double x, double y) {
        return click(x, y, 0);
    }

    /** A click with a mouse button (0 left, 1 right). */
    public static boolean click(double x, double y, int button) {
        class_437 screen = screen();
        boolean handled = screen.method_25402(x, y, button);
        screen.method_25406(x, y, button);
        runClientTasks();
        return handled;
    }

    /** The player presses the left button at (x1, y1), moves the mouse to (x2, y2) and releases it there. */
    public static void drag(double x1, double y1, double x2, double y2) {
        class_437 screen = screen();
        screen.method_25402(x1, y1, 0);
        screen.method_25403(x2, y2, 0, x2 - x1, y2 - y1);
        screen.method_25406(x2, y2, 0);
        runClientTasks();
    }

    public static void type(String text) {
        for (char c : text.toCharArray()) screen().method_25400(c, 0);
        runClientTasks();
    }

    /** The player presses a key with modifiers (GLFW codes) through the client's keyboard: the open screen or, with none, the key bindings. */
    public static void press(int keyCode, int modifiers) {
        client().field_1774.onKeyPressed(keyCode, 0, modifiers);
        runClientTasks();
    }

    /** Another player is online on the server (not this client): in the server's list and in this client's player list. */
    public static class_3222 onlinePlayer(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
        class_3222 player = new class_3222(server, profile);
        server.method_3760().method_14571().add(player);
        if (client().method_1562() != null) client().method_1562().putPlayerListEntry(new net.minecraft.class_640(profile));
        return player;
    }

    public static boolean key(int keyCode) {
        boolean handled = screen().method_25404(keyCode, 0, 0);
        runClientTasks();
        return handled;
    }

    public static boolean scroll(double x, double y, double amount) {
        boolean handled = screen().method_25401(x, y, 0, amount);
        runClientTasks();
        return handled;
    }

    /** Vanilla packets the client got, handled on its next frame (after the input that caused them), as the game's main thread does. */
    private static final List<Runnable> CLIENT_TASKS = new CopyOnWriteArrayList<>();

    static void runClientTasks() {
        while (!CLIENT_TASKS.isEmpty()) CLIENT_TASKS.remove(0).run();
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

    /** The player opens the creative inventory on this item group: the stacks it shows, as the game collects them. */
    public static List<net.minecraft.class_1799> creativeTab(String groupId) {
        net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries entries = new net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries();
        net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents.modifyEntriesEvent(id(groupId)).invoker().modifyEntries(entries);
        return entries.getDisplayStacks();
    }

    /** The status a game server answers to the multiplayer screen's ping: MOTD and player counts. */
    public record ServerStatus(String motd, int online, int max) {}

    private static final java.util.Map<String, ServerStatus> SERVERS = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * A game server at this address ("host" or "host:port") answers pings in-process with this status; null takes
     * it down. The pinger uses no network: an address never given here is unknown.
     */
    public static void serverStatus(String address, ServerStatus status) {
        String key = net.minecraft.class_639.method_2950(address).toString();
        if (status == null) SERVERS.remove(key); else SERVERS.put(key, status);
    }

    /** The status the server at this address answers, or null when none is there. */
    public static ServerStatus serverStatus(net.minecraft.class_639 address) {
        return SERVERS.get(address.toString());
    }

    /** Whether the player holds shift (a click is then a quick move). */
    public static volatile boolean shiftDown;

    /** A click with shift held. */
    public static boolean shiftClick(double x, double y) {
        shiftDown = true;
        try { return click(x, y); } finally { shiftDown = false; }
    }

    /**
     * The server opened a screen handler for this player (its open-screen packet): the client builds its handler,
     * from the opening data when the type takes some, and the screen registered for the type, then gets the slots.
     */
    public static void openOnClient(class_3222 player, net.minecraft.class_1703 handler, net.minecraft.class_2561 title,
                                    net.minecraft.class_9129 data) {
        if (player != serverPlayer || client().field_1724 == null) return;
        byte[] bytes = data == null ? null : data.toByteArray();
        CLIENT_TASKS.add(() -> {
            if (bytes != null) {
                net.minecraft.class_3929.openWithData((net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType<?, ?>) handler.method_17358(),
                        client(), handler.field_7763, title, new net.minecraft.class_9129(bytes));
            } else {
                net.minecraft.class_3929.method_17541(handler.method_17358(), client(), handler.field_7763, title);
            }
            syncHandler();
        });
    }

    /** The client closed its handled screen (its close-screen packet): the server closes the handler with that id. */
    public static void closeOnServer(int syncId) {
        if (serverPlayer != null && serverPlayer.field_7512 != serverPlayer.field_7498 && serverPlayer.field_7512.field_7763 == syncId) {
            serverPlayer.method_14247();
        }
    }

    /**
     * A click in a client handler the server opened (its click packet): the server's handler takes it and the
     * client gets the server's slots. False when the server has no such handler open.
     */
    public static boolean clickOnServer(net.minecraft.class_1703 clientHandler, int slotId, int button, net.minecraft.class_1713 action) {
        net.minecraft.class_1703 open = serverPlayer == null ? null : serverPlayer.field_7512;
        if (open == null || open == serverPlayer.field_7498 || open.field_7763 != clientHandler.field_7763
                || open.method_17358() != clientHandler.method_17358()) return false;
        open.method_7593(slotId, button, action, serverPlayer);
        syncHandler();
        return true;
    }

    /** The server sends the open handler's slots and cursor to the client's handler with the same id. */
    static void syncHandler() {
        class_746 player = client().field_1724;
        if (serverPlayer == null || player == null) return;
        net.minecraft.class_1703 from = serverPlayer.field_7512;
        net.minecraft.class_1703 to = player.field_7512;
        if (from == serverPlayer.field_7498 || from.field_7763 != to.field_7763 || from.method_17358() != to.method_17358()
                || from.field_7761.size() != to.field_7761.size()) return;
        for (int i = 0; i < from.field_7761.size(); i++) {
            to.field_7761.get(i).method_53512(from.field_7761.get(i).method_7677().method_7972());
        }
        to.method_34254(from.method_34255().method_7972());
    }

    /** The server spawns an entity of this type near the player: the client makes it and adds it to its world. */
    public static <E extends net.minecraft.class_1297> E spawnEntity(net.minecraft.class_1299<E> type) {
        E entity = type.create(client().field_1687);
        client().field_1687.addEntity(entity);
        return entity;
    }

    /**
     * Renders one entity as the world renderer does each frame: the renderer registered for its type, built with the
     * game's models, draws it into fresh buffers. Returns the drawn batches (render layer and vertices).
     */
    public static List<net.minecraft.class_4597.class_4598.Batch> renderEntity(net.minecraft.class_1297 entity) {
        net.minecraft.class_4597.class_4598 buffers = new net.minecraft.class_4597.class_4598();
        if (!new net.minecraft.class_898().render(entity, new net.minecraft.class_4587(), buffers, 15728880)) {
            throw new IllegalStateException("No renderer registered for " + entity.type());
        }
        buffers.method_22993();
        return buffers.drawnBatches();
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
