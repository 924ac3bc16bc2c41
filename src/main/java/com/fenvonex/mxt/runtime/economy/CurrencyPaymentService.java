package com.fenvonex.mxt.runtime.economy;

import com.fenvonex.mxt.registry.MxtDatapackRegistries;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.mxt.runtime.MxtProfilerSources;
import com.fenvonex.saturn.profiling.ServerProfiling;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.WeakHashMap;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Currency payment and change planner.
 */
@EventBusSubscriber
public final class CurrencyPaymentService {
    /**
     * Largest normalized value examined by {@link #greedyFailure(List, long)}
     * and used to cap {@link #checkBound(List)}.
     */
    public static final long MAX_CHECKED_VALUE = 4_000_000L;
    /**
     * Bound on distinct reachable states kept per denomination step in
     * {@link #search(List, long, int)}.
     */
    private static final int MAX_SEARCH_STATES = 16_384;
    /**
     * Hard work cap for reachable-state transitions across a full search.
     * Reaching it is treated as a search failure, never as a partial result.
     */
    private static final int MAX_SEARCH_STEPS = 131_072;
    /**
     * The cache is only touched from synchronized methods. Weak keys let a dropped provider's
     * entry be collected.
     */
    private static final Map<HolderLookup.Provider, List<Denomination>> DENOMINATIONS = new WeakHashMap<>();

    private CurrencyPaymentService() {
    }

    @SubscribeEvent
    public static synchronized void onDatapackSync(OnDatapackSyncEvent event) {
        // Only a sync with no player, one sent to everyone, clears the cache. A single player's
        // sync keeps it.
        if (event.getPlayer() == null) DENOMINATIONS.clear();
    }

    @SubscribeEvent
    public static synchronized void onServerStopped(ServerStoppedEvent event) {
        DENOMINATIONS.clear();
    }

    public record Denomination(Item item, long value) {
    }

    /** Builds the item stacks that pay {@code value} exactly within {@code capacity} stacks. */
    public static Optional<List<ItemStack>> makeChange(@NotNull HolderLookup.Provider provider, long value,
            int capacity) {
        try (var ignored = ServerProfiling.scope(MxtProfilerSources.ECONOMY_CHANGE)) {
        List<Denomination> denominations = denominations(provider);
        return planCounts(denominations, value, capacity).map(counts -> stacks(denominations, counts));
        }
    }

    /**
     * Finds denomination counts that pay {@code value} exactly within
     * {@code stackCapacity} stacks.
     * <p>
     * The largest-first plan is tried first; if it fails, a bounded search over
     * reachable remainders is used. An empty result means no plan was found.
     */
    public static Optional<long[]> planCounts(List<Denomination> denominations, long value, int stackCapacity) {
        try (var ignored = ServerProfiling.scope(MxtProfilerSources.ECONOMY_CHANGE)) {
        // Zero value returns all-zero counts before the denominations are checked, even with zero
        // capacity.
        if (value < 0 || stackCapacity < 0) return Optional.empty();
        if (value == 0) return Optional.of(new long[denominations.size()]);
        // A non-positive-value item cannot contribute to spending,
        // and a zero-max-stack item has no valid container representation.
        for (Denomination denomination : denominations)
            if (denomination.value() <= 0 || denomination.item().getDefaultMaxStackSize() <= 0)
                return Optional.empty();

        // Example with values 25, 10 and 1: paying 30 gives the plan 1×25 plus 5×1. With only 25
        // and 10, the 25 leaves 5, so the search finds 3×10.
        long[] greedy = greedy(denominations, value, stackCapacity);
        if (greedy != null) return Optional.of(greedy);

        return Optional.ofNullable(search(denominations, value, stackCapacity));
        }
    }

