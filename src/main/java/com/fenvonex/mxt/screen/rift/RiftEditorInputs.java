/*
 * Binds named UI elements and reads or writes them as text, booleans, numbers or vectors split
 * into name_x, name_y and name_z fields. Number fields show three decimals, but the exact double
 * passed to number(name, value) is kept. Reading the field returns that double until the user
 * types in it.
 */
package com.fenvonex.mxt.screen.rift;

import com.sighs.apricityui.init.Element;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

public final class RiftEditorInputs {
    private final Map<String, Element> fields = new HashMap<>();
    private final Map<String, NumberValue> numbers = new HashMap<>();

    public void bind(String name, Element field) {
        this.fields.put(name, field);
        if ("number".equals(field.getType())) {
            this.format(name);
            // Any typing drops the stored exact value, so the typed text is parsed instead.
            field.addEventListener("input", event -> this.numbers.remove(name));
            field.addEventListener("blur", event -> this.format(name));
        }
    }

    /**
     * Runs on bind and on blur; fields with step 1 and empty fields keep their text, and
     * unparsable text is left as typed because the parse failure is swallowed.
     */
    private void format(String name) {
        Element field = this.fields.get(name);
        if ("1".equals(field.getAttribute("step"))) return;
        if (this.value(name).isEmpty()) return;
        try {
            this.number(name, this.number(name));
        } catch (IllegalArgumentException ignored) {
        }
    }

    public String value(String name) {
        return this.fields.get(name).getValue().trim();
    }

    public void value(String name, String value) {
        Element field = this.fields.get(name);
        if (!field.getValue().equals(value))
            field.setValue(value);
        // Writing raw text drops the stored exact value; number(name, value) puts it back right
        // after this call.
        this.numbers.remove(name);
    }

    public double number(String name) {
        String text = this.value(name);
        NumberValue stored = this.numbers.get(name);
        if (stored != null && stored.text.equals(text))
            return stored.exact;
        // parseDouble throws NumberFormatException, a subtype of IllegalArgumentException, on
        // malformed text, so callers catch one exception type.
        double value = Double.parseDouble(text);
        if (!Double.isFinite(value))
            throw new IllegalArgumentException(name);
        return value;
    }

    public void number(String name, double value) {
        if (!Double.isFinite(value))
            throw new IllegalArgumentException(name);
        // Magnitudes under 0.0005 print as "0.000" rather than "-0.000"; 1.23456 displays as
        // "1.235" while 1.23456 itself is stored as the exact value.
        String text = String.format(Locale.ROOT, "%.3f", value == 0.0 || Math.abs(value) < 0.0005 ? 0.0 : value);
        this.value(name, text);
        this.numbers.put(name, new NumberValue(text, value));
    }

    public boolean checked(String name) {
        return this.fields.get(name).isChecked();
    }

    public void checked(String name, boolean value) {
        Element field = this.fields.get(name);
        if (field.isChecked() != value) field.setChecked(value);
    }

    public Vec3 vector(String name) {
        return new Vec3(this.number(name + "_x"), this.number(name + "_y"), this.number(name + "_z"));
    }

    public void vector(String name, Vec3 value) {
        this.number(name + "_x", value.x);
        this.number(name + "_y", value.y);
        this.number(name + "_z", value.z);
    }

    public boolean isEmpty() {
        return this.fields.isEmpty();
    }

    public void clear() {
        this.fields.clear();
        this.numbers.clear();
    }

    private record NumberValue(String text, double exact) {
    }
}
