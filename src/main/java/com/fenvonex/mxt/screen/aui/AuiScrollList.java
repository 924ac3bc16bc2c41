/*
 * Keeps a fixed pool of cell handles over a list of entries and, on each layout, works out which
 * entries are in view, positions those cells and hides the rest. The owner's Binding supplies row
 * height, columns, gap and cell content; rebuild, or a width change, calls its prepare before
 * cells are shown. Scrolling is a pixel offset clamped to maxScroll. Wheel input goes through
 * scrollBy, while an attached track and thumb are driven by the scrollbar methods, which map
 * window coordinates through the linked document. Selection is held as a key and reapplied after
 * every layout, since cells are reused for other entries.
 */
package com.fenvonex.mxt.screen.aui;

import com.sighs.apricityui.init.Document;
import com.sighs.apricityui.init.Element;
import com.sighs.apricityui.layout.Position;
import com.sighs.apricityui.layout.Size;

import java.util.List;
import java.util.NoSuchElementException;

import net.minecraft.client.gui.Font;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/**
 * Fixed-pool, virtually scrolled grid view over a DOM template.
 *
 * <p>{@link Cell} handles are reused; scrolling only repositions them and swaps
 * their content. Columns and per-cell content are described by the owner's
 * {@link Binding}.
 */
public final class AuiScrollList<E> {
    public final Element root;
    public final List<Cell> cells;

    private final AuiWrappedScreen host;
    private final Binding<E> binding;
    private List<E> entries = List.of();
    private double scroll;
    private int width;
    private int height;
    @Nullable
    private Element scrollTrack;
    @Nullable
    private Element scrollThumb;
    private boolean draggingScrollbar;
    /**
     * Distance from the thumb's top to the pointer when the drag began, so the thumb keeps the
     * same spot under the pointer while dragging.
     */
    private double scrollbarGrab;
    private int thumbHeight;
    @Nullable
    private String selectedKey;
    /**
     * Width last passed to the binding's prepare; layout re-prepares only when the width differs
     * from it.
     */
    private int preparedWidth;

    AuiScrollList(AuiWrappedScreen host, Element root, List<Cell> cells, Binding<E> binding) {
        this.host = host;
        this.root = root;
        this.cells = cells;
        this.binding = binding;
    }

    /**
     * Re-prepares at the last known size, and layout then clamps scroll so a shorter list still
     * has a valid offset.
     */
    public void rebuild(Font font, List<E> entries) {
        this.entries = entries;
        prepare(font, width);
        layout(font, width, height);
    }

    private void prepare(Font font, int width) {
        this.preparedWidth = width;
        this.binding.prepare(font, entries, width);
    }

    public int rowHeight() {
        return binding.rowHeight();
    }

    /** Binds an existing AUI scrollbar track and thumb to this list. */
    public void attachScrollbar(Element track, Element thumb) {
        this.scrollTrack = track;
        this.scrollThumb = thumb;
    }

    /**
     * Held at least 1 so the row arithmetic never divides by zero.
     */
    private int columns() {
        return Math.max(1, binding.columns());
    }

    /**
     * With a scrollbar the limit is a whole number of rows: rows that don't fit fully times the
     * row height. Without one it is the content height plus 4 spare pixels minus the view height.
     * Example: 10 entries, 2 columns, row height 20, height 50 gives 5 rows; with a track (5 - 2)
     * * 20 = 60, without one 5 * 20 + 4 - 50 = 54.
     */
    private double maxScroll() {
        int rows = (entries.size() + columns() - 1) / columns();
        if (scrollTrack != null)
            return Math.max(0, (rows - height / rowHeight()) * rowHeight());
        return Math.max(0, rows * rowHeight() + 4 - height);
    }

    /**
     * The sum is not clamped here; layout clamps it, so an overshooting delta stops at either end.
     */
    public void scrollBy(double delta, Font font) {
        this.scroll += delta;
        layout(font, width, height);
    }

