/*
 * Builds a ResidueDbHelper for "residue.db", version 1, as soon as it is constructed, using the
 * application context.
 */
package com.bradetro.battery.engine.residue;

import android.content.Context;
import android.os.Environment;

public class ResidueDatabaseOpener {
    private static final String dbDirectory =
            Environment.getDataDirectory().getAbsolutePath() +
                    "/data/com.feiyu.speed.cleaner/databases/";
    private ResidueDbHelper helper;

    private Context context;

    public ResidueDatabaseOpener(Context context) {
        // Storing the application context keeps the helper from holding on to an Activity.
        this.context = context.getApplicationContext();
        createHelper();
    }

    private void createHelper() {
        this.helper = new ResidueDbHelper(this.context, "residue.db", null, 1);
    }

}
