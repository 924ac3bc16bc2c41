package com.fenvonex.mxt.api;

/** What a mount is drawn for in one extraction; the renderers that read it are named nowhere yet. */
public interface MountRenderContext {
}
