// Stand-in for Minecraft's ListTag: an ordered NBT list.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> tags = new ArrayList<>();

    @Override
    public Tag get(int index) {
        return this.tags.get(index);
    }

    @Override
    public int size() {
        return this.tags.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        return this.tags.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        this.tags.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return this.tags.remove(index);
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        this.tags.forEach(tag -> copy.add(tag.copy()));
        return copy;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        // The binary format has one element type per list. Mixed lists are written as the game
        // does: every element wrapped in a compound under the key "", which reading undoes.
        byte type = this.tags.isEmpty() ? 0 : this.tags.getFirst().getId();
        boolean mixed = this.tags.stream().anyMatch(tag -> tag.getId() != type || NbtIo.isWrapper(tag));
        output.writeByte(mixed ? 10 : type);
        output.writeInt(this.tags.size());
        for (Tag tag : this.tags) {
            if (!mixed) tag.write(output);
            else {
                CompoundTag wrapper = new CompoundTag();
                wrapper.put("", tag);
                wrapper.write(output);
            }
        }
    }
}
