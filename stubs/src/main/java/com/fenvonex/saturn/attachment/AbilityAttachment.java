// Stand-in for the framework's AbilityAttachment: the abilities an entity holds, each with the sources granting it; an ability
// stays held while any source grants it.
package com.fenvonex.saturn.attachment;

import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.util.HolderHelper;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class AbilityAttachment {
    private static final Codec<Grant> GRANT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Ability.CODEC.fieldOf("ability").forGetter(Grant::ability),
            Identifier.CODEC.listOf().fieldOf("sources").forGetter(grant -> List.copyOf(grant.sources()))
    ).apply(i, (ability, sources) -> new Grant(ability, new LinkedHashSet<>(sources))));
    public static final MapCodec<AbilityAttachment> CODEC = GRANT_CODEC.listOf().fieldOf("grants").xmap(AbilityAttachment::new,
            attachment -> List.copyOf(attachment.grants.values()));
    private final Map<Identifier, Grant> grants = new LinkedHashMap<>();

    public AbilityAttachment() {
    }

    private AbilityAttachment(List<Grant> grants) {
        grants.forEach(grant -> this.grants.put(HolderHelper.id(grant.ability()), grant));
    }

    private record Grant(Holder<Ability> ability, Set<Identifier> sources) {
    }

    /** Whether the source newly grants the ability. */
    public boolean grant(Holder<Ability> ability, Identifier source) {
        return this.grants.computeIfAbsent(HolderHelper.id(ability), id -> new Grant(ability, new LinkedHashSet<>())).sources().add(source);
    }

    /** Makes the source grant exactly these abilities; whether anything changed. */
    public boolean reconcileSource(Identifier source, Collection<? extends Holder<Ability>> abilities) {
        Set<Identifier> wanted = new LinkedHashSet<>();
        boolean changed = false;
        for (Holder<Ability> ability : abilities) {
            wanted.add(HolderHelper.id(ability));
            changed |= grant(ability, source);
        }
        for (var iterator = this.grants.entrySet().iterator(); iterator.hasNext(); ) {
            var entry = iterator.next();
            if (wanted.contains(entry.getKey()) || !entry.getValue().sources().remove(source)) continue;
            changed = true;
            if (entry.getValue().sources().isEmpty()) iterator.remove();
        }
        return changed;
    }

    public Set<Identifier> sourcesOf(Holder<Ability> ability) {
        Grant grant = this.grants.get(HolderHelper.id(ability));
        return grant == null ? Set.of() : Set.copyOf(grant.sources());
    }

    public SourceView sources() {
        return new SourceView(this);
    }

    /** The attachment seen by source. */
    public record SourceView(AbilityAttachment attachment) {
        public boolean heldBy(Identifier source) {
            return this.attachment.grants.values().stream().anyMatch(grant -> grant.sources().contains(source));
        }
    }
}
