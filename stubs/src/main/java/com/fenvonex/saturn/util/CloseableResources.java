// Stand-in for the framework's CloseableResources: lazily made resources that are closed together.
package com.fenvonex.saturn.util;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

public final class CloseableResources {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final List<Slot<?>> slots = new CopyOnWriteArrayList<>();

    public <T extends AutoCloseable> Slot<T> slot(Supplier<T> factory) {
        Slot<T> slot = new Slot<>(factory);
        this.slots.add(slot);
        return slot;
    }

    public void close() {
        this.slots.forEach(Slot::close);
    }

    public static final class Slot<T extends AutoCloseable> {
        private final Supplier<T> factory;
        private @Nullable T value;
        private boolean failed;

        private Slot(Supplier<T> factory) {
            this.factory = factory;
        }

        /** The resource, made on first use; null when making it failed (it is not retried until the slot closes). */
        public synchronized @Nullable T get() {
            if (this.value == null && !this.failed) {
                try {
                    this.value = this.factory.get();
                } catch (RuntimeException exception) {
                    this.failed = true;
                    LOGGER.error("Failed to create a resource", exception);
                }
            }
            return this.value;
        }

        public synchronized @Nullable T peek() {
            return this.value;
        }

        synchronized void close() {
            T value = this.value;
            this.value = null;
            this.failed = false;
            if (value == null) return;
            try {
                value.close();
            } catch (Exception exception) {
                LOGGER.error("Failed to close a resource", exception);
            }
        }
    }
}
