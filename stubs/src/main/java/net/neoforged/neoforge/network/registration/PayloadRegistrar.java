package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Stand-in for NeoForge's PayloadRegistrar (stubs/, not the real loader): remembers each payload's codec and handler. */
public class PayloadRegistrar {
    /** What the network keeps per registered client-to-server payload. */
    public record Registration<T extends CustomPacketPayload>(String version, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> SERVERBOUND = new HashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // A second registration of the same type silently replaces the first here, where NeoForge
        // rejects an already registered payload id.
        SERVERBOUND.put(type, new Registration<>(version, codec, handler));
        return this;
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> Registration<T> serverbound(CustomPacketPayload.Type<T> type) {
        return (Registration<T>) SERVERBOUND.get(type);
    }
}
