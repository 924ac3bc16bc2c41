/*
 * Keeps one gauge per element, each a strength plus the game time at which it ends. Every read
 * treats an ended gauge as 0. attach clears ended gauges before comparing strengths, and consume
 * lowers a gauge and removes it once it is used up. The gauges are saved under "gauges", keeping
 * their order.
 */
package com.fenvonex.mxt.attachment;

import com.fenvonex.mxt.data.cultivation.Element;
import com.fenvonex.saturn.util.codec.CollectionCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

/** The elements strikes attached to an entity, each with its strength until its time runs out. */
public final class ElementAttachment {
    /**
     * Both amount and until are required for each saved gauge.
     */
    public static final MapCodec<ElementAttachment> CODEC = CollectionCodecs.map(Element.CODEC, Gauge.CODEC).fieldOf("gauges")
            .xmap(ElementAttachment::new, attachment -> attachment.gauges);
    private final Map<Holder<Element>, Gauge> gauges;

    public ElementAttachment() {
        this(Map.of());
    }

    private ElementAttachment(Map<Holder<Element>, Gauge> gauges) {
        this.gauges = new LinkedHashMap<>(gauges);
    }

    /** 0 once the element's time is up. */
    public double amount(Holder<Element> element, long now) {
        Gauge gauge = this.gauges.get(element);
        // A gauge counts as ended at its own until tick, not one tick later.
        return gauge == null || gauge.until() <= now ? 0 : gauge.amount();
    }

    /** A stronger attachment replaces a weaker one and restarts its time; a weaker one changes nothing. */
    public void attach(Holder<Element> element, double amount, long now, long until) {
        // Every ended gauge is dropped on each attach, not just the one for this element, so the
        // map does not pile up dead gauges.
        this.gauges.values().removeIf(gauge -> gauge.until() <= now);
        // Example: a live gauge of 3 stays when 2 or 3 is attached; attaching 5 replaces it with 5
        // and the new end time.
        if (amount > amount(element, now)) this.gauges.put(element, new Gauge(amount, until));
    }

    public void consume(Holder<Element> element, double used) {
        Gauge gauge = this.gauges.get(element);
        if (gauge == null) return;
        // A result of zero or below removes the gauge. Otherwise the lowered amount keeps the old
        // end time, and expiry is not checked here.
        if (gauge.amount() - used <= 0) this.gauges.remove(element);
        else this.gauges.put(element, new Gauge(gauge.amount() - used, gauge.until()));
    }

    public record Gauge(double amount, long until) {
        public static final Codec<Gauge> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.DOUBLE.fieldOf("amount").forGetter(Gauge::amount),
                Codec.LONG.fieldOf("until").forGetter(Gauge::until)
        ).apply(i, Gauge::new));
    }
}
