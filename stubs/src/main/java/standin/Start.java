// Stand-in for the game's launcher: loads the mod before any game class (mixin targets must not load
// earlier), then lets the host join a player. This class names no game class for that reason.
package standin;

public final class Start {
    private Start() {}

    public static void main(String[] args) {
        TrackServer.start();
        Loader.boot();
        Host.start(args);
        System.exit(0);
    }
}
