/*
 * Client screen that lists profiler timings for every producer and source pair and keeps a
 * subscription alive while open. On first `init` it subscribes, through the integrated server
 * thread when local or by a payload otherwise, and renews the subscription every 20 ticks;
 * `removed` unsubscribes once. Remote frames arrive through `receive`, while local frames are
 * polled from `readLocal` on each render. `accept` turns each newer frame into rows, `reorder`
 * sorts them and rebuilds the scroll list, and `showStatus` updates the status line. `authorized`
 * gates incoming frames and ticks, closing the screen when the connection, player or view
 * permission changes.
 */
package com.fenvonex.mxt.screen.profiling;

import com.fenvonex.mxt.network.payload.ProfilerSnapshotS2CPayload;
import com.fenvonex.mxt.network.payload.ProfilerSubscriptionC2SPayload;
import com.fenvonex.mxt.screen.aui.AuiElements;
import com.fenvonex.mxt.screen.aui.AuiPages;
import com.fenvonex.mxt.screen.aui.AuiScreen;
import com.fenvonex.mxt.screen.aui.AuiScrollList;
import com.fenvonex.mxt.screen.aui.AuiStyles;
import com.fenvonex.mxt.screen.aui.AuiWrappedScreen;
import com.fenvonex.mxt.util.ProfilerSubscriptions;
import com.fenvonex.saturn.profiling.ProfilerFrame;
import com.fenvonex.saturn.profiling.ProfilerSource;
import com.fenvonex.saturn.profiling.ProfilerWindowSnapshot;
import com.sighs.apricityui.element.Canvas;
import com.sighs.apricityui.init.Element;
import com.sighs.apricityui.layout.Position;
import com.sighs.apricityui.layout.Size;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

public final class ProfilerScreen extends AuiScreen {
    private static final int ROW_WIDTH = 472;
    private static final int ROW_HEIGHT = 38;
    private static final int COMPACT_ROW_WIDTH = 288;
    private static final int COMPACT_ROW_HEIGHT = 64;
    private static final int ROWS = 24;
    /**
     * Identifies this subscription; payloads carrying another token are ignored.
     */
    private final UUID token;
    private final boolean local;
    /**
     * Captured at construction; `authorized` compares against it, so a reconnect closes the
     * screen.
     */
    private final ClientPacketListener connection;
    /**
     * Only set for a local screen; the local subscription path and local frame reads use it.
     */
    private final MinecraftServer server;
    private final UUID player;
    /**
     * Filled in `Sort.values()` order by `bindPage`, which `reorder` relies on when it matches
     * button index to enum ordinal.
     */
    private final List<Element> sortButtons = new ArrayList<>();
    /**
     * `showStatus` reports waiting while the frame sequence is 0, and `accept` takes only frames
     * whose sequence is higher than this one's.
     */
    private ProfilerFrame frame = ProfilerFrame.EMPTY;
    private List<Row> rows = List.of();
    private AuiScrollList<Row> list;
    private Element panel;
    private Element status;
    private Element direction;
    private Sort sort = Sort.AVERAGE;
    private boolean descending = true;
    /**
     * `init` can run more than once, for example on resize; this flag keeps the initial subscribe
     * to a single call.
     */
    private boolean subscribed;
    /**
     * Set in `removed`, so unsubscribing happens once and `authorized` fails from then on.
     */
    private boolean closed;
    private int ticks;

    private ProfilerScreen(UUID token, boolean local) {
        super(AuiPages.profilerPage());
        this.token = token;
        this.local = local;
        this.connection = this.minecraft.getConnection();
        this.server = local ? this.minecraft.getSingleplayerServer() : null;
        assert this.minecraft.player != null;
        this.player = this.minecraft.player.getUUID();
    }

    public static @Nullable ProfilerScreen create(ProfilerOpenScreenData data, Screen parent) {
        // Returns null without a player, because the constructor reads the player's UUID.
        return Minecraft.getInstance().player == null ? null : new ProfilerScreen(data.token(), data.local());
    }

