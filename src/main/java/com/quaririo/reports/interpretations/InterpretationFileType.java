/*
 * Names each interpretation asset and keeps the parsed file on its enum constant, so one
 * InterpretationFile and its open stream serve all callers for the life of the process.
 */
package com.quaririo.reports.interpretations;

import android.content.Context;

import java.io.IOException;

public enum InterpretationFileType {
    Natal("QuariRioNatal.int"),
    Synastry("QuariRioSyn.int"),
    TransitsToNatal("QuariRioTran.int"),
    ProgsToNatal("QuariRioProg.int"),
    SolarReturn("QuariRioSolRet.int");

    private final String assetName;

    private InterpretationFile cachedFile;

    InterpretationFileType(String assetName) {
        this.assetName = assetName;
    }

    public InterpretationFile loadFile(Context context) throws IOException {
        if (cachedFile == null) {
            cachedFile = new InterpretationFile(context.getAssets().open("interpretations/" + assetName));
        }
        return cachedFile;
    }
}
