/*
 * Declares three boolean switches, one per supported control, each defaulting to true and grouped
 * under one config section, then builds the spec that holds them.
 */
package prime.analogleverdrag.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class CommonConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ENABLE_CREATE_ANALOG_LEVER;
    public static final ModConfigSpec.BooleanValue ENABLE_DNDECOR_STEPPED_LEVER;
    public static final ModConfigSpec.BooleanValue ENABLE_SUPPLEMENTARIES_CRANK;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // Keys defined between this push and the matching pop are nested in the enabled_controls
        // section; the pop must come before build.
        builder.push("enabled_controls");
        ENABLE_CREATE_ANALOG_LEVER = builder
                .comment("Server/common toggle: enable drag control for Create analog lever.")
                .translation("config.analogleverdrag.enable_create_analog_lever")
                .define("enable_create_analog_lever", true);
        ENABLE_DNDECOR_STEPPED_LEVER = builder
                .comment("Server/common toggle: enable drag control for DnDecor stepped lever.")
                .translation("config.analogleverdrag.enable_dndecor_stepped_lever")
                .define("enable_dndecor_stepped_lever", true);
        ENABLE_SUPPLEMENTARIES_CRANK = builder
                .comment("Server/common toggle: enable drag control for Supplementaries crank.")
                .translation("config.analogleverdrag.enable_supplementaries_crank")
                .define("enable_supplementaries_crank", true);
        builder.pop();

        // Built only after every value is defined, since values defined after build would be left
        // out of SPEC.
        SPEC = builder.build();
    }

    /**
     * Holds only static members, so it is never instantiated.
     */
    private CommonConfig() {
    }
}
