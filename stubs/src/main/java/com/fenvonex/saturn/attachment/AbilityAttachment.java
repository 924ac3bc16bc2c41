// Stand-in for the framework's AbilityAttachment: the abilities an entity holds, each with the sources granting it; an ability
// stays held while any source grants it. It also keeps the data storages of the abilities the entity uses.
package com.fenvonex.saturn.attachment;

import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.storage.DataStorage;
import com.fenvonex.saturn.data.storage.DataStorageHolder;
import com.fenvonex.saturn.util.HolderHelper;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class AbilityAttachment {
    private static final Codec<Grant> GRANT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Ability.CODEC.fieldOf("ability").forGetter(Grant::ability),
            Identifier.CODEC.listOf().fieldOf("sources").forGetter(grant -> List.copyOf(grant.sources()))
    ).apply(i, (ability, sources) -> new Grant(ability, new LinkedHashSet<>(sources))));
    public static final MapCodec<AbilityAttachment> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            GRANT_CODEC.listOf().fieldOf("grants").forGetter(attachment -> List.copyOf(attachment.grants.values())),
            DataStorageHolder.codec(Ability.CODEC).optionalFieldOf("storages", new DataStorageHolder<>()).forGetter(attachment -> attachment.storages)
    ).apply(i, AbilityAttachment::new));
    private final Map<Identifier, Grant> grants = new LinkedHashMap<>();
    private DataStorageHolder<Holder<Ability>> storages = new DataStorageHolder<>();

    public AbilityAttachment() {
    }

    private AbilityAttachment(List<Grant> grants, DataStorageHolder<Holder<Ability>> storages) {
        grants.forEach(grant -> this.grants.put(HolderHelper.id(grant.ability()), grant));
        this.storages = storages;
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

    /** The granted abilities. */
    public List<Holder<Ability>> abilities() {
        return this.grants.values().stream().map(Grant::ability).toList();
    }

    /** The ability's data storage of that kind: the one kept, else the one its type starts with (AbilityType.createComponents). */
    public <T extends DataStorage> Optional<T> storage(Holder<Ability> ability, Class<T> kind) {
        return this.storages.get(ability, kind).or(() -> {
            List<DataStorage> components = new ArrayList<>();
            ability.value().type().createComponents(ability.value(), components::add);
            return components.stream().filter(kind::isInstance).map(kind::cast).findFirst();
        });
    }

    public void setStorage(Holder<Ability> ability, DataStorage storage) {
        this.storages = this.storages.with(ability, storage);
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
