// Stand-in for the framework's ProfilerSource: a named kind of work the profiler times ("ns:path"), optionally under a parent.
// Its name is translated by "profiler.source.<ns>.<path>" ('/' as '.'), its tooltip by that key plus ".tooltip".
package com.fenvonex.saturn.profiling;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jspecify.annotations.Nullable;

public record ProfilerSource(String namespace, String path, @Nullable ProfilerSource parent) {
    private static final List<ProfilerSource> ALL = new ArrayList<>();

    public static ProfilerSource register(String namespace, String path) {
        return register(namespace, path, null);
    }

    /** Registers the source, or gives the one already registered under that id. */
    public static synchronized ProfilerSource register(String namespace, String path, @Nullable ProfilerSource parent) {
        return find(namespace + ":" + path).orElseGet(() -> {
            ProfilerSource source = new ProfilerSource(namespace, path, parent);
            ALL.add(source);
            return source;
        });
    }

    public static synchronized List<ProfilerSource> all() {
        return List.copyOf(ALL);
    }

    public static synchronized Optional<ProfilerSource> find(String id) {
        return ALL.stream().filter(source -> source.id().equals(id)).findFirst();
    }

    public String id() {
        return this.namespace + ":" + this.path;
    }

    public String translationKey() {
        return "profiler.source." + this.namespace + "." + this.path.replace('/', '.');
    }

    public String tooltipKey() {
        return translationKey() + ".tooltip";
    }
}
