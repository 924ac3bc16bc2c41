/*
 * Defines the client config tree as one shared root, INSTANCE, with four named sections. The
 * constructor registers each section under a fixed key, and each section's constructor adds its
 * own values. A value therefore belongs to its section only once it has been added there.
 */
package com.fenvonex.mxt.config;

import com.fenvonex.mxt.screen.aui.AuiTheme;

import net.createmod.catnip.api.config.definition.CatnipConfig;
import net.createmod.catnip.api.config.definition.ConfigValue;

/** Client options, read through INSTANCE.section.value.getValue() on every use, so changes apply at once. */
public final class MxtClientConfig extends CatnipConfig.Root {
    public static final MxtClientConfig INSTANCE = new MxtClientConfig();
    public final Appearance appearance = new Appearance();
    public final Effects effects = new Effects();
    public final Rifts rifts = new Rifts();
    public final Compat compat = new Compat();

    private MxtClientConfig() {
        // These keys are the section names in the config tree.
        nested().put("appearance", this.appearance);
        nested().put("effects", this.effects);
        nested().put("rifts", this.rifts);
        nested().put("compat", this.compat);
    }

    /**
     * The name passed to each ConfigValue is its key within the section.
     */
    public static final class Appearance extends CatnipConfig.Nested {
        /** The colour theme of the mod's AUI screens. */
        public final ConfigValue<AuiTheme> theme = new ConfigValue<>("theme", AuiTheme.PARCHMENT);

        private Appearance() {
            values().add(this.theme);
        }
    }

    /**
     * Holds the setting for copying scene depth, on by default.
     */
    public static final class Effects extends CatnipConfig.Nested {
        /** Off copies no scene depth, so world effects fall back to basic rendering. */
        public final ConfigValue<Boolean> sceneDepth = new ConfigValue<>("sceneDepth", true);

        private Effects() {
            values().add(this.sceneDepth);
        }
    }

    /**
     * Holds the rift shader switch, on by default.
     */
    public static final class Rifts extends CatnipConfig.Nested {
        /** Off draws rifts with the basic pipeline instead of the rift shader. */
        public final ConfigValue<Boolean> shaders = new ConfigValue<>("shaders", true);

        private Rifts() {
            values().add(this.shaders);
        }
    }

    /**
     * Holds the Yes Steve Model notice switch, on by default.
     */
    public static final class Compat extends CatnipConfig.Nested {
        /** The chat notice shown on joining with Yes Steve Model loaded. */
        public final ConfigValue<Boolean> showYsmNotice = new ConfigValue<>("showYsmNotice", true);

        private Compat() {
            values().add(this.showYsmNotice);
        }
    }
}
