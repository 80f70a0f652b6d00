// Stand-in for Mod Menu's ModMenuApi, written from the calls of Wings That Fly's WingsThatFlyModMenuIntegration.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {

    default ConfigScreenFactory<?> getModConfigScreenFactory() { return parent -> null; }
}
