// Stand-in for the framework's ValueOrigin: whether a view value was read live or from saved data.
package com.fenvonex.saturn.data.information.model;

public enum ValueOrigin {
    CAPTURED, SAVED
}
