// Stand-in for Fabric Loader's ModInitializer, written from the calls of Wings That Fly.
package net.fabricmc.api;

/** The "main" entrypoint: runs on both sides once the mod is loaded. */
public interface ModInitializer {
    void onInitialize();
}
