package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

/** Stand-in for Minecraft's ByteBufCodecs (stubs/, not the real game): the codecs the mod names. */
public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);

    /** Seven bits a byte, high bit set while more bytes follow. */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buf, value) -> {
        int rest = value;
        while ((rest & ~0x7F) != 0) {
            buf.writeByte(rest & 0x7F | 0x80);
            rest >>>= 7;
        }
        buf.writeByte(rest);
    }, buf -> {
        int value = 0;
        int shift = 0;
        byte next;
        // No five-byte limit here; the game throws on a longer VarInt.
        do {
            next = buf.readByte();
            value |= (next & 0x7F) << shift;
            shift += 7;
        } while ((next & 0x80) != 0);
        return value;
    });

    private ByteBufCodecs() {
    }
}