    /** Largest-first plan; null when it leaves a remainder or exceeds the stack capacity. */
    private static long @Nullable [] greedy(List<Denomination> denominations, long value, int stackCapacity) {
        long[] counts = new long[denominations.size()];
        long remaining = value;
        long minimumStacks = 0;
        for (int index = 0; index < denominations.size(); index++) {
            Denomination denomination = denominations.get(index);
            // This relies on the denominations being in highest-value-first order.
            long count = remaining / denomination.value();
            remaining %= denomination.value();
            if (count <= 0) continue;
            // Example: 150 of an item that stacks to 64 needs ceil(150/64) = 3 stacks.
            minimumStacks += Math.ceilDiv(count, denomination.item().getDefaultMaxStackSize());
            // This fail-fast rejection is only an admissible lower bound: adding
            // assignments for smaller values can require more stacks, not fewer.
            if (minimumStacks > stackCapacity) return null;
            counts[index] = count;
        }
        return remaining == 0 ? counts : null;
    }

    /** A minimal state used for exact stack-minimal search and deterministic reconstruction. */
    private record Plan(int stacks, int denomination, long count, @Nullable Plan previous) {
    }

    /**
     * Bounded search for plans that the largest-first rule misses.
     * <p>
     * Suffix divisors and suffix maximum stack values prune impossible states.
     * One fewest-stack plan is kept per reachable remainder, bounded by
     * {@code MAX_SEARCH_STATES} and {@code MAX_SEARCH_STEPS}.
     */
    private static long @Nullable [] search(List<Denomination> denominations, long value, int stackCapacity) {
        int count = denominations.size();
        long[] suffixDivisor = new long[count + 1];
        long[] suffixCapacity = new long[count + 1];
        for (int index = count - 1; index >= 0; index--) {
            Denomination denomination = denominations.get(index);
            // Here gcd(0, v) is v, so the sentinel slot seeds each suffix. A zero divisor means no
            // denominations remain.
            suffixDivisor[index] = gcd(suffixDivisor[index + 1], denomination.value());
            // This holds the largest value a single stack can carry among the remaining
            // denominations. It saturates instead of overflowing.
            suffixCapacity[index] = Math.max(suffixCapacity[index + 1],
                    saturatedMultiply(denomination.value(), denomination.item().getDefaultMaxStackSize()));
        }
        // A value of zero stack capacity or an empty list fails here, because canCover needs
        // capacity > 0 and divisor > 0.
        if (!canCover(value, stackCapacity, suffixDivisor[0], suffixCapacity[0])) return null;

        int budget = MAX_SEARCH_STEPS;
        // One plan is retained per reachable remainder, starting from the full value.
        Map<Long, Plan> reachable = Map.of(value, new Plan(0, -1, 0, null));
        for (int index = 0; index < count; index++) {
            Denomination denomination = denominations.get(index);
            int maxStack = denomination.item().getDefaultMaxStackSize();
            Map<Long, Plan> next = new HashMap<>();
            for (var entry : reachable.entrySet()) {
                // The budget is charged once per state and once per count tried, so both widths
                // are bounded.
                if (--budget < 0) return null;
                long target = entry.getKey();
                Plan afterPrevious = entry.getValue();
                int remainingStacks = stackCapacity - afterPrevious.stacks();
                // The count is bounded both by the remaining value and by how many items the
                // remaining stacks can hold.
                long maximumForDenomination = Math.min(target / denomination.value(),
                        (long) remainingStacks * maxStack);
                // At the last denomination the remainder must divide exactly. The first state that
                // fits is returned.
                if (index == count - 1) {
                    if (target % denomination.value() != 0) continue;
                    long finalCount = target / denomination.value();
                    // A count above the bound would need more stacks than remain.
                    if (finalCount > maximumForDenomination) continue;
                    int required = afterPrevious.stacks()
                            + (int) Math.ceilDiv(finalCount, maxStack);
                    return counts(new Plan(required, index, finalCount, afterPrevious), count);
                }
                // Larger counts are tried first, and the first exact payment returns at once.
                for (long denominationCount = maximumForDenomination; denominationCount >= 0; denominationCount--) {
                    if (--budget < 0) return null;
                    long remaining = target - denominationCount * denomination.value();
                    int stacksUsed = afterPrevious.stacks()
                            + (int) Math.ceilDiv(denominationCount, maxStack);
                    if (remaining == 0) return counts(new Plan(stacksUsed, index, denominationCount, afterPrevious), count);
                    // States that cannot be finished by the remaining denominations are pruned
                    // here.
                    if (!canCover(remaining, stackCapacity - stacksUsed, suffixDivisor[index + 1], suffixCapacity[index + 1])) continue;

                    // Keeping the fewest-stack representation is optimal
                    // because all future transitions
                    // depend only on (remaining, denomination index).
                    Plan known = next.get(remaining);
                    // Hitting the cap on new states fails the whole search rather than dropping
                    // states.
                    if (known == null && next.size() == MAX_SEARCH_STATES) return null;
                    if (known == null || stacksUsed < known.stacks())
                        next.put(remaining, denominationCount == 0 ? afterPrevious
                                : new Plan(stacksUsed, index, denominationCount, afterPrevious));
                }
            }
            // When nothing is reachable, later denominations cannot help.
            if (next.isEmpty()) return null;
            reachable = next;
        }
        return null;
    }

