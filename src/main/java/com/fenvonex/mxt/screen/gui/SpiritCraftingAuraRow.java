/*
 * Drives one reusable aura requirement row. The constructor finds its child elements once, show
 * fills them from an AuraDisplay plus current and required amounts, and hide collapses the row.
 * Icon updates are cached, so the item, texture and icon classes are rebuilt only when the
 * display's icon changes. tooltip() returns whatever the last show or hide left.
 */
package com.fenvonex.mxt.screen.gui;

import com.fenvonex.mxt.screen.AuraDisplay;
import com.fenvonex.mxt.screen.aui.AuiElements;
import com.fenvonex.mxt.screen.aui.AuiStyles;
import com.fenvonex.saturn.data.IconReference;
import com.fenvonex.saturn.util.TooltipText;
import com.sighs.apricityui.element.Item;
import com.sighs.apricityui.init.Element;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * One aura requirement row: name, progress amount and bar, with an optional
 * item or texture icon.
 */
public final class SpiritCraftingAuraRow {
    /**
     * Full bar width in px; show takes 20 px off it when the display has an icon.
     */
    private static final int BAR_WIDTH = 105;
    private final Element root;
    private final Element name;
    private final Element amount;
    private final Element fill;
    private final Element texture;
    private final Item item;
    /**
     * Null until the first show, so the first equality check fails and the icon is always built
     * once.
     */
    private @Nullable Optional<IconReference> icon;
    private List<Component> tooltip = List.of();

    public SpiritCraftingAuraRow(Element root) {
        this.root = root;
        this.name = part(root, ".name");
        this.amount = part(root, ".amount");
        this.fill = part(root, ".bar .fill");
        // The icon element must be an Item; another type throws, and .aura-texture is looked up
        // only after that check.
        if (part(root, ".aura-item") instanceof Item found) {
            this.item = found;
            this.texture = part(root, ".aura-texture");
        } else {
            throw new NoSuchElementException("aura_row item");
        }
    }

    private static Element part(Element root, String selector) {
        Element found = root.querySelector(selector);
        if (found == null) throw new NoSuchElementException("aura_row " + selector);
        return found;
    }

    public void show(int top, AuraDisplay display, double amount, double required) {
        // The shown amount is capped at required, so 12 of 8 reads as 8 / 8.
        String progress = TooltipText.number(Math.min(amount, required)) + " / " + TooltipText.number(required);
        int barWidth = display.icon().isPresent() ? BAR_WIDTH - 20 : BAR_WIDTH;
        // Zero or negative required gives fraction 0, an empty bar with no division by zero; for
        // example width 105 with 3 of 6 gives round(101 * 0.5) = 51 px.
        int fillWidth = AuiStyles.progressWidth(barWidth, required <= 0 ? 0 : amount / required);
        AuiElements.style(this.root, "top", top + "px");
        AuiElements.style(this.root, "display", "block");
        AuiElements.setText(this.name, display.name().getString());
        // The text color is contrast-repaired against --surface-deep from this element or an
        // ancestor, while the fill below keeps the raw color.
        AuiElements.style(this.name, "color", AuiStyles.textColor(this.name, display.color()));
        AuiElements.setText(this.amount, progress);
        AuiElements.style(this.fill, "background-color", AuiStyles.hex(display.color()));
        AuiElements.style(this.fill, "width", fillWidth + "px");
        this.tooltip = display.tooltip(Component.literal(progress));
        // Everything below touches only the icon, so it is skipped when the icon equals the one
        // last shown.
        if (display.icon().equals(this.icon)) return;
        this.icon = display.icon();
        ItemStack stack = this.icon.flatMap(IconReference::stack).orElse(ItemStack.EMPTY);
        // An icon without a stack clears the item's ingredient state so an earlier stack does not
        // linger.
        if (stack.isEmpty()) this.item.clearDrivenState(Item.Source.INGREDIENT);
        else this.item.setIngredientStack(stack);
        this.icon.flatMap(IconReference::texture).ifPresentOrElse(
                source -> this.texture.setAttribute("src", source.toString()),
                () -> this.texture.removeAttribute("src"));
        AuiElements.setClass(this.root, "has-icon", this.icon.isPresent());
        // The three classes can differ because an icon may carry a stack, a texture, both or
        // neither.
        AuiElements.setClass(this.root, "icon-item", !stack.isEmpty());
        AuiElements.setClass(this.root, "icon-texture", this.icon.flatMap(IconReference::texture).isPresent());
    }

    public List<Component> tooltip() {
        return this.tooltip;
    }

    public void hide() {
        // A hidden row reports no tooltip; the icon cache is kept, so a later show with the same
        // icon skips the rebuild.
        this.tooltip = List.of();
        AuiElements.style(this.root, "display", "none");
    }
}
