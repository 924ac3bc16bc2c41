// Stand-in for the framework's MissingReason: why a view value is missing.
package com.fenvonex.saturn.data.information.model;

public enum MissingReason {
    UNSUPPORTED
}
