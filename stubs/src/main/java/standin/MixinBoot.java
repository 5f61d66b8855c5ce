// Stand-in for Fabric Loader's mixin start: applies the mod's mixin configs with the real Mixin
// library through a class-file transformer installed by self-attach.
package standin;

import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.bytebuddy.agent.ByteBuddyAgent;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinBoot {
    /** What failed inside the transformer (the JVM would swallow it and load the class untransformed). */
    public static final List<Throwable> FAILURES = new CopyOnWriteArrayList<>();
    private static boolean started;

    private MixinBoot() {}

    /** Throws when a mixin failed to apply to a class loaded so far. */
    public static void check() {
        if (!FAILURES.isEmpty()) throw new IllegalStateException("A mixin failed to apply", FAILURES.get(0));
    }

    public static synchronized void apply(List<String> configs) {
        if (started) return;
        started = true;
        MixinService.instrumentation = ByteBuddyAgent.install();
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : configs) Mixins.addConfiguration(config);
        MixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = MixinService.transformerFactory.createTransformer();
        transformer.couldTransformClass(MixinEnvironment.getCurrentEnvironment(), "java.lang.Object");
        MixinService.instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader != MixinService.loader || name == null || redefined != null
                        || name.startsWith("org/spongepowered") || name.startsWith("org/objectweb/asm")) return null;
                try {
                    byte[] out = transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    FAILURES.add(t);
                    throw t;
                }
            }
        });
    }
}
