/*
 * Edits client and common config settings through four tabs, keeping pending edits in this
 * screen's own fields until Done writes them. init loads the stored config once, then
 * rebuildLayout recreates the widgets for the current tab, first copying typed text back into the
 * string fields so edits survive tab switches and resizes. Each frame, render recolors invalid
 * boxes and paints the panel and labels; on the visual tab it also paints three draggable previews
 * whose signals exist only in this screen. saveAndClose parses every pending string and stops with
 * an error message if any is out of range; otherwise it sets and saves both specs and returns to
 * the parent screen.
 */
package prime.analogleverdrag.client;

import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import prime.analogleverdrag.config.ClientConfig;
import prime.analogleverdrag.config.CommonConfig;

public final class ClientConfigScreen extends Screen {
    /**
     * Inclusive range an offset box must parse into; isValidInt and readInt both check against it,
     * so a typed 400 passes and 401 is rejected.
     */
    private static final int MIN_OFFSET = -400;
    private static final int MAX_OFFSET = 400;
    /**
     * Inclusive sensitivity range for isValidDouble and readDouble; NaN and infinities fail
     * separately through Double.isFinite.
     */
    private static final double MIN_SENSITIVITY = 0.01;
    private static final double MAX_SENSITIVITY = 10.0;

    /**
     * ARGB text colours that updateValidationColors swaps every frame, depending on whether the
     * box content parses into range.
     */
    private static final int NORMAL_TEXT = 0xFFE0E0E0;
    private static final int INVALID_TEXT = 0xFFFF5555;

    // Unscaled preview dimensions.
    private static final int LINEAR_PREVIEW_W = 44;
    /**
     * Package-visible heights sit alongside the private widths; the two static draw helpers below
     * are package-visible too, so other client code in this package can draw the same previews at
     * a chosen scale.
     */
    static final int LINEAR_PREVIEW_H = 112;
    private static final int CIRCULAR_PREVIEW_W = 125;
    static final int CIRCULAR_PREVIEW_H = 125;

    /**
     * Layered crank textures; drawCrankRingTextures blits the six layers in order, so each later
     * layer draws over the earlier ones, and the handle and pivot go on top.
     */
    private static final ResourceLocation CRANK_LAYER_1 = ResourceLocation.fromNamespaceAndPath("analogleverdrag", "textures/gui/crank/layer1.png");
    private static final ResourceLocation CRANK_LAYER_2 = ResourceLocation.fromNamespaceAndPath("analogleverdrag", "textures/gui/crank/layer2.png");
    private static final ResourceLocation CRANK_LAYER_3 = ResourceLocation.fromNamespaceAndPath("analogleverdrag", "textures/gui/crank/layer3.png");
    private static final ResourceLocation CRANK_LAYER_4 = ResourceLocation.fromNamespaceAndPath("analogleverdrag", "textures/gui/crank/layer4.png");
    private static final ResourceLocation CRANK_LAYER_5 = ResourceLocation.fromNamespaceAndPath("analogleverdrag", "textures/gui/crank/layer5.png");
    private static final ResourceLocation CRANK_LAYER_6 = ResourceLocation.fromNamespaceAndPath("analogleverdrag", "textures/gui/crank/layer6.png");
    private static final ResourceLocation CRANK_HANDLE = ResourceLocation.fromNamespaceAndPath("analogleverdrag", "textures/gui/crank/handle.png");
    private static final ResourceLocation CRANK_PIVOT = ResourceLocation.fromNamespaceAndPath("analogleverdrag", "textures/gui/crank/pivot.png");

    /**
     * Declaration order matters: renderTabHighlight places its outline from ordinal(), which must
     * match the order of the addTabButton calls in rebuildLayout.
     */
    private enum Tab {
        POSITION("analogleverdrag.configuration.overlay_position"),
        SENSITIVITY("analogleverdrag.configuration.sensitivity"),
        VISUAL("analogleverdrag.configuration.visual"),
        CONTROLS("analogleverdrag.configuration.controls");

        private final String translationKey;

        Tab(String translationKey) {
            this.translationKey = translationKey;
        }
    }

    /**
     * Chooses the parser and range that isValueRowValid applies to a row's box.
     */
    private enum ValueType {
        INT,
        DOUBLE
    }

    /**
     * Which preview a left-button drag is steering; NONE means no drag, and rebuildLayout resets
     * to it so a drag never carries over into a new layout.
     */
    private enum PreviewType {
        NONE,
        ANALOG,
        STEPPED,
        CRANK
    }

    /**
     * Reads the current pending flag for a toggle row, so the button label reflects the field
     * itself rather than a copy.
     */
    private interface BoolGetter {
        boolean get();
    }

    /**
     * Screen-space hit rectangle for a preview; renderVisualPreviews rewrites it every frame and
     * the mouse handlers read it, so it always holds the last frame's layout.
     */
    private static final class PreviewRect {
        int x;
        int y;
        int w;
        int h;

        void set(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        /**
         * Bounds are half-open: the pixel at x + w is outside, so two adjacent rects never both
         * claim the same point.
         */
        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        }
    }

    /**
     * Pairs an edit box with its label and help text; y is the box's top edge and serves both
     * label placement and the hover band in getInfoText.
     */
    private static final class ValueRow {
        final Component label;
        final Component description;
        final EditBox box;
        final Button resetButton;
        final int labelX;
        final int y;
        final ValueType type;

        ValueRow(Component label, Component description, EditBox box, Button resetButton, int labelX, int y, ValueType type) {
            this.label = label;
            this.description = description;
            this.box = box;
            this.resetButton = resetButton;
            this.labelX = labelX;
            this.y = y;
            this.type = type;
        }
    }

    /**
     * The buttons are assigned after construction because their click handlers capture the row
     * itself in order to relabel toggleButton.
     */
    private static final class ToggleRow {
        final Component label;
        final Component description;
        final int labelX;
        final int y;
        final BoolGetter getter;
        final Consumer<Boolean> setter;
        final boolean defaultValue;
        Button toggleButton;
        Button resetButton;

        ToggleRow(Component label, Component description, int labelX, int y, BoolGetter getter, Consumer<Boolean> setter, boolean defaultValue) {
            this.label = label;
            this.description = description;
            this.labelX = labelX;
            this.y = y;
            this.getter = getter;
            this.setter = setter;
            this.defaultValue = defaultValue;
        }
    }

    private final Screen parent;
    private final List<ValueRow> valueRows = new ArrayList<>();
    private final List<ToggleRow> toggleRows = new ArrayList<>();
    /**
     * The visual tab is the one the screen opens on, and it is the only tab with a preview column.
     */
    private Tab currentTab = Tab.VISUAL;

    /**
     * Guards init, which runs again on every resize, so a resize rebuilds the widgets without
     * reloading the stored config over pending edits.
     */
    private boolean loadedValues;

    /**
     * Pending text of each numeric setting is kept as a raw string so half-typed or invalid input
     * survives tab switches; only saveAndClose parses these strings.
     */
    private String linearXValue;
    private String linearYValue;
    private String circularXValue;
    private String circularYValue;
    private String linearSensitivityValue;
    private String circularSensitivityValue;
    /**
     * Pending boolean settings; only toggle and reset buttons change them, and they reach the
     * config only when Done is pressed.
     */
    private boolean enableCreateAnalogLever;
    private boolean enableDnDecorSteppedLever;
    private boolean enableSupplementariesCrank;
    private boolean orientationAwareLinearUi;
    private boolean wrenchInvertsInterface;
    private boolean wrenchPreservesHandlePosition;
    private boolean showInterface;
    private boolean toggleInteraction;
    private boolean showInterfacePanel;
    private boolean showStepMarkers;

    /**
     * Boxes from the most recent build of their tab. After the tab is switched away they still
     * point at the detached box, whose text equals the captured string, so later captures write
     * back the same value.
     */
    private EditBox linearX;
    private EditBox linearY;
    private EditBox circularX;
    private EditBox circularY;
    private EditBox linearSensitivity;
    private EditBox circularSensitivity;

