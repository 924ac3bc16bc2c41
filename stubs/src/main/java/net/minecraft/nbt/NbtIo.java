// Stand-in for Minecraft's NbtIo: a CompoundTag as a binary NBT file, plain or gzipped.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {}

    /**
     * The accounter is ignored, so nothing is counted. Minecraft's NbtIo enforces it, and even
     * unlimitedHeap caps nesting depth.
     */
    public static CompoundTag readCompressed(Path file, NbtAccounter accounter) throws IOException {
        try (InputStream input = Files.newInputStream(file)) {
            return read(new DataInputStream(new BufferedInputStream(new GZIPInputStream(input))));
        }
    }

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        try (OutputStream output = Files.newOutputStream(file); DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(output)))) {
            write(tag, data);
        }
    }

    /** The root: type byte, an empty name, then the compound. */
    public static CompoundTag read(DataInput input) throws IOException {
        byte type = input.readByte();
        if (type != 10) throw new IOException("Root tag must be a compound, not type " + type);
        input.readUTF();
        return (CompoundTag) readPayload(type, input);
    }

    public static void write(CompoundTag tag, DataOutput output) throws IOException {
        output.writeByte(tag.getId());
        output.writeUTF("");
        tag.write(output);
    }

    private static Tag readPayload(byte type, DataInput input) throws IOException {
        return switch (type) {
            case 0 -> EndTag.INSTANCE;
            case 1 -> new ByteTag(input.readByte());
            case 2 -> new ShortTag(input.readShort());
            case 3 -> new IntTag(input.readInt());
            case 4 -> new LongTag(input.readLong());
            case 5 -> new FloatTag(input.readFloat());
            case 6 -> new DoubleTag(input.readDouble());
            case 8 -> new StringTag(input.readUTF());
            case 9 -> {
                byte elementType = input.readByte();
                int size = input.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    Tag element = readPayload(elementType, input);
                    list.add(isWrapper(element) ? ((CompoundTag) element).get("") : element);
                }
                yield list;
            }
            case 10 -> {
                CompoundTag compound = new CompoundTag();
                for (byte entryType = input.readByte(); entryType != 0; entryType = input.readByte())
                    compound.put(input.readUTF(), readPayload(entryType, input));
                yield compound;
            }
            // Byte, int and long arrays (types 7, 11 and 12) fail here as unknown types, though
            // Minecraft reads them.
            default -> throw new IOException("Unknown NBT tag type " + type);
        };
    }

    /** A compound that only wraps an element of a mixed list (see ListTag.write). */
    static boolean isWrapper(Tag tag) {
        return tag instanceof CompoundTag compound && compound.size() == 1 && compound.contains("");
    }
}
