// Stand-in for Catnip's ConfigSide: which side a config belongs to.
package net.createmod.catnip.api.config;

public enum ConfigSide {
    CLIENT,
    COMMON,
    SERVER
}
