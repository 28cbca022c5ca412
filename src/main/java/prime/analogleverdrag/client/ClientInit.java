/*
 * Hooks the client side into the game: right-clicks on blocks, client ticks and mouse buttons go
 * to ClientEvents on the game bus, every rendered frame calls LeverDragClient.frame, the HUD layer
 * registers on the mod bus, and the container gets the config screen factory.
 */
package prime.analogleverdrag.client;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/** Joins the client code to the game. Called only on the client dist. */
public final class ClientInit {
    private ClientInit() {
    }

    public static void init(IEventBus modBus, ModContainer container) {
        NeoForge.EVENT_BUS.addListener(ClientEvents::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(ClientEvents::onClientTick);
        NeoForge.EVENT_BUS.addListener(ClientEvents::onMouseButton);
        // The raw-mouse fallback and the camera lock run once per rendered frame.
        NeoForge.EVENT_BUS.addListener(RenderFrameEvent.Pre.class, event -> LeverDragClient.frame());

        // On the mod bus, because RegisterGuiLayersEvent is posted there rather than on the game
        // bus.
        modBus.addListener(LeverDragHud::register);

        // The mod list's Config button opens the config screen over the mod list.
        container.registerExtensionPoint(IConfigScreenFactory.class, (modContainer, modListScreen) -> new ClientConfigScreen(modListScreen));
    }
}
