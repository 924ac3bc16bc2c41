/*
 * Lists the three themes, each with the id written onto the page body and a dark flag that
 * AuiStyles.textColor uses to choose between lifting and darkening accents.
 */
package com.fenvonex.mxt.screen.aui;

import com.fenvonex.mxt.config.MxtClientConfig;
import com.sighs.apricityui.init.Document;

public enum AuiTheme {
    PARCHMENT("parchment", false),
    JADE("jade", false),
    INK_GOLD("ink-gold", true);

    private final String id;
    private final boolean dark;

    AuiTheme(String id, boolean dark) {
        this.id = id;
        this.dark = dark;
    }

    public String id() {
        return this.id;
    }

    public boolean dark() {
        return this.dark;
    }

    public static AuiTheme current() {
        return MxtClientConfig.INSTANCE.appearance.theme.getValue();
    }

    /** Sets the theme attribute only when it changed, then mounts ornaments and flushes styles. */
    public void apply(Document document) {
        if (document.body == null) return;
        // The id is never null, so a missing attribute compares unequal and gets set.
        if (!this.id.equals(document.body.getAttribute("data-mxt-theme")))
            document.body.setAttribute("data-mxt-theme", this.id);
        // Ornaments and the style flush run on every call, even when the attribute was already
        // current.
        AuiOrnaments.mount(document);
        document.flushPendingStyleUpdates();
    }

}
