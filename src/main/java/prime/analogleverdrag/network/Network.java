package prime.analogleverdrag.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import prime.analogleverdrag.AnalogLeverDrag;

/** Registers this mod's custom network payloads with NeoForge. */
public final class Network {
    private Network() {
    }

    /** Registers all client-to-server payload handlers during mod loading. */
    public static void register(RegisterPayloadHandlersEvent event) {
        // All four payloads are play-to-server only, so clients send them and only the server
        // handles them. They share registrar version "1", so changing any codec layout affects
        // them all together.
        AnalogLeverDrag.debugLog("[ALD-DEBUG] RegisterPayloadHandlersEvent: registering set_lever_signal packet");

        // The registrar is responsible for wiring packet codecs to their server handlers.
        PayloadRegistrar registrar = event.registrar("1");

        // Signal packets are sent while actively changing a lever value.
        registrar.playToServer(
            ServerboundSetLeverSignal.TYPE,
            ServerboundSetLeverSignal.STREAM_CODEC,
            (payload, context) -> ServerboundSetLeverSignal.handle(payload, context)
        );

        // Drag-state packets start and stop server-side drag sessions.
        registrar.playToServer(
            ServerboundLeverDragState.TYPE,
            ServerboundLeverDragState.STREAM_CODEC,
            (payload, context) -> ServerboundLeverDragState.handle(payload, context)
        );

        // Wrench inversion updates the remembered inversion flag of a lever.
        registrar.playToServer(
            ServerboundSetWrenchInversion.TYPE,
            ServerboundSetWrenchInversion.STREAM_CODEC,
            (payload, context) -> ServerboundSetWrenchInversion.handle(payload, context)
        );

        // Wrench pickup requests from the client.
        registrar.playToServer(
            ServerboundWrenchPickup.TYPE,
            ServerboundWrenchPickup.STREAM_CODEC,
            (payload, context) -> ServerboundWrenchPickup.handle(payload, context)
        );
    }
}
