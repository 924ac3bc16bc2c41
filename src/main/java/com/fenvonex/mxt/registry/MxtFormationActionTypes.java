/*
 * Adds ten formation action codecs to the mod's own formation action type registry, each stored
 * under an id in the mxt namespace such as mxt:attack. Each holder wraps a supplier that returns a
 * class's static CODEC, so those classes are read only when NeoForge fires the registration event
 * for REGISTRY. Code that needs one of these codecs goes through its holder, which resolves only
 * after that event has run.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.data.formation.FormationActionType;
import com.fenvonex.mxt.data.formation.builtin.ActivateFormationAction;
import com.fenvonex.mxt.data.formation.builtin.AttackFormationAction;
import com.fenvonex.mxt.data.formation.builtin.AuraFormationAction;
import com.fenvonex.mxt.data.formation.builtin.BuffFormationAction;
import com.fenvonex.mxt.data.formation.builtin.EmptyFormationAction;
import com.fenvonex.mxt.data.formation.builtin.InactivateFormationAction;
import com.fenvonex.mxt.data.formation.builtin.ParticleFormationAction;
import com.fenvonex.mxt.data.formation.builtin.ProtectionFormationAction;
import com.fenvonex.mxt.data.formation.builtin.SendMessageFormationAction;
import com.fenvonex.mxt.data.formation.builtin.TickFormationAction;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MxtFormationActionTypes {
    /**
     * Unlike the other registers in this package, this one targets MxtRegistries rather than
     * SaturnRegistries, so the formation action registry itself has to exist before this register
     * can fill it.
     */
    public static final DeferredRegister<MapCodec<? extends FormationActionType>> REGISTRY = DeferredRegister.create(MxtRegistries.FORMATION_ACTION_TYPE, "mxt");

    /**
     * Each path must be unique within REGISTRY, because a second register call with the same name
     * throws. Paths must also stay lowercase with underscores, as in send_message below, to form a
     * valid resource location.
     */
    public static final DeferredHolder<MapCodec<? extends FormationActionType>, MapCodec<EmptyFormationAction>> EMPTY = REGISTRY.register("empty", () -> EmptyFormationAction.CODEC);
    public static final DeferredHolder<MapCodec<? extends FormationActionType>, MapCodec<AttackFormationAction>> ATTACK = REGISTRY.register("attack", () -> AttackFormationAction.CODEC);
    public static final DeferredHolder<MapCodec<? extends FormationActionType>, MapCodec<BuffFormationAction>> BUFF = REGISTRY.register("buff", () -> BuffFormationAction.CODEC);
    public static final DeferredHolder<MapCodec<? extends FormationActionType>, MapCodec<AuraFormationAction>> AURA = REGISTRY.register("aura", () -> AuraFormationAction.CODEC);
    public static final DeferredHolder<MapCodec<? extends FormationActionType>, MapCodec<ProtectionFormationAction>> PROTECTION = REGISTRY.register("protection", () -> ProtectionFormationAction.CODEC);
    public static final DeferredHolder<MapCodec<? extends FormationActionType>, MapCodec<ParticleFormationAction>> PARTICLE = REGISTRY.register("particle", () -> ParticleFormationAction.CODEC);
    public static final DeferredHolder<MapCodec<? extends FormationActionType>, MapCodec<SendMessageFormationAction>> SEND_MESSAGE = REGISTRY.register("send_message", () -> SendMessageFormationAction.CODEC);
    /**
     * ACTIVATE, TICK and INACTIVATE are separate entries with their own ids, so changing one of
     * these path strings changes the registry id under which that codec is found.
     */
    public static final DeferredHolder<MapCodec<? extends FormationActionType>, MapCodec<ActivateFormationAction>> ACTIVATE = REGISTRY.register("activate", () -> ActivateFormationAction.CODEC);
    public static final DeferredHolder<MapCodec<? extends FormationActionType>, MapCodec<TickFormationAction>> TICK = REGISTRY.register("tick", () -> TickFormationAction.CODEC);
    public static final DeferredHolder<MapCodec<? extends FormationActionType>, MapCodec<InactivateFormationAction>> INACTIVATE = REGISTRY.register("inactivate", () -> InactivateFormationAction.CODEC);

    private MxtFormationActionTypes() {
    }
}
