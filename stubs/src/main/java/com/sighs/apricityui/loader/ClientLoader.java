// Stand-in for ApricityUI's ClientLoader: finds page resources, a file under the game directory's apricity folder first,
// then the bundled asset on the class path.
package com.sighs.apricityui.loader;

import com.sighs.apricityui.init.Document;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import org.jspecify.annotations.Nullable;

public final class ClientLoader {
    private ClientLoader() {
    }

    public static @Nullable InputStream getResourceStream(String path) {
        try {
            Path file = Minecraft.getInstance().gameDirectory.toPath().resolve("apricity").resolve(path);
            if (Files.isRegularFile(file)) return Files.newInputStream(file);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return ClientLoader.class.getResourceAsStream("/assets/apricityui/apricity/" + path);
    }

    /** Reads a page (e.g. {@code mxt/profiler.html}) into a new document; null when no such page exists. */
    public static @Nullable Document load(String path) {
        try (InputStream input = getResourceStream(path)) {
            if (input == null) return null;
            Document document = new Document();
            document.body.setInnerHTML(new String(input.readAllBytes(), StandardCharsets.UTF_8));
            return document;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