    /**
     * Drawn centred above the bottom buttons while non-empty; the read helpers set it, and any
     * reset button or rebuild clears it.
     */
    private Component errorMessage = Component.empty();
    /**
     * Layout edges computed by computeBounds from the screen size; the preview edges are zero and
     * dividerX is -1 unless the visual tab is active.
     */
    private int panelLeft;
    private int panelRight;
    private int panelTop;
    private int panelBottom;
    private int contentLeft;
    private int contentRight;
    private int contentTop;
    private int contentBottom;
    private int infoTop;
    private int dividerX;
    private int formLeft;
    private int formRight;
    private int previewLeft;
    private int previewRight;
    private int labelMaxWidth;
    /**
     * Last scale used to draw the previews, recomputed every frame while the visual tab is shown.
     */
    private float previewScale = 1.0F;

    private final PreviewRect analogPreviewRect = new PreviewRect();
    private final PreviewRect steppedPreviewRect = new PreviewRect();
    private final PreviewRect circularPreviewRect = new PreviewRect();
    private PreviewType activePreviewDrag = PreviewType.NONE;
    /**
     * Signals shown on the three previews, kept within 0..15 by the drag mappings; they are for
     * display only and are never saved.
     */
    private int analogPreviewSignal = 9;
    private int steppedPreviewSignal = 8;
    private int circularPreviewSignal = 5;

