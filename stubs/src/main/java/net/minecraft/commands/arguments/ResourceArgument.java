// Stand-in for Minecraft's ResourceArgument: an entry of a registry, typed by its id and resolved while parsing.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;


import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class ResourceArgument<T> implements ArgumentType<Holder.Reference<T>> {
    private static final SimpleCommandExceptionType ERROR_INVALID_ID = new SimpleCommandExceptionType(Component.translatable("argument.id.invalid"));
    private static final Dynamic2CommandExceptionType ERROR_NOT_FOUND = new Dynamic2CommandExceptionType((id, registry) -> Component.translatable("argument.resource.not_found", id, registry));
    /**
     * The entry's actual registry is shown as "?" here, while Minecraft's message names it.
     */
    private static final Dynamic2CommandExceptionType ERROR_INVALID_TYPE = new Dynamic2CommandExceptionType((id, registry) -> Component.translatable("argument.resource.invalid_type", id, "?", registry));
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final HolderLookup<T> registry;

    public ResourceArgument(CommandBuildContext context, ResourceKey<? extends Registry<T>> registryKey) {
        this.registryKey = registryKey;
        this.registry = context.lookupOrThrow(registryKey);
    }

    public static <T> ResourceArgument<T> resource(CommandBuildContext context, ResourceKey<? extends Registry<T>> registryKey) {
        return new ResourceArgument<>(context, registryKey);
    }

    @SuppressWarnings("unchecked")
    public static <T> Holder.Reference<T> getResource(CommandContext<CommandSourceStack> context, String name, ResourceKey<Registry<T>> registryKey) throws CommandSyntaxException {
        Holder.Reference<T> holder = context.getArgument(name, Holder.Reference.class);
        if (!holder.key().isFor(registryKey)) throw ERROR_INVALID_TYPE.create(holder.key().identifier(), registryKey.identifier());
        return holder;
    }

    /**
     * No suggestions are offered here, unlike Minecraft's argument, which lists the registry's
     * ids.
     */
    @Override
    public Holder.Reference<T> parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        Identifier id = Identifier.read(text).result().orElse(null);
        if (id == null) {
            reader.setCursor(start);
            throw ERROR_INVALID_ID.createWithContext(reader);
        }
        ResourceKey<T> key = ResourceKey.create(this.registryKey, id);
        return this.registry.get(key).orElseThrow(() -> ERROR_NOT_FOUND.createWithContext(reader, id, this.registryKey.identifier()));
    }

}
