/*
 * Yields FileOperations from AppModule's provideFileIo, with no dependencies besides the module.
 * get() calls the static provideFileOperations each time and stores no result.
 */
package app.di2;

import app.util.FileOperations;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FileOperationsFactory implements Factory<FileOperations> {
    private final AppModule module;

    public FileOperationsFactory(AppModule module) {
        this.module = module;
    }

    public static FileOperationsFactory create(AppModule module) {
        return new FileOperationsFactory(module);
    }

    public static FileOperations provideFileOperations(AppModule instance) {
        // checkNotNullFromProvides turns a null module result into a NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideFileIo());
    }

    @Override
    public FileOperations get() {
        return provideFileOperations(module);
    }
}
