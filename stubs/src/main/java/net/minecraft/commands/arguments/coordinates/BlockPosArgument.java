// Stand-in for Minecraft's BlockPosArgument: three block coordinates, each absolute or relative (~) to where the command runs.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {
    private static final SimpleCommandExceptionType ERROR_NOT_COMPLETE = new SimpleCommandExceptionType(Component.translatable("argument.pos3d.incomplete"));
    private static final SimpleCommandExceptionType ERROR_NOT_LOADED = new SimpleCommandExceptionType(Component.translatable("argument.pos.unloaded"));
    private static final SimpleCommandExceptionType ERROR_OUT_OF_WORLD = new SimpleCommandExceptionType(Component.translatable("argument.pos.outofworld"));

    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    /** The position, which must lie in a loaded chunk within the world's height. */
    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        ServerLevel level = context.getSource().getLevel();
        BlockPos pos = context.getArgument(name, Coordinates.class).resolve(context.getSource().getPosition());
        if (!level.hasChunkAt(pos)) throw ERROR_NOT_LOADED.create();
        if (pos.getY() < level.getMinY() || pos.getY() > level.getMaxY() || !Level.isInSpawnableBounds(pos)) throw ERROR_OUT_OF_WORLD.create();
        return pos;
    }

    /**
     * Only plain and ~ coordinates are read here, so a leading ^ fails as a bad integer;
     * Minecraft's parser also accepts ^ local coordinates, measured along the source's facing.
     */
    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        Coordinate x = Coordinate.read(reader);
        if (!reader.canRead() || reader.peek() != ' ') throw incomplete(reader, start);
        reader.skip();
        Coordinate y = Coordinate.read(reader);
        if (!reader.canRead() || reader.peek() != ' ') throw incomplete(reader, start);
        reader.skip();
        return new Coordinates(x, y, Coordinate.read(reader));
    }

    private static CommandSyntaxException incomplete(StringReader reader, int start) {
        reader.setCursor(start);
        return ERROR_NOT_COMPLETE.createWithContext(reader);
    }

    public record Coordinates(Coordinate x, Coordinate y, Coordinate z) {
        public BlockPos resolve(Vec3 origin) {
            return BlockPos.containing(this.x.resolve(origin.x), this.y.resolve(origin.y), this.z.resolve(origin.z));
        }
    }

    /** A number, or ~ with an optional offset from the source's own coordinate. */
    public record Coordinate(boolean relative, double value) {
        static Coordinate read(StringReader reader) throws CommandSyntaxException {
            boolean relative = reader.canRead() && reader.peek() == '~';
            if (relative) reader.skip();
            if (relative && (!reader.canRead() || reader.peek() == ' ')) return new Coordinate(true, 0);
            return new Coordinate(relative, relative ? reader.readDouble() : reader.readInt());
        }

        double resolve(double origin) {
            return this.relative ? origin + this.value : this.value;
        }
    }
}
