/*
 * Static shortcuts that fetch the shared database for a context and pass delete or robot-filtered
 * list requests to its operator, with list results delivered through the given callback.
 */
package com.privetec.weeemakeapp.services.database;

import android.content.Context;

public class CodeProjectHelper {

    public static void delete(Context context, CodeProject codeProject) {
        CodeProjectDatabase
                .getDatabase(context)
                .getOperator()
                .delete(codeProject);
    }

    public static void queryAll(Context context, String robotName, AsyncOperator.GetProjectCallback callback) {
        CodeProjectDatabase
                .getDatabase(context)
                .getOperator()
                .getAll(robotName, callback);
    }
}
