// Stand-in for Fabric API's extended screen handler factory: a named handler factory that also supplies the data
// sent to the client when the screen opens.
package net.fabricmc.fabric.api.screenhandler.v1;

import net.minecraft.class_3222;
import net.minecraft.class_3908;

public interface ExtendedScreenHandlerFactory<D> extends class_3908 {
    D getScreenOpeningData(class_3222 player);
}
