/*
 * Implements SchemaManager.Migration and only keeps the schema version number it is given.
 */
package app.migration;

import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager;

public final class VersionMigration implements SchemaManager.Migration {
    public final int version;

    public VersionMigration(int version) {
        this.version = version;
    }
}
