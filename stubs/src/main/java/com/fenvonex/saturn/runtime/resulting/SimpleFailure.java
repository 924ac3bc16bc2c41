// Stand-in for the framework's SimpleFailure: a named failure constant under a source.
package com.fenvonex.saturn.runtime.resulting;

public record SimpleFailure(String name, FailureSource source) implements Failure {
    public static Failure of(String name, FailureSource source) {
        return new SimpleFailure(name, source);
    }
}
