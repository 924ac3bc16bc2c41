package com.fenvonex.mxt.api;

/** Implemented by blocks whose alchemy heat is worked out by the block itself rather than by a heat source entry. */
public interface AlchemyHeatSource {
}
