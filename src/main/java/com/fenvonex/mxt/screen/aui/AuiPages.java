/*
 * Names the page files the mod's screens load, as paths under the AUI resource root, and loads a
 * page into a new document. Container screens derive their page from the menu type's registry id,
 * so every such menu needs a matching file. Loading turns a page that cannot be found into an
 * exception rather than a null document.
 */
package com.fenvonex.mxt.screen.aui;

import com.sighs.apricityui.init.Document;
import com.sighs.apricityui.loader.ClientLoader;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.MenuType;

/** The AUI page files the mod's screens show, as paths under the AUI resource root. */
public final class AuiPages {
    private AuiPages() {
    }

    public static String profilerPage() {
        return "mxt/profiler.html";
    }

    public static String riftPage() {
        return "mxt/rift_editor.html";
    }

    /** A container screen shows the page named after its menu type, e.g. mxt:cheque_table gives mxt/cheque_table.html. */
    public static String menuPage(MenuType<?> type) {
        Identifier id = BuiltInRegistries.MENU.getKey(type);
        // The namespace becomes a folder and the path the file name, with ".html" appended.
        return id.getNamespace() + "/" + id.getPath() + ".html";
    }

    /** A fresh document of the page; a missing page is a packaging fault, so it throws. */
    static Document load(String page) {
        Document document = ClientLoader.load(page);
        // Failing here, during the screen's init, means no screen is ever left with a null
        // document after binding.
        if (document == null) throw new IllegalStateException("Missing AUI page " + page);
        return document;
    }
}
