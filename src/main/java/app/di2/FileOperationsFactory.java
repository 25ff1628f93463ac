package app.di2;

import app.util.FileOperations;
import s6.Factory;
import s6.Preconditions;

/**
 * Supplies FileOperations through the module's provideFileIo. It has no inputs and keeps no
 * instance between get() calls.
 */
public final class FileOperationsFactory implements Factory<FileOperations> {
    private final AppModule module;

    public FileOperationsFactory(AppModule module) {
        this.module = module;
    }

    public static FileOperationsFactory create(AppModule module) {
        return new FileOperationsFactory(module);
    }

    public static FileOperations provideFileOperations(AppModule instance) {
        return Preconditions.e(instance.provideFileIo());
    }

    @Override
    public FileOperations get() {
        return provideFileOperations(module);
    }
}
