// Stand-in for the framework's AbstractChangeTrackable: data that notes when it changed, so it can be saved or synced.
package com.fenvonex.saturn.util;

public abstract class AbstractChangeTrackable {

    protected void markDirty() {
    }

}