    private static boolean canCover(long amount, int capacity, long divisor, long maximumCoverableByCapacity) {
        // The amount must be a multiple of the suffix gcd. It also needs at least ceil(amount /
        // largest stack value) stacks. For example, 130 with a largest stack value of 64 needs 3
        // stacks.
        return capacity > 0 && divisor > 0 && amount % divisor == 0
            && Math.ceilDiv(amount, maximumCoverableByCapacity) <= capacity;
    }

    private static long[] counts(Plan leaf, int denominationCount) {
        long[] counts = new long[denominationCount];
        // Walking stops at the -1 root, and unvisited denominations stay at zero.
        for (Plan plan = leaf; plan != null && plan.denomination() >= 0; plan = plan.previous())
            counts[plan.denomination()] = plan.count();
        return counts;
    }

    /** Avoids overflow in pruning only. */
    private static long saturatedMultiply(long left, long right) {
        // The right operand must be positive. Callers pass stack sizes or a gcd of positive
        // values.
        return left > Long.MAX_VALUE / right ? Long.MAX_VALUE : left * right;
    }

    /**
     * gcd(0, b) returns b, which makes 0 the identity in the stream reductions.
     */
    private static long gcd(long a, long b) {
        while (b != 0) {
            long next = a % b;
            a = b;
            b = next;
        }
        return a;
    }

