// Stand-in for NeoForge's IAttachmentHolder: get, set and test data attachments.
package net.neoforged.neoforge.attachment;

import java.util.Optional;
import java.util.function.Supplier;

import org.jspecify.annotations.Nullable;

public interface IAttachmentHolder {

    <T> T getData(AttachmentType<T> type);

    <T> Optional<T> getExistingData(AttachmentType<T> type);

    <T> @Nullable T setData(AttachmentType<T> type, T value);

    default <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    default <T> Optional<T> getExistingData(Supplier<AttachmentType<T>> type) {
        return getExistingData(type.get());
    }

    default <T> @Nullable T setData(Supplier<AttachmentType<T>> type, T value) {
        return setData(type.get(), value);
    }
}
