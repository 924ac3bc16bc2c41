/*
 * Client screen for editing a rift template. It keeps a local draft in a RiftEditSession, mirrors
 * that draft into named form fields, and lets the user reshape the outline on a 2D canvas or by
 * clicking into the world. Server messages arrive through receive, which either opens the screen
 * or, matched by token, routes the result to the open instance; edits go back through send with
 * the token and the last accepted revision. Before most actions, readProperties parses the fields
 * into the draft, and writeFields copies the draft back afterwards. The canvas repaints whenever
 * the session version differs from the last painted one, and preview exposes the draft as a world
 * mesh while world preview is on.
 */
package com.fenvonex.mxt.screen.rift;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.fenvonex.mxt.data.rift.RiftAppearance;
import com.fenvonex.mxt.data.rift.RiftDestination;
import com.fenvonex.mxt.data.rift.RiftPlacement;
import com.fenvonex.mxt.data.rift.RiftPreset;
import com.fenvonex.mxt.data.rift.RiftShape;
import com.fenvonex.mxt.data.rift.RiftTemplate;
import com.fenvonex.mxt.data.rift.RiftVertex;
import com.fenvonex.mxt.network.payload.RiftEditC2SPayload;
import com.fenvonex.mxt.network.payload.RiftEditorS2CPayload;
import com.fenvonex.mxt.render.rift.RiftClientState;
import com.fenvonex.mxt.runtime.rift.RiftColors;
import com.fenvonex.mxt.runtime.rift.RiftEdits;
import com.fenvonex.mxt.runtime.rift.RiftExport;
import com.fenvonex.mxt.runtime.rift.RiftGeometry;
import com.fenvonex.mxt.runtime.rift.RiftRecord;
import com.fenvonex.mxt.runtime.rift.RiftVisual;
import com.fenvonex.mxt.screen.aui.AuiElements;
import com.fenvonex.mxt.screen.aui.AuiPages;
import com.fenvonex.mxt.screen.aui.AuiScreen;
import com.fenvonex.mxt.screen.aui.AuiStyles;
import com.mojang.blaze3d.platform.Window;
import com.mojang.serialization.JsonOps;
import com.sighs.apricityui.element.Canvas;
import com.sighs.apricityui.init.Element;
import com.sighs.apricityui.layout.Position;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.NonNull;

public final class RiftEditorScreen extends AuiScreen {
    /**
     * previewId is a fresh random id for this screen's world-preview entry; token is the
     * server-issued id that every outgoing payload carries and that receive compares before
     * routing a message here.
     */
    private final UUID previewId = UUID.randomUUID(), token;
    private final Identifier dimension;
    private final boolean itemEditor;
    private final RiftEditSession session;
    private final RiftEditorInputs fields = new RiftEditorInputs();
    private final Map<String, Element> sections = new HashMap<>();
    /**
     * Last template the server confirmed, or the one the screen opened with; restore resets the
     * draft to it.
     */
    private RiftTemplate accepted;
    /**
     * revision is sent with every edit payload and replaced on ACCEPTED; sentVersion is the
     * session version at the last send, with -1 meaning none is tracked, which makes accept always
     * take the server's data.
     */
    private long revision, sentVersion = -1L;
    /**
     * pending blocks further requests until the server answers; closed makes removed send the
     * close message only once.
     */
    private boolean pending, worldPreview, previewCamera, closed;
    private String tab = "shape", shapeTab = "generate", tool = "select", export = "";
    private Canvas canvas;
    private Element status, panel;
    private final RiftEditorViewport viewport = new RiftEditorViewport();
    private boolean canvasLayoutDirty = true, propertiesVisible = true;
    /**
     * Starts at Long.MIN_VALUE so the first layout pass never matches a real viewport version.
     */
    private long canvasViewportVersion = Long.MIN_VALUE;
    private String openMenu = "";
    /**
     * dragged is the vertex index a drag is tied to, -1 when none; ticks counts screen ticks for
     * the heartbeat and the remove confirmation.
     */
    private int dragged = -1, selectedEdge = -1, ticks;
    /**
     * Draft snapshot taken on press; each drag step transforms this snapshot instead of the
     * previous step, so offsets never accumulate.
     */
    private RiftTemplate beforeDrag;
    private RiftVertex dragFrom;
    private long paintedVersion = -1L;
    private UUID portalId;
    private boolean panning, boxSelecting, turningCamera;
    private RiftVertex boxTo;
    /**
     * World hits collected by the plane tool; cleared after three hits or on a tool change.
     */
    private final List<Vec3> planePoints = new ArrayList<>();
    /**
     * Tick deadline for the second click of remove.
     */
    private int removeConfirmUntil;
    /**
     * previewVersion records which session version previewCache was built from.
     */
    private long previewVersion = -1L;
    private List<RiftClientState.Entry> previewCache = List.of();

    private RiftEditorScreen(RiftEditorS2CPayload payload, RiftTemplate initial) {
        super(AuiPages.riftPage());
        token = payload.token();
        dimension = payload.dimension();
        itemEditor = payload.action() == RiftEditorS2CPayload.EditorAction.OPEN_ITEM;
        session = new RiftEditSession(initial);
        accepted = initial;
        // A template without a record is a new portal: revision 0 and no portalId, which disables
        // remove and renew in showTab.
        revision = payload.record().map(RiftRecord::revision).orElse(0L);
        portalId = payload.record().map(RiftRecord::id).orElse(null);
    }

