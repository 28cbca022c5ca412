/*
 * Starts the mod through the Example harness and checks what it registers on each side. For the
 * client dist it checks the four serverbound payloads, exactly a CLIENT and then a COMMON config
 * with their specs, and a config screen factory. For a dedicated server it checks that both
 * configs are still registered but no screen factory is.
 */
package prime.analogleverdrag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

import prime.analogleverdrag.config.ClientConfig;
import prime.analogleverdrag.config.CommonConfig;
import prime.analogleverdrag.example.Example;
import prime.analogleverdrag.network.ServerboundLeverDragState;
import prime.analogleverdrag.network.ServerboundSetLeverSignal;
import prime.analogleverdrag.network.ServerboundSetWrenchInversion;
import prime.analogleverdrag.network.ServerboundWrenchPickup;

/** Job 1: loading the mod as NeoForge does. */
class AnalogLeverDragTest {
    @Test
    void clientDistRegistersPayloadsConfigsAndClientHandlers() {
        ModContainer container = Example.start();

        for (CustomPacketPayload.Type<?> type : List.of(ServerboundSetLeverSignal.TYPE, ServerboundLeverDragState.TYPE,
                ServerboundSetWrenchInversion.TYPE, ServerboundWrenchPickup.TYPE)) {
            // The payload's id is the failure message, so a missing registration names which
            // payload it was.
            assertNotNull(PayloadRegistrar.serverbound(type), type.id().toString());
        }
        List<ModConfig> configs = container.getConfigs();
        // Comparing whole lists checks the order as well: the client config must be registered
        // before the common one.
        assertEquals(List.of(ModConfig.Type.CLIENT, ModConfig.Type.COMMON), configs.stream().map(ModConfig::getType).toList());
        assertEquals(List.of(ClientConfig.SPEC, CommonConfig.SPEC), configs.stream().map(ModConfig::getSpec).toList());
        assertTrue(container.getCustomExtension(IConfigScreenFactory.class).isPresent());
    }

    @Test
    void dedicatedServerDistRegistersNoClientHandler() {
        Example.start();
        ModContainer server = Example.loadMod(Dist.DEDICATED_SERVER);

        // Two configs on the server means the client spec is registered on that side too; only the
        // screen factory is left out.
        assertEquals(2, server.getConfigs().size());
        assertFalse(server.getCustomExtension(IConfigScreenFactory.class).isPresent());
    }
}
