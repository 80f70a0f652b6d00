// Stand-in for Mod Menu's ConfigScreenFactory, written from the calls of Wings That Fly's WingsThatFlyModMenuIntegration.
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {

    S create(Screen parent);
}
