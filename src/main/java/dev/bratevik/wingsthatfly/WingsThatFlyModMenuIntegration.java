/*
 * Gives Mod Menu a factory that builds this mod's config screen from the parent screen Mod Menu
 * supplies.
 */
package dev.bratevik.wingsthatfly;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.bratevik.wingsthatfly.client.ConfigScreen;

/**
 * ModMenu integration — registers the config screen.
 */
public class WingsThatFlyModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ConfigScreen::create;
    }
}
