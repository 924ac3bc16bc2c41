// Stand-in for Minecraft's EntityArgument: one or more entities by selector (@s, @p, @a, @e, @r, @n), player name or UUID,
// found when the command runs. Selector options in brackets are not read.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private static final SimpleCommandExceptionType ERROR_NOT_SINGLE_ENTITY = new SimpleCommandExceptionType(Component.translatable("argument.entity.toomany"));
    private static final SimpleCommandExceptionType NO_ENTITIES_FOUND = new SimpleCommandExceptionType(Component.translatable("argument.entity.notfound.entity"));
    private static final SimpleCommandExceptionType ERROR_UNKNOWN_SELECTOR = new SimpleCommandExceptionType(Component.translatable("argument.entity.selector.unknown"));
    private static final SimpleCommandExceptionType ERROR_INVALID_NAME = new SimpleCommandExceptionType(Component.translatable("argument.entity.invalid"));
    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    public static EntityArgument entity() {
        return new EntityArgument(true);
    }

    public static EntityArgument entities() {
        return new EntityArgument(false);
    }

    public static Entity getEntity(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<Entity> found = context.getArgument(name, Selector.class).find(context.getSource());
        if (found.isEmpty()) throw NO_ENTITIES_FOUND.create();
        if (found.size() > 1) throw ERROR_NOT_SINGLE_ENTITY.create();
        return found.getFirst();
    }

    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<Entity> found = context.getArgument(name, Selector.class).find(context.getSource());
        if (found.isEmpty()) throw NO_ENTITIES_FOUND.create();
        return found;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char kind = reader.canRead() ? reader.read() : ' ';
            if ("sprean".indexOf(kind) < 0 || reader.canRead() && reader.peek() != ' ') {
                reader.setCursor(start);
                throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader);
            }
            if (this.single && (kind == 'a' || kind == 'e')) {
                reader.setCursor(start);
                throw ERROR_NOT_SINGLE_ENTITY.createWithContext(reader);
            }
            return new Selector(kind, "");
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw ERROR_INVALID_NAME.createWithContext(reader);
        return new Selector(' ', name);
    }

    /** A parsed selector: its kind letter, or ' ' with a player name or UUID. */
    public record Selector(char kind, String name) {
        /**
         * No permission is checked here, so any source may use @-selectors; Minecraft refuses them
         * to sources without the selector permission.
         */
        List<Entity> find(CommandSourceStack source) {
            ServerLevel level = source.getLevel();
            Vec3 origin = source.getPosition();
            List<Entity> all = new ArrayList<>();
            source.getServer().getAllLevels().forEach(each -> each.getAllEntities().forEach(all::add));
            List<Entity> players = all.stream().filter(Player.class::isInstance).toList();
            Comparator<Entity> nearest = Comparator.comparingDouble(entity -> entity.distanceToSqr(origin));
            return switch (this.kind) {
                case 's' -> source.getEntity() == null ? List.of() : List.of(source.getEntity());
                case 'a' -> players;
                case 'e' -> all;
                case 'p' -> players.stream().filter(entity -> entity.level() == level).sorted(nearest).limit(1).toList();
                case 'n' -> all.stream().filter(entity -> entity.level() == level).sorted(nearest).limit(1).toList();
                case 'r' -> players.isEmpty() ? List.of() : List.of(players.get(level.getRandom().nextInt(players.size())));
                default -> all.stream().filter(entity -> this.name.equals(entity.getUUID().toString())
                        || entity instanceof Player && entity.getName().getString().equals(this.name)).limit(1).toList();
            };
        }
    }
}
