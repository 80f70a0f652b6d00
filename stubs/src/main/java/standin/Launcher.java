// The stand-in host's start, in place of Fabric Loader's launcher: boots Mixin once per JVM, adds
// the mixin configs named by every fabric.mod.json on the class path, and runs each game
// (standin.Game) through a fresh transforming class loader, so every run has its own statics.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

/**
 * Boots Mixin and builds its transformer on the first play, then loads standin.Game in a new
 * child-first class loader for each run, so one JVM can play several games, unlike Fabric Loader,
 * which launches the game once per process. Launcher's own classes and the shared libraries come
 * from the parent loader, so the one transformer and Mixin's state are common to all runs.
 */
public class Launcher {

    private static final ClassLoader CL = Launcher.class.getClassLoader();
    /** Mixin allows one transformer per JVM; every run's class loader shares it. */
    private static IMixinTransformer transformer;

    /** Starts the game in the given game directory (default: run) and plays standard input's lines. */
    public static void main(String[] args) throws Exception {
        play(Path.of(args.length > 0 ? args[0] : "run"), new InputStreamReader(System.in, StandardCharsets.UTF_8));
    }

    /** The in-process form: plays the lines in a fresh game in gameDir and returns what it printed. */
    public static String run(Path gameDir, List<String> lines) throws Exception {
        return run(gameDir, new StringReader(String.join("\n", lines)));
    }

    /** The same, reading the lines as the game asks for them. */
    public static String run(Path gameDir, Reader lines) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            play(gameDir, lines);
        } finally {
            System.setOut(console);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    private static synchronized void play(Path gameDir, Reader lines) throws Exception {
        boot();
        try {
            Class.forName("standin.Game", true, new GameClassLoader())
                    .getMethod("run", Path.class, Reader.class).invoke(null, gameDir, lines);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception cause ? cause : e;
        }
    }

    private static void boot() throws IOException {
        if (transformer != null) return;
        MixinBootstrap.init();
        // The stand-in is a single-player client with its integrated server: client mixins apply too.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (URL url : Collections.list(CL.getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                // Each entry of mixins is read as a plain string, unlike Fabric Loader, which also
                // accepts an object that names a config and the environment it applies to.
                if (mod.has("mixins"))
                    for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
            }
        }
        Service service = (Service) MixinService.getService();
        service.phase.accept(Phase.DEFAULT);
        transformer = service.transformer();
    }

    static byte[] bytes(String name) throws ClassNotFoundException {
        try (InputStream in = CL.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    /** Loads the game's and the mods' classes itself, child-first, each through the Mixin transformer. */
    private static final class GameClassLoader extends ClassLoader {

        GameClassLoader() { super(CL); }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (sharedWithLauncher(name)) return super.loadClass(name, resolve);
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded == null) {
                    byte[] b = transformer.transformClassBytes(name, name, bytes(name));
                    loaded = defineClass(name, b, 0, b.length);
                }
                if (resolve) resolveClass(loaded);
                return loaded;
            }
        }

        private static boolean sharedWithLauncher(String name) {
            for (String prefix : List.of("java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.",
                    "org.objectweb.asm.", "org.slf4j.", "com.google.gson.", Launcher.class.getName()))
                if (name.startsWith(prefix)) return true;
            return false;
        }
    }

    /** Mixin's service for this launcher: class bytes come from the class path, unchanged. */
    public static class Service extends MixinServiceAbstract implements IClassBytecodeProvider {

        IConsumer<Phase> phase;

        IMixinTransformer transformer() { return getInternal(IMixinTransformerFactory.class).createTransformer(); }

        @Override public void wire(Phase initial, IConsumer<Phase> phaseConsumer) { phase = phaseConsumer; }

        @Override protected ILogger createLogger(String name) { return new LoggerAdapterConsole(name); }

        @Override public String getName() { return "Wings That Fly stand-in host"; }

        @Override public boolean isValid() { return true; }

        @Override public IClassProvider getClassProvider() { return null; }

        @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }

        @Override public ITransformerProvider getTransformerProvider() { return null; }

        @Override public IClassTracker getClassTracker() { return null; }

        @Override public IMixinAuditTrail getAuditTrail() { return null; }

        @Override public Collection<String> getPlatformAgents() { return List.of(); }

        @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }

        @Override public InputStream getResourceAsStream(String name) { return CL.getResourceAsStream(name); }

        @Override public ClassNode getClassNode(String name) throws ClassNotFoundException {
            return getClassNode(name, true, 0);
        }

        @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException {
            return getClassNode(name, runTransformers, 0);
        }

        @Override public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
                throws ClassNotFoundException {
            ClassNode node = new ClassNode();
            new ClassReader(bytes(name)).accept(node, readerFlags);
            return node;
        }
    }

    /** Mixin's global properties, kept in a map. */
    public static class Props implements IGlobalPropertyService {

        record Key(String name) implements IPropertyKey { }

        private final Map<IPropertyKey, Object> map = new HashMap<>();

        @Override public IPropertyKey resolveKey(String name) { return new Key(name); }

        @SuppressWarnings("unchecked")
        @Override public <T> T getProperty(IPropertyKey key) { return (T) map.get(key); }

        @Override public void setProperty(IPropertyKey key, Object value) { map.put(key, value); }

        @SuppressWarnings("unchecked")
        @Override public <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) map.getOrDefault(key, defaultValue); }

        @Override public String getPropertyString(IPropertyKey key, String defaultValue) {
            return Objects.toString(map.get(key), defaultValue);
        }
    }
}
