// Stand-in for the framework's CostTarget: what a cost takes from, with a label and the store it names (if any).
package com.fenvonex.saturn.data.cost;

import org.jspecify.annotations.Nullable;

public interface CostTarget {
    String label();

    @Nullable Object store();
}