    /** Lays the roster out over {@code width}x{@code height} source pixels. */
    public void layout(Font font, int width, int height) {
        this.width = width;
        this.height = height;
        // Runs before anything below so the metrics the binding derives for this width are
        // current.
        if (width != preparedWidth) prepare(font, width);
        this.scroll = Math.clamp(this.scroll, 0.0, maxScroll());
        int rowHeight = rowHeight();
        int columns = columns();
        // start is the first row in view and pixels is how far it is shifted up; with a scrollbar
        // the offset snaps to whole rows and pixels is 0. Example: scroll 45, row height 20 gives
        // start 2 and pixels 5.
        int start = (int) (this.scroll / rowHeight);
        int pixels = this.scrollTrack == null ? (int) Math.round(this.scroll) - start * rowHeight : 0;
        // The shift makes room for the rows whose bottom it brings inside the height.
        int visibleRows = Math.max(0, (height + pixels) / rowHeight);
        int gap = binding.columnGap();
        // Splits the width left after the gaps evenly, with both input and result held at least 1.
        // Example: width 100, 3 columns, gap 4 gives (100 - 8) / 3 = 30.
        int cellWidth = Math.max(1, (Math.max(1, width) - gap * (columns - 1)) / columns);
        int first = start * columns;
        for (int i = 0; i < this.cells.size(); i++) {
            Cell cell = this.cells.get(i);
            int index = first + i;
            // A cell is shown only if it maps to an existing entry and lies within the visible
            // rows; the pool size also caps how many entries appear at once.
            if (index < this.entries.size() && i < visibleRows * columns) {
                int left = i % columns * (cellWidth + gap);
                // Positions are relative to the list root, counted from the first visible row and
                // shifted up by the partial-row offset.
                int top = i / columns * rowHeight - pixels;
                binding.show(font, cell, this.entries.get(index), index, left, top, cellWidth);
            } else {
                cell.hide();
            }
        }
        // Cells may now hold different keys, so the selected class is recomputed for all of them.
        applySelection();
        showScrollbar();
    }

    private void showScrollbar() {
        if (this.scrollTrack == null || this.scrollThumb == null) return;
        // The track hides when nothing scrolls or the height cannot hold one row, and hiding also
        // ends a drag in progress.
        boolean visible = maxScroll() > 0 && height >= rowHeight();
        AuiElements.style(this.scrollTrack, "display", visible ? "block" : "none");
        if (!visible) {
            this.draggingScrollbar = false;
            return;
        }
        int rows = (entries.size() + columns() - 1) / columns();
        // Thumb height is the track height scaled by fully visible rows over all rows, kept
        // between 12 and the height. Example: height 50, row height 20, 5 rows gives 50 * 2 / 5 =
        // 20.
        this.thumbHeight = Mth.clamp(height * (height / rowHeight()) / rows, 12, height);
        AuiElements.style(this.scrollTrack, "height", height + "px");
        AuiElements.style(this.scrollThumb, "height", thumbHeight + "px");
        // The free track length times the scroll fraction; maxScroll is positive here because of
        // the visibility check above.
        AuiElements.style(this.scrollThumb, "top",
                Math.round((height - thumbHeight) * this.scroll / maxScroll()) + "px");
    }

    /** Whether the pointer is over the visible scrollbar. */
    public boolean scrollbarContains(double mouseX, double mouseY) {
        Position pointer = this.scrollTrack == null ? null : local(this.scrollTrack, mouseX, mouseY);
        // Uses the track's own width but the list height, which showScrollbar writes as the
        // track's height.
        return pointer != null && maxScroll() > 0 && height >= rowHeight()
                && pointer.x >= 0 && pointer.x < Size.of(this.scrollTrack).width()
                && pointer.y >= 0 && pointer.y < height;
    }

    /** Begins a thumb drag or jumps proportionally to the clicked track position. */
    public boolean scrollbarClicked(double mouseX, double mouseY, Font font) {
        if (!scrollbarContains(mouseX, mouseY)) return false;
        Position pointer = local(this.scrollTrack, mouseX, mouseY);
        // Same formula as showScrollbar, so the hit test matches the drawn thumb.
        double thumbTop = Math.round((height - thumbHeight) * this.scroll / maxScroll());
        assert pointer != null;
        // A press on the thumb keeps its offset; a press elsewhere grabs the thumb's middle, so
        // the thumb centres on the pointer and scrollbarDragged below scrolls there at once.
        this.scrollbarGrab = pointer.y >= thumbTop
                && pointer.y < thumbTop + thumbHeight ? pointer.y - thumbTop : thumbHeight / 2.0;
        this.draggingScrollbar = true;
        return scrollbarDragged(mouseX, mouseY, font);
    }

    /** Tracks an active drag, also when the pointer leaves the scrollbar. */
    public boolean scrollbarDragged(double mouseX, double mouseY, Font font) {
        if (!this.draggingScrollbar || this.scrollTrack == null) return false;
        Position pointer = local(this.scrollTrack, mouseX, mouseY);
        if (pointer == null) return false;
        int travel = height - thumbHeight;
        // Maps the thumb top (pointer minus grab) over the free track length onto 0..maxScroll;
        // out-of-range values are clamped by layout. Example: height 50, thumb 20, grab 10,
        // pointer y 25, maxScroll 60 gives (25 - 10) / 30 * 60 = 30.
        this.scroll = travel <= 0 ? 0 : (pointer.y - this.scrollbarGrab) / travel * maxScroll();
        layout(font, width, height);
        return true;
    }

    /** Ends a scrollbar drag. */
    public void scrollbarReleased() {
        this.draggingScrollbar = false;
    }

    /** Sets the key whose cell gets the {@code selected} class. */
    public void markSelected(@Nullable String key) {
        this.selectedKey = key;
        applySelection();
    }

