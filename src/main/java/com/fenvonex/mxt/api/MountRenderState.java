package com.fenvonex.mxt.api;

/** What a mount renderer extracted for one frame; each renderer extends it with its own fields. */
public class MountRenderState {
}