    public static void receive(ProfilerSnapshotS2CPayload payload) {
        // Only remote screens take payloads; a local screen reads its frames directly in
        // `extractRenderState`.
        if (Minecraft.getInstance().screen instanceof ProfilerScreen screen && !screen.local && screen.authorized() && screen.token.equals(payload.token())) screen.accept(payload.frame());
    }

    private boolean authorized() {
        return !this.closed && this.minecraft.getConnection() == this.connection && this.minecraft.player != null && this.player.equals(this.minecraft.player.getUUID()) && ProfilerSubscriptions.mayView(this.minecraft.player.permissions());
    }

    @Override
    protected void init() {
        super.init();
        if (this.subscribed) return;
        this.subscribed = true;
        this.subscription(true);
    }

    private void subscription(boolean open) {
        // The local path runs on the server thread and updates the subscription only if the player
        // with this UUID is still online there.
        if (this.local && this.server != null)
            this.server.execute(() -> {
                var player = this.server.getPlayerList().getPlayer(this.player);
                if (player != null) ProfilerSubscriptions.update(player, this.token, open);
            });
        else if (this.minecraft.getConnection() == this.connection) ClientPacketDistributor.sendToServer(new ProfilerSubscriptionC2SPayload(this.token, open));
    }

    @Override
    public void tick() {
        super.tick();
        // Closing here stops ticking for a screen whose connection, player or permission no longer
        // matches.
        if (!authorized()) {
            onClose();
            return;
        }
        // Renews the subscription every 20 ticks, at ticks 20, 40, 60 and so on.
        if (++this.ticks % 20 == 0) this.subscription(true);
    }

    private void accept(ProfilerFrame frame) {
        // Drops duplicate or out-of-order frames by their sequence number.
        if (frame.sequence() <= this.frame.sequence()) return;
        this.frame = frame;
        var rows = new ArrayList<Row>();
        // Builds one row per producer and source pair, so 3 producers and 4 sources give 12 rows.
        for (var producer : frame.window().producers())
            for (var source : frame.window().sources()) {
                var summary = producer.summary(source);
                // Chart ceiling in whole milliseconds, at least 1; a 2.3 ms maximum gives 3, and 0
                // gives 1, which also becomes the "3 ms" axis label.
                var ceiling = Math.max(1d, Math.ceil(summary.maxNanos() / 1_000_000d));
                rows.add(new Row(source, producer, summary, sourceName(source), millis(summary.minNanos()) + " / " + millis(summary.averageNanos()) + " / " + millis(summary.maxNanos()), String.format(Locale.ROOT, "%.0f", ceiling) + " ms", ceiling));
            }
        this.rows = rows;
        reorder();
        showStatus();
    }

    private static String sourceName(ProfilerSource source) {
        return Component.translatableWithFallback(source.translationKey(), source.id()).getString();
    }

