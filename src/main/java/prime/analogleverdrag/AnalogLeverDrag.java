package prime.analogleverdrag;

import com.mojang.logging.LogUtils;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

import prime.analogleverdrag.client.ClientInit;
import prime.analogleverdrag.config.ClientConfig;
import prime.analogleverdrag.config.CommonConfig;
import prime.analogleverdrag.network.Network;

/**
 * Entrypoint for the lever drag UI: registers packets, configs, the server-side interaction guard
 * and, on the client, the client handlers.
 */
@Mod(AnalogLeverDrag.MOD_ID)
public final class AnalogLeverDrag {
    public static final String MOD_ID = "analogleverdrag";
    public static final String VERSION = "0.9.48";
    public static final Logger LOGGER = LogUtils.getLogger();

    /** Set to true only when you need exhaustive lever/drag diagnostics in latest.log. */
    public static final boolean DEBUG_LOGS = false;

    /**
     * The arguments are still evaluated at every call site when DEBUG_LOGS is false; only the
     * logger call is skipped.
     */
    public static void debugLog(String message, Object... args) {
        if (DEBUG_LOGS) {
            LOGGER.info(message, args);
        }
    }

    public AnalogLeverDrag(IEventBus modBus, Dist dist, ModContainer container) {
        debugLog("[ALD-DEBUG] Loading Analog Lever Drag Control {} on dist={}", VERSION, dist);

        // Network packets are a shared contract; register them explicitly on the mod bus.
        modBus.addListener(Network::register);

        // The CLIENT spec holds settings read by the client handlers, such as TOGGLE_INTERACTION.
        // The COMMON spec is registered on both sides.
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        container.registerConfig(ModConfig.Type.COMMON, CommonConfig.SPEC);

        // Server-side guard for vanilla interactions. The client may be modified, so
        // the server must not trust that original right-click-block events were canceled client-side.
        NeoForge.EVENT_BUS.addListener(CommonEvents::onRightClickBlock);

        // Dedicated servers must never reference client-only classes, including KeyMapping and Screen.
        if (dist == Dist.CLIENT) {
            debugLog("[ALD-DEBUG] Client dist detected; registering client handlers");
            // ClientInit is referenced only inside this branch, so a dedicated server never loads
            // client classes through it.
            ClientInit.init(modBus, container);
        }
    }
}
