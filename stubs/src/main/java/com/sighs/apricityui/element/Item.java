// Stand-in for ApricityUI's Item element: shows an item stack that some source (such as a recipe ingredient) drives.
package com.sighs.apricityui.element;

import com.sighs.apricityui.init.Document;
import com.sighs.apricityui.init.Element;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

public class Item extends Element {
    private final Map<Source, ItemStack> driven = new EnumMap<>(Source.class);

    public Item(Document document) {
        super(document, "item");
    }

    public enum Source {
        INGREDIENT
    }

    public void setIngredientStack(ItemStack stack) {
        this.driven.put(Source.INGREDIENT, stack.copy());
    }

    public void clearDrivenState(Source source) {
        this.driven.remove(source);
    }
}
