// Stand-in for Catnip's ConfigId: a mod's config of one side.
package net.createmod.catnip.api.config;

public record ConfigId(String modId, ConfigSide side) {
}
