package com.torrovel.core.monopoly;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

/**
 * The Torrovel currency symbol, rendered as a private-use codepoint through the
 * {@code torrovel} font.
 */
@Environment(EnvType.CLIENT)
public final class CuroSymbol {

    private CuroSymbol() {}

    /** Codepoint of the Torrovel currency glyph in the {@code torrovel} font. */
    public static final String GLYPH = "\ue100";

    /** Resource id of the font used to render {@link #GLYPH}. */
    public static final class_2960 FONT = class_2960.method_60655("torrovel-core", "torrovel");

    /**
     * Built once and reused by every glyph() call.
     */
    private static final class_2583 FONT_STYLE = class_2583.field_24360.method_27704(FONT);

    /** Literal Torrovel glyph styled to render via the {@code torrovel} font. */
    public static class_5250 glyph() {
        return class_2561.method_43470(GLYPH).method_10862(FONT_STYLE);
    }
}