    public static void receive(RiftEditorS2CPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        // Ignored unless the local player holds gamemaster permission and stands in the dimension
        // the payload names.
        if (mc.player == null || !mc.player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER) || mc.level == null || !mc.level.dimension().identifier().equals(payload.dimension()))
            return;
        if (payload.action() == RiftEditorS2CPayload.EditorAction.OPEN || payload.action() == RiftEditorS2CPayload.EditorAction.OPEN_ITEM) {
            // An existing record supplies its data; otherwise the body is parsed as template JSON,
            // and a parse failure throws.
            RiftTemplate initial = payload.record().map(RiftRecord::data).orElseGet(() -> RiftTemplate.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(payload.body())).result().orElseThrow());
            mc.setScreen(new RiftEditorScreen(payload, initial));
            return;
        }
        // Every other action is only for an open editor with the same token; messages meant for
        // another session are dropped.
        if (!(mc.screen instanceof RiftEditorScreen screen) || !screen.token.equals(payload.token())) return;
        switch (payload.action()) {
            case ACCEPTED -> {
                // The record fixes the portal id, so a new portal becomes an edit session after
                // its first save.
                RiftRecord record = payload.record().orElseThrow();
                screen.portalId = record.id();
                screen.revision = record.revision();
                screen.accept(record.data());
                screen.message(Component.translatable(record.data().enabled() ? "screen.mxt.rift.saved" : "screen.mxt.rift.saved_disabled"));
            }
            case ITEM_ACCEPTED -> {
                // ITEM_ACCEPTED only applies to a screen opened for an item.
                if (!screen.itemEditor) return;
                screen.accept(RiftTemplate.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(payload.body())).result().orElseThrow());
                screen.message(Component.translatable("screen.mxt.rift.item_saved"));
            }
            case EXPORT -> {
                // Clearing pending before showTab re-enables the request buttons.
                screen.pending = false;
                screen.showTab();
                // Stored so saveFile can write it later, and also put on the clipboard.
                screen.export = payload.body();
                mc.keyboardHandler.setClipboard(screen.export);
                screen.message(Component.translatable("screen.mxt.rift.copied"));
            }
            case BLUEPRINT -> {
                screen.pending = false;
                screen.showTab();
                screen.message(Component.translatable("screen.mxt.rift.blueprint_saved"));
            }
            case ERROR -> {
                screen.pending = false;
                screen.showTab();
                // Two known failure keys get translated text; any other body is shown verbatim
                // inside the generic edit-failure message.
                Component detail = switch (payload.body()) {
                    case "item_changed", "item_only" -> Component.translatable("rift.mxt.failure." + payload.body());
                    default -> Component.literal(payload.body());
                };
                screen.message(Component.translatable("rift.mxt.failure.edit", detail));
            }
            case CLOSE -> screen.onClose();
            default -> {
            }
        }
    }

    /**
     * Marks the server's template as accepted. It replaces the draft only when the user has not
     * edited since the request went out (sentVersion equals the session version) or when nothing
     * was tracked (sentVersion below zero, as after reload); otherwise the local edits stay and
     * only restore falls back to the new data. For example, a send at version 7 followed by an
     * edit to 8 before the reply keeps the draft at 8.
     */
    private void accept(RiftTemplate data) {
        pending = false;
        accepted = data;
        if (sentVersion < 0 || sentVersion == session.version()) {
            session.apply(data);
            writeFields();
        }
        showTab();
    }

    /**
     * Returns the mesh entry for the open editor's draft while world preview is on, else an empty
     * list. The result is cached per session version, so an unchanged draft reuses the same list.
     * A shape that fails triangulation or a placement that fails normalization yields an empty
     * list, which is cached too. An appearance color of -1 is drawn with a fixed default color
     * instead.
     */
    public static List<RiftClientState.Entry> preview() {
        if (!(Minecraft.getInstance().screen instanceof RiftEditorScreen screen) || !screen.worldPreview)
            return List.of();
        if (screen.previewVersion == screen.session.version()) return screen.previewCache;
        screen.previewVersion = screen.session.version();
        RiftTemplate data = screen.session.draft();
        Optional<List<RiftGeometry.Triangle>> triangles = RiftGeometry.triangulate(data.shape()).result();
        Optional<RiftPlacement> placement = data.placement().normalized().result();
        if (triangles.isEmpty() || placement.isEmpty()) return screen.previewCache = List.of();
        RiftVisual visual = new RiftVisual(placement.get(), data.shape(), data.appearance(),
                data.appearance().color() == -1 ? 0xFF55FFFF : data.appearance().color(), true);
        return screen.previewCache = List.of(new RiftClientState.Entry(screen.previewId, screen.session.version(),
                visual, RiftGeometry.mesh(data.shape(), placement.get(), triangles.get())));
    }

    /**
     * Id of the saved portal being previewed in the world, or null when preview is off or the
     * draft has no record yet.
     */
    public static UUID previewedId() {
        return Minecraft.getInstance().screen instanceof RiftEditorScreen screen && screen.worldPreview ? screen.portalId : null;
    }

    @Override
    public void bindPage() {
        // The canvas backing size starts from the viewport size; updateCanvasSize later matches it
        // to the laid-out bounds.
        canvas = getOrThrow("canvas", Canvas.class);
        canvas.setWidth(viewport.width());
        canvas.setHeight(viewport.height());
        panel = getOrThrow("panel");
        status = getOrThrow("status");
        if (itemEditor)
            text(getOrThrow("hint_plane"), Component.translatable("screen.mxt.rift.hint_item_placement"));
        // Shape sub-tabs switch without reading the form and scroll the property panel back to the
        // top.
        for (String name : SHAPE_TABS)
            button("shape_tab_" + name, () -> {
                shapeTab = name;
                showTab();
                getOrThrow("scroll").scrollTo(0, 0);
            });
        for (String name : List.of("shape", "placement", "target", "appearance")) {
            sections.put(name, getOrThrow("section_" + name));
            button("tab_" + name, () -> {
                // Switching main tabs first commits the form; invalid input keeps the current tab
                // so the error stays visible.
                if (!readProperties()) return;
                tab = name;
                propertiesVisible = true;
                showTab();
                getOrThrow("scroll").scrollTo(0, 0);
            });
        }
        button("tab_blueprint", () -> {
            if (readProperties())
                toggleMenu("blueprint");
        });
        button("menu_button_edit", () -> toggleMenu("edit"));
        button("menu_button_properties", () -> toggleMenu("properties"));
        button("toggle_properties", () -> { propertiesVisible = !propertiesVisible; showTab(); });
        // Layout is refreshed before fitting so the viewport fits the current canvas size.
        button("fit_view", () -> { updateCanvasSize(); viewport.fit(session.draft().shape()); redraw(); });
        // Registers each named input so the value and number helpers can look it up by name.
        for (String name : FIELD_NAMES) fields.bind(name, getOrThrow(name));
        for (String name : List.of("position", "secret_realm", "return", "rift", "portal"))
            text(getOrThrow("option_" + name), Component.translatable("screen.mxt.rift.option_" + name));
        getOrThrow("target_type").addEventListener("change", event -> showTargetFields());
        for (String name : List.of("select", "draw", "edge", "move", "plane", "fit"))
            button("tool_" + name, () -> { tool = name; planePoints.clear(); showTab(); });
        for (String name : List.of("rectangle", "ellipse", "polygon", "arch", "fissure", "rounded"))
            button("generate_" + name, () -> operation(() -> changeShape(RiftEdits.generate(name, number("width"), number("height"), (int) number("count"), (long) number("seed")))));
        // Undo, redo and restore change the draft directly without reading the form first, then
        // rewrite the form from the draft.
        button("undo", () -> { session.undo(); writeFields(); });
        button("redo", () -> { session.redo(); writeFields(); });
        button("restore", () -> { session.apply(accepted); writeFields(); });
        button("apply", () -> sendDraft("submit"));
        if (itemEditor)
            text(getOrThrow("apply"), Component.translatable("screen.mxt.rift.apply_item"));
        button("renew", () -> sendDraft("renew"));
        // Reload resets sentVersion, and send keeps it at -1 for reload, so the reply always
        // replaces the draft.
        button("reload", () -> { sentVersion = -1L; send("reload", ""); });
        button("copy", () -> sendDraft("copy"));
        button("remove", () -> {
            // Remove needs two clicks: the first opens a 60-tick window, and a second click before
            // ticks passes the deadline sends the request. For example, a click at tick 40 sets
            // the deadline to 100, so a click at tick 70 removes.
            if (removeConfirmUntil > ticks) send("remove", "");
            else { removeConfirmUntil = ticks + 60; message(Component.translatable("screen.mxt.rift.confirm_remove")); }
        });
        button("close", this::onClose);
        button("select_all", () -> { for (int i = 0; i < session.draft().shape().vertices().size(); i++) session.selected.add(i); redraw(); });
        // Keeps only the unselected vertices; the selection is cleared afterwards because the
        // surviving vertices get new indices.
        button("delete_vertex", () -> operation(() -> { List<RiftVertex> points = new ArrayList<>(); List<RiftVertex> old = session.draft().shape().vertices(); for (int i = 0; i < old.size(); i++) if (!session.selected.contains(i)) points.add(old.get(i)); changeShape(new RiftShape(points)); session.selected.clear(); }));
        // Inserts the midpoint of the chosen edge right after its start vertex. With four vertices
        // and edge 3, the new point lies between vertices 3 and 0 and is appended at index 4.
        button("insert", () -> operation(() -> { ArrayList<RiftVertex> points = new ArrayList<>(session.draft().shape().vertices()); int edge = edge(); points.add(edge + 1, RiftEdits.lerp(points.get(edge), points.get((edge + 1) % points.size()), .5D)); changeShape(new RiftShape(points)); }));
        // Pivot, offset, angle, scales and shear all come from the form and apply to the selected
        // vertices.
        button("transform", () -> operation(() -> changeShape(RiftEdits.transform(session.draft().shape(), session.selected, new RiftVertex(number("pivot_u"), number("pivot_v")), number("du"), number("dv"), number("angle"), number("scale_u"), number("scale_v"), number("shear")))));
        // Mirror is the same transform with scale_u -1 and scale_v 1 about the pivot, so it flips
        // u around pivot_u.
        button("mirror", () -> operation(() -> changeShape(RiftEdits.transform(session.draft().shape(), session.selected, new RiftVertex(number("pivot_u"), number("pivot_v")), 0D, 0D, 0D, -1D, 1D, 0D))));
        // The chamfer amount is clamped into 0.001 to 0.49 before use; for example 0.8 becomes
        // 0.49.
        button("chamfer", () -> operation(() -> changeShape(RiftEdits.chamfer(session.draft().shape(), session.selected, Math.clamp(number("amount"), .001D, .49D)))));
        button("offset", () -> operation(() -> changeShape(RiftEdits.offset(session.draft().shape(), number("amount")))));
        // Curves the edge picked by edge() using two control points and a tolerance from the form.
        button("curve", () -> operation(() -> changeShape(RiftEdits.curve(session.draft().shape(), edge(), new RiftVertex(number("c1u"), number("c1v")), new RiftVertex(number("c2u"), number("c2v")), number("tolerance")))));
        for (String mode : List.of("horizontal", "vertical"))
            button("align_" + mode, () -> operation(() -> changeShape(RiftEdits.align(session.draft().shape(), session.selected, mode))));
        // Moves every selected vertex to the one u and v typed into the form.
        button("vertex_apply", () -> operation(() -> { ArrayList<RiftVertex> points = new ArrayList<>(session.draft().shape().vertices()); for (int index : session.selected) points.set(index, new RiftVertex(number("vertex_u"), number("vertex_v"))); changeShape(new RiftShape(points)); }));
        // Selects exactly one vertex by index; an out-of-range index throws so operation reports
        // invalid input.
        button("vertex_select", () -> operation(() -> {
            int index = (int) number("vertex_index");
            if (index < 0 || index >= session.draft().shape().vertices().size())
                throw new IllegalArgumentException();
            session.selected.clear();
            session.selected.add(index);
        }));
        // Fills the position destination from the player's current dimension, position and
        // rotation and switches the target type to position; the draft only picks this up when the
        // form is next read.
        button("record_target", () -> {
            if (minecraft.player == null) return;
            value("dimension", minecraft.player.level().dimension().identifier().toString());
            fields.vector("target_pos", minecraft.player.position());
            fields.number("yaw", minecraft.player.getYRot());
            fields.number("pitch", minecraft.player.getXRot());
            value("target_type", "position");
            showTargetFields();
        });
        // Turning preview off also leaves camera mode; both buttons commit the form first so the
        // preview shows current values.
        button("preview", () -> {
            if (!readProperties()) return;
            worldPreview = !worldPreview;
            if (!worldPreview) previewCamera = false;
            turningCamera = false;
            showTab();
        });
        button("camera", () -> {
            if (!readProperties()) return;
            worldPreview = true;
            previewCamera = !previewCamera;
            turningCamera = false;
            showTab();
        });
        // Clipboard JSON replaces the draft through loadJson; any parse failure lands in
        // operation's invalid-input message.
        button("read_json", () -> operation(() -> loadJson(minecraft.keyboardHandler.getClipboard())));
        button("copy_json", () -> operation(() -> minecraft.keyboardHandler.setClipboard(RiftExport.template(session.draft()))));
        button("blueprint", () -> sendDraft("blueprint"));
        // Each export format is a separate action sent to the server; the reply arrives as EXPORT.
        for (String format : List.of("preset", "layout", "relative", "local", "world")) button("export_" + format, () -> sendDraft("export_" + format));
        button("save_file", this::saveFile);
        // Makes the pivot the shape's new local origin: the placement origin moves to the pivot's
        // world point, every vertex shifts by minus the pivot, and the texture offset shifts by
        // the pivot rotated through textureRotation and multiplied by textureScale. For example,
        // rotation 90, scale 2 and pivot (1, 0) give tx 0 and ty 2, so textureV grows by 2.
        button("rebase", () -> operation(() -> {
            RiftTemplate data = session.draft();
            double u = number("pivot_u"), v = number("pivot_v"); RiftPlacement p = data.placement(); RiftAppearance a = data.appearance();
            double radians = Math.toRadians(a.textureRotation()); double tx = (u * Math.cos(radians) - v * Math.sin(radians)) * a.textureScale(), ty = (u * Math.sin(radians) + v * Math.cos(radians)) * a.textureScale();
            session.apply(new RiftTemplate(data.key(), new RiftPlacement(p.world(new RiftVertex(u, v)), p.normal(), p.tangent()), false, RiftEdits.transform(data.shape(), Set.of(), new RiftVertex(0, 0), -u, -v, 0, 1, 1, 0), data.destination(), new RiftAppearance(a.style(), a.color(), a.edgeColor(), a.speed(), a.edgeWidth(), a.glow(), a.particles(), a.textureScale(), a.textureRotation(), a.textureU() + tx, a.textureV() + ty), data.durationTicks(), data.enabled()));
        }));
        // Initial sync: fill the form from the draft, apply visibility and menus, and paint once.
        writeFields();
        showTab();
        showMenus();
        redraw();
        message(Component.translatable(itemEditor ? "screen.mxt.rift.hint_apply_item" : "screen.mxt.rift.hint_apply"));
    }

    private static final List<String> SHAPE_TABS = List.of("generate", "vertices", "transform", "curves");
    /**
     * Every name here is looked up on the page during bindPage.
     */
    private static final List<String> FIELD_NAMES = List.of("width", "height", "count", "seed", "snap", "pivot_u", "pivot_v", "du", "dv", "angle", "scale_u", "scale_v", "shear", "amount", "vertex_u", "vertex_v", "c1u", "c1v", "c2u", "c2v", "tolerance", "origin_x", "origin_y", "origin_z", "normal_x", "normal_y", "normal_z", "tangent_x", "tangent_y", "tangent_z", "target_type", "dimension", "target_pos_x", "target_pos_y", "target_pos_z", "realm", "yaw", "pitch", "nearby", "style", "color", "edge_color", "speed", "edge_width", "glow", "particles", "texture_scale", "texture_rotation", "texture_u", "texture_v", "duration", "enabled", "key", "filename", "vertex_index");

    /**
     * Wraps a click handler so any open menu closes after the action, except for the three buttons
     * that open menus themselves.
     */
    private void button(String id, Runnable action) {
        Element element = getOrThrow(id);
        click(element, () -> { action.run(); if (!List.of("tab_blueprint", "menu_button_edit", "menu_button_properties").contains(id)) closeMenu(); });
    }
    private void message(Component message) {
        text(status, message);
    }
    private void value(String field, String value) {
        fields.value(field, value);
    }
    private String value(String field) {
        return fields.value(field);
    }
    private double number(String field) {
        return fields.number(field);
    }
    /**
     * Reads the snap spacing, accepting 0 to 32; anything else or an unparsable value shows
     * invalid input and returns empty, and callers then skip the edit.
     */
    private OptionalDouble spacing() {
        try {
            double value = number("snap");
            if (value < 0 || value > 32.0D) throw new IllegalArgumentException();
            return OptionalDouble.of(value);
        } catch (RuntimeException invalid) {
            message(Component.translatable("screen.mxt.rift.invalid_input"));
            return OptionalDouble.empty();
        }
    }
    private int color(String field) {
        // "auto" maps to 0xFFFFFFFF, which is -1 as an int, the value writeFields shows as "auto".
        // A hex value is always made opaque, so "#ff8800" becomes 0xFFFF8800, save white, which
        // would be -1 and stays 0xFFFFFF; the renderers draw both opaque. A malformed value
        // throws and is caught by the caller.
        if (value(field).equals("auto")) return 0xFFFFFFFF;
        int color = (int) Long.parseUnsignedLong(value(field).replace("#", ""), 16) | 0xFF000000;
        return color == -1 ? 0xFFFFFF : color;
    }
    /**
     * Picks the edge to work on: the clicked edge if one is set, else the first index the
     * selection yields, else 0, wrapped into range with floorMod. With four vertices, a stored
     * edge 5 becomes 1. An empty shape throws, which operation turns into invalid input.
     */
    private int edge() {
        int size = session.draft().shape().vertices().size();
        if (size == 0) throw new IllegalArgumentException();
        return Math.floorMod(selectedEdge < 0 ? session.selected.stream().findFirst().orElse(0) : selectedEdge, size);
    }
    /**
     * Runs a form-driven edit: it commits the form into the draft first so the edit sees the
     * latest values, then rewrites the form and repaints. Any runtime exception, such as a bad
     * number or an out-of-range index, becomes the invalid-input message; a readProperties failure
     * has already shown it and stops here.
     */
    private void operation(Runnable action) {
        try { if (!readProperties()) return; action.run(); writeFields(); redraw(); }
        catch (RuntimeException invalid) { message(Component.translatable("screen.mxt.rift.invalid_input")); }
    }
    /**
     * Replaces only the shape, keeping the rest of the draft, as one session step.
     */
    private void changeShape(RiftShape shape) {
        session.apply(RiftEdits.shape(session.draft(), shape));
    }
    private void writeFields() {
        // No bound fields means the page is not bound yet or its bindings were cleared, so there
        // is nothing to write.
        if (fields.isEmpty()) return;
        RiftTemplate d = session.draft();
        RiftPlacement p = d.placement();
        RiftAppearance a = d.appearance();
        fields.vector("origin", p.origin());
        fields.vector("normal", p.normal());
        fields.vector("tangent", p.tangent());
        value("key", d.key());
        value("duration", Long.toString(d.durationTicks()));
        fields.checked("enabled", d.enabled());
        value("target_type", d.destination().type());
        switch (d.destination()) {
            case RiftDestination.Position position -> {
                // A position without its own dimension shows the editor's dimension, so reading it
                // back stores that dimension explicitly.
                value("dimension", position.dimension().map(Object::toString).orElse(dimension.toString()));
                fields.vector("target_pos", position.pos());
                // Absent yaw or pitch show as an empty field, which readProperties reads back as
                // absent.
                if (position.yaw().isPresent()) fields.number("yaw", position.yaw().get());
                else value("yaw", "");
                if (position.pitch().isPresent()) fields.number("pitch", position.pitch().get());
                else value("pitch", "");
                fields.checked("nearby", position.nearby());
            }
            case RiftDestination.Realm realm -> value("realm", realm.realm().toString());
            default -> {
            }
        }
        value("style", a.style());
        // -1 is the automatic color and shows as auto; color() maps auto back to -1.
        value("color", a.color() == -1 ? "auto" : RiftColors.format(a.color()));
        value("edge_color", a.edgeColor() == -1 ? "auto" : RiftColors.format(a.edgeColor()));
        fields.number("speed", a.speed());
        fields.number("edge_width", a.edgeWidth());
        fields.number("glow", a.glow());
        fields.number("particles", a.particles());
        fields.number("texture_scale", a.textureScale());
        fields.number("texture_rotation", a.textureRotation());
        fields.number("texture_u", a.textureU());
        fields.number("texture_v", a.textureV());
        showTargetFields();
        // The vertex fields show the first vertex the selection iterator yields, if that index
        // still exists in the shape.
        if (!session.selected.isEmpty()) {
            int i = session.selected.iterator().next();
            if (i < d.shape().vertices().size()) {
                RiftVertex point = d.shape().vertices().get(i);
                fields.number("vertex_u", point.u());
                fields.number("vertex_v", point.v());
            }
        }
    }
    /**
     * Parses every property field into a new template that keeps the draft's shape, and applies it
     * as a session step. All parsing happens before session.apply, so a bad field changes nothing:
     * it shows invalid input and returns false, and callers abort their action.
     */
    private boolean readProperties() {
        try {
            // Unknown target types throw like any other bad input.
            RiftDestination destination = switch (value("target_type")) {
                case "position" -> new RiftDestination.Position(
                        Optional.of(Identifier.parse(value("dimension"))),
                        fields.vector("target_pos"),
                        value("yaw").isEmpty() ? Optional.empty() : Optional.of((float) number("yaw")),
                        value("pitch").isEmpty() ? Optional.empty() : Optional.of((float) number("pitch")),
                        fields.checked("nearby"));
                case "secret_realm" -> new RiftDestination.Realm(
                        Identifier.parse(value("realm")));
                case "return" -> new RiftDestination.Return();
                default -> throw new IllegalArgumentException();
            };
            RiftPlacement placement = new RiftPlacement(fields.vector("origin"), fields.vector("normal"),
                    fields.vector("tangent"));
            // The placement is normalized only when the form differs from the draft, so an
            // untouched placement is applied unchanged; one that cannot be normalized throws.
            if (!placement.equals(session.draft().placement()))
                placement = placement.normalized().result().orElseThrow();
            session.apply(new RiftTemplate(value("key"), placement, false, session.draft().shape(),
                    destination,
                    new RiftAppearance(value("style"), color("color"), color("edge_color"),
                            number("speed"), number("edge_width"), number("glow"), number("particles"),
                            number("texture_scale"), number("texture_rotation"), number("texture_u"), number("texture_v")),
                    Long.parseLong(value("duration")), fields.checked("enabled")));
            return true;
        } catch (RuntimeException invalid) {
            message(Component.translatable("screen.mxt.rift.invalid_input"));
            return false;
        }
    }
    /**
     * Commits the form, encodes the draft with the template codec and sends the JSON; an encoding
     * error reports invalid input and sends nothing.
     */
    private void sendDraft(String action) {
        if (!readProperties()) return;
        var encoded = RiftTemplate.CODEC.encodeStart(JsonOps.INSTANCE, session.draft());
        if (encoded.error().isPresent()) {
            message(Component.translatable("screen.mxt.rift.invalid_input"));
            return;
        }
        send(action, encoded.result().orElseThrow().toString());
    }
    /**
     * Sends one action with the token and current revision. Close and heartbeat always go out and
     * leave pending alone; any other action is dropped while a request is pending, and otherwise
     * sets pending, records the draft version it was sent at and shows the pending message.
     */
    private void send(String action, String body) {
        if (pending && !action.equals("close") && !action.equals("heartbeat")) return;
        if (!action.equals("close") && !action.equals("heartbeat")) {
            pending = true;
            sentVersion = action.equals("reload") ? -1L : session.version();
            showTab();
            message(Component.translatable("screen.mxt.rift.pending"));
        }
        ClientPacketDistributor.sendToServer(new RiftEditC2SPayload(token, action, revision, body));
    }
    /**
     * Accepts a bare object or a wrapper whose portals array holds exactly one entry; any other
     * portal count throws. A full template replaces the whole draft. Failing that, a preset
     * supplies only shape and appearance, while key, placement, destination, duration and enabled
     * stay from the current draft. JSON that is neither throws.
     */
    private void loadJson(String json) {
        JsonElement object = JsonParser.parseString(json);
        if (object.isJsonObject() && object.getAsJsonObject().has("portals")) {
            JsonArray array = object.getAsJsonObject().getAsJsonArray("portals");
            if (array.size() != 1) throw new IllegalArgumentException();
            object = array.get(0);
        }
        Optional<RiftTemplate> template = RiftTemplate.CODEC.parse(JsonOps.INSTANCE, object).result();
        if (template.isPresent()) {
            session.apply(template.get());
            return;
        }
        Optional<RiftPreset> preset = RiftPreset.DIRECT_CODEC.parse(JsonOps.INSTANCE, object).result();
        if (preset.isEmpty()) throw new IllegalArgumentException();
        RiftTemplate old = session.draft();
        session.apply(new RiftTemplate(old.key(), old.placement(), false, preset.get().shape(), old.destination(), preset.get().appearance(), old.durationTicks(), old.enabled()));
    }
    /**
     * Writes the last export received from the server to a JSON file under the game directory. The
     * name must be 1 to 64 letters, digits, underscores or hyphens. CREATE_NEW refuses an existing
     * file, and that failure, like any other IOException, shows the failed message.
     */
    private void saveFile() {
        if (export.isEmpty()) {
            message(Component.translatable("screen.mxt.rift.export_first"));
            return;
        }
        String name = value("filename");
        if (!name.matches("[a-zA-Z0-9_-]{1,64}")) {
            message(Component.translatable("screen.mxt.rift.invalid_input"));
            return;
        }
        Path folder = minecraft.gameDirectory.toPath().resolve("exports/mxt/rifts");
        try {
            Files.createDirectories(folder);
            Files.writeString(folder.resolve(name + ".json"), export, StandardOpenOption.CREATE_NEW);
            message(Component.translatable("screen.mxt.rift.file_saved", name));
        } catch (IOException failure) {
            message(Component.translatable("screen.mxt.rift.file_failed"));
        }
    }
    /**
     * Shows the position or realm block matching target_type, and the return hint for return; an
     * unknown type hides all three.
     */
    private void showTargetFields() {
        String type = value("target_type");
        for (String name : List.of("position", "secret_realm"))
            AuiElements.style(getOrThrow("target_" + name), "display", name.equals(type) ? "flex" : "none");
        AuiElements.style(getOrThrow("hint_return"), "display", type.equals("return") ? "flex" : "none");
    }
    /**
     * Reapplies all state-driven visibility, selection classes, labels and button enablement, and
     * marks the canvas layout dirty so the next frame re-measures it. Remove and renew need a
     * saved portal; reload needs one too except in the item editor; copy is never offered for
     * items; and every request button is disabled while a request is pending.
     */
    private void showTab() {
        showTargetFields();
        sections.forEach((key, section) -> AuiElements.style(section, "display", key.equals(tab) ? "flex" : "none"));
        for (String name : sections.keySet()) AuiElements.setClass(getOrThrow("tab_" + name), "selected", name.equals(tab));
        AuiElements.style(getOrThrow("shape_tabs"), "display", tab.equals("shape") ? "flex" : "none");
        for (String name : SHAPE_TABS) {
            AuiElements.style(getOrThrow("shape_" + name), "display", name.equals(shapeTab) ? "flex" : "none");
            AuiElements.setClass(getOrThrow("shape_tab_" + name), "selected", name.equals(shapeTab));
        }
        for (String name : List.of("select", "draw", "edge", "move", "plane", "fit"))
            AuiElements.setClass(getOrThrow("tool_" + name), "selected", name.equals(tool));
        AuiElements.style(getOrThrow("body"), "display", worldPreview ? "none" : "flex");
        AuiElements.style(getOrThrow("toolbar"), "display", worldPreview ? "none" : "flex");
        AuiElements.style(getOrThrow("properties"), "display", propertiesVisible ? "flex" : "none");
        text(getOrThrow("property_heading"), Component.translatable("screen.mxt.rift.tab_" + tab));
        text(getOrThrow("toggle_properties"), Component.translatable("screen.mxt.rift." + (propertiesVisible ? "hide_properties" : "show_properties")));
        canvasLayoutDirty = true;
        AuiElements.setClass(panel, "world-preview", worldPreview);
        AuiElements.setClass(getOrThrow("preview"), "selected", worldPreview);
        AuiElements.setClass(getOrThrow("camera"), "selected", previewCamera);
        text(getOrThrow("editor_mode"), Component.translatable(itemEditor ? "screen.mxt.rift.mode_item" : portalId == null ? "screen.mxt.rift.mode_new" : "screen.mxt.rift.mode_edit"));
        for (String name : List.of("remove", "renew")) AuiElements.setDisabled(getOrThrow(name), pending || portalId == null);
        AuiElements.setDisabled(getOrThrow("reload"), pending || (!itemEditor && portalId == null));
        AuiElements.setDisabled(getOrThrow("copy"), pending || itemEditor);
        AuiElements.setDisabled(getOrThrow("apply"), pending);
        AuiElements.style(getOrThrow("blueprint"), "display", itemEditor ? "none" : "flex");
    }
    /**
     * Closes the editor as soon as the player or level is gone, the dimension changes or
     * gamemaster permission is lost. Otherwise a heartbeat goes out every 100 ticks; the counter
     * is incremented before the check, so the first is at tick 100.
     */
    @Override
    public void tick() {
        super.tick();
        if (minecraft.player == null || minecraft.level == null || !minecraft.level.dimension().identifier().equals(dimension) || !minecraft.player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) onClose();
        else if (++ticks % 100 == 0) send("heartbeat", "");
    }
    /**
     * Layout and painting happen only while the page can be written. A repaint follows a canvas
     * resize or any draft version change since the last paint, which is how drag steps made with
     * transientDraft reach the screen.
     */
    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int x, int y, float partialTick) {
        if (auiPageWritable()) {
            boolean resized = updateCanvasSize();
            if (resized || paintedVersion != session.version()) redraw();
        }
        super.extractRenderState(graphics, x, y, partialTick);
    }
    /**
     * Converts a screen position to shape coordinates: screen to document, then to canvas pixels
     * scaled from the laid-out bounds to the viewport's backing size, then through the viewport.
     * For example, a point halfway across a 200-wide box with a 400-pixel viewport maps to pixel
     * 200. Returns null in world preview, before binding, or outside the canvas, with the right
     * and bottom edges excluded.
     */
    private RiftVertex pointer(double x, double y) {
        if (worldPreview || canvas == null || getLinkedDocument() == null) return null;
        Position pointer = getLinkedDocument().screenToDocumentPosition(new Position(x, y));
        Element.DOMRect bounds = canvas.getBoundingClientRect();
        if (bounds.width <= 0 || bounds.height <= 0 || pointer.x < bounds.left || pointer.y < bounds.top || pointer.x >= bounds.right || pointer.y >= bounds.bottom) return null;
        return viewport.local((pointer.x - bounds.left) / bounds.width * viewport.width(), (pointer.y - bounds.top) / bounds.height * viewport.height());
    }
    @Override
    public boolean mouseClicked(@NonNull MouseButtonEvent event, boolean doubleClick) {
        if (!auiBound()) return super.mouseClicked(event, doubleClick);
        // With a menu open, a click on the footer closes it and still acts, a click inside the
        // menu or the menu bar acts normally, and any other click only closes the menu.
        if (!openMenu.isEmpty()) {
            if (overElement(getOrThrow("footer"), event.x(), event.y())) { closeMenu(); return super.mouseClicked(event, doubleClick); }
            if (overElement(getOrThrow("menu_" + openMenu), event.x(), event.y()) || overElement(getOrThrow("menus"), event.x(), event.y())) return super.mouseClicked(event, doubleClick);
            closeMenu();
            return true;
        }
        // In world preview, world clicks only happen in camera mode and outside the panel, and the
        // right button starts turning the camera.
        if (worldPreview) {
            if (!previewCamera || overPanel(event.x(), event.y())) return super.mouseClicked(event, doubleClick);
            if (event.button() == 1) { turningCamera = true; return true; }
            return worldClick(event);
        }
        RiftVertex point = pointer(event.x(), event.y());
        if (point == null || worldPreview) return super.mouseClicked(event, doubleClick);
        // The form is committed before any canvas edit so shape edits never discard typed
        // properties; on invalid input the click is swallowed.
        if (!readProperties()) return true;
        RiftShape shape = session.draft().shape();
        dragFrom = point;
        // Right and middle buttons pan from this point.
        if (event.button() == 1 || event.button() == 2) { panning = true; return true; }
        if (event.button() != 0) return super.mouseClicked(event, doubleClick);
        if (tool.equals("draw")) {
            // Drawing appends a snapped vertex and stops at the vertex limit.
            if (shape.vertices().size() >= RiftShape.MAX_VERTICES) return true;
            OptionalDouble spacing = spacing();
            if (spacing.isEmpty()) return true;
            ArrayList<RiftVertex> points = new ArrayList<>(shape.vertices());
            points.add(new RiftVertex(RiftEdits.snap(point.u(), spacing.getAsDouble()), RiftEdits.snap(point.v(), spacing.getAsDouble())));
            changeShape(new RiftShape(points));
        } else {
            int best = -1;
            // Pick radius is 8 canvas pixels converted to shape units, so at scale 16 a vertex
            // within 0.5 units is hit; the nearest one wins.
            double distance = 8.0D / viewport.scale();
            for (int i = 0; i < shape.vertices().size(); i++) {
                RiftVertex p = shape.vertices().get(i);
                double d = Math.hypot(p.u() - point.u(), p.v() - point.v());
                if (d < distance) { best = i; distance = d; }
            }
            if (tool.equals("edge")) {
                session.selected.clear();
                // A stale edge from an earlier shape must not survive when no edge is found.
                selectedEdge = -1;
                double edgeDistance = Double.POSITIVE_INFINITY;
                // Finds the nearest edge by projecting the point onto each segment, clamping t to
                // 0..1 and measuring to that foot; the 1e-12 floor keeps a zero-length edge from
                // dividing by zero. For segment (0,0)-(2,0) and point (3,1), t clamps to 1 and the
                // distance from (2,0) is about 1.41.
                for (int i = 0; i < shape.vertices().size(); i++) {
                    RiftVertex a = shape.vertices().get(i), b = shape.vertices().get((i + 1) % shape.vertices().size());
                    double dx = b.u() - a.u(), dy = b.v() - a.v();
                    double t = Math.clamp(((point.u() - a.u()) * dx + (point.v() - a.v()) * dy) / Math.max(1.0E-12D, dx * dx + dy * dy), 0, 1);
                    double d = Math.hypot(point.u() - a.u() - t * dx, point.v() - a.v() - t * dy);
                    if (d < edgeDistance) { edgeDistance = d; selectedEdge = i; }
                }
                // Both endpoints of the chosen edge become the selection, so a drag moves the
                // whole edge.
                if (selectedEdge >= 0) {
                    session.selected.add(selectedEdge);
                    session.selected.add((selectedEdge + 1) % shape.vertices().size());
                    dragged = selectedEdge;
                }
            } else if (best >= 0) {
                // Modifier bit 1 is GLFW's Shift: Shift toggles the vertex in the selection, a
                // plain click on an unselected vertex replaces the selection, and a click on a
                // selected one keeps the group for dragging.
                if ((event.modifiers() & 1) != 0) {
                    if (!session.selected.add(best)) session.selected.remove(best);
                } else if (!session.selected.contains(best)) { session.selected.clear(); session.selected.add(best); }
                // A drag starts only if the vertex ended up selected; Shift-deselecting it does
                // not start one.
                if (session.selected.contains(best)) dragged = best;
            } else {
                // A click on empty space clears the selection unless Shift is held; the move tool
                // then drags the current selection, and other tools start a box selection.
                if ((event.modifiers() & 1) == 0) session.selected.clear();
                if (tool.equals("move")) dragged = 0;
                else { boxSelecting = true; boxTo = point; }
            }
            // Snapshot for the drag, taken for every non-draw left click even when nothing will
            // move.
            beforeDrag = session.draft();
        }
        writeFields();
        redraw();
        return true;
    }
    @Override
    public boolean mouseDragged(@NonNull MouseButtonEvent event, double dx, double dy) {
        if (!openMenu.isEmpty()) return super.mouseDragged(event, dx, dy);
        // Camera turning: sensitivity s becomes (0.6s + 0.2) cubed times 8, and the GUI-scaled
        // delta is converted to window pixels first. At sensitivity 0.5 the factor is 1, so one
        // window pixel turns by one unit.
        if (turningCamera && worldPreview && previewCamera && event.button() == 1) {
            if (minecraft.player != null) {
                Window window = minecraft.getWindow();
                double sensitivity = minecraft.options.sensitivity().get() * .6D + .2D;
                double scale = sensitivity * sensitivity * sensitivity * 8.0D;
                double horizontal = dx * window.getScreenWidth() / window.getGuiScaledWidth() * scale;
                double vertical = dy * window.getScreenHeight() / window.getGuiScaledHeight() * scale;
                minecraft.player.turn(minecraft.options.invertMouseX().get() ? -horizontal : horizontal,
                        minecraft.options.invertMouseY().get() ? -vertical : vertical);
            }
            return true;
        }
        RiftVertex point = pointer(event.x(), event.y());
        // Panning and box selection use the unsnapped pointer and need it to stay over the canvas.
        if (panning && point != null) { viewport.pan(dragFrom, point); redraw(); return true; }
        if (boxSelecting && point != null) { boxTo = point; redraw(); return true; }
        // No drag without a grabbed vertex or edge and a snapshot from the press.
        if (point == null || dragged < 0 || beforeDrag == null) return super.mouseDragged(event, dx, dy);
        OptionalDouble snap = spacing();
        if (snap.isEmpty()) return true;
        // The offset is measured from the press point against the snapshot, not from the previous
        // step.
        double u = point.u() - dragFrom.u(), v = point.v() - dragFrom.v(), spacing = snap.getAsDouble();
        // One vertex snaps its resulting position, so it lands on the grid wherever it started; a
        // group snaps only the offset, so the shape keeps its internal spacing.
        if (session.selected.size() == 1) {
            RiftVertex initial = beforeDrag.shape().vertices().get(session.selected.iterator().next());
            u = RiftEdits.snap(initial.u() + u, spacing) - initial.u();
            v = RiftEdits.snap(initial.v() + v, spacing) - initial.v();
        } else {
            u = RiftEdits.snap(u, spacing);
            v = RiftEdits.snap(v, spacing);
        }
        // transientDraft shows the moved shape without recording a step; finishDrag on release
        // records it against beforeDrag.
        session.transientDraft(RiftEdits.shape(beforeDrag, RiftEdits.transform(beforeDrag.shape(), session.selected, new RiftVertex(0, 0), u, v, 0, 1, 1, 0)));
        return true;
    }
    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Releasing the right button while turning only ends camera turning.
        if (event.button() == 1 && turningCamera) { turningCamera = false; return true; }
        boolean interacted = boxSelecting || panning || beforeDrag != null;
        // Box selection adds every vertex inside the rectangle, borders included, to the current
        // selection.
        if (boxSelecting && boxTo != null) {
            List<RiftVertex> points = session.draft().shape().vertices();
            for (int i = 0; i < points.size(); i++) {
                RiftVertex p = points.get(i);
                if (p.u() >= Math.min(dragFrom.u(), boxTo.u()) && p.u() <= Math.max(dragFrom.u(), boxTo.u()) && p.v() >= Math.min(dragFrom.v(), boxTo.v()) && p.v() <= Math.max(dragFrom.v(), boxTo.v()))
                    session.selected.add(i);
            }
        }
        boxSelecting = false;
        panning = false;
        boxTo = null;
        // Closes the drag as a single session step measured from the snapshot.
        if (beforeDrag != null) session.finishDrag(beforeDrag);
        beforeDrag = null;
        dragged = -1;
        if (interacted) { writeFields(); redraw(); }
        return super.mouseReleased(event);
    }
    @Override
    public boolean keyPressed(KeyEvent event) {
        // Key 256 is GLFW's Escape: it first closes an open menu, then leaves camera mode, and
        // only otherwise reaches the default handling.
        if (event.key() == 256 && !openMenu.isEmpty()) {
            closeMenu();
            return true;
        }
        if (event.key() == 256 && previewCamera) {
            previewCamera = false;
            turningCamera = false;
            showTab();
            return true;
        }
        return super.keyPressed(event);
    }
    /**
     * Clicking the open menu's button closes it; any other menu button opens that menu instead.
     */
    private void toggleMenu(String menu) {
        openMenu = openMenu.equals(menu) ? "" : menu;
        showMenus();
    }
    private void closeMenu() {
        if (openMenu.isEmpty()) return;
        openMenu = "";
        showMenus();
    }
    private void showMenus() {
        for (String menu : List.of("blueprint", "edit", "properties"))
            AuiElements.style(getOrThrow("menu_" + menu), "display", menu.equals(openMenu) ? "flex" : "none");
        for (String button : List.of("tab_blueprint", "menu_button_edit", "menu_button_properties"))
            AuiElements.setClass(getOrThrow(button), "selected", switch (button) {
                case "tab_blueprint" -> openMenu.equals("blueprint");
                case "menu_button_edit" -> openMenu.equals("edit");
                default -> openMenu.equals("properties");
            });
    }
    /**
     * Re-measures the canvas only when showTab marked the layout dirty or the document's viewport
     * version changed, and returns whether the backing size changed. Toolbar overflow decides
     * whether the properties menu may stay open. Styles are flushed and render state committed
     * before reading bounds so the measurement is current. In world preview the pass is recorded
     * without resizing; zero-sized bounds leave the layout dirty so the next frame tries again.
     */
    private boolean updateCanvasSize() {
        if (canvas == null) return false;
        long version = getLinkedDocument().getViewportVersion();
        if (!canvasLayoutDirty && canvasViewportVersion == version) return false;
        boolean overflow = RiftEditorToolbar.layout(getLinkedDocument());
        if (!overflow && openMenu.equals("properties")) openMenu = "";
        showMenus();
        getLinkedDocument().flushPendingStyleUpdates();
        getLinkedDocument().commitRenderState();
        if (worldPreview) { canvasLayoutDirty = false; canvasViewportVersion = version; return false; }
        Element.DOMRect bounds = canvas.getBoundingClientRect();
        if (bounds.width < 1 || bounds.height < 1) return false;
        canvasLayoutDirty = false;
        canvasViewportVersion = version;
        if (!viewport.resize(bounds.width, bounds.height)) return false;
        canvas.setWidth(viewport.width());
        canvas.setHeight(viewport.height());
        return true;
    }
    private boolean overPanel(double x, double y) {
        return overElement(panel, x, y);
    }
    /**
     * Hit test in document coordinates with left and top inclusive and right and bottom exclusive;
     * false with no element or no document.
     */
    private boolean overElement(Element element, double x, double y) {
        if (element == null || getLinkedDocument() == null) return false;
        Position pointer = getLinkedDocument().screenToDocumentPosition(new Position(x, y));
        Element.DOMRect bounds = element.getBoundingClientRect();
        return pointer.x >= bounds.left && pointer.y >= bounds.top && pointer.x < bounds.right && pointer.y < bounds.bottom;
    }
    private boolean worldClick(MouseButtonEvent event) {
        // Only the left button edits, and the form is committed first; every path returns true so
        // the click is consumed.
        if (event.button() != 0 || minecraft.player == null || !readProperties()) return true;
        Vec3 from = minecraft.player.getEyePosition(), ray = minecraft.player.getLookAngle();
        RiftTemplate data = session.draft();
        assert minecraft.level != null;
        // Ray cast from the eyes along the look vector for up to 64 blocks against block collision
        // shapes, ignoring fluids.
        BlockHitResult hit = minecraft.level.clip(new ClipContext(from, from.add(ray.scale(64)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, minecraft.player));
        if (tool.equals("plane") || tool.equals("fit")) {
            if (hit.getType() != HitResult.Type.BLOCK) return true;
            if (tool.equals("plane")) {
                planePoints.add(hit.getLocation());
                // Three hits define the new plane; the points are cleared whether or not it
                // normalizes.
                if (planePoints.size() == 3) {
                    Optional<RiftPlacement> plane = RiftEdits.plane(planePoints.get(0), planePoints.get(1), planePoints.get(2)).normalized().result();
                    planePoints.clear();
                    if (plane.isPresent()) session.apply(RiftEdits.placement(data, plane.get()));
                    else message(Component.translatable("screen.mxt.rift.invalid_input"));
                }
            } else {
                Direction face = hit.getDirection();
                Vec3 normal = new Vec3(face.getStepX(), face.getStepY(), face.getStepZ());
                // For up and down faces the tangent is +x; for side faces it is the normal turned
                // a quarter around y, so a north face with normal (0, 0, -1) gets tangent (-1, 0,
                // 0).
                Vec3 tangent = face.getAxis().isVertical() ? new Vec3(1, 0, 0) : new Vec3(normal.z, 0, -normal.x);
                // The origin sits 0.002 blocks off the face along its normal rather than exactly
                // on the block surface.
                session.apply(RiftEdits.placement(data, new RiftPlacement(hit.getLocation().add(normal.scale(.002D)), normal, tangent)));
            }
            writeFields();
            return true;
        }
        RiftPlacement plane = data.placement().normalized().result().orElse(null);
        if (plane == null) return true;
        // Ray-plane intersection: distance = ((origin - eye) . n) / (ray . n). A near-zero
        // denominator means the view runs along the plane, and hits behind the eye or beyond 64
        // blocks are ignored.
        double denominator = ray.dot(plane.normal());
        if (Math.abs(denominator) < 1.0E-8D) return true;
        double distance = plane.origin().subtract(from).dot(plane.normal()) / denominator;
        if (distance < 0 || distance > 64.0D) return true;
        // The hit is converted to plane coordinates and snapped like a canvas click.
        RiftVertex point = plane.local(from.add(ray.scale(distance)));
        OptionalDouble snap = spacing();
        if (snap.isEmpty()) return true;
        double spacing = snap.getAsDouble();
        point = new RiftVertex(RiftEdits.snap(point.u(), spacing), RiftEdits.snap(point.v(), spacing));
        ArrayList<RiftVertex> points = new ArrayList<>(data.shape().vertices());
        if (tool.equals("draw") && points.size() < RiftShape.MAX_VERTICES) {
            points.add(point);
            changeShape(new RiftShape(points));
        } else if (tool.equals("move") && !session.selected.isEmpty()) {
            // Moves the selection so the first selected vertex lands on the hit, carrying the
            // others by the same offset.
            int index = session.selected.iterator().next();
            RiftVertex old = points.get(index);
            changeShape(RiftEdits.transform(data.shape(), session.selected, old, point.u() - old.u(), point.v() - old.v(), 0, 1, 1, 0));
        } else {
            int best = -1;
            // Otherwise the nearest vertex within 0.3 plane units becomes the only selection, and
            // a miss clears it.
            double closest = .3D;
            for (int i = 0; i < points.size(); i++) {
                double d = Math.hypot(points.get(i).u() - point.u(), points.get(i).v() - point.v());
                if (d < closest) {
                    closest = d;
                    best = i;
                }
            }
            session.selected.clear();
            if (best >= 0) session.selected.add(best);
        }
        writeFields();
        return true;
    }
    @Override
    public boolean mouseScrolled(double x, double y, double sx, double sy) {
        // Zooms only with the pointer over the canvas and no menu open.
        if (!openMenu.isEmpty() || pointer(x, y) == null) return super.mouseScrolled(x, y, sx, sy);
        viewport.zoom(sy);
        redraw();
        return true;
    }
    private void redraw() {
        if (canvas == null) return;
        // The painted version is recorded before drawing so extractRenderState does not repaint
        // the same draft again.
        paintedVersion = session.version();
        RiftShape shape = session.draft().shape();
        boolean valid = RiftGeometry.triangulate(shape).isSuccess();
        AuiStyles.Palette palette = AuiStyles.palette(canvas);
        canvas.renderOperation(g -> {
            // Src replaces every pixel with the background, alpha included, so nothing of the
            // previous frame remains; later drawing blends normally.
            g.setComposite(AlphaComposite.Src);
            g.setColor(new Color(palette.surfaceSoft(), true));
            g.fillRect(0, 0, viewport.width(), viewport.height());
            g.setComposite(AlphaComposite.SrcOver);
            g.setColor(new Color(palette.edge(), true));
            // Grid lines fall on whole units, and v decreases down the canvas, so columns start at
            // the first whole u right of the left edge and rows at the last whole v at or below
            // the top edge, stepping down. With scale 16 and a 160-pixel width, 11 vertical lines
            // are drawn.
            double firstU = Math.ceil(viewport.local(0, 0).u()), firstV = Math.floor(viewport.local(0, 0).v());
            for (int i = 0; i <= Math.ceil(viewport.width() / viewport.scale()); i++) {
                int x = (int) viewport.x(firstU + i);
                g.drawLine(x, 0, x, viewport.height());
            }
            for (int i = 0; i <= Math.ceil(viewport.height() / viewport.scale()); i++) {
                int y = (int) viewport.y(firstV - i);
                g.drawLine(0, y, viewport.width(), y);
            }
            Path2D path = new Path2D.Double();
            for (int i = 0; i < shape.vertices().size(); i++) {
                RiftVertex p = shape.vertices().get(i);
                double x = viewport.x(p.u()), y = viewport.y(p.v());
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            // The outline is closed back to the first vertex; an empty shape draws nothing.
            if (!shape.vertices().isEmpty()) path.closePath();
            // Fill and outline are green when the shape triangulates and red otherwise; the fill
            // keeps that color with alpha 0x30.
            int validColor = valid ? palette.green() : palette.red();
            g.setColor(new Color(0x30000000 | (validColor & 0x00FFFFFF), true));
            g.fill(path);
            g.setColor(new Color(validColor, true));
            g.setStroke(new BasicStroke(1));
            g.draw(path);
            for (int i = 0; i < shape.vertices().size(); i++) {
                RiftVertex p = shape.vertices().get(i);
                int x = (int) viewport.x(p.u()), y = (int) viewport.y(p.v());
                // Each vertex is a 5-pixel square centered on its point, gold when selected.
                g.setColor(new Color(session.selected.contains(i) ? palette.gold() : palette.ink(), true));
                g.fillRect(x - 2, y - 2, 5, 5);
            }
            if (boxSelecting && boxTo != null) {
                // The box's top-left corner uses the smaller u and the larger v, since v grows
                // upward.
                double x = viewport.x(Math.min(dragFrom.u(), boxTo.u())), y = viewport.y(Math.max(dragFrom.v(), boxTo.v()));
                g.setColor(new Color(palette.gold(), true));
                g.draw(new Rectangle2D.Double(x, y, Math.abs(dragFrom.u() - boxTo.u()) * viewport.scale(), Math.abs(dragFrom.v() - boxTo.v()) * viewport.scale()));
            }
        });
        // Status line: vertex count, absolute area with three decimals in the root locale, and
        // validity.
        text(getOrThrow("geometry_status"), Component.translatable("screen.mxt.rift.geometry", shape.vertices().size(), String.format(Locale.ROOT, "%.3f", Math.abs(RiftGeometry.area(shape.vertices()))), Component.translatable(valid ? "screen.mxt.rift.valid" : "screen.mxt.rift.invalid")));
    }
    @Override
    public void onBindingsCleared() {
        // Drops every page reference; with fields empty, writeFields does nothing until bindPage
        // runs again, and the canvas layout is re-measured after rebinding.
        canvas = null;
        panel = null;
        status = null;
        fields.clear();
        sections.clear();
        turningCamera = false;
        openMenu = "";
        canvasLayoutDirty = true;
    }
    @Override
    public boolean isPauseScreen() {
        return false;
    }
    @Override
    public void extractBackground(@NonNull GuiGraphicsExtractor g, int x, int y, float tick) {
        // The background is skipped in world preview so the world stays visible behind the panel.
        if (!worldPreview) super.extractBackground(g, x, y, tick);
    }
    @Override
    public void removed() {
        // Sends close only once even if removed runs again; close bypasses the pending check.
        if (!closed) {
            closed = true;
            send("close", "");
        }
        // Resetting the preview flags makes this instance report no preview and no previewed
        // portal.
        turningCamera = false;
        previewCamera = false;
        worldPreview = false;
        previewCache = List.of();
        super.removed();
    }
}
