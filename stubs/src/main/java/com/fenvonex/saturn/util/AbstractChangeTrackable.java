// Stand-in for the framework's AbstractChangeTrackable: data that notes when it changed, so it can be saved or synced.
package com.fenvonex.saturn.util;

public abstract class AbstractChangeTrackable {
    private boolean dirty;

    protected void markDirty() {
        this.dirty = true;
    }

    /** Whether it changed since the last call. */
    public boolean consumeDirty() {
        boolean dirty = this.dirty;
        this.dirty = false;
        return dirty;
    }
}
