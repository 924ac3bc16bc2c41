/*
 * Holds the rift editor's working template with bounded undo and redo stacks, a set of selected
 * vertex indices and a version counter that rises on each draft change. Committed edits go through
 * apply. A drag calls transientDraft repeatedly and then finishDrag with the pre-drag template, so
 * the whole drag becomes one undo step.
 */
package com.fenvonex.mxt.screen.rift;

import com.fenvonex.mxt.data.rift.RiftTemplate;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Set;

public final class RiftEditSession {
    private static final int MAX_HISTORY = 64;
    private final Deque<RiftTemplate> undo = new java.util.ArrayDeque<>();
    private final Deque<RiftTemplate> redo = new java.util.ArrayDeque<>();
    public final Set<Integer> selected = new LinkedHashSet<>();
    private RiftTemplate draft;
    private long version;

    public RiftEditSession(RiftTemplate initial) {
        this.draft = initial;
    }

    public RiftTemplate draft() {
        return this.draft;
    }

    public long version() {
        return this.version;
    }

    public void apply(RiftTemplate next) {
        if (this.draft.equals(next))
            return;
        this.undo.addLast(this.draft);
        if (this.undo.size() > MAX_HISTORY)
            this.undo.removeFirst();
        this.redo.clear();
        this.draft = next;
        ++this.version;
        // Selection holds vertex indices, so any index past the new vertex count is dropped; with
        // 3 vertices, index 3 is removed and 0 to 2 stay.
        this.selected.removeIf(index -> index >= next.shape().vertices().size());
    }

    public void transientDraft(RiftTemplate draft) {
        this.draft = draft;
        ++this.version;
    }

    /**
     * The draft already holds the dragged result, so only the undo entry is recorded here; version
     * is not bumped because transientDraft already did that.
     */
    public void finishDrag(RiftTemplate before) {
        if (before.equals(this.draft))
            return;
        this.undo.addLast(before);
        if (this.undo.size() > MAX_HISTORY)
            this.undo.removeFirst();
        this.redo.clear();
    }

    public void undo() {
        if (this.undo.isEmpty())
            return;
        this.redo.addLast(this.draft);
        this.draft = this.undo.removeLast();
        this.selected.clear();
        ++this.version;
    }

    public void redo() {
        if (this.redo.isEmpty())
            return;
        this.undo.addLast(this.draft);
        this.draft = this.redo.removeLast();
        this.selected.clear();
        ++this.version;
    }
}
