// Stand-in for the framework's DataStorageCollector: receives the data storages an ability type asks for.
package com.fenvonex.saturn.data.storage;

@FunctionalInterface
public interface DataStorageCollector {
    void add(DataStorage storage);
}