    private static List<ItemStack> stacks(List<Denomination> denominations, long[] counts) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int index = 0; index < counts.length; index++) {
            long remaining = counts[index];
            if (remaining <= 0) continue;
            int maxStack = denominations.get(index).item().getDefaultMaxStackSize();
            while (remaining > 0) {
                // The cast holds because the size never exceeds maxStack. For example, 150 splits
                // into 64, 64 and 22.
                int size = (int) Math.min(remaining, maxStack);
                stacks.add(new ItemStack(denominations.get(index).item(), size));
                remaining -= size;
            }
        }
        return stacks;
    }

    /**
     * Checked sum of currency value in a container. An empty result means an
     * item had no currency value or the sum would overflow.
     */
    public static OptionalLong collectCurrency(Container container, @NotNull Entity holder) {
        try (var ignored = ServerProfiling.scope(MxtProfilerSources.ECONOMY)) {
        long sum = 0;
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            if (stack.isEmpty()) continue;
            OptionalLong measured = CurrencyValueService.value(holder, stack);
            // One item without a currency value empties the whole result. Overflow is checked
            // before the add.
            if (measured.isEmpty() || measured.getAsLong() > Long.MAX_VALUE - sum) return OptionalLong.empty();
            sum += measured.getAsLong();
        }
        return OptionalLong.of(sum);
        }
    }

    /**
     * Returns the cached per-Provider denominations in highest-value-first order.
     * Datapack sync and server stop clear the cache; the {@link WeakHashMap}
     * still avoids promoting a provider to a JVM-lifetime root.
     */
    public static synchronized List<Denomination> denominations(@NotNull HolderLookup.Provider provider) {
        return DENOMINATIONS.computeIfAbsent(provider, CurrencyPaymentService::readDenominations);
    }

    private static List<Denomination> readDenominations(@NotNull HolderLookup.Provider provider) {
        // Items without a positive unit value are dropped. The descending order is what greedy()
        // relies on.
        return BuiltInRegistries.ITEM.stream()
                .map(item -> new Denomination(item, CurrencyValueService.unitValue(provider, item).orElse(0L)))
                .filter(denomination -> denomination.value() > 0)
                .sorted(Comparator.comparingLong(Denomination::value).reversed())
                .toList();
    }

    /**
     * Finds the smallest representable total that the largest-first rule fails
     * to pay exactly. Values are divided by their common divisor first, and the
     * examined range is capped by {@code maxValue} and {@link #MAX_CHECKED_VALUE}
     * normalized units.
     */
    public static OptionalLong greedyFailure(List<Long> rawValues, long maxValue) {
        List<Long> values = rawValues.stream().filter(value -> value > 0).distinct()
                .sorted(Comparator.comparingLong(Long::longValue).reversed()).toList();
        // The result is 0 only when no positive value exists.
        long divisor = values.stream().reduce(0L, CurrencyPaymentService::gcd);
        if (divisor == 0) return OptionalLong.empty();
        long[] reduced = values.stream().mapToLong(value -> value / divisor).toArray();
        // A negative maxValue gives bound 0. The cap keeps the int cast and the array size
        // bounded.
        int bound = (int) Math.min(Math.max(0, maxValue) / divisor, MAX_CHECKED_VALUE);

        boolean[] feasible = new boolean[bound + 1];
        feasible[0] = true;
        // This is an unbounded-coin reachability table: a total is feasible if subtracting some
        // value reaches a feasible total.
        for (int total = 1; total <= bound; total++)
            for (long denomination : reduced)
                if (denomination <= total && feasible[(int) (total - denomination)]) {
                    feasible[total] = true;
                    break;
                }
        for (int total = 1; total <= bound; total++) {
            if (!feasible[total]) continue;
            long remaining = total;
            // The values are sorted descending, so chained remainders reproduce the largest-first
            // plan.
            for (long denomination : reduced) remaining %= denomination;
            // The total is representable, but largest-first leaves a remainder.
            if (remaining != 0) return OptionalLong.of(total * divisor);
        }
        return OptionalLong.empty();
    }

    /**
     * Upper bound for {@link #greedyFailure(List, long)}: the sum of the two
     * largest values, capped at {@link #MAX_CHECKED_VALUE} times their common divisor.
     */
    public static long checkBound(List<Long> rawValues) {
        List<Long> values = rawValues.stream().filter(value -> value > 0).distinct()
                .sorted(Comparator.comparingLong(Long::longValue).reversed()).toList();
        if (values.isEmpty()) return 0;
        long largestTwoSum = values.get(0)
                + (values.size() > 1 ? values.get(1) : 0);
        // The sum is replaced by Long.MAX_VALUE when adding the second value would overflow.
        if (values.get(0) > Long.MAX_VALUE - (values.size() > 1 ? values.get(1) : 0))
            largestTwoSum = Long.MAX_VALUE;
        long divisor = values.stream().reduce(0L, CurrencyPaymentService::gcd);
        // Multiplying by the gcd makes greedyFailure's division come back to at most
        // MAX_CHECKED_VALUE units.
        return Math.min(saturatedMultiply(MAX_CHECKED_VALUE, divisor), largestTwoSum);
    }

    /** Reads declaration values visible through the given registry/datapack provider. */
    public static List<Long> declaredValues(@NotNull HolderLookup.Provider provider) {
        // This matches the filtering and ordering that greedyFailure and checkBound apply to their
        // input.
        return MxtDatapackRegistries.holders(provider, MxtResourceKeys.CURRENCY)
                .map(holder -> holder.value().value())
                .filter(value -> value > 0)
                .distinct()
                .sorted(Comparator.comparingLong(Long::longValue).reversed())
                .toList();
    }

}
