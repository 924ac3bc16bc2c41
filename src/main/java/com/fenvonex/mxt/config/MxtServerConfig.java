/*
 * Server config tree with a souls section and a combat section, built the same way as the client
 * config. Each section is registered on the root under a key, and its values are added in the
 * section's constructor; INSTANCE is the shared root.
 */
package com.fenvonex.mxt.config;

import java.util.List;

import net.createmod.catnip.api.config.definition.CatnipConfig;
import net.createmod.catnip.api.config.definition.ConfigValue;

/** Server options, read through INSTANCE.section.value.getValue() on every use. */
public final class MxtServerConfig extends CatnipConfig.Root {
    public static final MxtServerConfig INSTANCE = new MxtServerConfig();
    public final Souls souls = new Souls();
    public final Combat combat = new Combat();

    private MxtServerConfig() {
        nested().put("souls", this.souls);
        nested().put("combat", this.combat);
    }

    /**
     * The default lifetime of 6000 ticks is five minutes at 20 ticks per second.
     */
    public static final class Souls extends CatnipConfig.Nested {
        /** Whether a dying entity leaves its soul. */
        public final ConfigValue<Boolean> spawnOnDeath = new ConfigValue<>("spawnOnDeath", true);
        /** Ticks a soul record lasts; 0 or less never expires. */
        public final ConfigValue<Integer> lifetimeTicks = new ConfigValue<>("lifetimeTicks", 6000);

        private Souls() {
            values().addAll(List.of(this.spawnOnDeath, this.lifetimeTicks));
        }
    }

    /**
     * The default attachment time of 200 ticks is ten seconds at 20 ticks per second.
     */
    public static final class Combat extends CatnipConfig.Nested {
        /** The share of a strike's damage each of its elements that the target has of its own takes away. */
        public final ConfigValue<Double> elementResistance = new ConfigValue<>("elementResistance", 0.5);
        /** Ticks an element a strike attached stays on the target. */
        public final ConfigValue<Integer> elementAttachmentTicks = new ConfigValue<>("elementAttachmentTicks", 200);

        private Combat() {
            values().addAll(List.of(this.elementResistance, this.elementAttachmentTicks));
        }
    }
}
