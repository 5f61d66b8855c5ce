// Stand-in for Fabric API's extended screen handler type: a screen handler type whose client-side handlers are built
// from opening data decoded with the given packet codec.
package net.fabricmc.fabric.api.screenhandler.v1;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_3917;
import net.minecraft.class_7699;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public class ExtendedScreenHandlerType<H extends class_1703, D> extends class_3917<H> {
    private final ExtendedFactory<H, D> factory;
    private final class_9139<? super class_9129, D> packetCodec;

    public ExtendedScreenHandlerType(ExtendedFactory<H, D> factory, class_9139<? super class_9129, D> packetCodec) {
        super((syncId, inventory) -> {
            throw new UnsupportedOperationException("an extended screen handler needs its opening data");
        }, class_7699.method_45397());
        this.factory = factory;
        this.packetCodec = packetCodec;
    }

    /** Writes the opening data as the server's open-screen packet carries it. */
    @SuppressWarnings("unchecked")
    public void encodeData(class_9129 buf, Object data) {
        ((class_9139<class_9129, D>) packetCodec).encode(buf, (D) data);
    }

    /** Reads opening data written in this type's wire format. */
    public D decodeData(class_9129 buf) {
        return packetCodec.decode(buf);
    }

    /** The client's side: decodes the opening data from the packet and builds the handler from it. */
    public H create(int syncId, class_1661 inventory, class_9129 buf) {
        return factory.create(syncId, inventory, packetCodec.decode(buf));
    }

    @FunctionalInterface
    public interface ExtendedFactory<H extends class_1703, D> {
        H create(int syncId, class_1661 inventory, D data);
    }
}
