package com.fenvonex.mxt.api;

/** An aura item whose aura is spent by using it up, such as spirit stones; its stored aura counts per item of the stack. */
public interface UseItemAuraAccess extends ItemAuraAccess {
}