    public ClientConfigScreen(Screen parent) {
        super(Component.translatable("screen.analogleverdrag.config.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        if (!loadedValues) {
            loadValuesFromConfig();
        }
        // Runs on first open and on every resize, so the layout always matches the current width
        // and height.
        rebuildLayout();
    }

    private void loadValuesFromConfig() {
        // Offsets become plain integer text, while sensitivities go through formatDouble, so a
        // stored 0.6 shows as 0.60.
        linearXValue = Integer.toString(ClientConfig.LINEAR_OFFSET_X.get());
        linearYValue = Integer.toString(ClientConfig.LINEAR_OFFSET_Y.get());
        circularXValue = Integer.toString(ClientConfig.CIRCULAR_OFFSET_X.get());
        circularYValue = Integer.toString(ClientConfig.CIRCULAR_OFFSET_Y.get());
        linearSensitivityValue = formatDouble(ClientConfig.LINEAR_SENSITIVITY.get());
        circularSensitivityValue = formatDouble(ClientConfig.CIRCULAR_SENSITIVITY.get());
        enableCreateAnalogLever = CommonConfig.ENABLE_CREATE_ANALOG_LEVER.get();
        enableDnDecorSteppedLever = CommonConfig.ENABLE_DNDECOR_STEPPED_LEVER.get();
        enableSupplementariesCrank = CommonConfig.ENABLE_SUPPLEMENTARIES_CRANK.get();
        orientationAwareLinearUi = ClientConfig.ORIENTATION_AWARE_LINEAR_UI.get();
        wrenchInvertsInterface = ClientConfig.WRENCH_INVERTS_INTERFACE.get();
        wrenchPreservesHandlePosition = true;
        showInterface = ClientConfig.SHOW_INTERFACE.get();
        toggleInteraction = ClientConfig.TOGGLE_INTERACTION.get();
        showInterfacePanel = ClientConfig.SHOW_INTERFACE_PANEL.get();
        showStepMarkers = ClientConfig.SHOW_STEP_MARKERS.get();
        loadedValues = true;
    }

    private void rebuildLayout() {
        // Capture happens before clearWidgets so text typed into the outgoing boxes is copied into
        // the string fields; without it a tab switch or resize would lose that text.
        captureVisibleTextFields();
        clearWidgets();
        valueRows.clear();
        toggleRows.clear();
        errorMessage = Component.empty();
        // An active drag is dropped because the preview rects may move or disappear with the new
        // layout.
        activePreviewDrag = PreviewType.NONE;

        // Bounds must be computed before any widget is placed, since every row position derives
        // from them.
        computeBounds();

        int gap = 6;
        // Tabs are capped at a 560-pixel band, and each tab is clamped to 82..130 wide. On an
        // 854-wide screen the panel spans 814, (560 - 18) / 4 = 135 clamps to 130, the four tabs
        // with three gaps span 538, and they start at 427 - 269 = 158.
        int totalTabWidth = Math.min(panelRight - panelLeft, 560);
        int tabWidth = Math.max(82, Math.min(130, (totalTabWidth - gap * 3) / 4));
        int totalTabs = tabWidth * 4 + gap * 3;
        int tabStartX = width / 2 - totalTabs / 2;
        int tabY = 34;
        addTabButton(Tab.POSITION, tabStartX, tabY, tabWidth);
        addTabButton(Tab.SENSITIVITY, tabStartX + (tabWidth + gap), tabY, tabWidth);
        addTabButton(Tab.VISUAL, tabStartX + (tabWidth + gap) * 2, tabY, tabWidth);
        addTabButton(Tab.CONTROLS, tabStartX + (tabWidth + gap) * 3, tabY, tabWidth);

        // Field and reset widths scale with the form width. On an 854-wide visual tab the form
        // runs 38..443, giving fieldWidth 101, resetWidth 72, fieldX 264 and labelMaxWidth 216, so
        // labels wrap before reaching the box.
        int fieldWidth = Math.max(86, Math.min(120, (formRight - formLeft) / 4));
        int resetWidth = Math.max(58, Math.min(72, (formRight - formLeft) / 5));
        int controlGap = 6;
        int fieldX = formRight - fieldWidth - resetWidth - controlGap;
        labelMaxWidth = Math.max(72, fieldX - formLeft - 10);
        // Rows are 26 pixels apart, with an extra 8 between the linear and circular offset pairs
        // to separate the two groups.
        int y = contentTop + 6;

        if (currentTab == Tab.POSITION) {
            // Each call returns its box so captureVisibleTextFields can read it later; the default
            // string passed here is what the row's reset button restores.
            linearX = addValueRow(formLeft, fieldX, fieldWidth, resetWidth, y, "config.analogleverdrag.linear_offset_x", "screen.analogleverdrag.config.linear_offset_x.description", linearXValue, "0", ValueType.INT);
            y += 26;
            linearY = addValueRow(formLeft, fieldX, fieldWidth, resetWidth, y, "config.analogleverdrag.linear_offset_y", "screen.analogleverdrag.config.linear_offset_y.description", linearYValue, "0", ValueType.INT);
            y += 34;
            circularX = addValueRow(formLeft, fieldX, fieldWidth, resetWidth, y, "config.analogleverdrag.circular_offset_x", "screen.analogleverdrag.config.circular_offset_x.description", circularXValue, "0", ValueType.INT);
            y += 26;
            circularY = addValueRow(formLeft, fieldX, fieldWidth, resetWidth, y, "config.analogleverdrag.circular_offset_y", "screen.analogleverdrag.config.circular_offset_y.description", circularYValue, "0", ValueType.INT);
        } else if (currentTab == Tab.SENSITIVITY) {
            linearSensitivity = addValueRow(formLeft, fieldX, fieldWidth, resetWidth, y, "config.analogleverdrag.linear_sensitivity", "screen.analogleverdrag.config.linear_sensitivity.description", linearSensitivityValue, "0.65", ValueType.DOUBLE);
            y += 26;
            circularSensitivity = addValueRow(formLeft, fieldX, fieldWidth, resetWidth, y, "config.analogleverdrag.circular_sensitivity", "screen.analogleverdrag.config.circular_sensitivity.description", circularSensitivityValue, "0.60", ValueType.DOUBLE);
        } else if (currentTab == Tab.VISUAL) {
            // Each toggle row binds a getter and a setter lambda over one pending field, plus the
            // value its reset button restores.
            addToggleRow(formLeft, fieldX, fieldWidth, resetWidth, y, "config.analogleverdrag.orientation_aware_linear_ui", "screen.analogleverdrag.config.orientation_aware_linear_ui.description", () -> orientationAwareLinearUi, value -> orientationAwareLinearUi = value, true);
            y += 26;
            addToggleRow(formLeft, fieldX, fieldWidth, resetWidth, y, "config.analogleverdrag.wrench_inverts_interface", "screen.analogleverdrag.config.wrench_inverts_interface.description", () -> wrenchInvertsInterface, value -> wrenchInvertsInterface = value, true);
            y += 26;
            addToggleRow(formLeft, fieldX, fieldWidth, resetWidth, y, "config.analogleverdrag.show_interface", "screen.analogleverdrag.config.show_interface.description", () -> showInterface, value -> showInterface = value, true);
            y += 26;
            addToggleRow(formLeft, fieldX, fieldWidth, resetWidth, y, "config.analogleverdrag.show_interface_panel", "screen.analogleverdrag.config.show_interface_panel.description", () -> showInterfacePanel, value -> showInterfacePanel = value, true);
            y += 26;
            addToggleRow(formLeft, fieldX, fieldWidth, resetWidth, y, "config.analogleverdrag.show_step_markers", "screen.analogleverdrag.config.show_step_markers.description", () -> showStepMarkers, value -> showStepMarkers = value, true);
        } else if (currentTab == Tab.CONTROLS) {
            addToggleRow(formLeft, fieldX, fieldWidth, resetWidth, y, "config.analogleverdrag.toggle_interaction", "screen.analogleverdrag.config.toggle_interaction.description", () -> toggleInteraction, value -> toggleInteraction = value, false);
            y += 26;
            addToggleRow(formLeft, fieldX, fieldWidth, resetWidth, y, "config.analogleverdrag.enable_create_analog_lever", "screen.analogleverdrag.config.enable_create_analog_lever.description", () -> enableCreateAnalogLever, value -> enableCreateAnalogLever = value, true);
            y += 26;
            addToggleRow(formLeft, fieldX, fieldWidth, resetWidth, y, "config.analogleverdrag.enable_dndecor_stepped_lever", "screen.analogleverdrag.config.enable_dndecor_stepped_lever.description", () -> enableDnDecorSteppedLever, value -> enableDnDecorSteppedLever = value, true);
            y += 26;
            addToggleRow(formLeft, fieldX, fieldWidth, resetWidth, y, "config.analogleverdrag.enable_supplementaries_crank", "screen.analogleverdrag.config.enable_supplementaries_crank.description", () -> enableSupplementariesCrank, value -> enableSupplementariesCrank = value, true);
        }

        // The three bottom buttons are each 86..100 wide and centred as one group, 30 pixels above
        // the bottom of the screen.
        int buttonY = height - 30;
        int buttonW = Math.min(100, Math.max(86, (width - 80) / 6));
        int gapBottom = 8;
        int totalBottomW = buttonW * 3 + gapBottom * 2;
        int bottomStartX = width / 2 - totalBottomW / 2;

        // Cancel leaves the stored config untouched, discarding every pending edit.
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> onClose())
                .bounds(bottomStartX, buttonY, buttonW, 20)
                .build());
        addRenderableWidget(Button.builder(Component.translatable("button.analogleverdrag.reset_defaults"), button -> resetDefaults())
                .bounds(bottomStartX + buttonW + gapBottom, buttonY, buttonW, 20)
                .build());
        // Done closes the screen only if all six numeric strings parse into range.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> saveAndClose())
                .bounds(bottomStartX + (buttonW + gapBottom) * 2, buttonY, buttonW, 20)
                .build());
    }

    /**
     * Derives every panel and column edge from width and height; the info box starts at least 156
     * pixels below panelTop and otherwise 76 above panelBottom.
     */
    private void computeBounds() {
        panelLeft = 20;
        panelRight = width - 20;
        panelTop = 62;
        panelBottom = height - 42;
        contentLeft = panelLeft + 12;
        contentRight = panelRight - 12;
        contentTop = panelTop + 22;
        // At height 480, panelBottom is 438 and infoTop is max(218, 362) = 362, which leaves
        // contentBottom at 352.
        infoTop = Math.max(panelTop + 156, panelBottom - 76);
        contentBottom = infoTop - 10;

        if (currentTab == Tab.VISUAL) {
            // The preview column takes 5/11 of the content width, clamped to 232..360. At 854 wide
            // that is 790 * 5 / 11 = 359, so dividerX = 451, the form ends at 443, and the
            // previews span 467..818.
            int previewColumnWidth = Math.max(232, Math.min(360, (contentRight - contentLeft) * 5 / 11));
            dividerX = contentRight - previewColumnWidth - 12;
            formLeft = contentLeft + 6;
            formRight = dividerX - 8;
            previewLeft = dividerX + 16;
            previewRight = contentRight - 4;
        } else {
            // -1 is the value renderMainPanel tests in order to skip the divider.
            dividerX = -1;
            formLeft = contentLeft + 6;
            formRight = contentRight - 6;
            previewRight = 0;
            previewLeft = 0;
        }
    }

    private void addTabButton(Tab tab, int x, int y, int width) {
        Button button = Button.builder(Component.translatable(tab.translationKey), b -> {
            // Clicking the active tab does nothing, which avoids a rebuild that would clear
            // errorMessage and reset the drag state.
            if (currentTab != tab) {
                currentTab = tab;
                rebuildLayout();
            }
        }).bounds(x, y, width, 20).build();
        addRenderableWidget(button);
    }

    private EditBox addValueRow(int labelX, int fieldX, int fieldWidth, int resetWidth, int y, String labelKey, String descriptionKey, String value, String defaultValue, ValueType type) {
        // The box is 18 high to match its reset button; the visible label is drawn separately by
        // renderCurrentTabLabels.
        EditBox box = new EditBox(font, fieldX, y, fieldWidth, 18, Component.translatable(labelKey));
        // Sixteen characters hold any accepted offset or sensitivity text, with room for the
        // surrounding spaces that the parsers trim.
        box.setMaxLength(16);
        box.setValue(value);
        box.setTextColor(NORMAL_TEXT);
        addRenderableWidget(box);

        // Reset writes the default only into the box; the string field picks it up at the next
        // capture, which happens on rebuild or save.
        Button resetButton = Button.builder(Component.translatable("button.analogleverdrag.reset_field"), button -> {
            box.setValue(defaultValue);
            box.setTextColor(NORMAL_TEXT);
            errorMessage = Component.empty();
        }).bounds(fieldX + fieldWidth + 6, y, resetWidth, 18).build();
        addRenderableWidget(resetButton);

        valueRows.add(new ValueRow(Component.translatable(labelKey), Component.translatable(descriptionKey), box, resetButton, labelX, y, type));
        return box;
    }

    private void addToggleRow(int labelX, int fieldX, int fieldWidth, int resetWidth, int y, String labelKey, String descriptionKey, BoolGetter getter, Consumer<Boolean> setter, boolean defaultValue) {
        ToggleRow row = new ToggleRow(Component.translatable(labelKey), Component.translatable(descriptionKey), labelX, y, getter, setter, defaultValue);
        // Flips the pending field, then relabels the button by reading the field back through the
        // getter.
        Button toggleButton = Button.builder(toggleText(getter.get()), button -> {
            setter.accept(!getter.get());
            row.toggleButton.setMessage(toggleText(getter.get()));
        }).bounds(fieldX, y, fieldWidth, 18).build();
        Button resetButton = Button.builder(Component.translatable("button.analogleverdrag.reset_field"), button -> {
            setter.accept(defaultValue);
            row.toggleButton.setMessage(toggleText(getter.get()));
            errorMessage = Component.empty();
        }).bounds(fieldX + fieldWidth + 6, y, resetWidth, 18).build();
        // These are assigned before either button can be clicked, since both handlers dereference
        // row.toggleButton.
        row.toggleButton = toggleButton;
        row.resetButton = resetButton;
        addRenderableWidget(toggleButton);
        addRenderableWidget(resetButton);
        toggleRows.add(row);
    }

    private Component toggleText(boolean value) {
        return Component.translatable(value ? "button.analogleverdrag.enabled" : "button.analogleverdrag.disabled");
    }

    @Override
    protected void applyBlur(float partialTick) {
        // No-op: no blur behind this screen.
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // No-op: render() draws its own backdrop.
    }

    public void applyBlur(GuiGraphics graphics) {
        // No-op.
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Recolors box text every frame, so validity feedback follows typing without a change
        // listener.
        updateValidationColors();

        // The translucent full-screen fill stands in for the skipped background. Everything below
        // paints back to front: super.render draws the widgets over the panel and labels, and the
        // error message comes last.
        graphics.fill(0, 0, width, height, 0x77000000);
        graphics.drawCenteredString(font, title, width / 2, 12, 0xFFFFFFFF);
        renderMainPanel(graphics);
        renderTabHighlight(graphics);
        renderCurrentTabLabels(graphics);

        if (currentTab == Tab.VISUAL) {
            renderVisualPreviews(graphics, mouseX, mouseY);
        }

        renderInfoBox(graphics, mouseX, mouseY);
        super.render(graphics, mouseX, mouseY, partialTick);

        if (!errorMessage.getString().isEmpty()) {
            graphics.drawCenteredString(font, errorMessage, width / 2, height - 54, 0xFFFF6060);
        }
    }

    private void renderMainPanel(GuiGraphics graphics) {
        // An offset dark fill forms a drop shadow; then the body is filled and one-pixel edges are
        // drawn, light on the top and left and dark on the bottom and right.
        graphics.fill(panelLeft + 2, panelTop + 3, panelRight + 2, panelBottom + 3, 0x66000000);
        graphics.fill(panelLeft, panelTop, panelRight, panelBottom, 0xCC101418);
        graphics.fill(panelLeft, panelTop, panelRight, panelTop + 1, 0xFF4D5358);
        graphics.fill(panelLeft, panelBottom - 1, panelRight, panelBottom, 0xFF050608);
        graphics.fill(panelLeft, panelTop, panelLeft + 1, panelBottom, 0xFF4D5358);
        graphics.fill(panelRight - 1, panelTop, panelRight, panelBottom, 0xFF050608);

        // dividerX > 0 rules out the -1 set for the other tabs.
        if (currentTab == Tab.VISUAL && dividerX > 0) {
            graphics.fill(dividerX, contentTop - 8, dividerX + 1, infoTop - 8, 0x886A7078);
        }
    }

    private void renderTabHighlight(GuiGraphics graphics) {
        int gap = 6;
        // Repeats the tab geometry of rebuildLayout; both must change together or the outline
        // drifts off the buttons.
        int totalTabWidth = Math.min(panelRight - panelLeft, 560);
        int tabWidth = Math.max(82, Math.min(130, (totalTabWidth - gap * 3) / 4));
        int totalTabs = tabWidth * 4 + gap * 3;
        int startX = width / 2 - totalTabs / 2;
        // ordinal() picks the slot, so Tab's declaration order must match the button order.
        int x = startX + (tabWidth + gap) * currentTab.ordinal();
        int y = 34;
        // Four one-pixel fills outline the active tab just outside its 20-pixel-high button.
        graphics.fill(x - 1, y - 1, x + tabWidth + 1, y, 0xFFFFFFFF);
        graphics.fill(x - 1, y + 20, x + tabWidth + 1, y + 21, 0xFFFFFFFF);
        graphics.fill(x - 1, y - 1, x, y + 21, 0xFFFFFFFF);
        graphics.fill(x + tabWidth, y - 1, x + tabWidth + 1, y + 21, 0xFFFFFFFF);
    }

    private void renderCurrentTabLabels(GuiGraphics graphics) {
        for (ValueRow row : valueRows) {
            // Label colour follows the same validity check as the box text.
            int labelColor = isValueRowValid(row) ? 0xFFFFFFFF : INVALID_TEXT;
            drawTrimmedLabel(graphics, row.label, row.labelX, row.y + 6, labelColor);
        }

        for (ToggleRow row : toggleRows) {
            drawTrimmedLabel(graphics, row.label, row.labelX, row.y + 6, 0xFFFFFFFF);
        }
    }

    private void drawTrimmedLabel(GuiGraphics graphics, Component label, int x, int y, int color) {
        List<FormattedCharSequence> lines = font.split(label, Math.max(24, labelMaxWidth));
        if (lines.isEmpty()) {
            return;
        }
        if (lines.size() == 1) {
            graphics.drawString(font, lines.get(0), x, y, color, true);
            return;
        }

        graphics.drawString(font, lines.get(0), x, y - 2, color, true);
        FormattedCharSequence secondLine = lines.get(1);
        // For three or more lines, the second line is rebuilt from the plain string: the
        // characters that fit the first line's width are skipped, and the rest is trimmed to leave
        // room for an ellipsis, so any styling of the label is lost on that line.
        if (lines.size() > 2) {
            String secondText = label.getString();
            int firstWidth = font.width(lines.get(0));
            // The skipped count is only an estimate, because split breaks at word boundaries while
            // plainSubstrByWidth cuts at any character.
            int approxChars = Math.max(0, font.plainSubstrByWidth(secondText, firstWidth).length());
            String remainder = approxChars < secondText.length() ? secondText.substring(approxChars).trim() : secondText;
            int ellipsisWidth = font.width("...");
            String trimmed = font.plainSubstrByWidth(remainder, Math.max(8, labelMaxWidth - ellipsisWidth));
            graphics.drawString(font, trimmed + "...", x, y + 8, color, true);
        } else {
            graphics.drawString(font, secondLine, x, y + 8, color, true);
        }
    }

    private void renderVisualPreviews(GuiGraphics graphics, int mouseX, int mouseY) {
        // Lays out the three previews side by side and refreshes their hit rectangles, then draws
        // the previews and any hover or drag outline.
        int previewAreaW = previewRight - previewLeft;
        int previewAreaH = contentBottom - contentTop;
        int padding = 8;
        int gap = 10;

        // The scale fits two linear previews, one circular preview, the padding and two gaps into
        // the column width, and the tallest preview into the height, clamped to 0.52..1.28. A 351
        // by 268 area gives 315 / 213 = 1.48 and 252 / 125 = 2.02, so the scale clamps to 1.28.
        float rowScaleW = (previewAreaW - padding * 2.0F - gap * 2.0F) / (LINEAR_PREVIEW_W * 2 + CIRCULAR_PREVIEW_W);
        float rowScaleH = (previewAreaH - padding * 2.0F) / Math.max(LINEAR_PREVIEW_H, CIRCULAR_PREVIEW_H);
        previewScale = Mth.clamp(Math.min(1.28F, Math.min(rowScaleW, rowScaleH)), 0.52F, 1.28F);

        // At 1.28 these come to 56 by 143 for each linear preview and 160 by 160 for the circle;
        // the minimums keep the previews a usable size when the column is narrow.
        int linearW = Math.max(24, Math.round(LINEAR_PREVIEW_W * previewScale));
        int linearH = Math.max(60, Math.round(LINEAR_PREVIEW_H * previewScale));
        int circularW = Math.max(76, Math.round(CIRCULAR_PREVIEW_W * previewScale));
        int circularH = Math.max(76, Math.round(CIRCULAR_PREVIEW_H * previewScale));
        // gap is reassigned here to scale with the previews, after the fitting above used the
        // unscaled 10.
        gap = Math.max(8, Math.round(10.0F * previewScale));

        int rowW = linearW * 2 + circularW + gap * 2;
        int rowH = Math.max(linearH, circularH);
        // The row is centred in the area but never closer than padding to its edges; at scale 1.28
        // the 298-pixel row in a 351-pixel area starts 26 in from previewLeft.
        int startX = previewLeft + Math.max(padding, (previewAreaW - rowW) / 2);
        int startY = contentTop + Math.max(padding, (previewAreaH - rowH) / 2);
        int linearY = startY + Math.max(0, (rowH - linearH) / 2);
        int circularY = startY + Math.max(0, (rowH - circularH) / 2);
        int analogX = startX;
        int steppedX = analogX + linearW + gap;
        int circularDrawX = steppedX + linearW + gap;

        analogPreviewRect.set(analogX, linearY, linearW, linearH);
        steppedPreviewRect.set(steppedX, linearY, linearW, linearH);

        // The crank's hit area is inset by 12 scaled pixels on each side (15 at 1.28, leaving 130
        // by 130), so clicks in the panel corners fall outside it.
        int crankHitInset = Math.max(0, Math.round(12.0F * previewScale));
        circularPreviewRect.set(circularDrawX + crankHitInset, circularY + crankHitInset, Math.max(24, circularW - crankHitInset * 2), Math.max(24, circularH - crankHitInset * 2));

        // With the interface hidden the previews are not drawn, but their rects were still set
        // above, so they can still be hovered and dragged.
        if (showInterface) {
            drawScaledLinearPreview(graphics, font, analogPreviewRect.x, analogPreviewRect.y, previewScale, analogPreviewSignal, orientationAwareLinearUi, false, showInterfacePanel, showStepMarkers);
            drawScaledLinearPreview(graphics, font, steppedPreviewRect.x, steppedPreviewRect.y, previewScale, steppedPreviewSignal, orientationAwareLinearUi, true, showInterfacePanel, showStepMarkers);
            // The handle angle comes from the same crankAngleDegreesForSignal mapping used for the
            // number labels, so the handle lines up with its number.
            drawScaledCircularPreview(graphics, font, circularDrawX, circularY, previewScale, circularPreviewSignal, LeverDragClient.crankAngleDegreesForSignal(circularPreviewSignal), showInterfacePanel);
        }

        // Outlines appear on the hovered preview and on the one being dragged, which can differ
        // once the pointer leaves the dragged preview.
        if (activePreviewDrag != PreviewType.NONE || analogPreviewRect.contains(mouseX, mouseY) || steppedPreviewRect.contains(mouseX, mouseY) || circularPreviewRect.contains(mouseX, mouseY)) {
            int outline = 0x55FFFFFF;
            highlightPreview(graphics, analogPreviewRect, analogPreviewRect.contains(mouseX, mouseY) || activePreviewDrag == PreviewType.ANALOG, outline);
            highlightPreview(graphics, steppedPreviewRect, steppedPreviewRect.contains(mouseX, mouseY) || activePreviewDrag == PreviewType.STEPPED, outline);
            highlightPreview(graphics, circularPreviewRect, circularPreviewRect.contains(mouseX, mouseY) || activePreviewDrag == PreviewType.CRANK, outline);
        }
    }

    private void highlightPreview(GuiGraphics graphics, PreviewRect rect, boolean active, int color) {
        if (!active) {
            return;
        }
        // Each line is one pixel thick and sits two pixels outside the rect, leaving a one-pixel
        // gap around it.
        graphics.fill(rect.x - 2, rect.y - 2, rect.x + rect.w + 2, rect.y - 1, color);
        graphics.fill(rect.x - 2, rect.y + rect.h + 1, rect.x + rect.w + 2, rect.y + rect.h + 2, color);
        graphics.fill(rect.x - 2, rect.y - 2, rect.x - 1, rect.y + rect.h + 2, color);
        graphics.fill(rect.x + rect.w + 1, rect.y - 2, rect.x + rect.w + 2, rect.y + rect.h + 2, color);
    }

    /**
     * Draws in unscaled 44 by 112 preview coordinates through a pushed pose translated to x, y and
     * scaled; popPose restores the caller's transform.
     */
    static void drawScaledLinearPreview(GuiGraphics graphics, Font font, int x, int y, float scale, int signal, boolean invertedVisual, boolean steppedLeverTheme, boolean showInterfacePanel, boolean showStepMarkers) {
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0.0F);
        graphics.pose().scale(scale, scale, 1.0F);
        renderSliderPreview(graphics, font, signal, invertedVisual, steppedLeverTheme, showInterfacePanel, showStepMarkers);
        graphics.pose().popPose();
    }

    /**
     * The same translate-and-scale wrapper, for the 125 by 125 crank preview.
     */
    static void drawScaledCircularPreview(GuiGraphics graphics, Font font, int x, int y, float scale, int signal, double handleAngleDegrees, boolean showInterfacePanel) {
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0.0F);
        graphics.pose().scale(scale, scale, 1.0F);
        renderCircularPreview(graphics, font, signal, handleAngleDegrees, showInterfacePanel);
        graphics.pose().popPose();
    }

    /**
     * Paints one vertical lever in local coordinates: an optional panel, a framed slot, a fill
     * proportional to signal, optional tick marks, then the handle with its number. invertedVisual
     * makes the signal grow downward from the top instead of upward from the bottom.
     */
    private static void renderSliderPreview(GuiGraphics graphics, Font font, int signal, boolean invertedVisual, boolean steppedLeverTheme, boolean showInterfacePanel, boolean showStepMarkers) {
        int panelW = LINEAR_PREVIEW_W;
        int panelH = LINEAR_PREVIEW_H;
        int barW = 8;
        int barH = 88;
        // The 8-wide slot is centred: barX = (44 - 8) / 2 = 18, so the slot centre is at 22.
        int barX = (panelW - barW) / 2;
        int barY = 12;
        int slotCenterX = barX + barW / 2;

        int panelFill = steppedLeverTheme ? 0xAA121418 : 0xAA140D09;
        int panelTopColor = steppedLeverTheme ? 0xFF8E969E : 0xFFE8BE74;
        int panelBottomColor = steppedLeverTheme ? 0xFF4F565D : 0xFF6E3A1D;
        int panelSide = steppedLeverTheme ? 0xFF8E969E : 0xFFE8BE74;
        int panelSideDark = steppedLeverTheme ? 0xFF4F565D : 0xFF6E3A1D;

        if (showInterfacePanel) {
            graphics.fill(2, 3, panelW + 2, panelH + 3, 0x66000000);
            graphics.fill(0, 0, panelW, panelH, panelFill);
            graphics.fill(0, 0, panelW, 1, panelTopColor);
            graphics.fill(0, panelH - 1, panelW, panelH, panelBottomColor);
            graphics.fill(0, 0, 1, panelH, panelSide);
            graphics.fill(panelW - 1, 0, panelW, panelH, panelSideDark);
        }

        int frameOuter = steppedLeverTheme ? 0xFFF0EEE8 : 0xFFB7783A;
        int frameInner = steppedLeverTheme ? 0xFF25282D : 0xFF2A150D;
        graphics.fill(barX - 3, barY - 3, barX + barW + 3, barY + barH + 3, frameOuter);
        graphics.fill(barX - 1, barY - 1, barX + barW + 1, barY + barH + 1, frameInner);
        graphics.fill(barX, barY, barX + barW, barY + barH, steppedLeverTheme ? 0xFF2A3037 : 0xFF0D0806);

        int innerX1 = barX + 1;
        int innerX2 = barX + barW - 1;
        int innerY1 = barY + 1;
        int innerY2 = barY + barH - 1;
        // The fill area is the slot less a one-pixel inset: rows 13..99, 86 high.
        int innerH = Math.max(1, innerY2 - innerY1);
        float fillValue = Mth.clamp(signal / 15.0F, 0.0F, 1.0F);
        // Signal 9 gives 0.6 * 86 = 51.6, rounded to 52, so a non-inverted fill spans rows 47..99;
        // signals above 15 clamp to a full bar and those below 0 to no fill.
        int filledHeight = Math.round(innerH * fillValue);
        if (filledHeight > 0) {
            int fillY1;
            int fillY2;
            if (invertedVisual) {
                fillY1 = innerY1;
                fillY2 = Math.min(innerY2, innerY1 + filledHeight);
            } else {
                fillY1 = Math.max(innerY1, innerY2 - filledHeight);
                fillY2 = innerY2;
            }

            // The stepped theme splits the fill into three stripes: an inner width of 6 gives
            // stripe 2, so the stripes cover columns 19..21, 21..23 and 23..25.
            if (steppedLeverTheme) {
                int fillWidth = innerX2 - innerX1;
                int stripe = Math.max(1, fillWidth / 3);
                int leftStripeEnd = innerX1 + stripe;
                int rightStripeStart = innerX2 - stripe;
                graphics.fill(innerX1, fillY1, leftStripeEnd, fillY2, 0xFFD2D5D8);
                graphics.fill(leftStripeEnd, fillY1, rightStripeStart, fillY2, 0xFFEAEDEE);
                graphics.fill(rightStripeStart, fillY1, innerX2, fillY2, 0xFFD2D5D8);
            } else {
                graphics.fill(innerX1, fillY1, innerX2, fillY2, 0xFF8B301D);
                graphics.fill(innerX1 + 1, fillY1, innerX2 - 1, fillY2, 0xFFC55F27);
            }
        }

        // Fifteen ticks run from i = 1 near the bottom to i = 15 at innerY1 (99 - 86 = 13), with
        // every fifth tick in a distinct colour; i = 5 lands at 99 - round(28.67) = 70.
        if (showStepMarkers) {
            for (int i = 1; i <= 15; i++) {
                int tickY = innerY2 - Math.round((i / 15.0F) * innerH);
                if (steppedLeverTheme) {
                    int tickColor = i % 5 == 0 ? 0xFF52606C : 0xFF6F7B86;
                    graphics.fill(innerX1, tickY, innerX1 + 3, tickY + 1, tickColor);
                    graphics.fill(innerX2 - 3, tickY, innerX2, tickY + 1, tickColor);
                } else {
                    int tickColor = i % 5 == 0 ? 0xAAFFE2A6 : 0x77FFD08A;
                    graphics.fill(innerX1, tickY, innerX2, tickY + 1, tickColor);
                }
            }
        }

        int handleW = 28;
        int handleH = 14;
        // The handle position is not clamped and uses the full 88-pixel bar. Signal 9 puts its
        // centre at 12 + 88 - round(52.8) = 47, matching the fill edge, and the 14-high handle
        // starts at 40.
        float handleValue = signal / 15.0F;
        int handleCenterY = invertedVisual
                ? barY + Math.round(handleValue * barH)
                : barY + barH - Math.round(handleValue * barH);
        int handleX = slotCenterX - handleW / 2;
        int handleY = handleCenterY - handleH / 2;

        graphics.fill(handleX + 2, handleY + 1, handleX + handleW + 2, handleY + handleH + 1, 0x66000000);
        if (steppedLeverTheme) {
            int bodyX1 = handleX + 2;
            int bodyX2 = handleX + handleW - 2;
            graphics.fill(handleX, handleY, handleX + handleW, handleY + handleH, 0xFF6A1711);
            graphics.fill(handleX + 1, handleY + 1, handleX + handleW - 1, handleY + handleH - 1, 0xFF8D241B);
            graphics.fill(bodyX1, handleY + 2, bodyX2, handleY + handleH - 2, 0xFF7A1C15);
            // Vertical ribs every 4 pixels, each 2 wide, cut off at bodyX2.
            for (int x = bodyX1; x < bodyX2; x += 4) {
                graphics.fill(x, handleY + 2, Math.min(x + 2, bodyX2), handleY + handleH - 2, 0xFF962A21);
            }
            graphics.fill(bodyX1, handleY + 2, bodyX2, handleY + 3, 0xFFB53F32);
            graphics.fill(bodyX1, handleY + handleH - 3, bodyX2, handleY + handleH - 2, 0xFF5F120D);
            // The number is centred on the slot, 3 pixels below the handle top; stepped handles
            // draw it with a shadow, and the other theme draws it without one.
            drawCentered(graphics, font, String.valueOf(signal), slotCenterX, handleY + 3, 0xFFF7F3EA, true);
        } else {
            graphics.fill(handleX, handleY, handleX + handleW, handleY + handleH, 0xFFE8BE74);
            graphics.fill(handleX + 1, handleY + 1, handleX + handleW - 1, handleY + handleH - 1, 0xFFD29A55);
            graphics.fill(handleX + 2, handleY + 2, handleX + handleW - 2, handleY + handleH - 2, 0xFFDDAE6A);
            graphics.fill(handleX + 2, handleY + 2, handleX + handleW - 2, handleY + 3, 0xFFFFE0A3);
            graphics.fill(handleX + 2, handleY + handleH - 3, handleX + handleW - 2, handleY + handleH - 2, 0xFF7B411F);
            drawCentered(graphics, font, String.valueOf(signal), slotCenterX, handleY + 3, 0xFF25120A, false);
        }
    }

    /**
     * Paints the crank in local 125-square coordinates around centre (62, 62): an optional panel,
     * the ring textures, 16 number labels on a 49-pixel radius, then the handle and pivot so they
     * cover the labels and ring.
     */
    private static void renderCircularPreview(GuiGraphics graphics, Font font, int signal, double handleAngleDegrees, boolean showInterfacePanel) {
        int panelW = CIRCULAR_PREVIEW_W;
        int panelH = CIRCULAR_PREVIEW_H;
        int centerX = panelW / 2;
        int centerY = panelH / 2;
        int labelRadius = 49;

        if (showInterfacePanel) {
            graphics.fill(2, 3, panelW + 2, panelH + 3, 0x66000000);
            graphics.fill(0, 0, panelW, panelH, 0xBB111417);
            graphics.fill(0, 0, panelW, 1, 0xFFDDE1E5);
            graphics.fill(0, panelH - 1, panelW, panelH, 0xFF4D5358);
            graphics.fill(0, 0, 1, panelH, 0xFFDDE1E5);
            graphics.fill(panelW - 1, 0, panelW, panelH, 0xFF4D5358);
        }

        drawCrankRingTextures(graphics, centerX, centerY);

        // Labels 0..15 use the same angle function as the handle, with the current signal drawn in
        // white; drawCenteredClamped keeps each label inside the panel.
        for (int i = 0; i < 16; i++) {
            double angle = Math.toRadians(LeverDragClient.crankAngleDegreesForSignal(i));
            int labelX = centerX + (int) Math.round(Math.cos(angle) * labelRadius);
            int labelBaseY = centerY + (int) Math.round(Math.sin(angle) * labelRadius);
            int labelY = labelBaseY - font.lineHeight / 2;
            int color = i == signal ? 0xFFFFFFFF : 0xFFB8BEC4;
            drawCenteredClamped(graphics, font, String.valueOf(i), labelX, labelY, color, true, panelW, panelH);
        }

        drawCrankHandleTexture(graphics, centerX, centerY, handleAngleDegrees);
        drawCrankPivotTexture(graphics, centerX, centerY);
    }

    /**
     * Five 100-pixel layers centred on the crank, then an 80-pixel sixth; the draw order decides
     * which layer shows on top.
     */
    private static void drawCrankRingTextures(GuiGraphics graphics, int centerX, int centerY) {
        blitTexture(graphics, CRANK_LAYER_1, centerX - 50, centerY - 50, 100, 100, 100, 100);
        blitTexture(graphics, CRANK_LAYER_2, centerX - 50, centerY - 50, 100, 100, 100, 100);
        blitTexture(graphics, CRANK_LAYER_3, centerX - 50, centerY - 50, 100, 100, 100, 100);
        blitTexture(graphics, CRANK_LAYER_4, centerX - 50, centerY - 50, 100, 100, 100, 100);
        blitTexture(graphics, CRANK_LAYER_5, centerX - 50, centerY - 50, 100, 100, 100, 100);
        blitTexture(graphics, CRANK_LAYER_6, centerX - 40, centerY - 40, 80, 80, 80, 80);
    }

    private static void drawCrankHandleTexture(GuiGraphics graphics, int centerX, int centerY, double angleDegrees) {
        graphics.pose().pushPose();
        graphics.pose().translate(centerX, centerY, 0.0F);
        // Rotation is measured from 270 degrees, so an angle of 270 draws the handle texture
        // unrotated. The second translate places texture point (6.5, 38.5) on the centre, making
        // it the point the handle swings about.
        graphics.pose().mulPose(Axis.ZP.rotationDegrees((float) angleDegrees - 270.0F));
        graphics.pose().translate(-6.5F, -38.5F, 0.0F);
        blitTexture(graphics, CRANK_HANDLE, 0, 0, 13, 55, 13, 55);
        graphics.pose().popPose();
    }

    private static void drawCrankPivotTexture(GuiGraphics graphics, int centerX, int centerY) {
        graphics.pose().pushPose();
        graphics.pose().translate(centerX, centerY, 0.0F);
        // Centres the 15-pixel pivot texture on the crank centre.
        graphics.pose().translate(-7.5F, -7.5F, 0.0F);
        blitTexture(graphics, CRANK_PIVOT, 0, 0, 15, 15, 15, 15);
        graphics.pose().popPose();
    }

    private static void blitTexture(GuiGraphics graphics, ResourceLocation texture, int x, int y, int width, int height, int texWidth, int texHeight) {
        // Draws the whole texture at 1:1 from UV origin 0, 0, since the texture size equals the
        // draw size.
        graphics.blit(texture, x, y, 0.0F, 0.0F, width, height, texWidth, texHeight);
    }

    private static void drawCentered(GuiGraphics graphics, Font font, String text, int centerX, int y, int color, boolean shadow) {
        // Integer halving can place odd-width text one pixel left of its true centre.
        int drawX = centerX - font.width(text) / 2;
        graphics.drawString(font, text, drawX, y, color, shadow);
    }

    private static void drawCenteredClamped(GuiGraphics graphics, Font font, String text, int centerX, int y, int color, boolean shadow, int maxW, int maxH) {
        // Clamps the text to stay within 0..maxW and 0..maxH; if the text is wider than maxW, the
        // upper bound becomes 0 and it is drawn at the left edge.
        int drawX = Mth.clamp(centerX - font.width(text) / 2, 0, Math.max(0, maxW - font.width(text)));
        int drawY = Mth.clamp(y, 0, Math.max(0, maxH - font.lineHeight));
        graphics.drawString(font, text, drawX, drawY, color, shadow);
    }

    private void renderInfoBox(GuiGraphics graphics, int mouseX, int mouseY) {
        // Draws nothing when getInfoText finds no hovered row or preview.
        Component description = getInfoText(mouseX, mouseY);
        if (description == null) {
            return;
        }

        int x = contentLeft;
        int y = infoTop;
        int w = contentRight - contentLeft;
        // The box runs from infoTop to 10 pixels above panelBottom; at height 480 that is 66 high.
        int h = panelBottom - infoTop - 10;
        graphics.fill(x + 2, y + 2, x + w + 2, y + h + 2, 0x66000000);
        graphics.fill(x, y, x + w, y + h, 0xDD080A0C);
        graphics.fill(x, y, x + w, y + 1, 0xFF6A7078);
        graphics.fill(x, y + h - 1, x + w, y + h, 0xFF101214);

        List<FormattedCharSequence> lines = font.split(description, Math.max(40, w - 12));
        int textY = y + 7;
        for (FormattedCharSequence line : lines) {
            // Stops before a line would start within 10 pixels of the bottom; with h = 66, lines
            // start at offsets 7, 17, 27, 37 and 47, so five fit.
            if (textY > y + h - 10) {
                break;
            }
            graphics.drawString(font, line, x + 6, textY, 0xFFEFEFEF, false);
            textY += 10;
        }
    }

    private Component getInfoText(int mouseX, int mouseY) {
        for (ValueRow row : valueRows) {
            // The hover band spans from the label to the end of the reset button, and from 3
            // pixels above to 21 below the row top, covering the 18-high widgets with a margin.
            if (mouseX >= row.labelX && mouseX <= row.resetButton.getX() + row.resetButton.getWidth() && mouseY >= row.y - 3 && mouseY <= row.y + 21) {
                return row.description;
            }
        }
        for (ToggleRow row : toggleRows) {
            if (mouseX >= row.labelX && mouseX <= row.resetButton.getX() + row.resetButton.getWidth() && mouseY >= row.y - 3 && mouseY <= row.y + 21) {
                return row.description;
            }
        }
        // While a drag is active, the preview help stays visible even after the pointer leaves the
        // previews.
        if (currentTab == Tab.VISUAL && (analogPreviewRect.contains(mouseX, mouseY) || steppedPreviewRect.contains(mouseX, mouseY) || circularPreviewRect.contains(mouseX, mouseY) || activePreviewDrag != PreviewType.NONE)) {
            return Component.translatable("screen.analogleverdrag.config.preview.drag_dummy");
        }
        return null;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A left click on a preview starts a drag and sets that preview's signal at once; the
        // click is consumed, so widgets underneath do not receive it.
        if (currentTab == Tab.VISUAL && button == 0) {
            PreviewType type = previewAt(mouseX, mouseY);
            if (type != PreviewType.NONE) {
                activePreviewDrag = type;
                updatePreviewFromMouse(mouseX, mouseY);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drags only steer a preview that mouseClicked grabbed.
        if (currentTab == Tab.VISUAL && button == 0 && activePreviewDrag != PreviewType.NONE) {
            updatePreviewFromMouse(mouseX, mouseY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Release clears any drag on any tab and is consumed.
        if (button == 0 && activePreviewDrag != PreviewType.NONE) {
            activePreviewDrag = PreviewType.NONE;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    private PreviewType previewAt(double mouseX, double mouseY) {
        if (analogPreviewRect.contains(mouseX, mouseY)) {
            return PreviewType.ANALOG;
        }
        if (steppedPreviewRect.contains(mouseX, mouseY)) {
            return PreviewType.STEPPED;
        }
        if (circularPreviewRect.contains(mouseX, mouseY)) {
            return PreviewType.CRANK;
        }
        return PreviewType.NONE;
    }

    private void updatePreviewFromMouse(double mouseX, double mouseY) {
        switch (activePreviewDrag) {
            // The linear previews read only the vertical position; the crank reads both axes.
            case ANALOG -> analogPreviewSignal = signalFromLinearPreview(mouseY, analogPreviewRect, orientationAwareLinearUi);
            case STEPPED -> steppedPreviewSignal = signalFromLinearPreview(mouseY, steppedPreviewRect, orientationAwareLinearUi);
            case CRANK -> circularPreviewSignal = signalFromCircularPreview(mouseX, mouseY, circularPreviewRect);
            default -> {
            }
        }
    }

    /**
     * Maps the pointer height within the rect onto 0..15, with the top giving 15 unless inverted.
     * With rect.y 100, h 143 and mouseY 142: 42 / 142 = 0.296, so (1 - 0.296) * 15 = 10.56 rounds
     * to 11, or inverted round(4.44) = 4; a pointer outside the rect clamps to 0 or 15.
     */
    private int signalFromLinearPreview(double mouseY, PreviewRect rect, boolean inverted) {
        double normalized = Mth.clamp((mouseY - rect.y) / Math.max(1.0, rect.h - 1.0), 0.0, 1.0);
        return inverted
                ? Mth.clamp((int) Math.round(normalized * 15.0), 0, 15)
                : Mth.clamp((int) Math.round((1.0 - normalized) * 15.0), 0, 15);
    }

    private int signalFromCircularPreview(double mouseX, double mouseY, PreviewRect rect) {
        double cx = rect.x + rect.w / 2.0;
        double cy = rect.y + rect.h / 2.0;
        // atan2 works in screen space, where y grows downward, so angles run clockwise;
        // positiveModulo maps the -180..180 result into 0..360.
        double angle = positiveModulo(Math.toDegrees(Math.atan2(mouseY - cy, mouseX - cx)), 360.0);
        // 16 signal steps of 22.5 degrees, counted from the top (270 degrees in screen space).
        double offset = positiveModulo(angle - 270.0, 360.0);
        // Rounds to the nearest step and wraps 16 back to 0 with the mask. A pointer straight to
        // the right gives angle 0, offset 90 and signal 4; an offset of 350 gives 15.56, which
        // rounds to 16 and masks to 0.
        return ((int) Math.round(offset / 22.5)) & 0xF;
    }

    private static double positiveModulo(double value, double modulo) {
        // Java's % keeps the dividend's sign, so -90 % 360 is -90, which becomes 270 here.
        double result = value % modulo;
        return result < 0 ? result + modulo : result;
    }

    private void updateValidationColors() {
        for (ValueRow row : valueRows) {
            row.box.setTextColor(isValueRowValid(row) ? NORMAL_TEXT : INVALID_TEXT);
        }
    }

    private boolean isValueRowValid(ValueRow row) {
        // INT rows use the offset range and DOUBLE rows use the sensitivity range.
        return row.type == ValueType.INT
                ? isValidInt(row.box.getValue(), MIN_OFFSET, MAX_OFFSET)
                : isValidDouble(row.box.getValue(), MIN_SENSITIVITY, MAX_SENSITIVITY);
    }

    private boolean isValidInt(String text, int min, int max) {
        try {
            // Surrounding whitespace is trimmed, and either a parse failure or an out-of-range
            // value returns false.
            int value = Integer.parseInt(text.trim());
            return value >= min && value <= max;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    private boolean isValidDouble(String text, double min, double max) {
        try {
            // A comma is turned into a dot, so 0,65 validates as 0.65.
            double value = Double.parseDouble(text.trim().replace(',', '.'));
            return Double.isFinite(value) && value >= min && value <= max;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    private void saveAndClose() {
        // Capture runs first so the text typed into the visible tab is parsed, rather than the
        // value from the last rebuild.
        captureVisibleTextFields();

        // All six reads run before the check, so errorMessage ends up describing the last failing
        // field; any failure returns without saving or closing, leaving the screen open with the
        // error shown.
        Integer lx = readInt(linearXValue, MIN_OFFSET, MAX_OFFSET);
        Integer ly = readInt(linearYValue, MIN_OFFSET, MAX_OFFSET);
        Integer cx = readInt(circularXValue, MIN_OFFSET, MAX_OFFSET);
        Integer cy = readInt(circularYValue, MIN_OFFSET, MAX_OFFSET);
        Double ls = readDouble(linearSensitivityValue, MIN_SENSITIVITY, MAX_SENSITIVITY);
        Double cs = readDouble(circularSensitivityValue, MIN_SENSITIVITY, MAX_SENSITIVITY);
        if (lx == null || ly == null || cx == null || cy == null || ls == null || cs == null) {
            return;
        }

        // Every setting is set before either spec's save runs.
        ClientConfig.LINEAR_OFFSET_X.set(lx);
        ClientConfig.LINEAR_OFFSET_Y.set(ly);
        ClientConfig.CIRCULAR_OFFSET_X.set(cx);
        ClientConfig.CIRCULAR_OFFSET_Y.set(cy);
        ClientConfig.LINEAR_SENSITIVITY.set(ls);
        ClientConfig.CIRCULAR_SENSITIVITY.set(cs);
        ClientConfig.ORIENTATION_AWARE_LINEAR_UI.set(orientationAwareLinearUi);
        ClientConfig.WRENCH_INVERTS_INTERFACE.set(wrenchInvertsInterface);
        ClientConfig.WRENCH_PRESERVES_HANDLE_POSITION.set(true);
        ClientConfig.SHOW_INTERFACE.set(showInterface);
        ClientConfig.TOGGLE_INTERACTION.set(toggleInteraction);
        ClientConfig.SHOW_INTERFACE_PANEL.set(showInterfacePanel);
        ClientConfig.SHOW_STEP_MARKERS.set(showStepMarkers);
        CommonConfig.ENABLE_CREATE_ANALOG_LEVER.set(enableCreateAnalogLever);
        CommonConfig.ENABLE_DNDECOR_STEPPED_LEVER.set(enableDnDecorSteppedLever);
        CommonConfig.ENABLE_SUPPLEMENTARIES_CRANK.set(enableSupplementariesCrank);
        // Both specs' save methods run only on this path; Cancel never reaches it.
        ClientConfig.SPEC.save();
        CommonConfig.SPEC.save();

        // The screen closes only after the settings were set and saved.
        onClose();
    }

    private Integer readInt(String text, int min, int max) {
        try {
            int value = Integer.parseInt(text.trim());
            if (value < min || value > max) {
                // min and max are passed as arguments to the translated message.
                errorMessage = Component.translatable("screen.analogleverdrag.config.invalid_int", min, max);
                return null;
            }
            return value;
        } catch (NumberFormatException ex) {
            errorMessage = Component.translatable("screen.analogleverdrag.config.invalid_int", min, max);
            return null;
        }
    }

    private Double readDouble(String text, double min, double max) {
        try {
            // Uses the same comma handling as isValidDouble, so any text shown as valid also
            // parses here.
            double value = Double.parseDouble(text.trim().replace(',', '.'));
            if (!Double.isFinite(value) || value < min || value > max) {
                // The bounds are formatted to two decimals, so the message reads 0.01 and 10.00.
                errorMessage = Component.translatable("screen.analogleverdrag.config.invalid_double", formatDouble(min), formatDouble(max));
                return null;
            }
            return value;
        } catch (NumberFormatException ex) {
            errorMessage = Component.translatable("screen.analogleverdrag.config.invalid_double", formatDouble(min), formatDouble(max));
            return null;
        }
    }

    /**
     * Copies each box's text into its string field, skipping boxes that were never built; a box
     * from a tab no longer shown still holds its last text, so reading it again writes back the
     * same value.
     */
    private void captureVisibleTextFields() {
        if (linearX != null) {
            linearXValue = linearX.getValue();
        }
        if (linearY != null) {
            linearYValue = linearY.getValue();
        }
        if (circularX != null) {
            circularXValue = circularX.getValue();
        }
        if (circularY != null) {
            circularYValue = circularY.getValue();
        }
        if (linearSensitivity != null) {
            linearSensitivityValue = linearSensitivity.getValue();
        }
        if (circularSensitivity != null) {
            circularSensitivityValue = circularSensitivity.getValue();
        }
    }

    private void resetDefaults() {
        // These defaults must agree with those passed to addValueRow and addToggleRow, which drive
        // the per-row reset buttons.
        linearXValue = "0";
        linearYValue = "0";
        circularXValue = "0";
        circularYValue = "0";
        linearSensitivityValue = "0.65";
        circularSensitivityValue = "0.60";
        enableCreateAnalogLever = true;
        enableDnDecorSteppedLever = true;
        enableSupplementariesCrank = true;
        orientationAwareLinearUi = true;
        wrenchInvertsInterface = true;
        wrenchPreservesHandlePosition = true;
        showInterface = true;
        toggleInteraction = false;
        showInterfacePanel = true;
        showStepMarkers = true;
        // The preview signals also return to their starting values.
        analogPreviewSignal = 9;
        steppedPreviewSignal = 8;
        circularPreviewSignal = 5;
        // Drop the old boxes so rebuildLayout does not read their values back over the defaults.
        linearX = null;
        linearY = null;
        circularX = null;
        circularY = null;
        linearSensitivity = null;
        circularSensitivity = null;
        // Rebuilds the current tab so its boxes and buttons show the defaults; the rebuild also
        // clears errorMessage.
        rebuildLayout();
    }

    @Override
    public void onClose() {
        // Returns to the parent screen without touching the config; minecraft stays null until the
        // screen has been initialised.
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }

    private static String formatDouble(double value) {
        // Locale.ROOT keeps a dot as the decimal separator whatever the system locale, matching
        // what the parsers expect; values round to two places.
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
