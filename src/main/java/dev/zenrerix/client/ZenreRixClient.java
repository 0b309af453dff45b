package dev.zenrerix.client;

import dev.zenrerix.ModMenus;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.gui.screens.MenuScreens;

/** Client-side entrypoint: registers the den panel's screen and sets up the carry client. */
public class ZenreRixClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Opening a DEN_PANEL menu on the client now shows this screen.
        MenuScreens.register(ModMenus.DEN_PANEL, DenPanelScreen::new);
        CarryClient.init();
    }
}
