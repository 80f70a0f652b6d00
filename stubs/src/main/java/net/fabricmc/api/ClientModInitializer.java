// Stand-in for Fabric Loader's ClientModInitializer, written from the calls of Wings That Fly.
package net.fabricmc.api;

/** The "client" entrypoint: runs on the client after the "main" entrypoints. */
public interface ClientModInitializer {
    void onInitializeClient();
}