    private void extractSourceTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        var cell = this.list == null ? null : this.list.hoveredCell(mouseX, mouseY);
        // Shows a tooltip only when the pointer is over the name part of a hovered row.
        if (cell == null || !(cell.entry() instanceof Row row) || !pointerOn(cell.part(0), mouseX, mouseY)) return;
        var lines = ProfilerSourceTips.lines(row.source);
        if (!lines.isEmpty()) graphics.setComponentTooltipForNextFrame(this.font, lines, mouseX, mouseY);
    }

    private boolean pointerOn(Element element, double mouseX, double mouseY) {
        var document = getLinkedDocument();
        if (document == null) return false;
        var pointer = document.screenToDocumentPosition(new Position(mouseX, mouseY));
        var at = Position.of(element);
        var size = Size.of(element);
        // The bounds are half-open, and an element with zero width or height never counts as hit.
        return size.width() > 0 && size.height() > 0 && pointer.x >= at.x && pointer.x < at.x + size.width() && pointer.y >= at.y && pointer.y < at.y + size.height();
    }

    @Override
    public void bindPage() {
        this.panel = getOrThrow("panel");
        this.status = getOrThrow("status");
        this.direction = getOrThrow("direction");
        click(getOrThrow("close"), this::onClose);
        // Button ids come from the enum names, for example `sort_average`.
        for (Sort sort : Sort.values()) {
            var button = getOrThrow("sort_" + sort.name().toLowerCase(Locale.ROOT));
            this.sortButtons.add(button);
            click(button, () -> {
                this.sort = sort;
                this.reorder();
            });
        }
        click(this.direction, () -> {
            this.descending = !this.descending;
            this.reorder();
        });
        this.list = scrollList("source", "sources", ROWS, new RowBinding());
        this.list.attachScrollbar(getOrThrow("scroll_track"), getOrThrow("scroll_thumb"));
    }

    @Override
    public void onPageBound() {
        // After the page is bound again, this re-applies the current order, status and layout to
        // the new elements.
        reorder();
        showStatus();
        layout();
    }

    @Override
    public void onBindingsCleared() {
        // Drops references to the old page's elements; `reorder` and `layout` check `list` for
        // null before they use it.
        this.direction = null;
        this.status = null;
        this.panel = null;
        this.list = null;
        this.sortButtons.clear();
    }

    private void reorder() {
        Comparator<Row> comparator = switch (this.sort) {
            case SOURCE -> Comparator.comparing(row -> row.name);
            case MIN -> Comparator.comparingLong(row -> row.summary.minNanos());
            case AVERAGE -> Comparator.comparingDouble(row -> row.summary.averageNanos());
            case MAX -> Comparator.comparingLong(row -> row.summary.maxNanos());
        };
        if (this.descending) comparator = comparator.reversed();
        this.rows = this.rows.stream()
                .sorted(comparator.thenComparing(row -> row.source.id())
                        .thenComparingLong(row -> row.producer.id()))
                .toList();
        if (this.list != null) this.list.rebuild(this.font, this.rows);
        text(this.direction, Component.translatable(this.descending ? "screen.mxt.profiler.descending" : "screen.mxt.profiler.ascending"));
        for (int index = 0; index < this.sortButtons.size(); index++)
            AuiElements.setClass(this.sortButtons.get(index), "selected", Sort.values()[index] == this.sort);
    }

    private void showStatus() {
        // Checked in order: no frame yet, then profiling disabled, then no rows, and otherwise the
        // normal status.
        var key = this.frame.sequence() == 0L ? "screen.mxt.profiler.waiting"
                : !this.frame.enabled() ? "screen.mxt.profiler.disabled"
                : this.rows.isEmpty() ? "command.mxt.debug.no_data"
                : "screen.mxt.profiler.status";
        text(this.status, Component.translatable(key, 240, this.frame.window().droppedBatches()));
    }

    private void layout() {
        // Switch to the compact row layout when the full row width does not fit
        var width = (this.width >= ROW_WIDTH + 48 ? ROW_WIDTH : COMPACT_ROW_WIDTH) + 32;
        // Panel height is the screen height minus 16, kept between 180 and 680; the list gets 116
        // px less than the panel.
        var height = Mth.clamp(this.height - 16, 180, 680);
        AuiElements.style(this.panel, "width", width + "px");
        AuiElements.style(this.panel, "height", height + "px");
        if (this.list != null) {
            AuiElements.style(this.list.root, "width", width - 32 + "px");
            AuiElements.style(this.list.root, "height", height - 116 + "px");
            this.list.layout(this.font, width - 32, height - 116);
        }
    }

    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Local frames are polled only while the page is writable and the viewer is still
        // authorized.
        if (auiPageWritable()) {
            if (this.local && authorized()) {
                var frame = ProfilerSubscriptions.readLocal(this.server, this.player, this.token);
                if (frame != null) accept(frame);
            }
            layout();
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        extractSourceTooltip(graphics, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(@NonNull MouseButtonEvent event, boolean doubleClick) {
        // A left click on the scrollbar is consumed before the page handles it.
        if (event.button() == 0 && auiBound() && this.list != null && this.list.scrollbarClicked(event.x(), event.y(), this.font)) return true;
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(@NonNull MouseButtonEvent event, double deltaX, double deltaY) {
        return event.button() == 0 && auiBound() && this.list != null && this.list.scrollbarDragged(event.x(), event.y(), this.font) || super.mouseDragged(event, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(@NonNull MouseButtonEvent event) {
        if (this.list != null) this.list.scrollbarReleased();
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (auiBound() && this.list != null && (this.list.contains(mouseX, mouseY) || this.list.scrollbarContains(mouseX, mouseY))) {
            // Scrolls by whole rows; one wheel notch up (scrollY = 1) moves the list up by one row
            // height.
            this.list.scrollBy(-scrollY * this.list.rowHeight(), this.font);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void removed() {
        // Only the first call unsubscribes, even if `removed` runs more than once.
        if (!this.closed) {
            this.closed = true;
            subscription(false);
        }
        super.removed();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Formats nanoseconds as milliseconds to three decimals; 1,234,567 ns becomes "1.235".
     */
    private static String millis(double nanos) {
        return String.format(Locale.ROOT, "%.3f", nanos / 1_000_000d);
    }

    private enum Sort {
        SOURCE,
        MIN,
        AVERAGE,
        MAX
    }

    /**
     * `values` holds the "min / average / max" milliseconds text, `axis` holds the ceiling label,
     * and `ceiling` is the chart's top in milliseconds.
     */
    private record Row(ProfilerSource source, ProfilerWindowSnapshot.Producer producer, ProfilerWindowSnapshot.Summary summary, String name, String values, String axis, double ceiling) {
    }

    private static final class RowBinding implements AuiScrollList.Binding<Row> {
        /**
         * Set in `prepare` when the list is narrower than the full row width; it selects the row
         * height and the text width.
         */
        private boolean compact;

        @Override
        public List<AuiScrollList.Cell> bind(AuiWrappedScreen screen, String prefix, int count) {
            var cells = new ArrayList<AuiScrollList.Cell>();
            for (int index = 0; index < count; index++)
                cells.add(new AuiScrollList.Cell(screen.getOrThrow(prefix + "_row-" + index), new Element[]{screen.getOrThrow(prefix + "_name-" + index), screen.getOrThrow(prefix + "_values-" + index), screen.getOrThrow(prefix + "_axis-" + index), screen.getOrThrow(prefix + "_chart-" + index, Canvas.class)}));
            return cells;
        }

        @Override
        public void prepare(Font font, List<Row> entries, int width) {
            this.compact = width < ROW_WIDTH;
        }

        @Override
        public int rowHeight() {
            return this.compact ? COMPACT_ROW_HEIGHT : ROW_HEIGHT;
        }

        @Override
        public void clear(AuiScrollList.Cell cell) {
            cell.hide();
        }

        @Override
        public void show(Font font, AuiScrollList.Cell cell, Row row, int index, int left, int top, int width) {
            // Compared before `cell.show` replaces the entry, so the chart is repainted only when
            // the cell now holds a different row object.
            var changed = cell.entry() != row;
            cell.show(row.source.id() + "/" + row.producer.id(), row, left, top, width);
            cell.setClass("compact", this.compact);
            // The compact layout allows 288 px of text and the wide one 180, each minus 4 px when
            // truncating.
            var textWidth = this.compact ? COMPACT_ROW_WIDTH : 180;
            AuiElements.setText(cell.part(0), font.plainSubstrByWidth(row.name, textWidth - 4));
            AuiElements.setText(cell.part(1), font.plainSubstrByWidth(row.values, textWidth - 4));
            AuiElements.setText(cell.part(2), row.axis);
            if (!changed) return;
            var chart = (Canvas) cell.part(3);
            var palette = AuiStyles.palette(chart);
            chart.renderOperation(graphics -> ProfilerChart.draw(graphics, chart.getBitmapWidth(), chart.getBitmapHeight(), row.producer, row.source, row.ceiling, palette));
        }
    }
}
