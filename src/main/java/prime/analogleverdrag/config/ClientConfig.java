package prime.analogleverdrag.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Client-side settings such as UI placement and drag sensitivity. */
public final class ClientConfig {
    /** Config specification used to expose client-only settings. */
    public static final ModConfigSpec SPEC;

    /** Horizontal offset applied to the linear lever UI. */
    public static final ModConfigSpec.IntValue LINEAR_OFFSET_X;

    /** Vertical offset applied to the linear lever UI. */
    public static final ModConfigSpec.IntValue LINEAR_OFFSET_Y;

    /** Horizontal pixel offset applied to the Supplementaries crank UI. */
    public static final ModConfigSpec.IntValue CIRCULAR_OFFSET_X;

    /** Vertical pixel offset applied to the Supplementaries crank UI. */
    public static final ModConfigSpec.IntValue CIRCULAR_OFFSET_Y;

    /** Drag sensitivity for Create and DnDecor linear levers. */
    public static final ModConfigSpec.DoubleValue LINEAR_SENSITIVITY;

    /** Drag sensitivity for the Supplementaries circular crank. */
    public static final ModConfigSpec.DoubleValue CIRCULAR_SENSITIVITY;

    /** Whether wall-mounted linear levers use an inverted vertical UI. */
    public static final ModConfigSpec.BooleanValue ORIENTATION_AWARE_LINEAR_UI;

    /** Whether Create wrench inversion also mirrors the linear interface. */
    public static final ModConfigSpec.BooleanValue WRENCH_INVERTS_INTERFACE;

    /** Deprecated compatibility flag; ignored by gameplay code. */
    public static final ModConfigSpec.BooleanValue WRENCH_PRESERVES_HANDLE_POSITION;

    /** Whether to show the interface while dragging. */
    public static final ModConfigSpec.BooleanValue SHOW_INTERFACE;

    /** Whether clicking toggles the drag interface on/off instead of using momentary press/release drag. */
    public static final ModConfigSpec.BooleanValue TOGGLE_INTERACTION;

    /** Whether to draw the rectangular background panel around the lever UI. */
    public static final ModConfigSpec.BooleanValue SHOW_INTERFACE_PANEL;

    /** Whether to draw discrete step markers on linear lever UIs. */
    public static final ModConfigSpec.BooleanValue SHOW_STEP_MARKERS;

    static {
        // The builder groups related keys into familiar sections in config files.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // Each push opens a section that must be closed by the matching pop before build. Keys are
        // grouped under that section name in the config file.
        builder.push("position");
        // The offsets default to 0, which is no shift. The spec accepts only -400 to 400 on each
        // axis.
        LINEAR_OFFSET_X = builder
            .comment("Horizontal offset for the linear lever UI.")
            .translation("config.analogleverdrag.linear_offset_x")
            .defineInRange("linear_offset_x", 0, -400, 400);
        LINEAR_OFFSET_Y = builder
            .comment("Vertical offset for the linear lever UI.")
            .translation("config.analogleverdrag.linear_offset_y")
            .defineInRange("linear_offset_y", 0, -400, 400);
        // The crank offsets are separate from the linear ones, so each UI can be moved on its own.
        CIRCULAR_OFFSET_X = builder
            .comment("Horizontal offset for the circular crank UI.")
            .translation("config.analogleverdrag.circular_offset_x")
            .defineInRange("circular_offset_x", 0, -400, 400);
        CIRCULAR_OFFSET_Y = builder
            .comment("Vertical offset for the circular crank UI.")
            .translation("config.analogleverdrag.circular_offset_y")
            .defineInRange("circular_offset_y", 0, -400, 400);
        builder.pop();

        builder.push("interface");
        // Inverting for wall mounts and inverting by wrench are independent toggles. Both can
        // affect the same lever.
        ORIENTATION_AWARE_LINEAR_UI = builder
            .comment("If enabled, wall-mounted linear levers use inverted vertical UI: signal 0 at top and 15 at bottom. Disable to keep one direction everywhere.")
            .translation("config.analogleverdrag.orientation_aware_linear_ui")
            .define("orientation_aware_linear_ui", true);

        WRENCH_INVERTS_INTERFACE = builder
            .comment("If enabled, using a Create wrench to invert a lever also flips the linear drag interface. Wall-mounted inversion remains a separate setting.")
            .translation("config.analogleverdrag.wrench_inverts_interface")
            .define("wrench_inverts_interface", true);

        // This key is still defined so it stays in the spec. The wrench inversion handler always
        // preserves the handle position, whatever this holds.
        WRENCH_PRESERVES_HANDLE_POSITION = builder
            .comment("Deprecated/internal compatibility flag. Wrench inversion now always preserves the in-world handle position for Create and DnDecor levers; this value is ignored by gameplay code.")
            .translation("config.analogleverdrag.wrench_preserves_handle_position")
            .define("wrench_preserves_handle_position", true);

        // This only hides visuals. Mouse movement is still consumed by the drag while this is off.
        SHOW_INTERFACE = builder
            .comment("If enabled, the drag interface overlay is shown. Disable to keep drag control active but hide all drag HUD/interface visuals.")
            .translation("config.analogleverdrag.show_interface")
            .define("show_interface", true);

        // Defaults to false, which gives hold-to-drag.
        TOGGLE_INTERACTION = builder
            .comment("If enabled, click a supported lever once to open the drag interface and click Use again to close it. Disable for the classic hold-to-drag behavior.")
            .translation("config.analogleverdrag.toggle_interaction")
            .define("toggle_interaction", false);

        SHOW_INTERFACE_PANEL = builder
            .comment("If enabled, the outer rectangular overlay panel is drawn around the lever UI. Disable to show only the lever element itself.")
            .translation("config.analogleverdrag.show_interface_panel")
            .define("show_interface_panel", true);

        SHOW_STEP_MARKERS = builder
            .comment("If enabled, discrete step markers are drawn on the linear lever UI.")
            .translation("config.analogleverdrag.show_step_markers")
            .define("show_step_markers", true);
        builder.pop();

        builder.push("sensitivity");
        // The lower bound of 0.01 keeps sensitivity above zero, so a drag always moves the lever.
        LINEAR_SENSITIVITY = builder
            .comment("Sensitivity for Create and DnDecor linear levers.")
            .translation("config.analogleverdrag.linear_sensitivity")
            .defineInRange("linear_sensitivity", 0.65D, 0.01D, 10.0D);
        CIRCULAR_SENSITIVITY = builder
            .comment("Sensitivity for the Supplementaries circular crank.")
            .translation("config.analogleverdrag.circular_sensitivity")
            .defineInRange("circular_sensitivity", 0.6D, 0.01D, 10.0D);
        builder.pop();

        // Every define must come before this call, because the built spec is what gets registered.
        SPEC = builder.build();
    }

    /**
     * This class only holds static config values and is never instantiated.
     */
    private ClientConfig() {
    }
}
