/*
 * Holds shared source tags for mxt systems: grant tags for what bestowed something, such as a
 * spirit root, physique, technique, realm stage, creature or contract, and declaration tags for
 * realm, technique and physique. These are grouped in nested holder classes, and a helper builds a
 * formation's source id.
 */
package com.fenvonex.mxt.runtime;

import com.fenvonex.saturn.runtime.Sources;

import net.minecraft.resources.Identifier;

public final class MxtSources {
    private MxtSources() {
    }

    public static final class Grant {
        public static final Sources.Grant SPIRIT_ROOT = new Sources.Grant("spirit_root");
        public static final Sources.Grant PHYSIQUE = new Sources.Grant("physique");
        public static final Sources.Grant TECHNIQUE = new Sources.Grant("technique");
        public static final Sources.Grant REALM_STAGE = new Sources.Grant("realm_stage");
        public static final Sources.Grant CREATURE = new Sources.Grant("creature");
        public static final Sources.Grant CONTRACT = new Sources.Grant("contract");

        private Grant() {
        }
    }

    public static final class Declaration {
        public static final Sources.Declaration REALM = new Sources.Declaration("realm");
        public static final Sources.Declaration TECHNIQUE = new Sources.Declaration("technique");
        public static final Sources.Declaration PHYSIQUE = new Sources.Declaration("physique");

        private Declaration() {
        }
    }

    /**
     * Moves a formation definition into the "saturn" namespace, keeping its own namespace in the
     * path, e.g. "mxt:iron_array" becomes "saturn:formation/mxt/iron_array".
     */
    public static Identifier formation(Identifier definition) {
        return Identifier.fromNamespaceAndPath("saturn", "formation/" + definition.getNamespace() + "/" + definition.getPath());
    }
}