    private void applySelection() {
        // Every cell is written, so cells that are hidden (key null) or now hold another key lose
        // the class.
        for (Cell cell : this.cells)
            cell.setSelected(this.selectedKey != null && this.selectedKey.equals(cell.key));
    }

    /** Whether the pointer is inside the list's area. */
    public boolean contains(double mouseX, double mouseY) {
        Position pointer = local(mouseX, mouseY);
        return pointer != null && inside(pointer);
    }

    /** The visible cell under the pointer, if any. */
    @Nullable
    public Cell hoveredCell(double mouseX, double mouseY) {
        Position point = local(mouseX, mouseY);
        if (point == null || !inside(point)) return null;
        // Uses the geometry recorded by Cell.show and the shared row height; cells hidden since
        // the last layout are skipped.
        for (Cell cell : this.cells) {
            if (cell.visible && cell.entry != null
                    && point.x >= cell.left && point.x < cell.left + cell.width
                    && point.y >= cell.top && point.y < cell.top + rowHeight()) return cell;
        }
        return null;
    }

    private boolean inside(Position point) {
        return point.x >= 0.0 && point.x < width && point.y >= 0.0 && point.y < height;
    }

    @Nullable
    private Position local(double mouseX, double mouseY) {
        return local(this.root, mouseX, mouseY);
    }

    /** Converts window coordinates to coordinates relative to the given element's document position. */
    @Nullable
    private Position local(Element element, double mouseX, double mouseY) {
        Document document = host.getLinkedDocument();
        // A missing linked document makes every hit test report the pointer as outside.
        if (document == null) return null;
        Position pointer = document.screenToDocumentPosition(new Position(mouseX, mouseY));
        Position position = Position.of(element);
        return new Position(pointer.x - position.x, pointer.y - position.y);
    }

    /** One pooled row or tile bound to a part of the owner's template. */
    public static final class Cell {
        private final Element root;
        private final Element[] parts;
        /**
         * Set by show and cleared by hide; entry is untyped so one Cell class serves every list.
         */
        @Nullable
        private String key;
        @Nullable
        private Object entry;
        /**
         * Only the owner reads and writes this through the accessors; show and hide leave it, so
         * it persists across reuse of the cell.
         */
        @Nullable
        private String iconKey;
        private boolean visible;
        private int left;
        private int top;
        private int width;

        public Cell(Element root, Element[] parts) {
            this.root = root;
            this.parts = parts;
        }

        public Element part(int index) {
            return this.parts[index];
        }

        @Nullable
        public String key() {
            return this.key;
        }

        @Nullable
        public Object entry() {
            return this.entry;
        }

        @Nullable
        public String iconKey() {
            return this.iconKey;
        }

        public void iconKey(@Nullable String iconKey) {
            this.iconKey = iconKey;
        }

        /**
         * Records the geometry hoveredCell tests against and writes it as inline pixel styles,
         * skipping unchanged values.
         */
        public void show(@Nullable String key, @Nullable Object entry, int left, int top, int width) {
            this.key = key;
            this.entry = entry;
            this.visible = true;
            this.left = left;
            this.top = top;
            this.width = width;
            AuiElements.style(this.root, "left", left + "px");
            AuiElements.style(this.root, "top", top + "px");
            AuiElements.style(this.root, "width", width + "px");
            AuiElements.style(this.root, "display", "block");
        }

        public void hide() {
            this.visible = false;
            this.key = null;
            this.entry = null;
            AuiElements.style(this.root, "display", "none");
        }

        public void setClass(String token, boolean present) {
            AuiElements.setClass(this.root, token, present);
        }

        /**
         * Registers a new listener on each call, so calling it twice on one cell runs both actions
         * per click.
         */
        public void click(Runnable action) {
            this.root.addEventListener("click", event -> action.run());
        }

        void setSelected(boolean selected) {
            setClass("selected", selected);
        }
    }

    /** Owner-supplied template instantiation and per-cell content. */
    public interface Binding<E> {
        /** Builds the pooled cells from the host's template. */
        List<Cell> bind(AuiWrappedScreen host, String templateName, int cells) throws NoSuchElementException;

        /** Prepares variable layout metrics for the current width. */
        default void prepare(Font font, List<E> entries, int width) {
        }

        /**
         * Used as a divisor in layout, maxScroll and showScrollbar, so it must be positive.
         */
        int rowHeight();

        /**
         * Values below 1 are treated as 1 by the list.
         */
        default int columns() {
            return 1;
        }

        default int columnGap() {
            return 0;
        }

        /** Blanks one cell's content. */
        void clear(Cell cell);

        /**
         * Called from layout with the position relative to the list root; layout does not call
         * Cell.show itself, so the cell's key, geometry and visibility change only if this
         * implementation does.
         */
        void show(Font font, Cell cell, E entry, int entryIndex, int left, int top, int width);
    }
}
