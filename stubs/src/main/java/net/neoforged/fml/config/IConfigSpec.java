// Stand-in for FML's IConfigSpec: the definition a config file's values are read into.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

public interface IConfigSpec {
    /** Takes each value from the file's contents; what the file lacks keeps its default. */
    void acceptConfig(UnmodifiableConfig config);
}
