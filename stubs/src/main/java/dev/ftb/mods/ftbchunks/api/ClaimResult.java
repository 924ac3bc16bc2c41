// Stand-in for FTB Chunks' ClaimResult: whether a claim went through.
package dev.ftb.mods.ftbchunks.api;

public interface ClaimResult {
    boolean isSuccess();
}
